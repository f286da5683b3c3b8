/*
 * The one call that switches always-on reading mode; FeatureController implements it.
 */
package com.ralsalia.irit.readingmode;

public interface ReadingModeController {
    void setAlwaysEnabled(boolean enabled);
}
