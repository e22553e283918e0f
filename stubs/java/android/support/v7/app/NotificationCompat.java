// Stand-in for the Android support library's NotificationCompat: hands on to the framework's
// Notification.Builder and Notification.InboxStyle.
package android.support.v7.app;

import android.app.Notification;
import android.content.Context;

public class NotificationCompat {

    public static class Builder extends Notification.Builder {
        public Builder(Context context) {
            super(context);
        }
    }

    public static class InboxStyle extends Notification.InboxStyle {
    }
}
