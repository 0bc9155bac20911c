/*
 * Shared helpers for the Robolectric tests, which drive the real activities against an HTTP server
 * started in the same JVM. prepare must run first in each test: it sets the device id and
 * publishes the server's address as the api.baseUrl system property. The other helpers type
 * credentials, run the main looper until a condition holds, pick out the intent started for a
 * given activity class, and build punch intents around a small JPEG.
 */
package com.selmelor.e_attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.selmelor.e_attendance.activities.Login;
import com.selmelor.e_attendance.activities.MainActivity;
import com.selmelor.e_attendance.activities.PunchIn_PunchOut;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/** Drives the app as a user would, against the stand-in server, which runs once per JVM. */
public final class TestApp {
    private TestApp() {
    }

    /** Starts the server once, and gives the device the ANDROID_ID a phone has. */
    public static void prepare() throws Exception {
        // Set again before each test, since Robolectric gives every test a fresh application and
        // settings store.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // System properties outlive a single test, so the server is started only on the first
        // call; port 0 lets it take any free port, and it serves from stubs/server.
        if (System.getProperty("api.baseUrl") == null) {
            System.setProperty("api.baseUrl", ApiServer.start(0, Path.of("stubs/server")).baseUrl());
        }
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 15 seconds: each pass advances the main looper 50 ms so posted callbacks
        // and delayed tasks run, then sleeps 10 ms of real time to let network threads answer.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    public static void grantPermissions() {
        // Granted at the application level, so the activities' runtime permission checks pass
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static Login typeAndLogin(String empId, String password) {
        // setup takes the activity through create, start and resume, so its views exist before the
        // fields are filled.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.empId)).setText(empId);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // The click only starts the sign-in; callers wait for its outcome themselves.
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /** Signs in through Login and starts the MainActivity it opens. */
    public static MainActivity signIn(String empId, String password) throws Exception {
        Login login = typeAndLogin(empId, password);
        // Login finishes itself once sign-in succeeds; with a wrong pair this wait runs out and
        // fails.
        waitFor(login::isFinishing);
        // Robolectric records started intents without launching them, so the intent Login started
        // is used to build MainActivity by hand.
        return Robolectric.buildActivity(MainActivity.class, started(login, MainActivity.class)).setup().get();
    }

    /** The next intent the activity started for that class, passing over the others. */
    public static Intent started(Activity activity, Class<?> target) {
        // Each call to getNextStartedActivity removes the intent it returns, so skipped intents
        // are gone for later calls; null ends the search.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) return intent;
        }
        return null;
    }

    public static File jpeg() throws Exception {
        File file = File.createTempFile("IMG_", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40 by 30 bitmap compressed as JPEG at quality 80 gives a real image file for
            // code that decodes or uploads it.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file;
    }

    /** The extras NewCameraActivity hands to PunchIn_PunchOut. */
    public static Intent punchIntent(String type, String date, String time) throws Exception {
        File photo = jpeg();
        // image carries the photo as a file URI string and file the plain path to the same photo;
        // type is punchIn or punchOut.
        return new Intent(RuntimeEnvironment.getApplication(), PunchIn_PunchOut.class)
                .putExtra("type", type).putExtra("date", date).putExtra("time", time)
                .putExtra("address", "12 Park Street").putExtra("lat", 18.52).putExtra("lng", 73.85)
                .putExtra("image", Uri.fromFile(photo).toString()).putExtra("file", photo.getPath());
    }

    /** Sends one punch from PunchIn_PunchOut and checks the toast it ends with. */
    public static PunchIn_PunchOut punch(String type, String date, String time, String toast) throws Exception {
        // Clears earlier toasts so the wait below sees only the one this punch produces.
        ShadowToast.reset();
        PunchIn_PunchOut screen = Robolectric.buildActivity(PunchIn_PunchOut.class, punchIntent(type, date, time)).setup().get();
        // Any type other than punchIn clicks the punch-out button.
        screen.findViewById(type.equals("punchIn") ? R.id.punchIn : R.id.punchOut).performClick();
        // The toast only appears once the server has answered.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        return screen;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
