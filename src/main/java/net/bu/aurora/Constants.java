package net.bu.aurora;

/**
 * Broadcast actions and intent extras shared by the data service, the notification service and
 * the screens.
 */
public class Constants {

    /**
     * Receivers must register for these exact strings. KpDataService sends each one with its
     * extras below.
     */
    public static class Actions {
        public static final String SHORT_TERM_KP = "net.bu.aurora.action.SHORT_TERM_KP";
        public static final String OBSERVED = "net.bu.aurora.action.OBSERVED";
        public static final String FORECAST = "net.bu.aurora.action.FORECAST";
    }

    /**
     * KP, KP1H and KP4H carry floats, OBSERVED_KP a KpDaily array and FORECAST a KpForecast.
     */
    public static class EXTRAS {
        public static final String KP = "kp";
        public static final String KP1H = "kp1h";
        public static final String KP4H = "kp4h";
        public static final String OBSERVED_KP = "observed_kp";
        public static final String FORECAST = "forecast";
    }
}
