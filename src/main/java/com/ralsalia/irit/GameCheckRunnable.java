/*
 * Marks a game as told by adding its package to a string set kept in the service's preferences, so
 * the toast appears at most once per package across runs. The package is taken from the monitor
 * when run executes.
 */
package com.ralsalia.irit;

import android.widget.Toast;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Tells the user once per game that SDR-to-HDR can be turned on, if the game is still in front.
 */
class GameCheckRunnable implements Runnable {
    private static final String NOTIFIED_GAMES = "sdr_to_hdr_notified_games";

    final BaseService service;

    GameCheckRunnable(BaseService service) {
        this.service = service;
    }

    @Override
    public void run() {
        String pkg = service.pkgMonitor.getCurrentPackage();
        Set<String> notified = new HashSet<>(service.preferences.getStringSet(NOTIFIED_GAMES, Collections.<String>emptySet()));
        // add is false for a package already told, so a repeat neither writes nor toasts.
        if (!service.appUtils.isPackageOfType(pkg, "game") || !notified.add(pkg)) {
            return;
        }
        service.preferences.edit().putStringSet(NOTIFIED_GAMES, notified).apply();
        Toast.makeText(service, R.string.game_sdr_to_hdr_notice, Toast.LENGTH_LONG).show();
    }
}
