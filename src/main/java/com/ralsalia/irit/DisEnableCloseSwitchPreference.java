/*
 * A switch preference that, while disabled, forces its displayed switch to off without changing
 * the stored value. For the key adaptive_light it stays disabled unless the saved settings report
 * vivid mode. Every constructor loads the default shared preferences into sp, which setEnabled
 * reads. onBindView swaps in its own checked-change listener around the reset, so the forced off
 * state never reaches the preference's change listener or storage.
 */
package com.ralsalia.irit;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.Switch;

public class DisEnableCloseSwitchPreference extends SwitchPreference {
    private final DListener mListener = new DListener();
    private SharedPreferences sp;

    public DisEnableCloseSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public DisEnableCloseSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public DisEnableCloseSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public DisEnableCloseSwitchPreference(Context context) {
        super(context);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Requires a key: without one, getKey() is null and the equals call throws.
        if (!getKey().equals("adaptive_light")) {
            super.setEnabled(enabled);
        } else {
            // For adaptive_light the requested state is honoured only in vivid mode; otherwise the
            // item is always disabled. That means resetAllPreference(true) cannot re-enable it.
            if (IrisEnhanceActivity.isViVidMode(sp)) {
                super.setEnabled(enabled);
            } else {
                super.setEnabled(false);
            }
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // Enabled switches keep the superclass binding unchanged.
        if (isEnabled()) {
            return;
        }

        Log.d("DisEnableCloseSwitchPre", "onBindView() isEnabled called with: view = [" + view + "]");
        final View checkableView = view.findViewById(android.R.id.switch_widget);
        if (checkableView != null && checkableView instanceof Checkable) {
            if (checkableView instanceof Switch) {
                final Switch switchView = (Switch) checkableView;
                // Clearing the listener first keeps setChecked(false) from firing a change that
                // would persist off.
                switchView.setOnCheckedChangeListener(null);
            }

            ((Checkable) checkableView).setChecked(false);

            if (checkableView instanceof Switch) {
                final Switch switchView = (Switch) checkableView;
                // The replacement listener ignores toggles while the preference is disabled, so
                // the forced off is neither dispatched nor saved.
                switchView.setOnCheckedChangeListener(mListener);
            }
        }

    }

    private class DListener implements CompoundButton.OnCheckedChangeListener {


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!isEnabled()) {
                return;
            }

            // Dispatch to Preference.OnPreferenceChangeListener
            if (!callChangeListener(isChecked)) {
                // Listener didn't like it, change it back.
                // CompoundButton will make sure we don't recurse.
                buttonView.setChecked(!isChecked);
                return;
            }

            // Reached only when the preference is enabled and the change listener accepted the
            // value; setChecked stores the new state.
            setChecked(isChecked);
        }
    }
}
