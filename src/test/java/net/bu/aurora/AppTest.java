/*
 * Tests the app end to end under Robolectric. A local HTTP server answers the parser's requests
 * from mFiles, and each test drives MainActivity, the widget or the parser, then checks views,
 * preferences and notifications. setUp points noaa.url at the server before any NOAAParser is
 * built, because the parser reads that property only when it is constructed. Any path not in
 * mFiles gets a 404, which the parser turns into a null feed, so what a test puts in mFiles
 * decides which feeds succeed. runStartedServices must follow each click or start before views are
 * checked.
 */
package net.bu.aurora;

import static net.bu.aurora.AppRun.runStartedServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import net.bu.aurora.parsers.entities.KpDaily;
import net.bu.aurora.parsers.noaa.NOAAParser;
import net.bu.aurora.service.KpDataService;
import net.bu.aurora.ui.KpDescriptionDialog;
import net.bu.aurora.ui.widgets.AuroraWidgetProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Two runs, and the parser reads only the last line: column 15 gives the current 4.67, column
     * 9 the 1-hour 5.33 and column 14 the 4-hour 6.00. The ':' and '#' lines are dropped before
     * that.
     */
    private static final String WING = ":Product: Wing Kp\n# run, 1 hour, 4 hours, USAF\n"
            + "2026 12 12 0700 2026 12 12 0800 3.33 2026 12 12 1100 4.00 3.00\n"
            + "2026 12 12 0715 2026 12 12 0815 5.33 2026 12 12 1115 6.00 4.67\n";
    /**
     * Each day's last eight values are the planetary ones: Dec 11 gives 2.33 and then seven 2s,
     * and Dec 12 gives 3.67, 3 and six -1 gaps.
     */
    private static final String DAILY = ":Product: Daily Geomagnetic Data\n"
            + "2026 12 10  5 1 1 1 1 1 1 1 1  5 1 1 1 1 1 1 1 1  5 1 1 1 1 1 1 1 1\n"
            + "2026 12 11  9 2 2 2 2 2 2 2 2  9 2 2 2 2 2 2 2 2  9 2.33 2 2 2 2 2 2 2\n"
            + "2026 12 12 -1 3 3 -1 -1 -1 -1 -1 -1 -1 3 3 -1 -1 -1 -1 -1 -1 -1 3.67 3 -1 -1 -1 -1 -1 -1\n";
    /**
     * The header's last word gives the year 2026, and the date row has six words, so there are
     * three days. The blank line after the header is dropped, so the date row follows it directly.
     * Removing "(G2)" leaves Dec 13's 06-09 value at 5.67 in the third column.
     */
    private static final String FORECAST = ":Product: 3-Day Forecast\nNOAA Kp index breakdown Dec 12-Dec 14 2026\n\n"
            + "             Dec 12       Dec 13       Dec 14\n"
            + "00-03UT 1 2 3\n03-06UT 1 2 3\n06-09UT 1 5.67 (G2) 3\n09-12UT 1 2 3\n"
            + "12-15UT 1 2 3\n15-18UT 1 2 3\n18-21UT 1 2 3\n21-00UT 1 2 3.33\n";

    /**
     * Maps a path without its leading slash to the response body; it stays empty until a test or
     * start() fills it.
     */
    private final Map<String, byte[]> mFiles = new HashMap<String, byte[]>();
    private HttpServer mServer;

    /** Serves mFiles as NOAA's service, at the address that the app reads from noaa.url. */
    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build the address.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            // Cutting the leading slash makes keys match the parser's relative paths, e.g.
            // /text/wing-kp.txt looks up text/wing-kp.txt.
            byte[] body = mFiles.get(exchange.getRequestURI().getPath().substring(1));
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        mServer.start();
        // Set before any activity starts, because each NOAAParser reads the property when it is
        // built.
        System.setProperty("noaa.url", "http://127.0.0.1:" + mServer.getAddress().getPort() + "/");
        AppRun.setUpHost();
    }

    @After
    public void tearDown() {
        // Stops at once; the next test binds a new port of its own.
        mServer.stop(0);
    }

    private MainActivity start() throws Exception {
        // All three text feeds are served, but the images only when the test added them, so the
        // ovation images are otherwise missing.
        mFiles.put("text/wing-kp.txt", WING.getBytes());
        mFiles.put("text/daily-geomagnetic-indices.txt", DAILY.getBytes());
        mFiles.put("text/3-day-forecast.txt", FORECAST.getBytes());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Runs the fetch started in onCreate and the notification service it starts, so the first
        // screen shows data once this returns.
        runStartedServices();
        return activity;
    }

    private static void show(MainActivity activity, int buttonId) throws Exception {
        activity.findViewById(buttonId).performClick();
        runStartedServices();
    }

    /** Detaches the screen, which drops its view but keeps its receiver, and fetches the data again. */
    private static void fetchWithScreenDetached(MainActivity activity) throws Exception {
        // commitNow applies the detach before the fetch below starts.
        activity.getFragmentManager().beginTransaction()
                .detach(activity.getFragmentManager().findFragmentById(R.id.container)).commitNow();
        // Nothing is asserted after this: the test passes if the detached screen takes the
        // broadcasts without a view to fill and nothing throws.
        activity.startService(new Intent(activity, KpDataService.class));
        runStartedServices();
    }

    private static int color(View view) {
        // Throws ClassCastException if the background isn't a plain colour.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static List<Entry> chartPoints(MainActivity activity) {
        // Reads the first data set of the chart with id chartkp, which both the current-activity
        // and forecast screens use.
        return ((LineChart) activity.findViewById(R.id.chartkp)).getData().getDataSetByIndex(0).getYVals();
    }

    private List<Notification> notifications() {
        Context app = RuntimeEnvironment.getApplication();
        // Only notifications still posted are listed, so a cancelAll empties this list.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void startOpensCurrentActivityAndButtonsSwapScreens() throws Exception {
        MainActivity activity = start();
        assertNotNull(activity.findViewById(R.id.card_kp));
        show(activity, R.id.button_forecast);
        // card_kp exists only on the current-activity screen, so its absence shows that the swap
        // replaced the view.
        assertNull(activity.findViewById(R.id.card_kp));
        assertNotNull(activity.findViewById(R.id.chartkp));
        show(activity, R.id.button_ovations);
        assertNotNull(activity.findViewById(R.id.aurora_ovation_north));
        show(activity, R.id.button_settings);
        assertNotNull(activity.findViewById(R.id.settings_notification_enabled));
        show(activity, R.id.button_current_activity);
        assertNotNull(activity.findViewById(R.id.card_kp));
    }

    @Test
    public void currentActivityShowsKpCardsAndLastTwoDays() throws Exception {
        MainActivity activity = start();
        // The three texts come from the last WING line, each shown with two decimals.
        assertEquals("4.67", ((TextView) activity.findViewById(R.id.text_kp)).getText().toString());
        assertEquals("5.33", ((TextView) activity.findViewById(R.id.text_kp_1h)).getText().toString());
        assertEquals("6.00", ((TextView) activity.findViewById(R.id.text_kp_4h)).getText().toString());
        // Without a known position the threshold is 5: 4.67 is unsettled, 5.33 above it high.
        assertEquals(activity.getColor(R.color.activity_unsettled), color(activity.findViewById(R.id.card_kp)));
        assertEquals(activity.getColor(R.color.activity_high), color(activity.findViewById(R.id.card_kp1h)));
        // No location is planted in this test, so the threshold falls back to 5.
        assertEquals("5.00", ((TextView) activity.findViewById(R.id.min_kp_for_location)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.min_kp_for_location_container).getVisibility());
        List<Entry> points = chartPoints(activity);
        // The last two DAILY days at eight points each: Dec 11, then Dec 12.
        assertEquals(16, points.size());
        // The first point is Dec 11's 00-03 value.
        assertEquals(2.33f, points.get(0).getVal(), 0f);
        // Point 8 starts Dec 12.
        assertEquals(3.67f, points.get(8).getVal(), 0f);
        // Dec 12's last slot is -1 in the feed and shows as 0 on the chart.
        assertEquals(0f, points.get(15).getVal(), 0f);
        fetchWithScreenDetached(activity);
    }

    @Test
    public void kpCardOpensKpDialog() throws Exception {
        MainActivity activity = start();
        // The 1-hour card also opens the Kp explanation.
        activity.findViewById(R.id.card_kp1h).performClick();
        runStartedServices();
        // The dialog is looked up by its tag, kp-hint-dialog.
        assertTrue(activity.getFragmentManager().findFragmentByTag("kp-hint-dialog") instanceof KpDescriptionDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void forecastChartsTheThreeDays() throws Exception {
        MainActivity activity = start();
        show(activity, R.id.button_forecast);
        List<Entry> points = chartPoints(activity);
        // Three forecast days of eight values each.
        assertEquals(24, points.size());
        assertEquals(1f, points.get(0).getVal(), 0f);
        // Index 10 is the second day's third slot, 06-09 UT, where the storm level was removed.
        assertEquals(5.67f, points.get(10).getVal(), 0f);
        assertEquals(3.33f, points.get(23).getVal(), 0f);
        fetchWithScreenDetached(activity);
    }

    @Test
    public void ovationsShowServedImages() throws Exception {
        // Only this test serves the images, with different sizes so north and south can't be mixed
        // up.
        mFiles.put("images/aurora-forecast-northern-hemisphere.png", png(30, 20));
        mFiles.put("images/aurora-forecast-southern-hemisphere.png", png(40, 10));
        MainActivity activity = start();
        show(activity, R.id.button_ovations);
        ImageView north = activity.findViewById(R.id.aurora_ovation_north);
        ImageView south = activity.findViewById(R.id.aurora_ovation_south);
        assertEquals(30, north.getDrawable().getIntrinsicWidth());
        assertEquals(10, south.getDrawable().getIntrinsicHeight());
    }

    private static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An all-black RGB image; the assertions depend only on its size.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void settingsAreStoredAndShownAgain() throws Exception {
        MainActivity activity = start();
        show(activity, R.id.button_settings);
        ((RadioButton) activity.findViewById(R.id.settings_notification_visual)).setChecked(true);
        EditText minKp = activity.findViewById(R.id.settings_min_kp_alert_value);
        // Each edit is stored as it is typed, with no separate save step.
        minKp.setText("6.5");
        assertEquals(6.5f, AppParams.getInstance().getMinKpForNotification(), 0f);
        // A lone "." can't be parsed, so the stored 6.5 is kept.
        minKp.setText(".");
        assertEquals(6.5f, AppParams.getInstance().getMinKpForNotification(), 0f);
        // Switches the default locale and reopens the screen, so the field is filled again in
        // German format.
        Locale.setDefault(Locale.GERMANY);
        show(activity, R.id.button_settings);
        minKp = activity.findViewById(R.id.settings_min_kp_alert_value);
        // Now shown with a comma as the decimal separator.
        assertEquals("6,5", minKp.getText().toString());
        minKp.setText("7,5");
        assertEquals(7.5f, AppParams.getInstance().getMinKpForNotification(), 0f);
        // An empty field stores 9, which a later start shows as "9".
        minKp.setText("");
        assertEquals(9f, AppParams.getInstance().getMinKpForNotification(), 0f);
        ((CheckBox) activity.findViewById(R.id.settings_notification_enabled)).setChecked(false);
        // Unchecking notifications disables the threshold and type controls.
        assertFalse(minKp.isEnabled());
        assertFalse(activity.findViewById(R.id.settings_notification_audio).isEnabled());

        // Init again reads the same preferences file afresh, so the checks below show the values
        // were written, not only held in memory.
        AppParams.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.setupActivity(MainActivity.class);
        show(activity, R.id.button_settings);
        assertFalse(((CheckBox) activity.findViewById(R.id.settings_notification_enabled)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.settings_notification_visual)).isChecked());
        assertEquals("9", ((EditText) activity.findViewById(R.id.settings_min_kp_alert_value)).getText().toString());
        // The type buttons stay disabled after the restart, because notifications are still off.
        assertFalse(activity.findViewById(R.id.settings_notification_visual).isEnabled());
    }

    @Test
    public void kpAlertPostsOnceWhenMinimumIsReached() throws Exception {
        // A threshold of 5.33 is met by the 1-hour 5.33 and the 4-hour 6.00 in WING, but not by
        // the current 4.67.
        AppParams.getInstance().setMinKpForNotifications(5.33f);
        MainActivity activity = start();
        // Exactly one notification after the first fetch.
        assertEquals(1, notifications().size());
        CharSequence[] lines = notifications().get(0).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        // The text lines give the current, 1-hour and 4-hour Kp, each with two decimals.
        assertEquals("Kp index 4.67", lines[0].toString());
        assertEquals("Kp in 1 hour 5.33", lines[1].toString());
        assertEquals("Kp in 4 hours 6.00", lines[2].toString());

        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Set just above the 1-hour value; after the next fetch no alert is posted.
        AppParams.getInstance().setMinKpForNotifications(5.34f);
        show(activity, R.id.button_forecast);
        assertEquals(0, notifications().size());
        // Even with a threshold every value meets, turning alerts off posts nothing.
        AppParams.getInstance().setMinKpForNotifications(1f);
        AppParams.getInstance().setNotificationsEnabled(false);
        show(activity, R.id.button_current_activity);
        assertEquals(0, notifications().size());
    }

    @Test
    public void widgetShowsCurrentKpAndOpensApp() throws Exception {
        // Only the Wing feed is served, because the widget uses only the short-term values.
        mFiles.put("text/wing-kp.txt", WING.getBytes());
        Context app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Creating the widget sends it an update, which starts KpDataService, and the next line
        // runs that service.
        int widgetId = shadowOf(manager).createWidget(AuroraWidgetProvider.class, R.layout.widget_layout);
        runStartedServices();
        TextView kp = shadowOf(manager).getViewFor(widgetId).findViewById(R.id.w_kp_current);
        assertEquals("4.67", kp.getText().toString());
        // Clicking the widget's Kp text starts MainActivity.
        kp.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void locationSetsKpNeededForAurora() throws Exception {
        // A far-north position, set before the activity starts so onCreate stores it.
        AppRun.setLastKnownLocation(69.65, 18.96);
        MainActivity activity = start();
        // The threshold comes from Tools for this position; the current 4.67 is above it, so the
        // card turns high.
        assertEquals("0.90", ((TextView) activity.findViewById(R.id.min_kp_for_location)).getText().toString());
        assertEquals(activity.getColor(R.color.activity_high), color(activity.findViewById(R.id.card_kp)));
    }

    @Test
    public void parserKeepsMissingValuesDropsStormLevelsAndFailsToNull() {
        mFiles.put("text/daily-geomagnetic-indices.txt", DAILY.getBytes());
        mFiles.put("text/3-day-forecast.txt", FORECAST.getBytes());
        // This Wing line has only nine columns, so reading column 15 fails and getShortTermKp
        // gives null.
        mFiles.put("text/wing-kp.txt", "2026 12 12 0715 2026 12 12 0815 5.33\n".getBytes());
        NOAAParser parser = new NOAAParser();
        KpDaily[] observed = parser.getObservedKp();
        // One day for each DAILY line once the ":" line is dropped.
        assertEquals(3, observed.length);
        assertEquals(-1f, observed[2].Values[2].Value, 0f);
        assertEquals(5.67f, parser.getForecast().getForecast()[1].Values[2].Value, 0f);
        assertNull(parser.getShortTermKp());
        // No image was served, so the 404 makes the image null.
        assertNull(parser.getOvationNorthImage());
    }
}
