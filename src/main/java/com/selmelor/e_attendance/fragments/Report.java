/*
 * Shows a signed-in employee's monthly attendance as a month grid, a present-day count, month
 * navigation and a pie chart. onCreateView shows a progress dialog, reads stored preferences, and
 * sets up the grid and labels. It then calls GetReportList, whose asynchronous reply fills the
 * static HomeCollection.date_collection_arr and builds hwAdapter on cal_month. The previous and
 * next buttons move cal_month through setPreviousMonth or setNextMonth and then call
 * refreshCalendar. Grid taps look up the tapped day in HwAdapter.day_string and pass it back to
 * the adapter. The pie chart is built from three fixed entries, not from the report.
 */
package com.selmelor.e_attendance.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.selmelor.e_attendance.R;
import com.selmelor.e_attendance.adapter.HwAdapter;
import com.selmelor.e_attendance.volley.API;
import com.selmelor.e_attendance.volley.HomeCollection;
import com.selmelor.e_attendance.volley.PostMethod;
import com.selmelor.e_attendance.volley.ResponseData;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Report extends Fragment {

    private TextView day;
    private TextView tv_month;
    private TextView monthYear;
    GridView gridView;
    HwAdapter hwAdapter;
    DatePickerDialog.OnDateSetListener date;
    Calendar myCalendar;
    Context context;
    SharedPreferences sharedpreferences;
    CardView calendarCard;
    ProgressDialog progressDialog;
    RelativeLayout calendarView;
    String userId;
    ListView listView;
    ImageButton previous,next;
    /**
     * cal_month is the month on screen, and the month steps change it in place; cal_month_copy is
     * a snapshot taken when the view is created and fixes the year that the next button cannot go
     * past.
     */
    public GregorianCalendar cal_month, cal_month_copy;

    PieChart pieChart;
    /**
     * Current month as 1 to 12, so the button checks compare Calendar.MONTH, which counts from 0,
     * against monthInt - 1.
     */
    int monthInt;
    ArrayList<Integer> pieColorList=new ArrayList<Integer>();

    ArrayList<PieEntry> pieEntries;
    ArrayList<String> pieChartLabels;
    /**
     * Value of the next pie entry; because it is a field and is never reset, building the view
     * again on the same instance starts the entries from 4.
     */
    int pie=1;


    public static Report newInstance() {
        return new Report();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.report_frag, container, false);
        context = getActivity();
        // The dialog stays up until GetReportList reaches its response, its error callback or its
        // catch block, and each of these dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Processing");
        progressDialog.show();
        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        userId = sharedpreferences.getString("userId", "");
        calendarCard = view.findViewById(R.id.calendarCard);
        calendarView = view.findViewById(R.id.calendarView);
        cal_month = (GregorianCalendar) GregorianCalendar.getInstance();
        cal_month_copy = (GregorianCalendar) cal_month.clone();
        day = view.findViewById(R.id.day);
        tv_month = view.findViewById(R.id.tv_month);
        monthYear = view.findViewById(R.id.monthYear);
        previous = view.findViewById(R.id.ib_prev);
        next = view.findViewById(R.id.Ib_next);
        gridView = view.findViewById(R.id.gv_calendar);
        tv_month.setText(android.text.format.DateFormat.format("MMMM yyyy", cal_month));
        monthYear.setText(android.text.format.DateFormat.format("MMMM yyyy", cal_month));

        // The request runs asynchronously, so the listeners below are attached before any data
        // arrives, and hwAdapter stays null until then.
        GetReportList();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // day_string is a static list on HwAdapter read by grid position, so it must match
                // the cells the adapter currently shows.
                String selectedGridDate = HwAdapter.day_string
                        .get(position);

                // While no report list has been stored, taps do nothing.
                if(HomeCollection.date_collection_arr!=null)
                {
                    ((HwAdapter) parent.getAdapter()).getPositionList(selectedGridDate, getActivity());
                }
            }

        });

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back stops when the shown month equals the current month number in 2017;
                // any other month or year steps back freely.
                if (cal_month.get(Calendar.MONTH) == monthInt - 1 &&
                        cal_month.get(Calendar.YEAR) == 2017) {
                    Toast.makeText(getActivity(),"Event Detail is available to"+(monthInt-1)+",2017 only.",Toast.LENGTH_SHORT).show();
                }
                else {
                    setPreviousMonth();
                    refreshCalendar();
                }
            }
        });
        Date today = Calendar.getInstance().getTime();
        // The time part after the comma is split off and dropped, and only the yyyy-MM-dd part is
        // parsed again to read the month; for a day in March, formatting with M gives 3.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd, h:mm aa");

