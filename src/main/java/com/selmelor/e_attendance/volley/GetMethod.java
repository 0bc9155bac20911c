/*
 * Holds a URL and a context and sends a GET through PostMethod.send with null params, so GET and
 * POST share one queue setup and one callback path.
 */
package com.selmelor.e_attendance.volley;

import android.content.Context;

import com.android.volley.Request;

/**
 * A Volley GET whose body, or error, is handed to ResponseData.
 */
public class GetMethod {
    private final String url;
    private final Context context;

    public GetMethod(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    public void startmethod(ResponseData responseData) {
        PostMethod.send(context, Request.Method.GET, url, null, responseData);
    }
}
