/*
 * Switches the JVM's default locale and checks that Language and CtrResourceLoader follow it; any
 * language other than Russian falls back to English texts.
 */
package com.zaldelix.utils;

import static org.junit.Assert.assertEquals;

import com.zaldelix.ctr.CtrResourceLoader;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

public class LanguageTest {
    /**
     * Saved so that the locale change does not leak into other tests.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void textsFollowTheSystemLanguageWithEnglishForOthers() {
        Locale.setDefault(new Locale("ru", "RU"));
        assertEquals("ru", Language.getAsString());
        assertEquals("Да", CtrResourceLoader.getLocalized("YES"));

        Locale.setDefault(Locale.GERMANY);
        assertEquals("en", Language.getAsString());
        assertEquals("Yes", CtrResourceLoader.getLocalized("YES"));
        // The fallback changes only the texts; getSystemLocale still reports "de".
        assertEquals("de", Language.getSystemLocale());
    }
}
