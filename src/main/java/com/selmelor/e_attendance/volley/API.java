/*
 * Builds every endpoint URL by appending a script name to one shared base URL.
 */
package com.selmelor.e_attendance.volley;

public class API {

      // The system property api.baseUrl points the app at another server, such as the stand-in.
      private static String baseUrl = System.getProperty("api.baseUrl", "https://portal.example/api/");


    /**
     * Each URL is joined once, when the class loads, so the property must be set before API is
     * first used.
     */
    public static String loginUser = baseUrl + "login.php";
    public static  String makeAttendanceIn = baseUrl + "makeAttendanceIn.php";
    public static  String makeAttendanceOut  = baseUrl + "makeAttendanceOut.php";
    public static  String getAttendance = baseUrl + "getAttendanceTime.php";
    public static  String getHolidays = baseUrl + "getHolidays.php";
    public static  String attendanceReportList = baseUrl + "attendanceReportList.php";

}
