/*
 * Hosts the four screens in R.id.container and swaps them when the buttons are pressed. Every swap
 * starts KpDataService, so the new screen gets fresh Kp broadcasts. onCreate stores the passive
 * provider's last position through AppParams before it shows the current-activity screen, so
 * AppParams must already be initialised.
 */
package net.bu.aurora;

import android.app.Fragment;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import net.bu.aurora.service.KpDataService;
import net.bu.aurora.ui.fragments.CurrentActivityFragment;
import net.bu.aurora.ui.fragments.ForecastFragment;
import net.bu.aurora.ui.fragments.OvationsFragment;
import net.bu.aurora.ui.fragments.SettingsFragment;

/**
 * A row of four buttons over a container; each button swaps in its screen.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.button_current_activity).setOnClickListener(this);
        findViewById(R.id.button_forecast).setOnClickListener(this);
        findViewById(R.id.button_ovations).setOnClickListener(this);
        findViewById(R.id.button_settings).setOnClickListener(this);

        // The passive provider needs no fix of its own; the position stays stored for the next
        // start.
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // This is null when the provider has no last location; any position stored at an earlier
        // start then stays in effect.
        Location location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        if (location != null) {
            AppParams.getInstance().setLocation(location.getLatitude(), location.getLongitude());
        }

        // The position is stored first, so the first screen's threshold already uses it.
        showScreen(CurrentActivityFragment.newInstance());
    }

    @Override
    public void onClick(View v) {
        // Any other id matches no case, so no screen is shown and no fetch is started.
        switch (v.getId()) {
            case R.id.button_current_activity:
                showScreen(CurrentActivityFragment.newInstance());
                break;
            case R.id.button_forecast:
                showScreen(ForecastFragment.newInstance());
                break;
            case R.id.button_ovations:
                showScreen(OvationsFragment.newInstance());
                break;
            case R.id.button_settings:
                showScreen(SettingsFragment.newInstance());
                break;
        }
    }

    /**
     * The screens hear the Kp broadcasts only while attached, so every swap fetches them anew.
     */
    private void showScreen(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        // IntentService queues its start requests and handles them one at a time, so quick presses
        // fetch one after another rather than in parallel.
        startService(new Intent(this, KpDataService.class));
    }
}
