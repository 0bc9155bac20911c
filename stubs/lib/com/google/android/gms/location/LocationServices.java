// Stand-in for Google Play services' location API, which only talks to the Google Play services
// app (a host no registry serves): the platform LocationManager answers instead.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
