/*
 * Takes a front-camera photo and saves it as a timestamped JPEG in the app's external pictures
 * directory. It then reads the last known location, looks up its street address and hands
 * everything to PunchIn_PunchOut. onCreate builds the Fotoapparat camera and the capture handler,
 * and onStart and onStop start and stop the camera. Once the photo is saved, getCurrentLocation
 * reverse-geocodes the location and starts the next screen with the type, date, time, address,
 * coordinates, image URI and file path, then finishes. The fields mediaFile and path are shared by
 * the click handler and the location callback, so each capture overwrites them.
 */
package com.selmelor.e_attendance.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.selmelor.e_attendance.R;
import com.selmelor.e_attendance.activities.MainActivity;
import com.selmelor.e_attendance.activities.PunchIn_PunchOut;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import io.fotoapparat.Fotoapparat;
import io.fotoapparat.log.LoggersKt;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.result.PhotoResult;
import io.fotoapparat.result.WhenDoneListener;
import io.fotoapparat.selector.FocusModeSelectorsKt;
import io.fotoapparat.selector.JpegQualitySelectorsKt;
import io.fotoapparat.selector.LensPositionSelectorsKt;
import io.fotoapparat.selector.ResolutionSelectorsKt;
import io.fotoapparat.selector.SelectorsKt;
import io.fotoapparat.view.CameraView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kotlin.Unit;

