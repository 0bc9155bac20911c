/*
 * Shows a captured photo together with the date, time, address and punch type passed in the
 * launching Intent. A tap on the punch-in or punch-out button uploads these as a multipart form.
 * The form also carries the employee id and token that Login stored in SharedPreferences. The
 * upload runs on a background thread and reports back through ShowToast, which posts to the UI
 * thread. A success closes the screen.
 */
package com.selmelor.e_attendance.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selmelor.e_attendance.R;
import com.selmelor.e_attendance.multipart.MultipartUtility;
import com.selmelor.e_attendance.volley.API;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.json.JSONObject;

public class PunchIn_PunchOut extends AppCompatActivity {

    TextView timeText,dateText,time,date,addressTV,punchIn,punchOut;
    ImageView back,userImage;
    public String address,url;
    Bitmap bitmap;
    SharedPreferences sharedPreferences;
    ProgressBar progressView;
    Context context;
    /**
     * Both stay 0.0 if the Intent has no coordinates or if loading the image throws.
     */
    double lat, lng;
    private File file;
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch_in__punch_out);

        context=PunchIn_PunchOut.this;
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(context);

        // The Intent must carry an "image" extra, since Uri.parse rejects null. This URI is used
        // for display; the uploaded file comes from the separate "file" extra.
        Uri imageUri = Uri.parse(getIntent().getExtras().getString("image"));
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),imageUri);
            // The coordinate reads sit inside the try, so an IOException from getBitmap skips them
            // and leaves lat and lng at 0.0.
            lat=getIntent().getDoubleExtra("lat",0.0);
            lng=getIntent().getDoubleExtra("lng",0.0);
            Log.e("latlng",lat+" : "+lng);
        } catch (IOException e) {
            e.printStackTrace();
        }

        progressView=findViewById(R.id.progressView);
        timeText=findViewById(R.id.timeText);
        dateText=findViewById(R.id.dateText);
        time=findViewById(R.id.time);
        date=findViewById(R.id.date);
        addressTV=findViewById(R.id.address);
        punchIn=findViewById(R.id.punchIn);
        punchOut=findViewById(R.id.punchOut);
        back=findViewById(R.id.back);
        userImage=findViewById(R.id.userImage);

        // The image is rotated by 270 degrees and then mirrored, as rotateImage does. The check
        // skips this step when the bitmap failed to load.
        if (bitmap != null) bitmap = rotateImage(bitmap,270);

        // Picasso loads the photo straight from the URI, separately from the bitmap field. The
        // spinner is hidden only on success; on error it stays visible.
        Picasso.with(this).load(imageUri).transform(new CropCircleTransformation()).into(userImage, new Callback() {
            @Override
            public void onSuccess() {
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onError() {

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The type is compared ignoring case. A value that is neither "punchIn" nor "punchOut"
        // leaves both buttons and all the labels as the layout defines them.
        if (getIntent().getStringExtra("type").equalsIgnoreCase("punchIn")){
            punchIn.setVisibility(View.VISIBLE);
            punchOut.setVisibility(View.GONE);
            timeText.setText("In Time");
            dateText.setText("In Date");
            time.setText(getIntent().getStringExtra("time"));
            date.setText(getIntent().getStringExtra("date"));
            addressTV.setText(getIntent().getStringExtra("address"));
        }

        if (getIntent().getStringExtra("type").equalsIgnoreCase("punchOut")){
            punchIn.setVisibility(View.GONE);
            punchOut.setVisibility(View.VISIBLE);
            timeText.setText("Out Time");
            dateText.setText("Out Date");
            date.setText(getIntent().getStringExtra("date"));
            time.setText(getIntent().getStringExtra("time"));
            addressTV.setText(getIntent().getStringExtra("address"));
        }

        punchIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                url=API.makeAttendanceIn;
                submitData("punchIn",url);
            }
        });

        punchOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                url=API.makeAttendanceOut;
                submitData("punchOut",url);
            }
        });
    }

    /**
     * Blocks the UI with a dialog, then builds and sends the multipart request on a new thread.
     * The action string selects both the timestamp field and the success message.
     */
    private void submitData(String action,String url) {
        final ProgressDialog progressDialog=new ProgressDialog(context);
        progressDialog.setMessage("Processing...");
        progressDialog.setTitle("Please wait");
        progressDialog.setIcon(R.mipmap.app_icon);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String charset = "UTF-8";

                try {
                    MultipartUtility multipartUtility = new MultipartUtility(url, charset);

                    multipartUtility.addFormField("emp_id",sharedPreferences.getString("employee_id",""));
                    multipartUtility.addFormField("attendance_date",getIntent().getStringExtra("date"));
                    // Joins the date and time extras with one space; for example, date "D" and
                    // time "T" give "D T".
                    String dateTime=getIntent().getStringExtra("date")+" "+getIntent().getStringExtra("time");
                    multipartUtility.addFormField("location_name",getIntent().getStringExtra("address"));
                    multipartUtility.addFormField("latitude",String.valueOf(lat));
                    multipartUtility.addFormField("longitude",String.valueOf(lng));
                    multipartUtility.addFormField("token_no",sharedPreferences.getString("token",""));
                    // The photo uploaded is the file at the "file" path, not the displayed "image"
                    // URI.
                    multipartUtility.addFilePart("user_image", new File(getIntent().getStringExtra("file")));


                    // Only one timestamp field is sent: time_punch_in for "punchIn", and
                    // time_punch_out for anything else.
                    if (action.equalsIgnoreCase("punchIn")){
                        multipartUtility.addFormField("time_punch_in", dateTime);
                    }else{
                        multipartUtility.addFormField("time_punch_out", dateTime);
                    }

                    // Sends the form and returns the response text, which is parsed as JSON below.
                    String response = multipartUtility.finish();

                    Log.e("Multipart Response", response);

                    JSONObject object = new JSONObject(response);
                    // Success requires the status text "sucess", spelled as it stands here, in any
                    // letter case. Any other value is reported as a failure.
                    if (object.optString("status").equalsIgnoreCase("sucess")) {

                        progressDialog.dismiss();

                        if (action.equalsIgnoreCase("punchIn")){
                            ShowToast("in");
                        }else{
                            ShowToast("out");
                        }

                        // The screen closes only after a success. After a failure the user stays
                        // here and can retry.
                        finish();
                    } else {
                        progressDialog.dismiss();
                        ShowToast("fail");
                    }
                }catch (Exception e){
                    progressDialog.dismiss();
                    e.printStackTrace();
                    ShowToast("fail");
                }
            }
        });
        thread.start();
    }

    /**
     * Called from the upload thread, so the toast is posted to the UI thread. It recognises
     * "fail", "in" and "out"; any other value shows nothing.
     */
    private void ShowToast(String status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (status.equalsIgnoreCase("fail")) {
                    Toast.makeText(PunchIn_PunchOut.this, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }

                if (status.equalsIgnoreCase("out")) {
                    Toast.makeText(PunchIn_PunchOut.this, "Punch out successfully", Toast.LENGTH_SHORT).show();
                }

                if (status.equalsIgnoreCase("in")) {
                    Toast.makeText(PunchIn_PunchOut.this, "Punch in successfully", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Rotates by the given degree and then mirrors horizontally about the source centre.
     * createBitmap returns a new, filtered bitmap sized to the transformed bounds, so a W×H source
     * rotated by 270 degrees comes back as H×W.
     */
    public static Bitmap rotateImage(Bitmap src, float degree) {

        // create new matrix object
        Matrix matrix = new Matrix();

        // setup rotation degree
        matrix.postRotate(degree);
        // flip horizontally
        matrix.postScale(-1, 1, src.getWidth() / 2f, src.getHeight() / 2f);

        // return new bitmap rotated using matrix
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

}
