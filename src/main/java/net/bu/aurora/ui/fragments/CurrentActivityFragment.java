/*
 * Shows the current Kp index and its one-hour and four-hour predictions on coloured cards, along
 * with a 48-hour chart of observed Kp. The data comes from broadcasts, not from fetching. A
 * receiver that lives from onAttach to onDetach sends SHORT_TERM_KP broadcasts to the three-value
 * updateView and OBSERVED broadcasts to the chart updateView. View fields are bound in
 * onCreateView, and the null checks make broadcasts that arrive without a view do nothing to the
 * screen. Tapping any of the three cards opens the Kp description dialog.
 */
package net.bu.aurora.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cardiomood.android.controls.progress.CircularProgressBar;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.bu.aurora.AppParams;
import net.bu.aurora.Constants;
import net.bu.aurora.R;
import net.bu.aurora.parsers.entities.KpDaily;
import net.bu.aurora.parsers.entities.KpValue;
import net.bu.aurora.ui.KpDescriptionDialog;

public class CurrentActivityFragment extends Fragment {

    /**
     * View references bound in onCreateView; they stay null until then, which is what the guards
     * in updateView rely on.
     */
    TextView mMinKpForAurora;
    View mMinKpForAuroraContainer;

    TextView mKpCurrent;
    TextView mKp1H;
    TextView mKp4H;

    CardView mCardKpCurrent;
    CardView mCardKp1H;
    CardView mCardKp4H;

    CircularProgressBar mSolarWindSpeed;

    /**
     * Use this factory method to create a new instance
     * @return A new instance of fragment CurrentActivity.
     */
    public static CurrentActivityFragment newInstance() {
        // An empty argument bundle is attached; no arguments are read back in this class.
        CurrentActivityFragment fragment = new CurrentActivityFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_current_activity, container, false);

        mKpCurrent = (TextView) rootView.findViewById(R.id.text_kp);
        mKp1H = (TextView) rootView.findViewById(R.id.text_kp_1h);
        mKp4H = (TextView) rootView.findViewById(R.id.text_kp_4h);

