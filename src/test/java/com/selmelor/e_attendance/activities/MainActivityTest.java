/*
 * Checks what MainActivity and its fragments show for signed-in users, using punches sent first
 * through TestApp.punch to set today's attendance. Tests that punch each sign in a different
 * employee, because the server runs once per JVM and keeps punches between tests. select drives
 * the bottom bar and forces the fragment transaction, so the chosen screen's views can be read
 * right after.
 */
package com.selmelor.e_attendance.activities;

import static com.selmelor.e_attendance.TestApp.punch;
import static com.selmelor.e_attendance.TestApp.signIn;
import static com.selmelor.e_attendance.TestApp.started;
import static com.selmelor.e_attendance.TestApp.text;
import static com.selmelor.e_attendance.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selmelor.e_attendance.R;
import com.selmelor.e_attendance.TestApp;
import com.selmelor.e_attendance.camera.NewCameraActivity;
import com.selmelor.e_attendance.fragments.Dashboard;
import com.selmelor.e_attendance.fragments.Holidays;
import com.selmelor.e_attendance.fragments.UserInfo;
import com.selmelor.e_attendance.fragments.UserProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Today's date in the same yyyy-MM-dd form the punch intents carry.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void setUp() throws Exception {
        TestApp.prepare();
        // Granted before each test so no flow stops at a runtime permission request.
        TestApp.grantPermissions();
    }

    private static Fragment shown(MainActivity main) {
        // Whatever fragment is in the shared container now.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static MainActivity select(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(item);
        // MainActivity commits asynchronously; running the pending transaction makes the new
        // fragment's views findable at once.
        main.getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    @Test
    public void dashboardShowsProfileAndTodaysTimesThenPunchInIsComplete() throws Exception {
        // Signs in first so the punches below are sent as this user.
        signIn("EMP005", "nisha@123");
        punch("punchIn", today, "09:05:00", "Punch in successfully");
        punch("punchOut", today, "17:30:00", "Punch out successfully");

        // A second sign-in builds a fresh MainActivity, which loads today's times after both
        // punches.
        MainActivity main = signIn("EMP005", "nisha@123");
        assertTrue(shown(main) instanceof Dashboard);
        // Times are sent as HH:mm:ss and shown in 12-hour form, so 17:30:00 appears as 5:30 PM.
        waitFor(() -> text(main, R.id.outTime).equals("5:30 PM"));
        assertEquals("9:05 AM", text(main, R.id.inTime));
        assertEquals("Nisha Kapoor", text(main, R.id.empName));
        assertEquals("HR", text(main, R.id.dept));
        assertEquals("HR Manager", text(main, R.id.designation));
        // Only the weekday, day and month are checked; the rest of the line depends on the moment
        // of sign-in.
        assertTrue(text(main, R.id.lastLogin).startsWith("Last Login: " + DateFormat.format("EEE, dd MMM ", new Date())));
        assertEquals(View.VISIBLE, main.findViewById(R.id.punchIn).getVisibility());
        // Waits until loading ends so the click below acts on the loaded state.
        waitFor(() -> main.findViewById(R.id.progressView).getVisibility() == View.GONE);

        main.findViewById(R.id.punchIn).performClick();
        waitFor(() -> main.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        // With both punches done the button stays visible, but a tap shows this snackbar instead
        // of opening the camera.
        assertTrue(((TextView) main.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString()
                .startsWith("Today's punch-in activity complete"));
        // No camera intent may have been started.
        assertEquals(null, started(main, NewCameraActivity.class));
    }

    @Test
    public void withNoPunchPunchInOpensTheCamera() throws Exception {
        MainActivity main = signIn("EMP003", "meera@123");
        ImageView photo = main.findViewById(R.id.imageView);
        waitFor(() -> photo.getDrawable() != null);
        // Expects the app's fallback user drawable for this user.
        assertEquals(R.drawable.user, shadowOf(photo.getDrawable()).getCreatedFromResId());
        main.findViewById(R.id.punchIn).performClick();
        // With no punch today, a tap goes straight to the camera with type punchIn.
        assertEquals("punchIn", started(main, NewCameraActivity.class).getStringExtra("type"));
    }

    @Test
    public void punchedInOnlyShowsPunchOutWhichOpensTheCamera() throws Exception {
        signIn("EMP004", "rahul@123");
        // A punch in alone, so the dashboard should offer only punch out.
        punch("punchIn", today, "08:45:00", "Punch in successfully");
        MainActivity main = signIn("EMP004", "rahul@123");
        waitFor(() -> main.findViewById(R.id.punchOut).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.punchIn).getVisibility());
        assertEquals("8:45 AM", text(main, R.id.inTime));
        // An out time that was never set shows as 00:00:00, not in 12-hour form.
        assertEquals("00:00:00", text(main, R.id.outTime));

        main.findViewById(R.id.punchOut).performClick();
        assertEquals("punchOut", started(main, NewCameraActivity.class).getStringExtra("type"));
    }

    @Test
    public void withNoStoredPhotoDashboardAndProfileShowTheFallback() throws Exception {
        signIn("EMP001", "asha@123");
        // Removing the stored image path after sign-in leaves the screens no photo to load.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("image").apply();
        // Built without an intent, relying only on what sign-in left in preferences.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both screens use the imageView id, and each must fall back to the placeholder on its
        // own.
        for (int item : new int[] {R.id.navigation_dashboard, R.id.navigation_profile}) {
            ImageView photo = select(main, item).findViewById(R.id.imageView);
            waitFor(() -> photo.getDrawable() != null);
            assertEquals(R.drawable.user, shadowOf(photo.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void eachMenuItemShowsItsScreen() throws Exception {
        MainActivity main = signIn("EMP001", "asha@123");
        assertTrue(shown(select(main, R.id.navigation_profile)) instanceof UserProfile);
        // Profile fields come from the server's record for the signed-in user.
        assertEquals("Asha Rao", text(main, R.id.name));
        assertEquals("asha.rao@example.com", text(main, R.id.email));
        assertEquals("Pune", text(main, R.id.city));
        assertEquals("Selmelor", text(main, R.id.company));

        assertTrue(shown(select(main, R.id.navigation_info)) instanceof UserInfo);
        // For the info screen only the card's visibility is checked.
        assertEquals(View.VISIBLE, main.findViewById(R.id.profileCard).getVisibility());
        assertTrue(shown(select(main, R.id.navigation_dashboard)) instanceof Dashboard);
    }

    @Test
    public void holidaysListTheServersHolidays() throws Exception {
        MainActivity main = signIn("EMP001", "asha@123");
        assertTrue(shown(select(main, R.id.navigation_holidays)) instanceof Holidays);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        // Expects all five holidays from the server as rows.
        assertEquals(5, list.getAdapter().getItemCount());
        // Robolectric does not lay views out by itself, so the list is measured and laid out by
        // hand to create its view holders.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        // The row at position 2 shows serial 3 with its title, its date as dd-MM-yyyy and its day
        // label.
        assertEquals("3", ((TextView) row.findViewById(R.id.srNo)).getText().toString());
        assertEquals("Independence Day", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("15-08-2026", ((TextView) row.findViewById(R.id.date)).getText().toString());
        assertEquals("Day3", ((TextView) row.findViewById(R.id.day)).getText().toString());
    }
}
