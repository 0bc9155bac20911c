/*
 * Holds one attendance record as four strings (date, punch-in, punch-out and description), with
 * all records kept in one static list.
 */
package com.selmelor.e_attendance.volley;

import java.util.ArrayList;

public class HomeCollection
{
    /**
     * Null until some code assigns it, and shared by every caller.
     */
    public static ArrayList<HomeCollection> date_collection_arr;

    public String date            = "";
    public String punchIn     = "";
    public String punchOut   = "";
    public String description = "";
    public HomeCollection(String date,  String punchIn, String punchOut, String description)
    {
        this.date              = date;
        this.punchIn         = punchIn;
        this.punchOut        = punchOut;
        this.description     = description;
    }
}
