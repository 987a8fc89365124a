/*
 * URL-encodes strings with one process-wide charset name, which setEncoding replaces for every
 * later encode call.
 */
package com.zaldelix.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HTMLEncoder {
    public static final String ENCODE_NAME_DEFAULT = "UTF-8";
    private static String encodingName = ENCODE_NAME_DEFAULT;

    static public void setEncoding(String encodingName) {
        HTMLEncoder.encodingName = encodingName;
    }

    static public String encode(String link) {
        try {
            link = URLEncoder.encode(link, encodingName);
        } catch (UnsupportedEncodingException e) {
            // If the charset name is unsupported, the stack trace is printed and the original link
            // is returned unencoded.
            e.printStackTrace();
        }
        return link;
    }
}
