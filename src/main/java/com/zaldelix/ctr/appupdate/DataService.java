/*
 * Runs update work inside a started Android service: it checks a remote XML file for a newer
 * version code and downloads the new APK to external storage. Callers reach it through the static
 * request method, which only works once onCreate has stored the running instance. Each request
 * runs on a new thread and reports back through IUpdaterListener. The URL and version found by a
 * check are kept in fields and reused by a later download, so a check must succeed before a
 * download is requested. Most end paths call stopSelf.
 */
package com.zaldelix.ctr.appupdate;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DataService extends Service implements IUpdating {

	/**
	 * These callbacks into the client are made from background threads, not from the main thread.
	 */
	public static interface IUpdaterListener {
		void onNewVersionAvailable(String url, String version);
		void installationRequest();
	}

	private String update_url;
	private String update_version;

	private int progress = 0;
	/**
	 * Set in onCreate and cleared by actionStop; requests fail while it is null.
	 */
	private static DataService instance;

	public static void actionStart(Context context) {
		context.startService(new Intent(context, DataService.class));
	}

	public static void actionStop() {
		if (instance != null) {
			instance.stopSelf();
			instance = null;
		}
	}

	/**
	 * Returns false instead of queuing when the service has not been created yet, so callers can
	 * retry. The data is the check URL for C_CHECK_UPDATE and the game id for C_DOWNLOAD_UPDATE;
	 * any other code starts a thread that does nothing.
	 */
	public static boolean request(int request, Object data,
			IUpdaterListener listener) {
		if (instance != null) {
			instance.requestInner(request, data, listener);
			return true;
		} else {
			return false;
		}
	}

	private void requestInner(final int type, final Object data, final IUpdaterListener listener) {
		new Thread() {
			public void run() {
				switch (type) {
				case C_CHECK_UPDATE:
					checkVersion(data, listener);
					break;

				case C_DOWNLOAD_UPDATE:
					download(data, listener);
					break;

				default:
					break;
				}
			}
		}.start();
	}

	private void checkVersion(Object data, IUpdaterListener listener) {
		String url = (String) data;
		URL u;
		URLConnection connection;
		InputStream is = null;
		// Starts at 500 so that a failure before any response leaves a non-OK code.
		int responseCode = 500;
		ContentValues values = null;
		boolean success = false;
		try {
			HackedLog.d("%% UpdateVersion %%", "Open url:" + url);
			u = new URL(url);
			connection = u.openConnection();
			connection.setReadTimeout(20000);
			connection.connect();
			// The cast throws for a non-HTTP URL; the catch below then leaves success false, and
			// the service stops.
			responseCode = ((HttpURLConnection) connection).getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				is = connection.getInputStream();
				// success becomes true even if parsing fails; values then stays null, which the
				// later check treats as the network being unavailable.
				values = (is != null) ? new DataParser().readInfo(is) : null;
				success = true;
			}
		} catch (Exception ex) {
			HackedLog.e("%% UpdateVersion %%", "DataService > Binder.getSmsInfo #1", ex);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception ex) {
				HackedLog.e("%% UpdateVersion %%", "DataService > Binder.getSmsInfo #2", ex);
			}
		}
		
		if (success) {
			if (responseCode == HttpURLConnection.HTTP_OK && values != null) {
				HackedLog.d("%% UpdateVersion %%", "<-- MC_STATUS_OK");
				// Got info
				update_url = values.getAsString(TAG_URL);
				update_version = values.getAsString(TAG_VER);
				// Have we an update?
				if (update_url != null && update_url.length() > 0) {
					try {
						HackedLog.d(
								"%% UpdateVersion %%",
								">>> current version : "
										+ getPackageManager().getPackageInfo(
												getPackageName(), 0).versionCode);
						HackedLog
								.d("%% UpdateVersion %%",
										">>> available version : "
												+ update_version);
						// Compares the version as an integer with this package's versionCode. For
						// example, version "12" against an installed 10 notifies the listener,
						// while 10 or less stops the service. A missing or non-numeric version
						// ends in an exception and also stops the service.
						if (values.getAsInteger(TAG_VER) > getPackageManager()
								.getPackageInfo(getPackageName(), 0).versionCode) {
							listener.onNewVersionAvailable(update_url,
									update_version);
						} else {
							stopSelf();
						}
					} catch (Exception ex) {
						stopSelf();
					}
				}

			} else {
				HackedLog.d("%% UpdateVersion %%", "<-- NETWORK_UNAVAILABLE");
				stopSelf();
			}
		} else {
			stopSelf();
		}
	}
	

	/**
	 * Runs on a second nested thread and names the file after the game id and the version from the
	 * last check. For example, game id "ctr" and version "12" give download/ctr_12.apk under
	 * external storage.
	 */
	private void download(Object data, final IUpdaterListener listener) {
		final Object gameId = data;
		new Thread() {
			public void run() {
				File outputFile = null;
				InputStream input = null;
				BufferedInputStream bInput = null;
				BufferedOutputStream bOutput = null;

				try {
					HackedLog.i("% UpdateVersion %", "Try to start download from : " + update_url);

					URL url = new URL(update_url);
					URLConnection connection = url.openConnection();
					// Connect to server
					connection.connect();
					connection.getContentLength();

					// Open InputStream to get data
					input = connection.getInputStream();
					bInput = new BufferedInputStream(input, 8192);
					// Get the external storage directory path
					File path = new File(Environment
							.getExternalStorageDirectory().getPath()
							+ "/download/");
					path.mkdir();

					String finalPath = Environment.getExternalStorageDirectory().getPath()
							+ "/download/" + gameId + "_" + update_version
							+ ".apk";
					outputFile = new File(finalPath);
					HackedLog.i("%% UpdateVersion %%", "Download APK to : " + finalPath);
					if (outputFile.exists()) {
						HackedLog
								.w("%% UpdateVersion %%",
										"Destination file exists. Downloaded file will replace existed.");
						// The file is deleted and recreated so that the appending stream below
						// starts from an empty file.
						outputFile.delete();
					}

					outputFile.createNewFile();
					bOutput = new BufferedOutputStream(new FileOutputStream(
							outputFile, true), 8192);

					byte data[] = new byte[8192];
					long total = 0;
					int count;

					// read returns -1 at end of stream, which ends the loop. Each chunk is flushed
					// and followed by a 100 ms pause, so the download takes at least 100 ms per
					// chunk read.
					while ((count = bInput.read(data, 0, data.length)) >= 1) {
						bOutput.write(data, 0, count);
						bOutput.flush();
						total += count;
						Thread.sleep(100);
					}

					HackedLog.i("% UpdateVersion %", "EOF was reached.");

					bOutput.close();
					bInput.close();
					input.close();

					HackedLog.i("% UpdateVersion %", outputFile.getPath());
					// Reached only when the loop hits end of stream without an exception.
					listener.installationRequest();
				} catch (Exception e) {
					HackedLog.e("% UpdateVersion %", "Exception : ", e);
				} finally {
					try {
						if (bOutput != null) bOutput.close();
						if (bInput != null) bInput.close();
					} catch (Exception ign) {}
					Thread.yield();
					// Runs on both success and failure, so the service stops after every download
					// attempt.
					stopSelf();
				}
			}
		}.start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		HackedLog.d("%% UpdateVersion %%", "Data service was created");
	}

	@Override
	public void onDestroy() {
		// instance is not cleared here; only actionStop clears it.
		super.onDestroy();
		HackedLog.d("%% UpdateVersion %%", "Data service was destroyed");
	}
}
