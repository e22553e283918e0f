/*
 * Draws a three-day Kp forecast line chart from FORECAST broadcasts. The receiver is registered on
 * the host activity in onAttach and removed in onDetach. Each broadcast's KpForecast extra goes to
 * updateView, which rebuilds the labels and entries from scratch on every call.
 */
package net.bu.aurora.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import net.bu.aurora.Constants;
import net.bu.aurora.R;
import net.bu.aurora.parsers.entities.KpDaily;
import net.bu.aurora.parsers.entities.KpForecast;
import net.bu.aurora.parsers.entities.KpValue;

public class ForecastFragment extends Fragment {

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ForecastFragment.
     */
    public static ForecastFragment newInstance() {
        // An empty argument bundle is attached; no arguments are read back in this class.
        ForecastFragment fragment = new ForecastFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_forecast, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.Actions.FORECAST);
        getActivity().registerReceiver(mForecastDataReceiver, intentFilter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().unregisterReceiver(mForecastDataReceiver);
    }


    private void updateView(KpForecast forecast) {
        // Ignores broadcasts without a forecast extra, and those that come while there is no view.
        if (forecast == null || getView() == null) return;
        LineChart chart = (LineChart) getView().findViewById(R.id.chartkp);

        ArrayList<String> labels = new ArrayList<String>();
        Calendar c = Calendar.getInstance();
        // The labels start from the first forecast day's timestamp, truncated to midnight in the
        // device zone before the calendar switches to UTC.
        c.setTimeInMillis(forecast.getForecast()[0].Date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Labels show the month abbreviation, the day and a 1 to 24 hour, formatted in the device
        // zone.
        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd kk:mm");
        Calendar cc = Calendar.getInstance();
        TimeZone tz = cc.getTimeZone();

        formatter.setTimeZone(tz);
        // Twenty-four three-hour labels span 72 hours, matching three days of eight values.
        for (int i = 0; i <= 23; i++) {
            labels.add(i, formatter.format(new Date(c.getTimeInMillis())));
            c.add(Calendar.HOUR_OF_DAY, 3);
        }
        ArrayList<Entry> kpEntries = new ArrayList<Entry>();

        // i runs through every value of every day in order. Unlike the observed chart, values are
        // plotted as they come, with no substitution for -1.
        int i = 0;
        for (KpDaily daily : forecast.getForecast()) {
            for (KpValue value : daily.Values) {
                // BarEntry is added to a list of Entry and drawn as an ordinary point of the line
                // data set.
                kpEntries.add(new BarEntry(value.Value, i++));
            }
        }

        LineDataSet dataSet = new LineDataSet(kpEntries, getString(R.string.label_kp_index_3days_forecast));
        dataSet.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        dataSet.setLineWidth(2f);
        dataSet.setDrawCircles(false);
        dataSet.setDrawValues(false);
        dataSet.setDrawFilled(true);
        dataSet.setFillColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

        LineData kpData = new LineData(labels, dataSet);
        chart.getXAxis().setLabelRotationAngle(270f);
        chart.setData(kpData);
        chart.setDescription("");
        chart.setAutoScaleMinMaxEnabled(false);
        chart.setTouchEnabled(false);
        chart.invalidate();
        chart.animateY(1000);
    }

    private final BroadcastReceiver mForecastDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // getParcelableExtra yields null when the extra is absent; updateView returns early in
            // that case.
            KpForecast kpForecast = intent.getParcelableExtra(Constants.EXTRAS.FORECAST);
            updateView(kpForecast);
        }
    };
}
