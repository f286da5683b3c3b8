/*
 * Each poll covers the window from the previous poll to now, queries it separately through each
 * monitor's own context, and replays the events in the order returned. The poll reposts itself
 * every second until the last monitor leaves.
 */
package com.ralsalia.irit.manager;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.os.Handler;
import android.os.Looper;

import com.ralsalia.irit.util.PackageMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * The one source of foreground-activity events: polls UsageStatsManager on the main looper while
 * any PackageMonitor is registered, and hands each event to every monitor.
 */
public class IrisManager {
    private static final IrisManager INSTANCE = new IrisManager();
    private static final long POLL_INTERVAL_MS = 1000;

    private final List<PackageMonitor> monitors = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Start of the next query window, shared by all monitors.
     */
    private long lastPoll;
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            poll();
            handler.postDelayed(this, POLL_INTERVAL_MS);
        }
    };

    public static IrisManager getInstance() {
        return INSTANCE;
    }

    public void register(PackageMonitor monitor) {
        // The first monitor sets the window start and posts the first poll one interval later;
        // later monitors join the running loop.
        if (monitors.isEmpty()) {
            lastPoll = System.currentTimeMillis();
            handler.postDelayed(poll, POLL_INTERVAL_MS);
        }
        monitors.add(monitor);
    }

    public void unregister(PackageMonitor monitor) {
        monitors.remove(monitor);
        if (monitors.isEmpty()) {
            handler.removeCallbacks(poll);
        }
    }

    private void poll() {
        long now = System.currentTimeMillis();
        // Iterates a copy, so a monitor may register or unregister from inside its callback
        // without breaking the loop.
        for (PackageMonitor monitor : new ArrayList<>(monitors)) {
            UsageEvents events = monitor.context.getSystemService(UsageStatsManager.class).queryEvents(lastPoll, now);
            UsageEvents.Event event = new UsageEvents.Event();
            while (events.getNextEvent(event)) {
                monitor.onActivityEvent(event.getPackageName(), event.getClassName(), event.getEventType());
            }
        }
        lastPoll = now;
    }
}