        mCardKpCurrent = (CardView) rootView.findViewById(R.id.card_kp);
        // All three cards open the same hint dialog.
        mCardKpCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKpHint();
            }
        });
        mCardKp1H = (CardView) rootView.findViewById(R.id.card_kp1h);
        mCardKp1H.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKpHint();
            }
        });
        mCardKp4H = (CardView) rootView.findViewById(R.id.card_kp4h);
        mCardKp4H.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKpHint();
            }
        });

        mMinKpForAurora = (TextView) rootView.findViewById(R.id.min_kp_for_location);
        mMinKpForAuroraContainer = rootView.findViewById(R.id.min_kp_for_location_container);

        return rootView;
    }

    private void showKpHint() {
        KpDescriptionDialog dialog = new KpDescriptionDialog();
        dialog.show(getFragmentManager(), "kp-hint-dialog");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The receiver is registered on the host activity, not on the view, so broadcasts still
        // arrive between attach and view creation.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.Actions.SHORT_TERM_KP);
        intentFilter.addAction(Constants.Actions.OBSERVED);
        getActivity().registerReceiver(mCurrentKpReceiver, intentFilter);
    }

    @Override
    public void onDetach() {
        getActivity().unregisterReceiver(mCurrentKpReceiver);
        super.onDetach();
    }

    private void updateParameters() {
        if (mSolarWindSpeed != null) {
            mSolarWindSpeed.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            mSolarWindSpeed.setProgress(80, 1000);
        }
    }

    private void updateView(KpDaily[] kpDailyArray) {
        // The chart needs a non-empty array and an existing view; it always reads the last two
        // entries of the array.
        if (kpDailyArray != null && kpDailyArray.length > 0 && getView() != null) {
            LineChart chart = (LineChart) getView().findViewById(R.id.chartkp);

            ArrayList<String> labels = new ArrayList<String>();
            // c becomes midnight of the previous day in the device zone, because the fields are
            // set and shifted before the zone change. Labels then advance from that instant.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis((new Date()).getTime());
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.add(Calendar.DAY_OF_YEAR, -1);
            c.setTimeZone(TimeZone.getTimeZone("UTC"));

            // The "kk" pattern prints hours 1 to 24, so midnight is labelled "24:00" rather than
            // "00:00".
            SimpleDateFormat formatter = new SimpleDateFormat("kk:mm");
            Calendar cc = Calendar.getInstance();
            TimeZone tz = cc.getTimeZone();

            formatter.setTimeZone(tz);
            // Sixteen labels at three-hour steps cover 48 hours, for example 24:00, 03:00 and so
            // on up to 21:00 of the current day.
            for (int i = 0; i <= 15; i++) {
                labels.add(i, formatter.format(new Date(c.getTimeInMillis())));
                c.add(Calendar.HOUR_OF_DAY, 3);
            }
            ArrayList<Entry> kpEntries = new ArrayList<Entry>();

            // Last two days, missing values (-1) shown as 0
            KpDaily kpDaily;
            // idx keeps counting across both days, so the last day's points follow the previous
            // day's on the x axis; a value of -1 marks a missing reading and is plotted as 0.
            int idx = 0;
            kpDaily = kpDailyArray[kpDailyArray.length - 2];
            for (KpValue value : kpDaily.Values) {
                kpEntries.add(new Entry(value.Value == -1 ? 0 : value.Value, idx++));
            }
            kpDaily = kpDailyArray[kpDailyArray.length - 1];
            for (KpValue value : kpDaily.Values) {
                kpEntries.add(new Entry(value.Value == -1 ? 0 : value.Value, idx++));
            }

            LineDataSet dataSet = new LineDataSet(kpEntries, getString(R.string.label_kp_index_48_hours));
            dataSet.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
            dataSet.setLineWidth(2f);
            dataSet.setDrawCircles(false);
            dataSet.setDrawValues(false);
            dataSet.setDrawFilled(true);
            dataSet.setFillColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

            LineData kpData = new LineData(labels, dataSet);
            chart.getXAxis().setLabelRotationAngle(270f);
            chart.getXAxis().setTextSize(12);
            chart.setData(kpData);
            chart.setDescription("");
            chart.setAutoScaleMinMaxEnabled(false);
            // With touch disabled, the chart is static and cannot be zoomed or dragged.
            chart.setTouchEnabled(false);
            chart.invalidate();
            // The chart is redrawn first and then animated vertically over 1000 ms.
            chart.animateY(1000);
        }

        // Runs even when the array was empty or there was no view.
        updateParameters();
    }

    private void updateView(float kp, float kp1h, float kp4h) {
        // mKp1H is only set in onCreateView, so a null check here skips updates that arrive before
        // the views exist.
        if (mKp1H != null) {
            NumberFormat df = DecimalFormat.getInstance(Locale.getDefault());
            df.setMinimumFractionDigits(2);
            df.setMaximumFractionDigits(2);
            float minKpForAurora = AppParams.getInstance().getMinAuroraKp();

            mKpCurrent.setText(df.format(kp));
            int colorId;
            // For the current value with a minimum of 5: 3.9 is low (below 4), 4.5 is unsettled,
            // 5.0 to 6.0 is active, and 6.3 is high.
            if (kp < minKpForAurora - 1) colorId = R.color.activity_low;
            else if (kp < minKpForAurora) colorId = R.color.activity_unsettled;
            else if (kp > minKpForAurora + 1) colorId = R.color.activity_high;
            else colorId = R.color.activity_active;
            mCardKpCurrent.setCardBackgroundColor(ContextCompat.getColor(getContext(), colorId));

            mKp1H.setText(df.format(kp1h));
            // The one-hour and four-hour cards use a tighter high threshold: anything above the
            // minimum is high, so active applies only when the value equals the minimum exactly.
            // With a minimum of 5, 5.0 is active and 5.3 is high.
            if (kp1h < minKpForAurora - 1) colorId = R.color.activity_low;
            else if (kp1h < minKpForAurora) colorId = R.color.activity_unsettled;
            else if (kp1h > minKpForAurora) colorId = R.color.activity_high;
            else colorId = R.color.activity_active;
            mCardKp1H.setCardBackgroundColor(ContextCompat.getColor(getContext(), colorId));

            mKp4H.setText(df.format(kp4h));
            if (kp4h < minKpForAurora - 1) colorId = R.color.activity_low;
            else if (kp4h < minKpForAurora) colorId = R.color.activity_unsettled;
            else if (kp4h > minKpForAurora) colorId = R.color.activity_high;
            else colorId = R.color.activity_active;
            mCardKp4H.setCardBackgroundColor(ContextCompat.getColor(getContext(), colorId));

            // The minimum-for-location row stays hidden until the first short-term values arrive.
            mMinKpForAurora.setText(df.format(minKpForAurora));
            mMinKpForAuroraContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches on the broadcast action; actions other than the two registered ones are ignored.
     */
    private BroadcastReceiver mCurrentKpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            if (intentAction.equals(Constants.Actions.SHORT_TERM_KP)) {
                float kp = intent.getFloatExtra(Constants.EXTRAS.KP, 0);
                float kp1h = intent.getFloatExtra(Constants.EXTRAS.KP1H, 0);
                float kp4h = intent.getFloatExtra(Constants.EXTRAS.KP4H, 0);
                updateView(kp, kp1h, kp4h);
            } else if (intentAction.equals(Constants.Actions.OBSERVED)) {
                // Array extras come back as Parcelable[], so each element is cast to KpDaily one
                // by one.
                Parcelable[] parcelables = intent.getParcelableArrayExtra(Constants.EXTRAS.OBSERVED_KP);
                KpDaily[] entities = new KpDaily[parcelables.length];
                for (int i=0; i<parcelables.length; i++) {
                    entities[i] = (KpDaily) parcelables[i];
                }
                updateView(entities);
            }
        }
    };

}
