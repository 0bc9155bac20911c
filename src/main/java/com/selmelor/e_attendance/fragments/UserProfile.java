/*
 * Fills a profile screen from values stored in the default shared preferences and loads the stored
 * image address into a circular avatar. Each text view gets its preference string, or an empty
 * string when the key is missing. Picasso fetches the image in the background and shows the user
 * drawable if the load fails. The progress bar is hidden once the image load succeeds.
 */
package com.selmelor.e_attendance.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selmelor.e_attendance.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class UserProfile extends Fragment {
    ImageView imageView;
    TextView name,mobile,email,empId,dept,designation,dob,gender,city,company;
    Context context;
    SharedPreferences sharedPreferences;
    ProgressBar progressView;
    public static UserProfile newInstance() {
        return  new UserProfile();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // context comes from getActivity and is used for both the preferences and Picasso, so the
        // fragment must be attached when its view is created.
        context=getActivity();
        View view=inflater.inflate(R.layout.user_profile_frag, container, false);
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(context);
        imageView=view.findViewById(R.id.imageView);
        name=view.findViewById(R.id.name);
        mobile=view.findViewById(R.id.mobile);
        email=view.findViewById(R.id.email);
        dept=view.findViewById(R.id.dept);
        designation=view.findViewById(R.id.designation);
        empId=view.findViewById(R.id.empId);
        gender=view.findViewById(R.id.gender);
        dob=view.findViewById(R.id.dob);
        city=view.findViewById(R.id.city);
        progressView=view.findViewById(R.id.progressView);
        company=view.findViewById(R.id.company);
        // The full name joins fname and lname with a space, so a missing last name leaves a
        // trailing space.
        name.setText(sharedPreferences.getString("fname","")+" "+sharedPreferences.getString("lname",""));
        empId.setText(sharedPreferences.getString("employee_id",""));
        email.setText(sharedPreferences.getString("email",""));
        mobile.setText(sharedPreferences.getString("mobile",""));
        dept.setText(sharedPreferences.getString("department",""));
        designation.setText(sharedPreferences.getString("designation",""));
        dob.setText(sharedPreferences.getString("dob",""));
        city.setText(sharedPreferences.getString("city",""));
        company.setText(sharedPreferences.getString("company",""));
        // The load is asynchronous: the view is returned at once and the callback runs later.
        // CropCircleTransformation crops the bitmap to a circle before it is shown. progressView
        // is hidden only in onSuccess, so after a failed load it stays as laid out while the error
        // drawable is shown.
        Picasso.with(context)
                .load(Uri.parse(sharedPreferences.getString("image","")))
                .transform(new CropCircleTransformation())
                .error(R.drawable.user)
                .into(imageView,new Callback() {
                    @Override
                    public void onSuccess() {
                        progressView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {

                    }
                });



        return view;

    }

}
