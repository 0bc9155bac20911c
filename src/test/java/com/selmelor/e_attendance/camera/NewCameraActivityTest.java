/*
 * Checks the camera flow under Robolectric: each test gets one front-facing camera and a last
 * known GPS fix, and the Geocoder is shadowed so every reverse lookup returns the same address.
 * takePhoto starts NewCameraActivity for a punch in and taps the shutter; the tests then check the
 * intent handed to PunchIn_PunchOut, the saved JPEG, the behaviour without location permission,
 * and PhotoPreview.
 */
package com.selmelor.e_attendance.camera;

import static com.selmelor.e_attendance.TestApp.started;
import static com.selmelor.e_attendance.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.ImageView;

import com.selmelor.e_attendance.R;
import com.selmelor.e_attendance.TestApp;
import com.selmelor.e_attendance.activities.MainActivity;
import com.selmelor.e_attendance.activities.PunchIn_PunchOut;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Config installs DeviceGeocoder in place of the framework Geocoder for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NewCameraActivityTest.DeviceGeocoder.class)
public class NewCameraActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera id 0 is registered as front-facing, so the activity has a front camera to open.
        ShadowCamera.addCameraInfo(0, front);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(18.52);
        location.setLongitude(73.85);
        location.setTime(System.currentTimeMillis());
        // The coordinates set here are the lat and lng the tests expect in the punch intent.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** The device's geocoder, which knows one address for any place. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults; every lookup gives the same single address
            // line.
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "12 Park Street");
            return Collections.singletonList(address);
        }
    }

    private static NewCameraActivity takePhoto() {
        // The type extra is passed on to the punch screen unchanged.
        NewCameraActivity camera = Robolectric.buildActivity(NewCameraActivity.class,
                new Intent().putExtra("type", "punchIn")).setup().get();
        camera.findViewById(R.id.fab_take_photo).performClick();
        return camera;
    }

    @Test
    public void photoIsSavedAndHandedToThePunchScreen() throws Exception {
        // Without these permissions the flow stops at a toast, as the next test shows.
        TestApp.grantPermissions();
        NewCameraActivity camera = takePhoto();
        // Saving and geocoding run asynchronously; the activity finishes once it has started the
        // punch screen.
        waitFor(camera::isFinishing);
        Intent punch = started(camera, PunchIn_PunchOut.class);
        assertEquals("punchIn", punch.getStringExtra("type"));
        assertEquals("12 Park Street", punch.getStringExtra("address"));
        assertEquals(18.52, punch.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(73.85, punch.getDoubleExtra("lng", 0), 1e-9);
        // The date and time depend on the clock, so only their shape is checked.
        assertTrue(punch.getStringExtra("date").matches("\\d{4}-\\d\\d-\\d\\d"));
        assertTrue(punch.getStringExtra("time").matches("\\d\\d:\\d\\d:\\d\\d"));
        File photo = new File(punch.getStringExtra("file"));
        // Only the shape IMG_, eight digits, an underscore, six digits and .jpg is checked.
        assertTrue(photo.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        assertEquals(Uri.fromFile(photo).toString(), punch.getStringExtra("image"));
        byte[] jpeg = Files.readAllBytes(photo.toPath());
        // A JPEG file starts with the bytes FF D8; putting byte 1 in the high half and byte 0 in
        // the low half gives 0xD8FF.
        assertEquals(0xD8FF, (jpeg[1] & 0xFF) << 8 | jpeg[0] & 0xFF);
        // The saved image is expected to be 800 pixels wide.
        assertEquals(800, BitmapFactory.decodeStream(new ByteArrayInputStream(jpeg)).getWidth());
    }

    @Test
    public void withoutLocationPermissionItOnlyToasts() throws Exception {
        // No permissions are granted here, so the location check fails.
        NewCameraActivity camera = takePhoto();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please Allow Location Permission to Access YOur Current Location", ShadowToast.getTextOfLatestToast());
        assertNull(started(camera, PunchIn_PunchOut.class));

        // Back from the camera starts MainActivity.
        camera.onBackPressed();
        assertNotNull(started(camera, MainActivity.class));
    }

    @Test
    public void previewShowsThePhotoAndSends() throws Exception {
        // PhotoPreview takes the image as a file URI string in the image extra.
        PhotoPreview preview = Robolectric.buildActivity(PhotoPreview.class, new Intent()
                .putExtra("image", Uri.fromFile(TestApp.jpeg()).toString())).setup().get();
        assertTrue(((ImageView) preview.findViewById(R.id.imgPreview)).getDrawable() != null);
        preview.findViewById(R.id.sendImageButton).performClick();
        // The send button is expected to show this toast.
        assertEquals("Image Sended", ShadowToast.getTextOfLatestToast());

        preview.findViewById(R.id.crossPreviewImage).performClick();
        // The cross goes back to the camera and closes the preview.
        assertNotNull(started(preview, NewCameraActivity.class));
        assertTrue(preview.isFinishing());
    }
}
