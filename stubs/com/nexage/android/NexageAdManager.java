// Stand-in for the Nexage ad SDK: global settings; the stand-in ignores them.
package com.nexage.android;

public class NexageAdManager {
    public static void setLogging(boolean logging) {
    }

    public static void setApplicationName(String name) {
    }
}
