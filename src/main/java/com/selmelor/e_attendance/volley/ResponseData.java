/*
 * Callback: response receives the reply text, and error receives the VolleyError.
 */
package com.selmelor.e_attendance.volley;

import com.android.volley.VolleyError;

public interface ResponseData {

    public void response(String resp);

    public void error(VolleyError error);
}
