/*
 * Two CMDer instances are built once, one per prefix, and getCMDer picks between them by
 * App.isQualcom on every call.
 */
package com.ralsalia.irit.util;

import android.os.SystemProperties;

import com.ralsalia.irit.App;

/**
 * Hands out the CMDer of the platform's display processor: the Iris chip or MiraVision.
 */
public class CmdFactory {
    private static final CMDer IRIS = new CMDer("vendor.iris.");
    private static final CMDer MIRAVISION = new CMDer("vendor.miravision.");

    public static CMDer getCMDer() {
        return App.isQualcom ? IRIS : MIRAVISION;
    }

    /**
     * The last step before the display hardware: each command is written as a system property
     * under the platform's prefix.
     */
    public static class CMDer {
        private final String prefix;

        CMDer(String prefix) {
            this.prefix = prefix;
        }

        public void send(String name, int value) {
            // Example: on the MiraVision CMDer, send("sdr2hdr", 2) sets vendor.miravision.sdr2hdr
            // to "2".
            SystemProperties.set(prefix + name, String.valueOf(value));
        }

        public void openMultimediaEnhancementInternal() {
            // Image enhancement on and off are the same property, set to 1 or 0.
            send("image_enhance", 1);
        }

        public void closeMultimediaEnhancementInternal() {
            send("image_enhance", 0);
        }
    }
}
