package net.bu.aurora.parsers.noaa;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import net.bu.aurora.parsers.AuroraParser;
import net.bu.aurora.parsers.entities.KpDaily;
import net.bu.aurora.parsers.entities.KpForecast;
import net.bu.aurora.parsers.entities.KpValue;

/**
 * Reads NOAA's space weather service. The base address is the system property noaa.url, NOAA's
 * own service by default.
 */
public class NOAAParser implements AuroraParser {

    /**
     * Read once per parser, so a change to noaa.url only affects parsers built afterwards. The
     * value must end in '/' because paths are appended directly.
     */
    private final String mBaseUrl = System.getProperty("noaa.url", "https://services.swpc.noaa.gov/");

    @Override
    public Bitmap getOvationNorthImage() {
        return getImage("images/aurora-forecast-northern-hemisphere.png");
    }

    @Override
    public Bitmap getOvationSouthImage() {
        return getImage("images/aurora-forecast-southern-hemisphere.png");
    }

    /**
     * The newest Wing Kp line holds, split by spaces: the run's date and time (4 columns), the
     * 1-hour target's date and time and its Kp (column 9), the 4-hour target's date and time and
     * its Kp (column 14), and the USAF estimated Kp now (column 15).
     */
    @Override
    public float[] getShortTermKp() {
        // A short last line, or a file with no data lines, throws and gives null.
        try {
            List<String> lines = getLines("text/wing-kp.txt");
            String[] columns = lines.get(lines.size() - 1).split("\\s+");
            // For "2026 12 12 0715 2026 12 12 0815 5.33 2026 12 12 1115 6.00 4.67" this gives
            // {4.67, 5.33, 6.00}: now, in 1 hour, in 4 hours. putKp relies on this order.
            return new float[]{Float.parseFloat(columns[14]), Float.parseFloat(columns[8]), Float.parseFloat(columns[13])};
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * One line a day: the date, then the A index and eight K values of Fredericksburg, of College
     * and, in the last eight columns, the estimated planetary K values.
     */
    @Override
    public KpDaily[] getObservedKp() {
        try {
            List<KpDaily> days = new ArrayList<KpDaily>();
            for (String line : getLines("text/daily-geomagnetic-indices.txt")) {
                String[] columns = line.split("\\s+");
                KpValue[] values = new KpValue[8];
                for (int i = 0; i < 8; i++) {
                    // Counting from the end finds the planetary values whatever stands before
                    // them. -1 is kept as the missing marker.
                    values[i] = new KpValue(Float.parseFloat(columns[columns.length - 8 + i]));
                }
                // One malformed line fails the whole feed to null, not just that day.
                long date = utcMidnight(columns[0] + " " + columns[1] + " " + columns[2], "yyyy MM dd");
                days.add(new KpDaily(date, values));
            }
            return days.toArray(new KpDaily[days.size()]);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The line "NOAA Kp index breakdown Dec 12-Dec 14 2026" is followed by the days ("Dec 12
     * Dec 13 Dec 14") and eight rows such as "00-03UT 3.67 2.00 (G1) 1.67", one value a day,
     * each maybe followed by its storm level in brackets.
     */
    @Override
    public KpForecast getForecast() {
        try {
            List<String> lines = getLines("text/3-day-forecast.txt");
            // Walks to the header line. If it never appears, get runs past the end and the whole
            // forecast is null.
            int row = 0;
            while (!lines.get(row).startsWith("NOAA Kp index breakdown")) row++;
            String[] header = lines.get(row).split("\\s+");
            String year = header[header.length - 1];
            // getLines has already dropped the blank line after the header, so the days line comes
            // next.
            String[] dates = lines.get(row + 1).split("\\s+");
            // Two tokens a day, so "Dec 12 Dec 13 Dec 14" gives 3 days.
            KpDaily[] days = new KpDaily[dates.length / 2];
            for (int d = 0; d < days.length; d++) {
                long date = utcMidnight(dates[2 * d] + " " + dates[2 * d + 1] + " " + year, "MMM d yyyy");
                days[d] = new KpDaily(date, new KpValue[8]);
            }
            for (int i = 0; i < 8; i++) {
                // The lazy match removes each bracket on its own, so "06-09UT 1 5.67 (G2) 3"
                // becomes "06-09UT 1 5.67 3" without swallowing values between two brackets.
                // Column 0 is the time label, hence d + 1.
                String[] columns = lines.get(row + 2 + i).replaceAll("\\(.*?\\)", "").split("\\s+");
                for (int d = 0; d < days.length; d++) {
                    days[d].Values[i] = new KpValue(Float.parseFloat(columns[d + 1]));
                }
            }
            return new KpForecast(days);
        } catch (Exception e) {
            return null;
        }
    }

    private Bitmap getImage(String path) {
        try (InputStream in = new URL(mBaseUrl + path).openStream()) {
            // decodeStream gives null for data it can't decode.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The file's lines, trimmed, without blank lines and the comment lines that start with ':'
     * or '#'.
     */
    private List<String> getLines(String path) throws IOException {
        List<String> lines = new ArrayList<String>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(mBaseUrl + path).openStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Trimming first means split("\\s+") never yields an empty leading column.
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith(":") && !line.startsWith("#")) lines.add(line);
            }
        }
        return lines;
    }

    private static long utcMidnight(String date, String pattern) throws ParseException {
        // Locale.US lets "Dec" parse under any default locale, and UTC makes the result that day's
        // midnight UTC on any device. A new format is built per call because SimpleDateFormat
        // keeps mutable state while parsing.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(date).getTime();
    }
}
