/*
 * Tracks three feature bits and a suspended flag, and turns every change into commands through the
 * CMDer that CmdFactory picks. Each setter changes one bit and sends only that feature, so the
 * sent commands follow the bits. The suspended flag is kept apart from the bits.
 */
package com.ralsalia.irit.controller;

import com.ralsalia.irit.readingmode.ReadingModeController;
import com.ralsalia.irit.util.CmdFactory;

/**
 * Keeps which display features are on and sends each change to the display processor.
 */
public class FeatureController implements ReadingModeController {
    public static final int IMAGE_ENHANCE = 1;
    public static final int SDR_TO_HDR = 2;
    public static final int READING_MODE = 4;

    /**
     * Bitmask of IMAGE_ENHANCE, SDR_TO_HDR and READING_MODE; for example, 5 means image
     * enhancement and reading mode.
     */
    private int features;
    /**
     * Remembered for later resends, so refresh sends 2 again for software-decoded video.
     */
    private boolean softwareDecode;
    private boolean suspended;

    public void enableImageEnhance() {
        set(IMAGE_ENHANCE, true);
    }

    public void disableImageEnhance() {
        set(IMAGE_ENHANCE, false);
    }

    public void startSdrToHdr(boolean softwareDecode) {
        // Stored before set, so the command below already uses the new decode mode.
        this.softwareDecode = softwareDecode;
        set(SDR_TO_HDR, true);
    }

    public void stopSdrToHdr() {
        set(SDR_TO_HDR, false);
    }

    @Override
    public void setAlwaysEnabled(boolean enabled) {
        set(READING_MODE, enabled);
    }

    /**
     * Turns the per-app features off; reading mode stays as it is.
     */
    public void resetState() {
        set(IMAGE_ENHANCE, false);
        set(SDR_TO_HDR, false);
    }

    /**
     * Pauses the display processing and keeps the feature state.
     */
    public void suspend() {
        suspended = true;
        CmdFactory.getCMDer().send("suspend", 1);
    }

    /**
     * Resumes the display processing and sends the kept state again.
     */
    public void refresh() {
        suspended = false;
        CmdFactory.getCMDer().send("suspend", 0);
        send(IMAGE_ENHANCE);
        send(SDR_TO_HDR);
        send(READING_MODE);
    }

    public boolean isSuspended() {
        return suspended;
    }

    public int getFeatures() {
        return features;
    }

    private void set(int feature, boolean on) {
        // Example: with features 5, set(SDR_TO_HDR, true) gives 5 | 2 = 7, and set(IMAGE_ENHANCE,
        // false) then gives 7 & ~1 = 6. Setting a bit that is already set still sends its command.
        features = on ? features | feature : features & ~feature;
        send(feature);
    }

    /**
     * SDR-to-HDR is sent as 1 for hardware-decoded video and 2 for software-decoded video.
     */
    private void send(int feature) {
        CmdFactory.CMDer cmder = CmdFactory.getCMDer();
        boolean on = (features & feature) != 0;
        if (feature == IMAGE_ENHANCE) {
            if (on) {
                cmder.openMultimediaEnhancementInternal();
            } else {
                cmder.closeMultimediaEnhancementInternal();
            }
        } else if (feature == SDR_TO_HDR) {
            cmder.send("sdr2hdr", on ? (softwareDecode ? 2 : 1) : 0);
        } else {
            cmder.send("reading_mode", on ? 1 : 0);
        }
    }
}
