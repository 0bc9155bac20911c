/*
 * Only inflates activity_forgot_password: it reads no extras, sends no request and handles no
 * clicks of its own, so the layout alone decides what the user sees.
 */
package com.selmelor.e_attendance.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selmelor.e_attendance.R;

/**
 * The API has no password reset, so this screen tells the user to ask the administrator.
 */
public class ForgotPassword extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
    }
}
