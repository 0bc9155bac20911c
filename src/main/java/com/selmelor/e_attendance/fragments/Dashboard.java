/*
 * Shows the signed-in employee's profile and today's attendance state, and opens the camera screen
 * to record a punch in or punch out. onCreateView fills the name, department, designation and
 * photo from default SharedPreferences, writes a Last Login line from the current clock, wires the
 * two punch buttons and asks for any missing camera, location and storage permissions. Each
 * onResume posts the employee id and today's date to the attendance endpoint, and the reply
 * decides which punch button is visible and fills inTime and outTime. The punch-in handler then
 * reads outTime, as written from that reply, to refuse a second punch in on the same day.
 */
package com.selmelor.e_attendance.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.selmelor.e_attendance.R;
import com.selmelor.e_attendance.camera.NewCameraActivity;
import com.selmelor.e_attendance.volley.API;
import com.selmelor.e_attendance.volley.PostMethod;
import com.selmelor.e_attendance.volley.ResponseData;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.json.JSONObject;

public class Dashboard  extends Fragment {

    /**
     * Set from getActivity() in onCreateView and used for preferences, permission checks, toasts
     * and both network calls, so all of those need onCreateView to have run first.
     */
    Context context;

    /**
     * Request code for the activity-level camera and write-storage request made from the click
     * handlers, while checkAndRequestPermissions asks with code 123.
     */
    private static final int MY_CAMERA_REQUEST_CODE = 100;

    /**
     * Released and set back to null in onPause whenever it is non-null.
     */
    private Camera camera;
    private int cameraId = 0;
    private static final String DEBUG_TAG = "MakePhotoActivity";

    /*Views*/
    ImageView imageView;
    ProgressBar progressView;
    /**
     * outTime also acts as the punch-in gate: a punch in starts only while its text equals
     * 00:00:00.
     */
    TextView empName,dept,designation,lastLogin,punchIn,inTime,outTime,punchOut;

    /**
     * Default app preferences, from which the profile keys fname, lname, department, designation,
     * image and employee_id are read.
     */
    SharedPreferences sharedPreferences;

    String dateString = "";

    /**
     * Takes no arguments, so the fragment gets its data only from preferences and the server.
     */
    public static Dashboard newInstance(){
        return new Dashboard();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        View view = inflater.inflate(R.layout.dashboard_frag,container,false);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        /*Initialization*/
        imageView = view.findViewById(R.id.imageView);
        progressView = view.findViewById(R.id.progressView);

        empName = view.findViewById(R.id.empName);
        dept = view.findViewById(R.id.dept);
        designation = view.findViewById(R.id.designation);
        lastLogin = view.findViewById(R.id.lastLogin);
        punchIn = view.findViewById(R.id.punchIn);
        inTime = view.findViewById(R.id.inTime);
        outTime = view.findViewById(R.id.outTime);
        // Missing keys fall back to empty strings, so an absent first or last name leaves just the
        // joining space.
        empName.setText(sharedPreferences.getString("fname", "") + " " + sharedPreferences.getString("lname", ""));
        dept.setText(sharedPreferences.getString("department", ""));
        designation.setText(sharedPreferences.getString("designation", ""));

        Calendar calendar = Calendar.getInstance();
        Date currentLocalTime = calendar.getTime();
        // Date and time are formatted together and split on the comma below. The first piece is
        // parsed again to get the weekday and month names, and the second piece keeps its leading
        // space and is appended as the time.
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd, h:mm aa");

        try {
            String mLocalTime =    date.format(currentLocalTime);
            String[] v = mLocalTime.split(",");

            //Day, month and year
            SimpleDateFormat simpFor = new SimpleDateFormat("yyyy-MM-dd");
            // Parses a string just produced with the same date pattern; the ParseException catch
            // is there because parse declares it.
            Date dt = simpFor.parse(v[0]);
            String dayOfTheWeek = (String) DateFormat.format("EEE", dt);
            String day          = (String) DateFormat.format("dd",   dt);
            String monthString  = (String) DateFormat.format("MMM",  dt);
            // Used only in the log line below.
            String year         = (String) DateFormat.format("yyyy", dt);

            // Builds EEE, dd MMM and then the time piece, which already starts with a space, so
            // the line ends in a form such as 9:05 AM after the month abbreviation.
            String loginDate = dayOfTheWeek +", " + day+" "+monthString+" "+v[1];
            lastLogin.setText("Last Login: "+loginDate);
            Log.e("Date",dayOfTheWeek +":"+day+":"+monthString+":"+year);
        } catch (ParseException e) {
            e.printStackTrace();
        }




        /*Profile Picture*/
        Picasso.with(context)
                .load(Uri.parse(sharedPreferences.getString("image","")))
                .transform(new CropCircleTransformation())
                .error(R.drawable.user)
                .into(imageView, new Callback() {
                    // Hides the loading spinner once the circle-cropped photo is in place.
                    @Override
                    public void onSuccess() {
                        progressView.setVisibility(View.GONE);
                    }

                    // Left empty, so when loading fails the user drawable is shown but
                    // progressView stays visible.
                    @Override
                    public void onError() {

                    }
                });
        // Looked up after the Picasso call; the punch-out listener set below depends on this
        // assignment.
        punchOut = view.findViewById(R.id.punchOut);
        // Asks for missing permissions as soon as the view is built, so a first tap on a punch
        // button usually finds them granted; the boolean result is ignored here.
        checkAndRequestPermissions();
        punchIn.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {
                Log.e("outTime",outTime.getText().toString());
                // Only the exact text 00:00:00, ignoring case, counts as no punch out yet.
                // getAttendanceDetails overwrites outTime only when the server returns both punch
                // times, and after that every tap lands in the snackbar branch.
                if (!outTime.getText().toString().equalsIgnoreCase("00:00:00")) {
                    Snackbar.make(punchIn, "Today's punch-in activity complete. You can now punch-in again tomorrow.", Snackbar.LENGTH_LONG).show();
                }else{
                    // Runtime permissions exist only from Marshmallow on, so older versions open
                    // the camera screen straight away.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkAndRequestPermissions()) {
                            // The type extra tells NewCameraActivity which punch is being
                            // recorded.
                            Intent intent = new Intent(getContext(), NewCameraActivity.class);
                            intent.putExtra("type","punchIn");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            System.gc();
                        } else {
                            // When permission is not granted by user, show them message why this permission is needed.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                                Toast.makeText(getContext(), "App requires Camera permission.\nPlease allow that in the device settings.", Toast.LENGTH_LONG).show();
                            }
                            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                Toast.makeText(getContext(), "App requires Write permission.\nPlease allow that in the device settings.", Toast.LENGTH_LONG).show();

                            }

                            // Location gets a rationale toast here, but the request below asks
                            // only for camera and write storage.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                                Toast.makeText(getContext(), "App requires Location permission.\nPlease allow that in the device settings.", Toast.LENGTH_LONG).show();
                            }

