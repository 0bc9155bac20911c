/*
 * Sends single punches from PunchIn_PunchOut after a sign-in and checks the resulting toast,
 * whether the screen closes, and the labels it shows from its intent extras.
 */
package com.selmelor.e_attendance.activities;

import static com.selmelor.e_attendance.TestApp.punch;
import static com.selmelor.e_attendance.TestApp.signIn;
import static com.selmelor.e_attendance.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selmelor.e_attendance.R;
import com.selmelor.e_attendance.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PunchIn_PunchOutTest {

    @Before
    public void setUp() throws Exception {
        TestApp.prepare();
    }

    @Test
    public void punchInIsSentAndTheScreenCloses() throws Exception {
        signIn("EMP002", "vikram@123");
        PunchIn_PunchOut screen = punch("punchIn", "2026-11-02", "09:05:00", "Punch in successfully");
        // A successful punch closes the screen.
        assertTrue(screen.isFinishing());
        assertEquals("In Time", text(screen, R.id.timeText));
        assertEquals("09:05:00", text(screen, R.id.time));
        assertEquals("2026-11-02", text(screen, R.id.date));
        // For a punch in only the punch-in button stays; the punch-out button is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.punchOut).getVisibility());
    }

    @Test
    public void refusedPunchShowsFailureAndStays() throws Exception {
        signIn("EMP002", "vikram@123");
        // A punch out on a date with no punch in for this user is expected to be refused.
        PunchIn_PunchOut screen = punch("punchOut", "2026-11-03", "18:00:00", "Something went wrong please try again");
        // On refusal the screen stays open so the user can try again.
        assertFalse(screen.isFinishing());
        assertEquals("Out Time", text(screen, R.id.timeText));
    }
}
