/*
 * Drives the in-app update flow for an activity. It starts DataService and asks it to check for a
 * newer version; then, on the handler's thread, it shows a dialog offering the download and later
 * one offering installation. Downloads go through the system DownloadManager on API 9 and later,
 * or through DataService otherwise, and the APK path built for installation must match the one
 * each route writes to. The context, game id and localized strings are static, so all instances
 * share them; unbindContext clears the context, after which no dialog is shown.
 */
package com.zaldelix.ctr.appupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import com.zaldelix.ctr.CtrResourceLoader;

import java.io.File;

public class UpdateVersion implements IUpdating, DataService.IUpdaterListener {
	public static boolean init = false;
	public static Context context = null;
	public static String gameId;

	private long enqueue;

	private String update_url = "";
	private String update_version = "";
    /**
     * Bound to the looper of the thread that constructs this object, so the constructor must run
     * on a thread with a Looper. Callbacks from service threads are posted here so that the
     * dialogs run on that thread.
     */
    private final Handler handler = new Handler();
	private boolean use_dm = true;

	public UpdateVersion(String gameId, Context context) {
		// The static fields and the download manager are set only for an Activity context; other
		// contexts still start the service and the check.
		if (context instanceof Activity) {
			UpdateVersion.init = true;
			UpdateVersion.gameId = gameId;
			UpdateVersion.context = context;
			if (Build.VERSION.SDK_INT >= 9){
				dm = (DownloadManager) UpdateVersion.context.getSystemService(Context.DOWNLOAD_SERVICE);
			} else {
				use_dm = false;
			}
		}

		DataService.actionStart(context);
		// Waits 3 s, then retries every 500 ms while request returns false, which happens until
		// the service's onCreate has run; an interrupt ends the retries. For game id "ctr", the
		// check URL is URL_CHECK_VERSION followed by "ctr.xml".
		new Thread() {
			public void run() {
				// Keep trying to check version until success.
				try {
					sleep(3000);
				} catch (InterruptedException e) {
				}
				while (!DataService.request(C_CHECK_UPDATE, URL_CHECK_VERSION + UpdateVersion.gameId + CHECK_FILE, UpdateVersion.this)) {
					try {
						sleep(500);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		}.start();
	}

	/**
	 * Loads the dialog and download strings only once. It runs on the handler thread and blocks
	 * that thread for 3 s on first use.
	 */
	private void initLocalized() {
		if (!initLocalized) {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {}
			DOWNLOADING = CtrResourceLoader.getLocalized("DOWNLOADING");
			DOWNLOADING_DESC = CtrResourceLoader.getLocalized("DOWNLOADING_DESC");
			NEW_VERSION_AVAILABLE = CtrResourceLoader.getLocalized("NEW_VERSION_AVAILABLE");
			NEW_VERSION_DOWNLOAD_SUCCESSFUL = CtrResourceLoader.getLocalized("NEW_VERSION_DOWNLOAD_SUCCESSFUL");
			DOWNLOAD_STARTED = CtrResourceLoader.getLocalized("DOWNLOAD_STARTED");
			YES = CtrResourceLoader.getLocalized("YES");
			NO = CtrResourceLoader.getLocalized("NO");
			initLocalized = true;
		}
	}
	
	private boolean initLocalized = false;

	public void unbindContext() {
		UpdateVersion.context = null;
	}

	// Implement IUpdaterListener interface

	@Override
	public void onNewVersionAvailable(String u, String v) {
		// Stores the URL and version for the download and install paths, then posts the dialog,
		// because this method is called from a service thread.
		this.update_url = u;
		this.update_version = v;
		handler.post(requestUpdate);
	}

	@Override
	public void installationRequest() {
		// Skipped once the context has been unbound, so no install dialog appears after
		// unbindContext.
		if (UpdateVersion.context != null) {
			handler.post(requestInstall);
		}
	}

    final Runnable requestUpdate = new Runnable() {
        public void run() {
			if (UpdateVersion.context != null) {
				initLocalized();
    			new AlertDialog.Builder(UpdateVersion.context).setMessage(NEW_VERSION_AVAILABLE)
    					.setCancelable(false)
    					.setPositiveButton(YES,
    							new DialogInterface.OnClickListener() {
    								@Override
    								public void onClick(
    										DialogInterface dialog, int which) {
    									// The DownloadManager route uses update_url from this
    									// object. The fallback sends only the game id, and
    									// DataService downloads from the URL stored by its own
    									// check.
    									if (use_dm) {
    										StartUpdateDownloadManager();
    									} else {
    										DataService.request(C_DOWNLOAD_UPDATE, UpdateVersion.gameId, UpdateVersion.this);
    									}
    								}
    							})
    					.setNegativeButton(NO,
    							new DialogInterface.OnClickListener() {
    								@Override
    								public void onClick(
    										DialogInterface dialog, int which) {
    									dialog.dismiss();
    								}
    							}).show();
    		}
        }
    };

    final Runnable requestInstall = new Runnable() {
        public void run() {
            if (UpdateVersion.context == null)
                return;
            initLocalized();
			new AlertDialog.Builder(UpdateVersion.context).setMessage(NEW_VERSION_DOWNLOAD_SUCCESSFUL)
					.setPositiveButton(YES,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									
									// Must match where the chosen route saved the file: the public
									// Downloads folder for DownloadManager, or the download folder
									// under the external storage root for DataService.
									String finalPath = "";
									if (use_dm) {
										finalPath = Environment.getExternalStoragePublicDirectory(
                                                Environment.DIRECTORY_DOWNLOADS) + "/"
												+ UpdateVersion.gameId + "_" + update_version
												+ ".apk";
									} else {
										finalPath = Environment.getExternalStorageDirectory()
												.getPath() + "/download/" + UpdateVersion.gameId + "_" + update_version
												+ ".apk";
									}

									HackedLog.i("%% UpdateVersion %%", "Installation started. APK location : " + finalPath);
									
									File toInstall = new File(finalPath);
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_VIEW);
									intent.setDataAndType(Uri.fromFile(toInstall), "application/vnd.android.package-archive");
									UpdateVersion.context.startActivity(intent); 
	            					dm = null;									
								}
							})
					.setNegativeButton(NO,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
        }
    };

	public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
            // This broadcast fires for every download in the system; only the id returned by
            // enqueue triggers the install dialog, and the receiver is unregistered after that one
            // match.
            long dlId = intent.getExtras().getLong(
                    DownloadManager.EXTRA_DOWNLOAD_ID);
			if (enqueue == dlId) {
				handler.post(requestInstall);

				context.unregisterReceiver(receiver);
			}

		}
	};

	/**
	 * Deletes any earlier file with the same name first. The receiver is registered before the
	 * download is enqueued, and the returned id is stored so onReceive can match the completion
	 * broadcast against it.
	 */
	private void StartUpdateDownloadManager() {
		HackedLog.i("%% UpdateVersion %%", "Download manager started with url : " + update_url);
        DownloadManager.Request request  = new DownloadManager.Request(Uri.parse(update_url));
		request.setTitle(DOWNLOADING);
		request.setDescription(DOWNLOADING_DESC);
        String finalPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                + "/" + gameId + "_" + update_version + ".apk";
        HackedLog.i("%% UpdateVersion %%", "Download APK to : " + finalPath);
        File outputFile = new File(finalPath);
        if (outputFile.exists()) {
            HackedLog.w("%% UpdateVersion %%", "Destination file exists. Downloaded file will replace existed.");
            outputFile.delete();
        }
		// Uses the same name as finalPath above; for example, game id "ctr" and version "12" give
		// Downloads/ctr_12.apk.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, gameId + "_"
				+ update_version + ".apk");
		context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

		// enqueue file
		enqueue = dm.enqueue(request);
	}

	// Localized strings
	protected static String DOWNLOADING;
	protected static String DOWNLOADING_DESC;
	protected static String NEW_VERSION_AVAILABLE;
	protected static String NEW_VERSION_DOWNLOAD_SUCCESSFUL;
	protected static String DOWNLOAD_STARTED;
	protected static String YES;
	protected static String NO;
	private DownloadManager dm;
}