                            // Show permission request popup.
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_CAMERA_REQUEST_CODE);
                        }
                    } else {
                        Intent intent = new Intent(getContext(), NewCameraActivity.class);
                        intent.putExtra("type","punchIn");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        System.gc();
                    }
                }
            }
        });

        // Follows the same flow as punch in with type punchOut, but without the outTime gate.
        // getAttendanceDetails shows this button when a punch in exists without a punch out.
        punchOut.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkAndRequestPermissions()) {
                        Intent intent = new Intent(getContext(), NewCameraActivity.class);
                        intent.putExtra("type","punchOut");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        System.gc();
                    } else {
                        // When permission is not granted by user, show them message why this permission is needed.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                            Toast.makeText(getContext(), "App requires Camera permission.\nPlease allow that in the device settings.", Toast.LENGTH_LONG).show();
                        }
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Toast.makeText(getContext(), "App requires Write permission.\nPlease allow that in the device settings.", Toast.LENGTH_LONG).show();

                        }

                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                            Toast.makeText(getContext(), "App requires Location permission.\nPlease allow that in the device settings.", Toast.LENGTH_LONG).show();
                        }

                        // Show permission request popup.
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MY_CAMERA_REQUEST_CODE);
                    }
                } else {
                    Intent intent = new Intent(getContext(), NewCameraActivity.class);
                    intent.putExtra("type","punchOut");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    System.gc();
                }



            }
        });

        return view;
    }


    /*
     * Requests the camera, location and storage permissions that are not yet granted.
     * Returns false when a request was made, true otherwise.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean checkAndRequestPermissions() {
        // Checks camera, fine location and read storage, and adds each one not granted to the list
        // in that order.
        int cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        int locationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int readStorage = ContextCompat.checkSelfPermission(context,android.Manifest.permission.READ_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (readStorage  != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        try {
            if (!listPermissionsNeeded.isEmpty()) {
                // Uses the fragment's own requestPermissions with code 123, so the result arrives
                // in onRequestPermissionsResult below. If this call throws, the exception is
                // printed and the method falls through to return true.
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 123);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for the 123 request from checkAndRequestPermissions are handled here.
        if (requestCode == 123) {
            try {
                // An empty grantResults array, as happens when the request is interrupted, skips
                // all toasts.
                if (grantResults.length > 0) {

                    // permissions and grantResults are parallel arrays, so index i pairs each
                    // permission name with its result.
                    for (int i = 0; i < permissions.length; i++) {

                        if (permissions[i].equals(Manifest.permission.CAMERA)) {
                            // Camera gets a toast when granted, while location and storage get
                            // one when denied.
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                Toast.makeText(context, "Permission Grant Camera Permission", Toast.LENGTH_SHORT).show();
                            }
                        } else if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                Toast.makeText(context, "Please allow location permission", Toast.LENGTH_SHORT).show();
                            }
                        } else if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                Toast.makeText(context, "Please allow app to read external storage", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.CAMERA)) {
                        int camera = grantResults[i];
                    } else if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        int location = grantResults[i];
                    } else if (permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        int coArseLocation = grantResults[i];
                    }

                }
            }

        }
    }
    @Override
    public void onPause() {
        // Releases the camera, if one is held, before the fragment pauses, and nulls the field so
        // a later pause does not release it again.
        if (camera != null) {
            camera.release();
            camera = null;
        }

        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the camera screen, so the punch buttons
        // and times follow the latest server state.
        getAttendanceDetails();
    }
    private void getAttendanceDetails(){
        Calendar calendar = Calendar.getInstance();
        Date currentLocalTime = calendar.getTime();
        // Today's date goes to the server as day-month-year, while the Last Login code works with
        // year-month-day.
        SimpleDateFormat date = new SimpleDateFormat("dd-MM-yyyy");
        String localTime =    date.format(currentLocalTime);

        Map<String, String> params = new HashMap<>();
        params.put("emp_id", sharedPreferences.getString("employee_id", ""));
        params.put("date", localTime);
        Log.e("getAttendance Param", "" + params);

        // The reply is parsed as JSON. Any exception, whether from bad JSON or a missing data
        // object, is caught at the bottom and only printed, which leaves the buttons and times as
        // they were.
        new PostMethod(API.getAttendance, params, context).startPostMethod(new ResponseData() {
            @Override
            public void response(String s) {
                Log.e("getAttendance",s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // status is compared as text, so both a JSON boolean true and the string true
                    // pass.
                    if (jsonObject.optString("status").equalsIgnoreCase("true")){
                        if (jsonObject.has("data")){
                            JSONObject data = jsonObject.getJSONObject("data");

                            // optString returns the text null for a JSON null and an empty string
                            // for a missing key, so in these checks a missing key counts as a
                            // recorded time. With neither time recorded, only the punch-in button
                            // shows.
                            if (data.optString("time_punch_in").equalsIgnoreCase("null") && data.optString("time_punch_out").equalsIgnoreCase("null")){
                                punchIn.setVisibility(View.VISIBLE);
                                punchOut.setVisibility(View.GONE);
                            }

                            // With both times recorded, each value is split on a space and its
                            // second part is parsed from 24-hour to 12-hour form. For example,
                            // 14:30:00 parses as 14:30 because parsing stops after the minutes,
                            // and shows as 2:30 PM in an English locale. Punch in stays visible,
                            // so a tap reaches its completed-for-today snackbar.
                            if ( !data.optString("time_punch_in").equalsIgnoreCase("null") &&  !data.optString("time_punch_out").equalsIgnoreCase("null")){
                                try {
                                    SimpleDateFormat _24HourSDF = new SimpleDateFormat("H:mm");
                                    // A value with no space gives a one-element array; t1[1] then
                                    // throws an exception that this inner catch does not cover,
                                    // and the outer catch takes it.
                                    String[] t1 =  data.optString("time_punch_in").split(" ");
                                    String[] t2 =  data.optString("time_punch_out").split(" ");

                                    SimpleDateFormat _12HourSDF = new SimpleDateFormat("h:mm aa");
                                    inTime.setText(_12HourSDF.format(_24HourSDF.parse(t1[1])));
                                    outTime.setText(_12HourSDF.format(_24HourSDF.parse(t2[1])));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                punchIn.setVisibility(View.VISIBLE);
                                punchOut.setVisibility(View.GONE);

                        }

                            // With a punch in but no punch out, the buttons swap so only punch out
                            // shows, and inTime is filled the same way. A ParseException here
                            // reaches the outer catch after the visibility change has already
                            // happened.
                            if ( !data.optString("time_punch_in").equalsIgnoreCase("null") &&  data.optString("time_punch_out").equalsIgnoreCase("null")){
                                punchIn.setVisibility(View.GONE);
                                punchOut.setVisibility(View.VISIBLE);

                                SimpleDateFormat _24HourSDF = new SimpleDateFormat("H:mm");
                                String[] t1 =  data.optString("time_punch_in").split(" ");

                                SimpleDateFormat _12HourSDF = new SimpleDateFormat("h:mm aa");
                                inTime.setText(_12HourSDF.format(_24HourSDF.parse(t1[1])));
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError volleyError) {
                // Network failures are only printed, and the screen keeps whatever state it had.
                volleyError.printStackTrace();
            }
        });
    }
}
