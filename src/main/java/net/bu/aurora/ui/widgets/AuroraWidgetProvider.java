package net.bu.aurora.ui.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import net.bu.aurora.service.KpDataService;

/**
 * The home-screen widget of widget_layout. Its views are filled by NotificationService with every
 * reading, so an update only fetches a fresh one, also while the app is closed.
 */
public class AuroraWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The widget ids are not used. One fetch serves every widget instance, through
        // NotificationService.
        context.startService(new Intent(context, KpDataService.class));
    }
}
