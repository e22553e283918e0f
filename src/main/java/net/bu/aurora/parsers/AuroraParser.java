package net.bu.aurora.parsers;

import android.graphics.Bitmap;

import net.bu.aurora.parsers.entities.KpDaily;
import net.bu.aurora.parsers.entities.KpForecast;

/**
 * A source of aurora data. Each method gives null when its data can't be had.
 */
public interface AuroraParser {

    /**
     * NOAAParser blocks on the network in every method, so callers run it off the main thread, as
     * KpDataService does.
     */
    Bitmap getOvationNorthImage();

    Bitmap getOvationSouthImage();

    /** Kp now, in 1 hour and in 4 hours. */
    float[] getShortTermKp();

    /** Observed planetary Kp, one entry a day, oldest first. */
    KpDaily[] getObservedKp();

    KpForecast getForecast();
}
