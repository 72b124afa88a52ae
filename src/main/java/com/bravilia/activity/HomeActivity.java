/*
 * Hosts the tabbed dashboard and tracks GPS fixes for it. onCreate wires the tab bar to swap a new
 * fragment into the single frame on each selection, shows Home, then starts tracking. Tracking
 * first asks for fine-location permission and resumes from onRequestPermissionsResult once it is
 * granted. Each fix replaces mylocation, stores its formatted time in the "Location" preferences,
 * and is pushed to the Home made by the latest showHome while that Home has a view. onDestroy
 * removes updates only if tracking got as far as obtaining the LocationManager.
 */
package com.bravilia.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.bravilia.R;
import com.bravilia.fragment.HistoryFragment;
import com.bravilia.fragment.HomeFragment;
import com.bravilia.fragment.ProfileFragment;
import com.bravilia.fragment.RedeemFragment;
import com.bravilia.fragment.RideFragment;
import com.mohan.location.locationtrack.pojo.LocationObj;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Hosts the dashboard and its tabs, HomeFragment first, and follows the device's location:
 * mylocation is the last fix, and each fix's time is stored under "Location"/"time" and shown on
 * Home.
 */
public class HomeActivity extends BaseActivity {

    private static final int REQUEST_LOCATION = 1;

    /**
     * HomeFragment sends this with each duty change. It reads 0,0 until the first fix.
     */
    public LocationObj mylocation = new LocationObj(0, 0);

    /**
     * Set by each showHome call; other tabs replace it in the frame without clearing this field,
     * which is why the listener checks its view first.
     */
    private HomeFragment homeFragment;
    /**
     * Stays null until permission is granted, and onDestroy relies on that to skip removeUpdates.
     */
    private LocationManager locationManager;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(@NonNull Location location) {
            mylocation = new LocationObj(location.getLatitude(), location.getLongitude());
            // The pattern is day-month-year with a 12-hour clock and an English AM/PM marker, so a
            // fix taken at 14:05 ends in "02:05 PM".
            String time = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH).format(new Date(location.getTime()));
            getSharedPreferences("Location", MODE_PRIVATE).edit().putString("time", time).apply();
            // Home reads the stored time when its view is made, so only a shown Home is updated.
            if (homeFragment.getView() != null) {
                homeFragment.setTime(time);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Every selection builds a fresh fragment, so no tab state survives a switch; any
                // other item goes through showHome so that homeFragment points at the Home now
                // shown.
                switch (item.getItemId()) {
                    case R.id.nav_ride:
                        show(new RideFragment());
                        break;
                    case R.id.nav_history:
                        show(new HistoryFragment());
                        break;
                    case R.id.nav_redeem:
                        show(new RedeemFragment());
                        break;
                    case R.id.nav_profile:
                        show(new ProfileFragment());
                        break;
                    default:
                        showHome();
                }
                return true;
            }
        });
        showHome();
        followLocation();
    }

    private void showHome() {
        homeFragment = new HomeFragment();
        show(homeFragment);
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
    }

    private void followLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous; tracking starts only when onRequestPermissionsResult
            // sees the grant and calls back in here.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
            return;
        }
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Seeds mylocation from the cached GPS fix so a duty change sent before the first update
        // need not carry 0,0; with no cached fix it stays as it was.
        Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) {
            mylocation = new LocationObj(last.getLatitude(), last.getLongitude());
        }
        // Updates are asked for no more often than every 10000 ms and only after a move of at
        // least 10 metres.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, locationListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            followLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }
}