public class NewCameraActivity extends AppCompatActivity {
    CameraView cameraView;
    Fotoapparat fotoapparat;
    ImageView takePhoto;
    File mediaFile;
    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static Activity fa;
    /**
     * Filled from the last known location before geocoding and then sent on as the lat and lng
     * extras.
     */
    private double longitude;
    private double latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_camera);
        getSupportActionBar().hide();
        cameraView = findViewById(R.id.camera_view);
        Log.e("MyLOG", "onCreate");
        fa = this;
        context = this;
        // context must be assigned before this line, because the client is built from it and
        // getCurrentLocation later uses both.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);

        // instantiate
        fotoapparat = Fotoapparat
                .with(this)
                .into(cameraView)
                .photoResolution(ResolutionSelectorsKt.highestResolution())
                .previewScaleType(ScaleType.CenterCrop)
                .lensPosition(LensPositionSelectorsKt.front())
                .jpegQuality(JpegQualitySelectorsKt.manualJpegQuality(80))
                .focusMode(SelectorsKt.firstAvailable(FocusModeSelectorsKt.autoFocus(), FocusModeSelectorsKt.fixed()))

                .logger(LoggersKt.loggers(LoggersKt.logcat()))
                .build();

        // set a listener
        takePhoto = findViewById(R.id.fab_take_photo);

        // Each tap starts one capture, and the work after the save runs later in the whenDone
        // callback.
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final PhotoResult photoResult = fotoapparat.takePicture();

                // prepare the output file in the app's pictures directory
                File mediaStorageDir = new File(String.valueOf(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)));
                // A failure to create the directory is only logged, and the save below is still
                // attempted.
                if (!mediaStorageDir.exists()) {
                    if (!mediaStorageDir.mkdirs()) {
                        Log.d("Error", "failed to create directory");

                    }
                }
                // The name has one-second resolution: a capture at 14:07:09 ends in _140709.jpg,
                // and two captures in the same second get the same name.
                String mediaName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + mediaName + ".jpg");
                // This is the same string as mediaFile's path, sent on as the plain "file" extra,
                // while the URI form goes as "image".
                path = mediaStorageDir.getPath() + File.separator + "IMG_" + mediaName + ".jpg";
                // The location lookup starts only after the JPEG is written, so the forwarded URI
                // points to a file that is already on disk.
                photoResult.saveToFile(mediaFile).whenDone(new WhenDoneListener<Unit>() {
                    @Override
                    public void whenDone(Unit unit) {
                        Log.e("MyLOG", mediaFile.getAbsolutePath());
                        Uri imageUri = Uri.fromFile(mediaFile);
                        // The punch type comes from the intent that started this activity and is
                        // passed on unchanged.
                        String type= getIntent().getStringExtra("type");

                        getCurrentLocation(type,imageUri.toString());
                    }
                });
            }
        });
    }

    private void saveImage() {
    }


    FusedLocationProviderClient mFusedLocationClient;
    List<Address> addresses;
    Geocoder geocoder;
    Context context;
    public String msg;
    public String address;
    String path;
    /**
     * Runs only if fine or coarse location permission is granted, since either one is enough.
     * Otherwise it shows a toast and returns, leaving the saved photo but not moving on.
     */
    private void getCurrentLocation(String type,String picture){
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            Toast.makeText(context, "Please Allow Location Permission to Access YOur Current Location", Toast.LENGTH_LONG).show();
            return;
        }

        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener <Location>() {
                    @Override
                    public void onSuccess(Location location) {

                        // getLastLocation can deliver null when no fix is cached; then nothing
                        // happens and the user stays on the camera screen.
                        if (location != null) {

                            longitude = location.getLongitude();
                            latitude = location.getLatitude();
                            // For latitude 12.5 and longitude 77.25, msg becomes "12.5,77.25".
                            msg = latitude + "," + longitude;

                            try {
                                geocoder = new Geocoder(context);
                                // Asks for at most one address. On IOException (told in a toast) or
                                // an empty result, no navigation happens.
                                addresses = geocoder.getFromLocation(latitude, longitude, 1);
                                if (addresses != null && addresses.size() > 0) {
                                    address = addresses.get(0).getAddressLine(0);
                                    String city = addresses.get(0).getLocality();
                                    String state = addresses.get(0).getAdminArea();
                                    String country = addresses.get(0).getCountryName();
                                    String fullAddress =address +", "+city + ", " + state + ", " + country;

                                    Calendar cal = Calendar.getInstance();
                                    System.out.println("Current time => "+latitude+" : "+longitude);
                                    SimpleDateFormat sdf_initial = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    String formated_time = sdf_initial.format(cal.getTime());
                                    // The timestamp is split on its single space: index 0 is the
                                    // yyyy-MM-dd part, and index 1 is the time, such as
                                    // "09:30:00".
                                    String[] dateAndTime = formated_time.split(" ");
                                    Log.e("mediaFile", String.valueOf(mediaFile));
                                    Intent imageIntent = new Intent(NewCameraActivity.this, PunchIn_PunchOut.class);
                                    // lat and lng are put as doubles, so the receiver must read
                                    // them with getDoubleExtra.
                                    imageIntent.putExtra("type",type);
                                    imageIntent.putExtra("time", dateAndTime[1]);
                                    imageIntent.putExtra("date", dateAndTime[0]);
                                    imageIntent.putExtra("address",address);
                                    imageIntent.putExtra("lat",latitude);
                                    imageIntent.putExtra("lng",longitude);
                                    imageIntent.putExtra("image",picture);
                                    imageIntent.putExtra("file",path);

                                    // setFlags replaces any earlier flags before the others are
                                    // added. With SINGLE_TOP and CLEAR_TOP, an existing
                                    // PunchIn_PunchOut in the task has the activities above it
                                    // cleared and gets this intent instead of a new instance being
                                    // created.
                                    imageIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    imageIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    imageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(imageIntent);
                                    // Finishing removes the camera screen, so going back from
                                    // PunchIn_PunchOut does not return to it.
                                    finish();
                                }

                            } catch (IOException e) {
                                Toast.makeText(context, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }



                        }
                    }
                });
    }

    @Override
    protected void onStart() {
        Log.e("MyLOG", "onStart1");
        super.onStart();
        // The preview starts only if the device has a front lens; otherwise the case is just
        // logged.
        if (fotoapparat.isAvailable(LensPositionSelectorsKt.front())) {
            fotoapparat.start();

        } else {
            Log.e("MyLOG", "NotAvailable");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The camera is released while the activity is hidden, and onStart starts it again when
        // the user returns.
        fotoapparat.stop();
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes this activity, then NEW_TASK with CLEAR_TASK empties the
        // task so MainActivity becomes its only activity.
        super.onBackPressed();
        Intent intent=new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
