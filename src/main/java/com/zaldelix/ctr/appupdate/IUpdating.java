/*
 * Shared constants: the parts of the version-check URL, the attribute names read from the update
 * XML, and the request codes that DataService dispatches on.
 */
package com.zaldelix.ctr.appupdate;

public interface IUpdating {
    static final String URL_CHECK_VERSION = "https://updates.example/update/";
    static final String URL_P_GAME_ID = "&gameId=";
    static final String URL_P_VER = "&ver=";

    static final String TAG_URL = "url";
    static final String TAG_ERROR = "error";
    static final String TAG_VER = "version";

    static final String CHECK_FILE = ".xml";

    static final int C_CHECK_UPDATE = 200;
    static final int C_START_UPDATE = 201;
    static final int C_DOWNLOAD_UPDATE = 202;

    static final int REQUEST_UPDATE = 1;
    static final int REQUEST_INSTALL = 2;

}
