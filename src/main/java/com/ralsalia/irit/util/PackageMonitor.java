/*
 * Forwards every activity event from IrisManager to the callback. On a resume it also records the
 * package as current, tells the callback the package came forward, and then tells each observer.
 * The current package stays until the next resume or reset, and is null before the first resume.
 */
package com.ralsalia.irit.util;

import android.app.usage.UsageEvents;
import android.content.Context;

import com.ralsalia.irit.manager.IrisManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the activity events of IrisManager and tells its callback and observers which package
 * is in the foreground.
 */
public class PackageMonitor {
    public interface Callback {
        void onPackageEvent(String pkg, String cls, int eventType);

        void onUidToForeground(String pkg, String cls, int eventType);
    }

    public interface Observer {
        void onPackageToForeground(String pkg, String cls);
    }

    public final Context context;
    private final List<Observer> observers = new ArrayList<>();
    /**
     * Must be set before events arrive, since onActivityEvent calls it without a check.
     */
    private Callback callback;
    private String currentPackage;

    public PackageMonitor(Context context) {
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void addObserver(Observer observer) {
        observers.add(observer);
    }

    public String getCurrentPackage() {
        return currentPackage;
    }

    /**
     * Forgets the foreground package.
     */
    public void reset() {
        currentPackage = null;
    }

    /**
     * Only stops delivery; the callback, observers and current package are kept.
     */
    public void release() {
        IrisManager.getInstance().unregister(this);
    }

    public void onActivityEvent(String pkg, String cls, int eventType) {
        callback.onPackageEvent(pkg, cls, eventType);
        // Pauses and other event types reach only onPackageEvent.
        if (eventType == UsageEvents.Event.ACTIVITY_RESUMED) {
            currentPackage = pkg;
            callback.onUidToForeground(pkg, cls, eventType);
            for (Observer observer : observers) {
                observer.onPackageToForeground(pkg, cls);
            }
        }
    }
}
