package net.bu.aurora;

import android.app.Application;

/**
 * Hands AppParams its context before any activity, service or widget runs.
 */
public class AuroraApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Android runs Application.onCreate before it creates any activity, service or receiver of
        // the app.
        AppParams.init(this);
    }
}
