/*
 * Wraps the forecast days for an intent extra. It writes them as a typed array, so each day goes
 * through KpDaily's own parcel format and comes back through KpDaily.CREATOR.
 */
package net.bu.aurora.parsers.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Kp forecast, one KpDaily a day.
 */
public class KpForecast implements Parcelable {

    private final KpDaily[] mForecast;

    public KpForecast(KpDaily[] forecast) {
        mForecast = forecast;
    }

    /**
     * Returns the array itself, so changing its entries changes this forecast.
     */
    public KpDaily[] getForecast() {
        return mForecast;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed on to each day's writeToParcel.
        dest.writeTypedArray(mForecast, flags);
    }

    public static final Creator<KpForecast> CREATOR = new Creator<KpForecast>() {
        @Override
        public KpForecast createFromParcel(Parcel source) {
            return new KpForecast(source.createTypedArray(KpDaily.CREATOR));
        }

        @Override
        public KpForecast[] newArray(int size) {
            return new KpForecast[size];
        }
    };
}
