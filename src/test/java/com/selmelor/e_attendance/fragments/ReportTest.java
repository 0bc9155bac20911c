package com.selmelor.e_attendance.fragments;

import static com.selmelor.e_attendance.TestApp.punch;
import static com.selmelor.e_attendance.TestApp.signIn;
import static com.selmelor.e_attendance.TestApp.text;
import static com.selmelor.e_attendance.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selmelor.e_attendance.R;
import com.selmelor.e_attendance.TestApp;
import com.selmelor.e_attendance.activities.MainActivity;
import com.selmelor.e_attendance.adapter.HwAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Before
    public void setUp() throws Exception {
        TestApp.prepare();
    }

    private static int colour(GridView grid, int position) {
        Drawable background = grid.getAdapter().getView(position, null, grid).getBackground();
        return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
    }

    private static String month(int add) {
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, add);
        return android.text.format.DateFormat.format("MMMM yyyy", month).toString();
    }

    @Test
    public void monthGridMarksPunchDaysShowsTheirTimesAndMovesBack() throws Exception {
        String month = new SimpleDateFormat("yyyy-MM-").format(new Date());
        signIn("EMP006", "kiran@123");
        punch("punchIn", month + "03", "09:00:00", "Punch in successfully");
        punch("punchOut", month + "03", "18:15:00", "Punch out successfully");
        punch("punchIn", month + "10", "09:30:00", "Punch in successfully");

        MainActivity main = signIn("EMP006", "kiran@123");
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_report);
        main.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> text(main, R.id.day).equals("Present Days : 2"));
        GridView grid = main.findViewById(R.id.gv_calendar);
        ListAdapter adapter = grid.getAdapter();
        assertEquals(0, adapter.getCount() % 7);
        int third = HwAdapter.day_string.indexOf(month + "03");
        int tenth = HwAdapter.day_string.indexOf(month + "10");
        int fourth = HwAdapter.day_string.indexOf(month + "04");
        assertEquals(7, tenth - third);
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        assertEquals((first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7, HwAdapter.day_string.indexOf(month + "01"));
        assertNotEquals(0, colour(grid, third));
        assertEquals(colour(grid, third), colour(grid, tenth));
        assertEquals(0, colour(grid, fourth));
        assertEquals("4", ((android.widget.TextView) adapter.getView(fourth, null, grid)).getText().toString());

        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        grid.performItemClick(null, fourth, fourth);
        assertSame(progress, ShadowAlertDialog.getLatestAlertDialog());
        grid.performItemClick(null, third, third);
        String times = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(times, times.contains(month + "03 09:00:00") && times.contains(month + "03 18:15:00"));

        Calendar before = Calendar.getInstance();
        before.set(Calendar.DAY_OF_MONTH, 1);
        before.add(Calendar.MONTH, -1);
        main.findViewById(R.id.ib_prev).performClick();
        assertEquals(month(-1), text(main, R.id.tv_month));
        assertTrue(HwAdapter.day_string.contains(new SimpleDateFormat("yyyy-MM-").format(before.getTime()) + "28"));
        assertFalse(HwAdapter.day_string.contains(month + "15"));

        main.findViewById(R.id.Ib_next).performClick();
        ShadowToast.reset();
        main.findViewById(R.id.Ib_next).performClick();
        assertEquals("Event Detail is available for current session only.", ShadowToast.getTextOfLatestToast());
        assertEquals(month(0), text(main, R.id.tv_month));

        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.navigation_dashboard);
        navigation.setSelectedItemId(R.id.navigation_report);
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.ib_prev).performClick();
        waitFor(() -> ((GridView) main.findViewById(R.id.gv_calendar)).getAdapter() != null);
        assertEquals(month(-1), text(main, R.id.tv_month));
        for (int i = 0; i < 11; i++) main.findViewById(R.id.ib_prev).performClick();
        main.findViewById(R.id.Ib_next).performClick();
        assertEquals(month(-11), text(main, R.id.tv_month));
    }
}
