/*
 * getLocalized looks a key up in the static table and returns the text at Language.getAsInt(), so
 * the order of each array must match that index.
 */
package com.zaldelix.ctr;

import com.zaldelix.utils.Language;

import java.util.HashMap;
import java.util.Map;

/**
 * Localized texts of the update dialogs, one per language in Language's order: en, ru.
 */
public class CtrResourceLoader {
    /**
     * Filled once in the static block and only read afterwards.
     */
    private static final Map<String, String[]> strings = new HashMap<String, String[]>();

    static {
        strings.put("DOWNLOADING", new String[] {"Downloading", "Загрузка"});
        strings.put("DOWNLOADING_DESC", new String[] {"Downloading the new version", "Загрузка новой версии"});
        strings.put("NEW_VERSION_AVAILABLE", new String[] {"A new version is available. Download it now?",
                "Доступна новая версия. Загрузить её сейчас?"});
        strings.put("NEW_VERSION_DOWNLOAD_SUCCESSFUL", new String[] {"The new version is downloaded. Install it now?",
                "Новая версия загружена. Установить её сейчас?"});
        strings.put("DOWNLOAD_STARTED", new String[] {"Download started", "Загрузка началась"});
        strings.put("YES", new String[] {"Yes", "Да"});
        strings.put("NO", new String[] {"No", "Нет"});
    }

    public static String getLocalized(String key) {
        String[] texts = strings.get(key);
        // An unknown key comes back unchanged: "YES" under Russian gives "Да", but "CANCEL" gives
        // "CANCEL".
        return texts == null ? key : texts[Language.getAsInt()];
    }
}
