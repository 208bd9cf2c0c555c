/*
 * Static, mutable fields with no methods, so any code in the app can read or reassign them at any
 * time; apps_list is one list shared by all callers.
 */
package com.evrifen.krishnaphotosuit.moreapps;

import java.util.ArrayList;

public class Apis {
    public static String Host = "http://apps.example/diversity/service/app_link/";

    public static String GLOB_ID = "YOUR_APP_ID";
    public static String DEVICE_ID = "";
    public static String APIKEY = "YOUR_API_KEY";

    public static ArrayList<MoreHolder> apps_list = new ArrayList<>();
    public static String PRIVACY_POLICY = "";
    public static String MORE_APPS = "";

}
