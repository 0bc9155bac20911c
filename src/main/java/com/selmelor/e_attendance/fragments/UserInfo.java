/*
 * Inflates the info layout, keeps the hosting activity as context and gives the profile card a
 * click listener; newInstance creates a fragment with no arguments.
 */
package com.selmelor.e_attendance.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.selmelor.e_attendance.R;

public class UserInfo extends Fragment {
    Context context;
    CardView profileCard;

    public static UserInfo newInstance() {
        return new UserInfo();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.info_frag, container, false);
        context = getActivity();
        profileCard = view.findViewById(R.id.profileCard);
        profileCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        return view;
    }

}
