package com.alribex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    private static Context uiContext;
    private static Context appContext;

    public static void setUiContext(Context context) {
        uiContext = context;
    }

    /**
     * The activity in front, which starts the next one.
     */
    public static Context getUiContext() {
        return uiContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The fields of the server's answer: the text inside each { } pair, in order. Index 1 is the
     * port and index 9 the welcome text. No answer, or one with no fields, gives an empty list.
     */
    public static ArrayList<String> parseResponse(String response) {
        ArrayList<String> fields = new ArrayList<String>();
        if (response == null) {
            return fields;
        }
        Matcher m = Pattern.compile("\\{([^{}]*)\\}").matcher(response);
        while (m.find()) {
            fields.add(m.group(1));
        }
        return fields;
    }
}
