/*
 * Replaces the inherited row click with a call to an optional detail listener, and draws the row
 * with its own widget layout.
 */
package com.ralsalia.irit.multimediaenhancement;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

import com.ralsalia.irit.R;

/**
 * A switch row split by a divider: the switch toggles the value, and a tap on the rest of the row
 * opens the row's details.
 */
public class DeviderSwitchPreference extends SwitchPreference {
    public interface OnDetailClickListener {
        void onDetailClick();
    }

    private OnDetailClickListener detailClickListener;

    public DeviderSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This layout replaces the default switch widget.
        setWidgetLayoutResource(R.layout.devider_switch_widget);
    }

    public void setOnDetailClickListener(OnDetailClickListener listener) {
        detailClickListener = listener;
    }

    @Override
    protected void onClick() {
        // With no listener set, a tap on the row does nothing at all.
        if (detailClickListener != null) {
            detailClickListener.onDetailClick();
        }
    }
}
