/*
 * Maps the JVM default locale's language code onto a fixed list of supported languages, as an
 * index or a code, with English as the fallback.
 */
package com.zaldelix.utils;

import java.util.ArrayList;
import java.util.Locale;

public class Language {
    private static ArrayList<String> langs = new ArrayList<String>();

    static {
        langs.add(0, "en");
        langs.add(1, "ru");
    }

    public static int getAsInt() {
        String locale = getSystemLocale();
        int ret = langs.indexOf(locale);
        // An unsupported language such as "de" gives index 0, which is "en", matching
        // getAsString's fallback.
        if (ret == -1)
            ret = 0;
        return ret;
    }

    public static String getAsString() {
        String locale = getSystemLocale();
        if (!langs.contains(locale))
            locale = "en";
        return locale;

    }

    public static String getSystemLocale() {
        return Locale.getDefault().getLanguage().toLowerCase();
    }
}
