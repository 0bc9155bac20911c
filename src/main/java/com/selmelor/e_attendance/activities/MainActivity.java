/*
 * Every tap on a bottom-bar item builds a brand-new fragment through its newInstance factory and
 * passes it to show, which replaces whatever the shared container holds. No fragment instance is
 * reused, so a screen's state is lost when the user switches away. The replacement is committed
 * asynchronously, so the new screen is attached only when the main thread runs the pending
 * transaction.
 */
package com.selmelor.e_attendance.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.selmelor.e_attendance.R;
import com.selmelor.e_attendance.fragments.Dashboard;
import com.selmelor.e_attendance.fragments.Holidays;
import com.selmelor.e_attendance.fragments.Report;
import com.selmelor.e_attendance.fragments.UserInfo;
import com.selmelor.e_attendance.fragments.UserProfile;

/**
 * Hosts the five main screens; the bottom navigation swaps them in the container, Dashboard first.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.navigation_report) {
                    show(Report.newInstance());
                } else if (id == R.id.navigation_holidays) {
                    show(Holidays.newInstance());
                } else if (id == R.id.navigation_profile) {
                    show(UserProfile.newInstance());
                } else if (id == R.id.navigation_info) {
                    show(UserInfo.newInstance());
                } else {
                    // Any id not matched above, including the dashboard item itself, falls through
                    // to a fresh Dashboard.
                    show(Dashboard.newInstance());
                }
                // Returning true tells the bar to mark the tapped item as selected; returning
                // false would leave the highlight where it was.
                return true;
            }
        });

        // Only on a fresh start: after recreation the fragment manager restores the fragment that
        // was showing, and calling show here would replace it with a new Dashboard.
        if (savedInstanceState == null) {
            show(Dashboard.newInstance());
        }
    }

    private void show(Fragment fragment) {
        // replace removes the current fragment from the container before adding the new one;
        // commit only schedules this, which is why callers that need the views at once must run
        // the pending transactions first.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
