/*
 * A lazily created singleton that loads two package lists from resources once and answers type
 * checks on packages. Game checks combine a saved-games string set in the default preferences,
 * which saveAsGame adds to, with the installed app's category. Other types are checked by asking
 * the package manager for viewer activities.
 */
package com.ralsalia.irit.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.ralsalia.irit.App;
import com.ralsalia.irit.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tells what kind of app a package is, and holds the package lists of the resources.
 */
public class AppUtils {
    private static final String SAVED_GAMES = "saved_game_packages";
    private static AppUtils instance;

    /**
     * Fixed lists from resources; Arrays.asList makes them fixed in size, and lookups are linear.
     */
    public final List<String> sdrToHdrPackages;
    private final List<String> excludedPackages;

    private AppUtils(Context context) {
        sdrToHdrPackages = Arrays.asList(context.getResources().getStringArray(R.array.sdr_to_hdr_packages));
        excludedPackages = Arrays.asList(context.getResources().getStringArray(R.array.excluded_packages));
    }

    public static AppUtils getInstance() {
        // Needs App.instance to be set, so the first call must come after the application's
        // onCreate has started.
        if (instance == null) {
            instance = new AppUtils(App.instance);
        }
        return instance;
    }

    public boolean isExcluded(String pkg) {
        return excludedPackages.contains(pkg);
    }

    /**
     * The type "game" matches an app of the game category or one saved as a game. Any other type
     * is a MIME type, matched when the package has an activity that views it.
     */
    public boolean isPackageOfType(String pkg, String type) {
        if (pkg == null) {
            return false;
        }
        PackageManager packageManager = App.instance.getPackageManager();
        if ("game".equals(type)) {
            if (savedGames().contains(pkg)) {
                return true;
            }
            try {
                // A package that is not installed counts as no game unless it was saved as one.
                return packageManager.getApplicationInfo(pkg, 0).category == ApplicationInfo.CATEGORY_GAME;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        Intent view = new Intent(Intent.ACTION_VIEW).setPackage(pkg).setType(type);
        return !packageManager.queryIntentActivities(view, 0).isEmpty();
    }

    public void saveAsGame(String pkg) {
        // Copied because the set from getStringSet must not be changed; adding a package twice
        // changes nothing.
        Set<String> games = new HashSet<>(savedGames());
        games.add(pkg);
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit().putStringSet(SAVED_GAMES, games).apply();
    }

    private Set<String> savedGames() {
        return PreferenceManager.getDefaultSharedPreferences(App.instance).getStringSet(SAVED_GAMES, Collections.<String>emptySet());
    }
}
