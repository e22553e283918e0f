/*
 * Drives the real app end to end and prints a text dump of each screen's view tree, so results are
 * read by eye rather than asserted. AppTest reuses its static helpers, and they must run in order.
 * setUpHost and the planted location come before the activity is created, and runStartedServices
 * runs after each action that starts a service.
 */
package net.bu.aurora;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app under Robolectric, the Android host here, as a phone would run it: the declared
 * permissions granted, a last known location (-Dlat, -Dlng) and the services that the app starts
 * run. It presses each of the four buttons and prints what each screen shows, then the
 * notifications posted. NOAA's address is the system property noaa.url.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        // Must come before setupActivity, because MainActivity reads the location and starts the
        // service inside onCreate.
        setUpHost();
        // Uses a fixed position when -Dlat or -Dlng is missing; a value that isn't a number stops
        // the run with a NumberFormatException.
        setLastKnownLocation(Double.parseDouble(System.getProperty("lat", "60.17")),
                Double.parseDouble(System.getProperty("lng", "24.94")));
        // setupActivity takes the activity through create, start and resume, so the first screen's
        // swap and fetch are already queued.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        for (int id : new int[]{R.id.button_current_activity, R.id.button_forecast, R.id.button_ovations, R.id.button_settings}) {
            Button button = activity.findViewById(id);
            button.performClick();
            // The click only queues the fragment swap and the service start; this runs both, so
            // the printed tree holds the fetched data.
            runStartedServices();
            System.out.println("== " + button.getText());
            print(activity.findViewById(R.id.container), "");
        }
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Lists every notification still posted after all four screens, including any from the
        // first fetch.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            System.out.println("== notification " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " " + Arrays.toString(notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));
        }
    }

    /** The device's part before the app starts: its permissions granted, background tasks run in place. */
    static void setUpHost() {
        // Grants the permissions the app uses, so network and location calls aren't refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // AsyncTasks then run on the calling thread, so their results are in the views as soon as
        // the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void setLastKnownLocation(double latitude, double longitude) {
        // The provider name must match the one MainActivity asks for; any other name would leave
        // its lookup null.
        Location location = new Location(LocationManager.PASSIVE_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, location);
    }

    /** Runs each service that the app started, as the device would, and delivers what they send. */
    static void runStartedServices() throws ClassNotFoundException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Idling first runs pending fragment transactions, so a newly attached screen is listening
        // before any broadcast is sent.
        shadowOf(Looper.getMainLooper()).idle();
        // The loop drains until nothing is left, so a service started by another service, as
        // KpDataService starts NotificationService, also runs.
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            // Every started service is taken to be an IntentService; any other class makes
            // asSubclass throw ClassCastException.
            Class<? extends IntentService> service = Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
            // The intent is handled on this thread, so the fetch has finished before the next line
            // runs.
            Robolectric.buildIntentService(service, intent).create().handleIntent();
            // Delivers the broadcasts the service just sent to receivers on the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getId() == View.NO_ID
                ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId()));
        if (view instanceof TextView) line.append(" \"").append(((TextView) view).getText()).append('"');
        if (view instanceof CompoundButton) line.append(" checked=").append(((CompoundButton) view).isChecked());
        if (!view.isEnabled()) line.append(" disabled");
        if (view.getVisibility() != View.VISIBLE) line.append(" hidden");
        if (view.getBackground() instanceof ColorDrawable) {
            // Alpha is masked off, so a colour prints as six hex digits; e.g. 0xFF4CAF50 prints
            // #4CAF50.
            line.append(String.format(" colour=#%06X", ((ColorDrawable) view.getBackground()).getColor() & 0xFFFFFF));
        }
        // A chart with no data yet prints only its name.
        if (view instanceof LineChart && ((LineChart) view).getData() != null) {
            line.append(' ').append(((LineChart) view).getData().getXVals()).append(" points");
            // Only the first data set is printed, one value for each point in order.
            for (Entry entry : ((LineChart) view).getData().getDataSetByIndex(0).getYVals()) line.append(' ').append(entry.getVal());
        }
        Drawable image = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
        if (image != null) line.append(" image ").append(image.getIntrinsicWidth()).append('x').append(image.getIntrinsicHeight());
        System.out.println(line);
        if (view instanceof ViewGroup) {
            // Children print depth-first, with two more spaces of indent for each level.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
