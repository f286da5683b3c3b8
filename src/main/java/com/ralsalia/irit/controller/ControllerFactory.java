/*
 * A process-wide singleton holding one FeatureController, so every caller that gets the controller
 * here shares the same feature bits and suspend state.
 */
package com.ralsalia.irit.controller;

public class ControllerFactory {
    private static final ControllerFactory INSTANCE = new ControllerFactory();
    private final FeatureController controller = new FeatureController();

    public static ControllerFactory getInstance() {
        return INSTANCE;
    }

    public FeatureController getController() {
        return controller;
    }
}
