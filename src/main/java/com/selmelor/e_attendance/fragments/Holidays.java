/*
 * Fetches the holiday list from the server and shows it in a vertical RecyclerView. onCreateView
 * sets up the list, shows a progress dialog and starts the request. The callback dismisses the
 * dialog on each path, rebuilds the list from the reply's data array and attaches a new
 * HolidayAdapter. The request runs once per view creation, not on resume.
 */
package com.selmelor.e_attendance.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.selmelor.e_attendance.R;
import com.selmelor.e_attendance.adapter.HolidayAdapter;
import com.selmelor.e_attendance.modal.HolidayModal;
import com.selmelor.e_attendance.volley.API;
import com.selmelor.e_attendance.volley.GetMethod;
import com.selmelor.e_attendance.volley.ResponseData;
import com.selmelor.e_attendance.volley.VerticalSpaceItemDecoration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Holidays extends Fragment {

    /*Objects*/
    Context context;
    HolidayAdapter holidayAdapter;
    /**
     * Shown in onCreateView before the request and dismissed in every branch of the callback.
     */
    ProgressDialog progressDialog;

    /*Views*/
    RecyclerView recyclerView;

    /*Variable*/
    ArrayList<HolidayModal> holidayModalArrayList = new ArrayList<>();

    /*SharedPreferences*/
    SharedPreferences sharedPreferences;

    public static Holidays newInstance(){
        return new Holidays();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();

        View view = inflater.inflate(R.layout.holidays_frag,container,false);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        /*Initialization*/
        recyclerView = view.findViewById(R.id.recyclerView);

        /*RecyclerView*/
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        // Disabled both on the view and through ViewCompat, so the list does not join nested
        // scrolling with a parent.
        recyclerView.setNestedScrollingEnabled(false);
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        VerticalSpaceItemDecoration verticalSpaceItemDecoration = new VerticalSpaceItemDecoration(0,0,10,0);
        recyclerView.addItemDecoration(verticalSpaceItemDecoration);

        /*ProgressDialog*/
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Processing");
        progressDialog.show();

        // Started after the dialog is shown, so the dialog covers the whole request.
        getHoliday();
        return view;
    }

    private void getHoliday(){
        new GetMethod(API.getHolidays,context).startmethod(new ResponseData() {
            @Override
            public void response(String s) {
                Log.e("Holiday Data",s);

                try {
                    JSONObject jsonObject = new JSONObject(s);

                    // Dismissed as soon as the reply parses as JSON and before the status check,
                    // so a false status closes the dialog without changing the list.
                    progressDialog.dismiss();
                    if (jsonObject.optString("status").equalsIgnoreCase("true")){
                        // A missing data array gives null here, and the length call below then
                        // throws. The catch only prints it, and no adapter is set.
                        JSONArray jsonArray = jsonObject.optJSONArray("data");

                        holidayModalArrayList.clear();
                        for (int i=0; i < jsonArray.length(); i++){
                            HolidayModal holidayModal = new HolidayModal();
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            // Each array item wraps its fields in a nested data object. getInt
                            // makes id required, and a failure partway leaves the earlier items in
                            // the list but sets no adapter.
                            holidayModal.setId(jsonObject1.optJSONObject("data").getInt("id"));
                            holidayModal.setDate(jsonObject1.optJSONObject("data").optString("newdate"));
                            holidayModal.setTitle(jsonObject1.optJSONObject("data").optString("hname"));
                            // Labels count from one by position, so the first item is Day1 and the
                            // second is Day2.
                            holidayModal.setDay("Day"+(i+1));

                            // The list is a field, so it is cleared above before each response's
                            // items are appended.
                            holidayModalArrayList.add(holidayModal);
                        }

                        // A new adapter is attached for each successful reply rather than
                        // notifying an existing one.
                        holidayAdapter = new HolidayAdapter(context,holidayModalArrayList);
                        recyclerView.setAdapter(holidayAdapter);

                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError volleyError) {
                // The error path dismisses the dialog too and shows a toast, while the JSON
                // failure path only prints.
                progressDialog.dismiss();
                Toast.makeText(context, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                volleyError.printStackTrace();
            }
        });
    }
}
