/*
 * Checks Login against the local server: a correct pair asks for permissions, stores the profile
 * and a token in default SharedPreferences and opens MainActivity; a wrong pair shows a snackbar
 * and stays; blank fields are flagged before anything is sent; and the forgot link moves to
 * ForgotPassword.
 */
package com.selmelor.e_attendance.activities;

import static com.selmelor.e_attendance.TestApp.started;
import static com.selmelor.e_attendance.TestApp.typeAndLogin;
import static com.selmelor.e_attendance.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selmelor.e_attendance.R;
import com.selmelor.e_attendance.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        TestApp.prepare();
    }

    @Test
    public void goodPairStoresProfileAndTokenAndOpensMain() throws Exception {
        Login login = typeAndLogin("EMP001", "asha@123");
        // The permission request comes with the click, before any reply, so it is checked before
        // waiting.
        assertTrue(Arrays.asList(shadowOf(login).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)));

        waitFor(login::isFinishing);
        assertNotNull(started(login, MainActivity.class));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("Asha", prefs.getString("fname", ""));
        assertEquals("Accounts", prefs.getString("department", ""));
        // The address is stored under the key steet, so the lookup uses that exact spelling.
        assertEquals("12 Park Street", prefs.getString("steet", ""));
        assertTrue(prefs.getString("image", "").endsWith("photo/EMP001.jpg"));
        // The token's value is not fixed by the test, only that one was stored.
        assertFalse(prefs.getString("token", "").isEmpty());
    }

    @Test
    public void wrongPairShowsSnackbarAndStays() throws Exception {
        Login login = typeAndLogin("EMP001", "wrong");
        // The snackbar view exists only after the server refuses the pair, so the test waits for
        // it to appear.
        waitFor(() -> login.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("Emp Id or password is wrong. Please try again.",
                ((TextView) login.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertFalse(login.isFinishing());
        assertNull(started(login, MainActivity.class));
    }

    @Test
    public void emptyFieldsAreRequiredAndSendNothing() {
        // Whitespace alone is expected to count as an empty id.
        Login login = typeAndLogin("  ", "asha@123");
        assertEquals("*Required", ((EditText) login.findViewById(R.id.empId)).getError());

        // A new Login is built for this case, so the error from the first one does not carry over.
        login = typeAndLogin("EMP001", "");
        assertEquals("*Required", ((EditText) login.findViewById(R.id.password)).getError());
        // The id is valid this time and must carry no error; only the password field is flagged.
        assertNull(((EditText) login.findViewById(R.id.empId)).getError());
        // No dialog of any kind appeared, which the test takes to mean no request was started.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forgotOpensForgotPasswordAndFinishes() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.forgot).performClick();
        assertNotNull(started(login, ForgotPassword.class));
        assertTrue(login.isFinishing());
        // Builds ForgotPassword on its own to check that its screen starts without error.
        Robolectric.buildActivity(ForgotPassword.class).setup();
    }
}
