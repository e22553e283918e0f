/*
 * Receives Kp readings through intents and always writes the current value into every home-screen
 * widget of the app. It then posts a single notification with the current, one-hour and four-hour
 * values, but only when notifications are enabled and either the current or the one-hour Kp
 * reaches the configured minimum. Intents are handled one at a time on the IntentService worker
 * thread. Settings are read from the shared AppParams instance on each intent, so a changed
 * setting applies to the next reading. A sound plays only for notification type 0, and only while
 * no display is on.
 */
package net.bu.aurora.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.v7.app.NotificationCompat;
import android.view.Display;
import android.widget.RemoteViews;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import net.bu.aurora.AppParams;
import net.bu.aurora.Constants;
import net.bu.aurora.MainActivity;
import net.bu.aurora.R;
import net.bu.aurora.ui.widgets.AuroraWidgetProvider;

public class NotificationService extends IntentService {

    /**
     * The name is handed to IntentService, which uses it for its worker thread.
     */
    public NotificationService(String name) {
        super(name);
    }

    /**
     * The system builds services through a public no-argument constructor, so this one is needed
     * for the service to start from an intent.
     */
    public NotificationService() {
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // A missing extra reads as 0, so an intent without values still refreshes the widgets and
        // shows 0.00.
        float kp = intent.getFloatExtra(Constants.EXTRAS.KP, 0);
        float kp1h = intent.getFloatExtra(Constants.EXTRAS.KP1H, 0);
        float kp4h = intent.getFloatExtra(Constants.EXTRAS.KP4H, 0);

        // Widgets are refreshed before the settings check, so they stay current even when
        // notifications are turned off.
        updateWidget(kp);

        if (!AppParams.getInstance().getNotificationsEnabled()) return;

        // Worked example with a trigger of 5: kp 4.3 and kp1h 5.0 goes on to notify because kp1h
        // is not below the trigger; kp 4.3 and kp1h 4.9 returns early.
        float triggerKp = AppParams.getInstance().getMinKpForNotification();

        // Notify only if either KP or KP1H reaches the minimum
        if (triggerKp > kp && triggerKp > kp1h) return;

        // Formats in the device locale with exactly two decimals, so 4.5 becomes "4.50", or "4,50"
        // in locales that use a decimal comma.
        NumberFormat df = DecimalFormat.getInstance(Locale.getDefault());
        df.setMinimumFractionDigits(2);
        df.setMaximumFractionDigits(2);

        // Build the notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // The collapsed text shows only the one-hour value; the inbox style set below shows all
        // three values when expanded.
        builder.setSmallIcon(getNotificationIcon())
                .setContentTitle(getString(R.string.label_notification_title))
                .setContentText(getString(R.string.label_kp_in_1_hour) + " " + df.format(kp1h));

        // Launch main activity on tap notification
        Intent resultIntent = new Intent(this, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across notifications
        // rather than creating a new one each time.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(getString(R.string.label_notification_title));
        inboxStyle.addLine(getString(R.string.label_kp_index) + " " + df.format(kp));
        inboxStyle.addLine(getString(R.string.label_kp_in_1_hour) + " " + df.format(kp1h));
        inboxStyle.addLine(getString(R.string.label_kp_in_4_hours) + " " + df.format(kp4h));
        builder.setStyle(inboxStyle);

        // The fixed id makes each new alert replace the previous one instead of stacking.
        int nId = 1;
        Notification notification = builder.build();
        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Only type 0 has a case; any other value plays no sound here.
        int type = AppParams.getInstance().getNotificationsType();
        switch (type) {
            case 0:
                playNotificationSound();
                break;
        }
        // The LED fields are set on the built Notification and must be set before notify, which is
        // the step that posts it; flags is assigned rather than combined, so FLAG_SHOW_LIGHTS ends
        // up as its only flag.
        notification.ledARGB = Color.RED;
        notification.flags = Notification.FLAG_SHOW_LIGHTS;
        notification.ledOnMS = 400; //Set led blink
        notification.ledOffMS = 100; //Set led blink

        mNotifyMgr.notify(nId, notification);
    }

    /**
     * Lollipop and later get a system info drawable; older releases get the launcher icon.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? android.R.drawable.ic_dialog_info : R.mipmap.ic_launcher;
    }

    /**
     * Any exception while fetching or playing the ringtone is only printed, so the notification is
     * still posted afterwards.
     */
    private void playNotificationSound() {
        if (isScreenOn(this)) return;

        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each placed widget instance gets the formatted value plus a tap action that opens
     * MainActivity.
     */
    private void updateWidget(float kpValue) {

        NumberFormat df = DecimalFormat.getInstance(Locale.getDefault());
        df.setMinimumFractionDigits(2);
        df.setMaximumFractionDigits(2);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        ComponentName kpWidget = new ComponentName(getApplicationContext(), AuroraWidgetProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(kpWidget);

        // When no widgets are placed the array is empty and the loop does nothing.
        for (int widgetId : appWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(),
                R.layout.widget_layout);
            remoteViews.setTextViewText(R.id.w_kp_current, df.format(kpValue));

            final Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            final PendingIntent pendingIntent = PendingIntent.getActivity(
                    getApplicationContext(),
                    0,
                    intent,
                    0);

            remoteViews.setOnClickPendingIntent(R.id.w_kp_current, pendingIntent);
            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }
    }

    /**
     * From API 20 this reports true if any display is in a state other than STATE_OFF, so a dozing
     * display counts as on; older releases use the PowerManager check.
     */
    public boolean isScreenOn(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            boolean screenOn = false;
            for (Display display : dm.getDisplays()) {
                if (display.getState() != Display.STATE_OFF) {
                    screenOn = true;
                }
            }
            return screenOn;
        } else {
            PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            //noinspection deprecation
            return pm.isScreenOn();
        }
    }
}
