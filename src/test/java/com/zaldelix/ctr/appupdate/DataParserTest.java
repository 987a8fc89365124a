/*
 * Feeds UTF-8 XML from memory to DataParser.readInfo and checks two things: the root element's
 * attributes come back as ContentValues, and input it cannot parse gives null.
 */
package com.zaldelix.ctr.appupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataParserTest {
    private static ContentValues read(String xml) {
        return new DataParser().readInfo(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void readsTheRootAttributes() {
        ContentValues values = read("<update url=\"http://updates.example/a.apk\" version=\"7\" error=\"\"/>");
        assertEquals("http://updates.example/a.apk", values.getAsString("url"));
        // The attribute text "7" reads back as the Integer 7 through getAsInteger.
        assertEquals(Integer.valueOf(7), values.getAsInteger("version"));
        assertEquals("", values.getAsString("error"));
    }

    @Test
    public void brokenXmlGivesNull() {
        assertNull(read("<update url=\"x\" version=\"2\""));
        // The first input stops inside its tag, and the second declares an external entity in a
        // DOCTYPE; both must give null.
        assertNull(read("<!DOCTYPE update [<!ENTITY e SYSTEM \"file:///etc/hostname\">]><update url=\"&e;\"/>"));
    }
}
