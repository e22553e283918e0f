package net.bu.aurora.parsers.entities;

/**
 * One three-hour Kp value; -1 where it is missing.
 */
public class KpValue {

    /**
     * Parsing and parcelling pass -1 through unchanged.
     */
    public float Value;

    public KpValue(float value) {
        Value = value;
    }
}
