// Stand-in for the analytics SDK (it can't be had here): each event is logged with its parameters.
package com.a.a;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class b {
    public static void a(Context context, String event) {
        Log.i("Analytics", event);
    }

    public static void a(Context context, String event, HashMap<String, String> params) {
        Log.i("Analytics", event + " " + params);
    }
}
