/*
 * Stand-in for Android's lock settings system service ("lock_settings"), which Robolectric lacks.
 * It is not the real service: it keeps no credential (every user's credential type is none) and
 * keeps the lock settings' booleans in memory, so LockPatternUtils.isLockScreenDisabled answers
 * from setLockScreenDisabled. Every other call answers its type's default.
 */
package com.ralsalia.irit.stubs;

import com.android.internal.widget.ILockSettings;

import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public final class LockSettingsStandIn {
    private static final int CREDENTIAL_TYPE_NONE = -1;

    private LockSettingsStandIn() {
    }

    public static void register() {
        final Map<String, Boolean> booleans = new HashMap<>();
        ILockSettings lockSettings = (ILockSettings) Proxy.newProxyInstance(ILockSettings.class.getClassLoader(),
                new Class<?>[] {ILockSettings.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getCredentialType":
                            return CREDENTIAL_TYPE_NONE;
                        case "setBoolean":
                            // Each register call starts an empty map, so nothing set earlier
                            // survives, unlike the real service, which stores its settings
                            // persistently.
                            booleans.put(args[2] + "/" + args[0], (Boolean) args[1]);
                            return null;
                        case "getBoolean":
                            Boolean value = booleans.get(args[2] + "/" + args[0]);
                            return value != null ? value : args[1];
                        default:
                            Class<?> type = method.getReturnType();
                            return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : type == long.class ? 0L : null;
                    }
                });
        ShadowServiceManager.addBinderService("lock_settings", ILockSettings.class, lockSettings);
    }
}
