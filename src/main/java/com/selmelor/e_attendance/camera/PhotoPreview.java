/*
 * Shows a captured front-camera photo full screen. onCreate decodes the URI from the "image" extra
 * through the content resolver, then rotates and mirrors the bitmap with rotateImage before
 * showing it. If decoding throws, the bitmap stays null and nothing is rotated. The close icon
 * triggers back, which reopens NewCameraActivity.
 */
package com.selmelor.e_attendance.camera;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selmelor.e_attendance.R;

import java.io.IOException;

public class PhotoPreview extends AppCompatActivity {
    ImageView imageZoom, closePreviewImg;
    Button sendImageToServer;
    String my_user_id, my_user_token, matchIDs;
    SharedPreferences sharedPreferences;
    android.app.AlertDialog.Builder successDialog;
    ProgressDialog progressDialog;
    String sendImageUrl = "http://203.0.113.10/Api/SendSelfie"; //Api link of sending image

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);

        Bitmap bitmap = null;
        // The starting intent must carry extras with an "image" URI string; getExtras returns null
        // when there are no extras.
        Uri mImageUri = Uri.parse(getIntent().getExtras().getString("image"));
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mImageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }

        imageZoom = findViewById(R.id.imgPreview);
        closePreviewImg = findViewById(R.id.crossPreviewImage);
        sendImageToServer = findViewById(R.id.sendImageButton);

        // rotate and mirror the front camera photo
        if (bitmap != null) bitmap = rotateImage(bitmap, 270);
        // A null bitmap here, left by a failed decode, leaves the view empty.
        imageZoom.setImageBitmap(bitmap);

        closePreviewImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        sendImageToServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(PhotoPreview.this, "Image Sended", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A fresh camera screen is started after back finishes this one.
        startActivity(new Intent(this, NewCameraActivity.class));
        super.finish();
    }

    /**
     * The rotation is about the origin, then the image is mirrored horizontally about the source
     * centre. createBitmap fits the output to the transformed bounds, so for angle 270 a 640x480
     * source gives a 480x640 bitmap, and the final true turns on smoothing.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        matrix.postScale(-1.0f, 1.0f, source.getWidth() / 2.0f, source.getHeight() / 2.0f);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