// Get the date today using Calendar object.
        String reportDate = df.format(today);
        String[] dateParts = reportDate.split(",");
        SimpleDateFormat monthFormat = new SimpleDateFormat("M");
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // If parsing fails, monthInt stays 0, so both button checks compare against -1, which
            // no Calendar.MONTH value matches.
            monthInt = Integer.parseInt(monthFormat.format(date.parse(dateParts[0])));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("year1",String.valueOf(cal_month.get(Calendar.MONTH)));
                Log.e("year2",String.valueOf(monthInt-1));
                // Going forward stops at the current month of the year in which the view was
                // created, so months after that point cannot be shown.
                if (cal_month.get(Calendar.MONTH) == monthInt - 1 &&
                        cal_month.get(Calendar.YEAR) == cal_month_copy.get(Calendar.YEAR)) {
                    Toast.makeText(getActivity(),"Event Detail is available for current session only.",Toast.LENGTH_SHORT).show();
                }
                else {
                    setNextMonth();
                    refreshCalendar();
                }


            }
        });
        pieChart=view.findViewById(R.id.piechart);

        pieChart.setUsePercentValues(true);

        pieEntries = new ArrayList<>();
        pieChartLabels=new ArrayList<>();
      // Adds entries with values 1, 2 and 3; with percent values on, they make up 6 in total and
      // are drawn as about 16.7%, 33.3% and 50%.
      for(int i=0;i<3;i++)
      {
          pieEntries.add(new PieEntry(pie,i));
          pie++;
      }


        PieDataSet dataSet = new PieDataSet(pieEntries, "");
        PieData data = new PieData(dataSet);
        PercentFormatter percentFormatter=new PercentFormatter();
        data.setValueFormatter(percentFormatter);

        pieChart.setData(data);

        pieChart.setContentDescription("This is Pie Chart");
        pieChart.setDrawHoleEnabled(false);

        data.setValueTextSize(10f);
        data.setValueTextColor(Color.BLACK);
        pieChart.getDescription().setEnabled(false);
        pieChart.getDescription().setText("Lesson Completed");
        pieChart.animateXY(1200, 1200);


        Legend l = pieChart.getLegend();
        l.setFormSize(13f);
        l.setForm(Legend.LegendForm.LINE);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);

        l.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        l.setTextSize(10f);

        l.setTextColor(Color.BLACK);
        l.setDrawInside(false);
        l.setYEntrySpace(5f);


        return view;
    }


    /**
     * Posts the stored employee_id to the attendance report endpoint and turns the reply into the
     * calendar's data. A reply whose status is "true", in any case, and that carries a data array
     * sets the present-day count to the array length. Any other status shows 0.
     */
    private void GetReportList() {
        Map<String, String> param = new HashMap<>();
        param.put("emp_id", sharedpreferences.getString("employee_id", ""));
        Log.e("param", "" + param);

        new PostMethod(API.attendanceReportList, param, context).startPostMethod(new ResponseData() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void response(String data) {
                try {
                    Log.e("data", data);
                    // Dismissing before parsing closes the dialog whatever the reply holds.
                    progressDialog.dismiss();

                    JSONObject jsonResult = new JSONObject(data);
                    if (jsonResult.optString("status").equalsIgnoreCase("true")) {
                        if (jsonResult.has("data")) {
                            JSONArray dataArray = jsonResult.optJSONArray("data");
                            day.setText("Present Days : " + dataArray.length());
                            // Each successful reply replaces the static list with a new one, so
                            // entries from an earlier load are dropped.
                            HomeCollection.date_collection_arr = new ArrayList<HomeCollection>();
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject jsonObject = dataArray.getJSONObject(i);
                                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
                                // Server dates in dd/MM/yyyy are rewritten as yyyy-MM-dd, so 07/04
                                // of a year becomes that year followed by -04-07. A date that
                                // fails to parse throws to the catch block, which leaves the list
                                // filled only up to that item and sets no new adapter.
                                Date dateFormat = format.parse(jsonObject.optString("date"));
                                String newDate = format1.format(dateFormat);

                                HomeCollection.date_collection_arr.add(new HomeCollection(newDate, jsonObject.optString("time_punch_in"), jsonObject.optString("time_punch_out"), "this is holiday"));
                            }
                        } else {
                            day.setText("Present Day : 0");
                        }
                        // This line runs with or without a data key; without one, the adapter gets
                        // whatever list HomeCollection already holds.
                        hwAdapter = new HwAdapter(getActivity(), cal_month, HomeCollection.date_collection_arr);
                        gridView.setAdapter(hwAdapter);
                    } else {
                        day.setText("Present Day : 0");
                    }

                } catch (Exception e) {

                    // Any exception ends here, including a JSON or date error: the count shows 0
                    // and hwAdapter keeps its earlier value.
                    progressDialog.dismiss();
                    day.setText("Present Day : 0");
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                // On a network error only the dialog closes; hwAdapter stays unset, so
                // refreshCalendar then only changes the month label.
                progressDialog.dismiss();
                error.printStackTrace();
            }
        });
    }

    /**
     * From the last month, it moves to the first month of the next year and resets the day to 1.
     * The day is set to 1 first, so that a 29th to 31st does not roll over a shorter month.
     */
    protected void setNextMonth() {
        cal_month.set(GregorianCalendar.DAY_OF_MONTH, 1);
        // getActualMaximum(MONTH) is 11 (December) for the Gregorian calendar, so month 11 moves
        // to month 0 of the next year, while month 4 simply becomes 5.
        if (cal_month.get(GregorianCalendar.MONTH) == cal_month
                .getActualMaximum(GregorianCalendar.MONTH)) {
            cal_month.set((cal_month.get(GregorianCalendar.YEAR) + 1),
                    cal_month.getActualMinimum(GregorianCalendar.MONTH), 1);
        } else {
            cal_month.set(GregorianCalendar.MONTH,
                    cal_month.get(GregorianCalendar.MONTH) + 1);
        }

    }

    /**
     * From the first month, it moves to the last month of the previous year and resets the day to
     * 1. The day is set to 1 first, so that a 29th to 31st does not roll over a shorter month.
     */
    protected void setPreviousMonth() {
        cal_month.set(GregorianCalendar.DAY_OF_MONTH, 1);

        // Month 0 (January) moves to month 11 of the previous year, while month 5 simply becomes
        // 4.
        if (cal_month.get(GregorianCalendar.MONTH) == cal_month
                .getActualMinimum(GregorianCalendar.MONTH)) {
            cal_month.set((cal_month.get(GregorianCalendar.YEAR) - 1),
                    cal_month.getActualMaximum(GregorianCalendar.MONTH), 1);
        } else {
            cal_month.set(GregorianCalendar.MONTH,
                    cal_month.get(GregorianCalendar.MONTH) - 1);
        }

    }

    /**
     * hwAdapter exists only after a successful response; before that only tv_month moves, and the
     * adapter is later built on the moved cal_month. monthYear keeps the initial month.
     */
    public void refreshCalendar() {
        if (hwAdapter != null) {
            hwAdapter.refreshDays();
            hwAdapter.notifyDataSetChanged();
        }
        tv_month.setText(android.text.format.DateFormat.format("MMMM yyyy", cal_month));

    }

}
