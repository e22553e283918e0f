package net.bu.aurora.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import net.bu.aurora.AppParams;
import net.bu.aurora.R;

/**
 * Settings screen whose widgets read and write the notification options held by AppParams; every
 * change is stored as soon as the user makes it.
 */
public class SettingsFragment extends Fragment {

    // UI elements
    private CheckBox mNotificationsEnabled; // responsible for enabled/disabled notification feature
    private RadioGroup mNotificationsType; // responsible for sets which type of notification should be triggered
    private RadioButton mNotificationAudio; // responsible for set sound type of notification
    private RadioButton mNotificationVisual; // responsible for set visual type of notification
    private EditText mMinAlertKp; // responsible for set minimum aurora Kp index that will trigger the notification

    /**
     * Factory method for the fragment
     * @return instance of the {@link net.bu.aurora.ui.fragments.SettingsFragment}
     */
    public static SettingsFragment newInstance() {
        // The argument bundle is empty, so a fragment rebuilt by the system gets the same state as
        // a new one.
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container here; the fragment manager attaches it.
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        mNotificationsEnabled = (CheckBox) view.findViewById(R.id.settings_notification_enabled);
        mNotificationsType = (RadioGroup) view.findViewById(R.id.settings_notification_type);
        mNotificationAudio = (RadioButton) view.findViewById(R.id.settings_notification_audio);
        mNotificationVisual = (RadioButton) view.findViewById(R.id.settings_notification_visual);
        mMinAlertKp = (EditText) view.findViewById(R.id.settings_min_kp_alert_value);

        return view;
    }

    /**
     * Stored values are loaded into the widgets before any listener is registered, so filling the
     * form does not write the same values back to AppParams.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // provide settings value to current setting fragment
        mNotificationsEnabled.setChecked(AppParams.getInstance().getNotificationsEnabled());
        // Type 0 is audio and type 1 is visual; the switch below must use the same codes.
        mNotificationAudio.setChecked(AppParams.getInstance().getNotificationsType() == 0);
        mNotificationVisual.setChecked(AppParams.getInstance().getNotificationsType() == 1);
        final NumberFormat df = DecimalFormat.getInstance(Locale.getDefault());
        // The Kp threshold is shown in the device locale's number format.
        mMinAlertKp.setText(df.format(AppParams.getInstance().getMinKpForNotification()));

        // set notification enabled/disabled
        mNotificationsEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppParams.getInstance().setNotificationsEnabled(isChecked);
                // Greys out the dependent options at once, so they can only be edited while
                // notifications are on.
                toggleNotificationSettings(isChecked);
            }
        });

        // choose proper notification type (0 - audio, 1 - visual)
        mNotificationsType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Other ids leave the stored type unchanged.
                switch (checkedId) {
                    case R.id.settings_notification_audio:
                        AppParams.getInstance().setNotificationsType(0);
                        break;
                    case R.id.settings_notification_visual:
                        AppParams.getInstance().setNotificationsType(1);
                        break;
                }
            }
        });

        // update of minimum Kp values
        mMinAlertKp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    // An empty field stores 9, the top of the Kp scale produced by
                    // Tools.getKpForMagneticLatitude.
                    AppParams.getInstance().setMinKpForNotifications(9f);
                } else {
                    try {
                        AppParams.getInstance().setMinKpForNotifications(df.parse(s.toString()).floatValue());
                    } catch (ParseException e) {
                        // incomplete or invalid input, keep the previous value
                    }
                }
            }
        });

        // The checkbox listener only runs on later changes, so the enabled state of the options is
        // applied once here for the first display.
        toggleNotificationSettings(AppParams.getInstance().getNotificationsEnabled());
    }

    /**
     * Enable or disable notification options.
     * @param enabled whether the notification options can be edited
     */
    private void toggleNotificationSettings(boolean enabled) {
        mNotificationsType.setEnabled(enabled);
        mNotificationAudio.setEnabled(enabled);
        mNotificationVisual.setEnabled(enabled);
        mMinAlertKp.setEnabled(enabled);
    }
}
