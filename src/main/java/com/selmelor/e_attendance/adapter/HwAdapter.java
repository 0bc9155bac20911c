/*
 * Builds the cells of a month calendar grid and colours them from a list of attendance records.
 * refreshDays fills the static day_string list from the caller's calendar, getCount, getItem and
 * getView read that list, and recordsOf matches a cell's date string against each record's date,
 * both for the cell highlight and for the dialog getPositionList shows. After moving the calendar
 * the caller must call refreshDays and then have the grid redraw, because nothing rebuilds
 * day_string on its own.
 */
package com.selmelor.e_attendance.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmelor.e_attendance.R;
import com.selmelor.e_attendance.volley.HomeCollection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * The month grid of the Report screen, one cell per day in whole weeks. The month is the caller's
 * calendar object, read again by refreshDays after the caller moves it.
 */
public class HwAdapter extends BaseAdapter {
    /** The "yyyy-MM-dd" date of each cell, in grid order. */
    public static List<String> day_string = new ArrayList<>();

    /**
     * Background for any day that has at least one matching record; days with none stay
     * transparent.
     */
    private static final int MARKED = Color.rgb(0x82, 0xE0, 0xAA);

    private final Activity context;
    /**
     * Held by reference, so getView's in-month test also follows the caller's later changes, even
     * before refreshDays runs again.
     */
    private final GregorianCalendar month;
    /**
     * May be null; recordsOf then returns an empty list, so no day is marked and getPositionList
     * never opens a dialog.
     */
    private final ArrayList<HomeCollection> records;
    /**
     * Locale.US keeps the digits ASCII, which the fixed substring offsets in getView and the exact
     * string match in recordsOf rely on.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public HwAdapter(Activity context, GregorianCalendar month, ArrayList<HomeCollection> records) {
        this.context = context;
        this.month = month;
        this.records = records;
        refreshDays();
    }

    /**
     * Lists the days of the month the calendar now holds, after the days of the month before that
     * line its first day up under its weekday, and fills the last week with the next month's.
     */
    public void refreshDays() {
        // day_string is static, so every HwAdapter shares it and the latest refresh decides what
        // all of them show; a fresh list is made rather than clearing the old one.
        day_string = new ArrayList<>();
        // Works on a copy so stepping day by day leaves the caller's month where it was.
        GregorianCalendar cell = (GregorianCalendar) month.clone();
        cell.set(GregorianCalendar.DAY_OF_MONTH, 1);
        // Number of previous-month days before the 1st. Example: a month starting on Wednesday (4)
        // with Sunday (1) as the first weekday gives (4 - 1 + 7) % 7 = 3; the + 7 keeps the result
        // non-negative, e.g. Monday first and a Sunday start gives (1 - 2 + 7) % 7 = 6.
        int leading = (cell.get(GregorianCalendar.DAY_OF_WEEK) - cell.getFirstDayOfWeek() + 7) % 7;
        cell.add(GregorianCalendar.DAY_OF_MONTH, -leading);
        // Rounds leading days plus month length up to whole weeks. Example: 3 leading days and 31
        // days give 34, and (34 + 6) / 7 * 7 = 35 cells, so one day of the next month closes the
        // grid; 28 days with 0 leading stay at exactly 28.
        int cells = (leading + month.getActualMaximum(GregorianCalendar.DAY_OF_MONTH) + 6) / 7 * 7;
        for (int i = 0; i < cells; i++) {
            day_string.add(format.format(cell.getTime()));
            cell.add(GregorianCalendar.DAY_OF_MONTH, 1);
        }
    }

    @Override
    public int getCount() {
        return day_string.size();
    }

    @Override
    public Object getItem(int position) {
        return day_string.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view when one is given; the root of calendar_item must be a TextView
        // or the cast fails.
        TextView cell = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.calendar_item, parent, false));
        String date = day_string.get(position);
        // Characters from index 8 on are the day of the month; parsing drops the leading zero, so
        // a cell ending in 05 shows 5.
        cell.setText(String.valueOf(Integer.parseInt(date.substring(8))));
        // The first 8 characters are the year, the month and the dash after it; comparing them
        // with the calendar's current month greys out the leading and trailing days from the
        // neighbouring months.
        boolean inMonth = date.startsWith(format.format(month.getTime()).substring(0, 8));
        cell.setTextColor(inMonth ? Color.BLACK : Color.LTGRAY);
        // A cell is marked only when a record's date string equals the cell's yyyy-MM-dd string
        // exactly; a date written any other way never matches.
        cell.setBackgroundColor(recordsOf(date).isEmpty() ? Color.TRANSPARENT : MARKED);
        return cell;
    }

    /**
     * Shows the punch times recorded for the date; a date without a record shows nothing.
     */
    public void getPositionList(String date, Activity activity) {
        StringBuilder times = new StringBuilder();
        for (HomeCollection record : recordsOf(date)) {
            // Several records on one date each add their own in and out pair, in list order.
            times.append("Punch In: ").append(record.punchIn)
                    .append("\nPunch Out: ").append(record.punchOut).append('\n');
        }
        // An empty builder means no record matched, so no dialog appears.
        if (times.length() > 0) {
            new AlertDialog.Builder(activity)
                    .setTitle(date)
                    .setMessage(times.toString().trim())
                    .setPositiveButton("OK", null)
                    .show();
        }
    }

    private List<HomeCollection> recordsOf(String date) {
        List<HomeCollection> found = new ArrayList<>();
        if (records != null) {
            for (HomeCollection record : records) {
                // Exact string comparison; every record with that date is kept, not only the first
                // one.
                if (record.date.equals(date)) {
                    found.add(record);
                }
            }
        }
        return found;
    }
}
