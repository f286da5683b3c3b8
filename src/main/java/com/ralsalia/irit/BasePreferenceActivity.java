/*
 * Base activity that loads the default shared preferences in onCreate, so subclasses may read the
 * preferences field only after calling super.onCreate.
 */
package com.ralsalia.irit;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class BasePreferenceActivity extends Activity {
    protected SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }
}
