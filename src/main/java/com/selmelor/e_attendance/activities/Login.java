/*
 * Runs the login screen and asks for camera, fine-location and external-storage permissions as
 * soon as it opens. When both fields are filled in, DoLogin posts the employee id, password and
 * device identity to the login endpoint through PostMethod. A response whose status is "true"
 * stores the user's profile and token in the default SharedPreferences and opens MainActivity. Any
 * other response, or a network error, shows a Snackbar. The shared context field is set in
 * onCreate before either the permission check or the login request reads it.
 */
package com.selmelor.e_attendance.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.selmelor.e_attendance.R;
import com.selmelor.e_attendance.volley.API;
import com.selmelor.e_attendance.volley.PostMethod;
import com.selmelor.e_attendance.volley.ResponseData;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Login extends AppCompatActivity {

    EditText empId,password;
    TextView forgot;
    Button login;
    CheckBox remember;
    /**
     * Set in onCreate before checkAndRequestPermissions runs, because that method, the progress
     * dialog and the toasts all read it; used earlier, it would still be null.
     */
    Context context;

    /**
     * Needed because checkAndRequestPermissions calls Activity.requestPermissions, which exists
     * only from API 23.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        empId = findViewById(R.id.empId);
        password = findViewById(R.id.password);
        forgot = findViewById(R.id.forgot);
        remember = findViewById(R.id.remember);
        login = findViewById(R.id.login);
        context = Login.this;

        // The returned boolean is ignored, so the login button works whether or not the
        // permissions have been granted yet.
        checkAndRequestPermissions();
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is trimmed and then matched against the empty regex, so
                // whitespace-only input counts as missing. Only the first empty field is flagged;
                // with both empty, only empId gets an error.
                if (empId.getText().toString().trim().matches("")){
                    empId.setError("*Required");
                }else if (password.getText().toString().trim().matches("")){
                    password.setError("*Required");
                }else{
                    // The checks above use trimmed text, but DoLogin sends the raw field text,
                    // surrounding spaces included.
                    DoLogin();
                }
            }
        });

        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this,ForgotPassword.class);
                startActivity(intent);
                // Finishing here means Back from ForgotPassword does not return to this screen.
                finish();
            }
        });
    }

    /**
     * Shows a blocking dialog, builds the request map and hands it to PostMethod. Both callbacks
     * dismiss the dialog, so every path through the response must reach a dismiss.
     */
    private void DoLogin() {

        final ProgressDialog progressDialog=new ProgressDialog(context);
        progressDialog.setMessage("Logging you in...");
        progressDialog.setTitle("Please wait");
        progressDialog.setIcon(R.mipmap.app_icon);
        // The dialog cannot be cancelled, so the user cannot start a second login while one is in
        // flight.
        progressDialog.setCancelable(false);
        progressDialog.show();

        Map arg = new HashMap();
        arg.put("employee_id", empId.getText().toString());
        arg.put("password", password.getText().toString());
        arg.put("device_type", "android");
        // ANDROID_ID identifies this device to the server, alongside the fixed device_type
        // "android".
        arg.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        // the password is left out of the logged parameters
        Map logArg = new HashMap(arg);
        logArg.remove("password");
        Log.e("Login param",""+logArg);

        PostMethod obj = new PostMethod(API.loginUser, arg, context);
        obj.startPostMethod(new ResponseData() {
            @Override
            public void response(String response) {
                progressDialog.dismiss();

                try {
                    JSONObject object = new JSONObject(response);
                    // optString turns a JSON boolean true into the text "true", so either a string
                    // or a boolean status passes. A missing status gives an empty string and goes
                    // to the else branch.
                    if (object.optString("status").matches("true")){
                        // Each field below is read from the nested "data" object. If "data" is
                        // absent, optJSONObject returns null and the first access throws. That
                        // exception is caught below, so nothing is saved and no message is shown.
                        SharedPreferences.Editor editor= PreferenceManager.getDefaultSharedPreferences(context).edit();
                        editor.putString("userId",object.optJSONObject("data").optString("id"));
                        editor.putString("fname",object.optJSONObject("data").optString("fname"));
                        editor.putString("lname",object.optJSONObject("data").optString("lname"));
                        editor.putString("employee_id",object.optJSONObject("data").optString("employee_id"));
                        editor.putString("email",object.optJSONObject("data").optString("email"));
                        editor.putString("mobile",object.optJSONObject("data").optString("mobile"));
                        editor.putString("company",object.optJSONObject("data").optString("company"));
                        editor.putString("department",object.optJSONObject("data").optString("department"));
                        editor.putString("designation",object.optJSONObject("data").optString("designation"));
                        editor.putString("image",object.optJSONObject("data").optString("image"));
                        editor.putString("dob",object.optJSONObject("data").optString("dob"));
                        // The key is written as "steet". Any code that reads the street back must
                        // use this exact spelling.
                        editor.putString("steet",object.optJSONObject("data").optString("steet"));
                        editor.putString("city",object.optJSONObject("data").optString("city"));
                        editor.putString("state",object.optJSONObject("data").optString("state"));
                        editor.putString("zipcode",object.optJSONObject("data").optString("zipcode"));
                        editor.putString("country",object.optJSONObject("data").optString("country"));
                        // The token comes from the top level of the response, not from "data".
                        // PunchIn_PunchOut later reads "token" and "employee_id" from these same
                        // preferences.
                        editor.putString("token",object.optString("token"));
                        // apply writes to disk asynchronously, but the in-memory values are
                        // updated at once, so MainActivity can read them straight away.
                        editor.apply();


                        Intent intent=new Intent(Login.this,MainActivity.class);
                        startActivity(intent);
                        finish();

                    }else{
                        // Covers every status other than "true", including a missing one.
                        Snackbar.make(empId,"Emp Id or password is wrong. Please try again.",Snackbar.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // JSON parse failures end here. The dialog was already dismissed above, so the
                    // screen stays usable.
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                // A network error closes the dialog and tells the user that login failed.
                progressDialog.dismiss();
                Snackbar.make(empId,"Something went wrong please try again",Snackbar.LENGTH_LONG).show();
                error.printStackTrace();

            }
        });
    }@RequiresApi(api = Build.VERSION_CODES.M)
     private boolean checkAndRequestPermissions() {
        // Collects each of the three permissions not yet granted and requests them in one call.
        // Returns false when a request was made and true when all were already granted.
        int permissionCamera = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        int permissionLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionExternal = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (permissionExternal != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        try {
            if (!listPermissionsNeeded.isEmpty()) {
                // Request code 123 must match the check in onRequestPermissionsResult.
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 123);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 123) {
            try {
                // Android delivers empty result arrays when the request is interrupted, so nothing
                // is reported in that case.
                if (grantResults.length > 0) {

                    // The permissions and grantResults arrays are parallel. The camera entry shows
                    // a toast when granted, while location and storage show one only when denied.
                    for (int i = 0; i < permissions.length; i++) {
                        if (permissions[i].equals(Manifest.permission.CAMERA)) {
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
                        int read = grantResults[i];
                    } else if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        int read = grantResults[i];
                    } else if (permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        int read = grantResults[i];
                    }
                }
            }
        }
    }
}
