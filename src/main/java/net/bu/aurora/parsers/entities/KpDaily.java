/*
 * Carries one day of Kp through intents as a Parcelable. The date goes first as a long, then the
 * values flattened to a float array, which the other side rebuilds into new KpValue objects.
 * Reading must follow the same order.
 */
package net.bu.aurora.parsers.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The eight three-hour Kp values of one day, from 00-03 UT on.
 */
public class KpDaily implements Parcelable {

    /** The day's midnight UTC, in ms. */
    public long Date;
    public KpValue[] Values;

    public KpDaily(long date, KpValue[] values) {
        Date = date;
        Values = values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(Date);
        float[] values = new float[Values.length];
        // Every slot of Values must hold a KpValue before the day is written, or reading .Value
        // here throws.
        for (int i = 0; i < values.length; i++) values[i] = Values[i].Value;
        dest.writeFloatArray(values);
    }

    public static final Creator<KpDaily> CREATOR = new Creator<KpDaily>() {
        @Override
        public KpDaily createFromParcel(Parcel source) {
            long date = source.readLong();
            // createFloatArray reads the length that writeFloatArray wrote, so a day keeps its
            // slot count, e.g. eight, and a -1 gap comes back as -1.
            float[] values = source.createFloatArray();
            KpValue[] kpValues = new KpValue[values.length];
            for (int i = 0; i < values.length; i++) kpValues[i] = new KpValue(values[i]);
            return new KpDaily(date, kpValues);
        }

        @Override
        public KpDaily[] newArray(int size) {
            return new KpDaily[size];
        }
    };
}
