/*
 * Sends info messages to Android's Log under the caller's tag.
 */
package com.zaldelix.ctr;

import android.util.Log;

public class L {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
