/*
 * Runs on the IntentService worker thread, so the three blocking fetches happen off the main
 * thread, one after another, for each start request. Each result that isn't null goes out as its
 * own broadcast. The feeds succeed or fail independently, so receivers may get any subset of them.
 */
package net.bu.aurora.service;

import android.app.IntentService;
import android.content.Intent;

import net.bu.aurora.Constants;
import net.bu.aurora.parsers.AuroraParser;
import net.bu.aurora.parsers.entities.KpDaily;
import net.bu.aurora.parsers.entities.KpForecast;
import net.bu.aurora.parsers.noaa.NOAAParser;

/**
 * Fetches the Kp feeds and hands each on as its broadcast, skipping a feed that failed; the
 * short-term values also go to NotificationService for the widget and the alert.
 */
public class KpDataService extends IntentService {

    public KpDataService() {
        super("KpDataService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A new parser for each request, so the noaa.url it reads when built takes effect on the
        // next start.
        AuroraParser parser = new NOAAParser();

        float[] kp = parser.getShortTermKp();
        if (kp != null) {
            sendBroadcast(putKp(new Intent(Constants.Actions.SHORT_TERM_KP), kp));
            // NotificationService gets the same three extras as the broadcast, under KP, KP1H and
            // KP4H.
            startService(putKp(new Intent(this, NotificationService.class), kp));
        }

        KpDaily[] observed = parser.getObservedKp();
        if (observed != null) {
            sendBroadcast(new Intent(Constants.Actions.OBSERVED).putExtra(Constants.EXTRAS.OBSERVED_KP, observed));
        }

        KpForecast forecast = parser.getForecast();
        if (forecast != null) {
            sendBroadcast(new Intent(Constants.Actions.FORECAST).putExtra(Constants.EXTRAS.FORECAST, forecast));
        }
    }

    private static Intent putKp(Intent intent, float[] kp) {
        // Follows the parser's order: index 0 is now, 1 is in one hour and 2 is in four hours, so
        // the array needs at least three entries.
        return intent.putExtra(Constants.EXTRAS.KP, kp[0])
                .putExtra(Constants.EXTRAS.KP1H, kp[1])
                .putExtra(Constants.EXTRAS.KP4H, kp[2]);
    }
}
