/*
 * Sends a form request through Volley and routes the outcome to ResponseData. startPostMethod and
 * GetMethod both go through send, which builds a StringRequest whose getParams returns the given
 * map. Volley delivers both callbacks on the main thread.
 */
package com.selmelor.e_attendance.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * Posts the params as form fields with Volley and hands the body, or the error, to ResponseData.
 */
public class PostMethod {
    private final String url;
    private final Map<String, String> params;
    private final Context context;

    public PostMethod(String url, Map<String, String> params, Context context) {
        this.url = url;
        this.params = params;
        this.context = context;
    }

    public void startPostMethod(ResponseData responseData) {
        send(context, Request.Method.POST, url, params, responseData);
    }

    /**
     * Each request gets its own queue, which is stopped once the answer is handed on.
     */
    static void send(Context context, int method, String url, final Map<String, String> params, final ResponseData responseData) {
        final RequestQueue queue = Volley.newRequestQueue(context);
        queue.add(new StringRequest(method, url, response -> {
            // Both listeners stop the queue before handing the result on, which ends the worker
            // threads made for this single request.
            queue.stop();
            responseData.response(response);
        }, error -> {
            queue.stop();
            responseData.error(error);
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body; with GET the map is null and no
                // body is sent.
                return params;
            }
        });
    }
}
