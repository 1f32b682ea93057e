/*
 * Started service that runs one APK download at a time. onStartCommand reads the stored update
 * profile, sets up the notification channel and launches a worker thread. download streams the
 * file to disk and reports progress through notifyProgress. finished or failed then run on the
 * main thread to clear the notification, reset the busy flag and stop the service. The downloading
 * flag is set on the main thread before the worker starts and cleared only in those posted
 * callbacks, so a repeated start returns early.
 */
package com.ixravel.coach.pub.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ixravel.coach.R;
import com.ixravel.coach.pub.data.GetStaticDataUpdate;
import com.ixravel.coach.pub.util.DBUtil;
import com.welsanor.util.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's APK named by the stored update profile (download_address) into the
 * app's apk folder, showing the progress in a notification titled by the "titleId" string
 * resource, then opens the installer and stops. The file name is saved with DBUtil.saveApkName.
 */
public class UpdateService extends Service {

	/**
	 * Every notify and cancel uses this one id, so progress updates replace a single notification
	 * instead of stacking new ones.
	 */
	private static final int NOTIFY_ID = 0x7570;
	private static final String CHANNEL_ID = "update";

	/**
	 * Bound to the main looper, so finished and failed do their UI work and reset the flag on the
	 * main thread, not on the download thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private NotificationManager notificationManager;
	private String title;
	/**
	 * Read and written only on the main thread (in onStartCommand and the posted callbacks), so it
	 * needs no lock.
	 */
	private boolean downloading = false;

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null because the service is only started, never bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A second start while a download is running is ignored, so only one file is fetched at a
		// time.
		if (downloading) {
			return START_NOT_STICKY;
		}
		// A null intent or a missing extra gives 0, which falls back to the app name as the title.
		int titleId = intent == null ? 0 : intent.getIntExtra("titleId", 0);
		title = getString(titleId != 0 ? titleId : R.string.app_name);
		GetStaticDataUpdate update = DBUtil.getConfigData(getApplicationContext());
		// A null profile, null address or empty address all end here, before any notification or
		// thread is created.
		if (update == null || update.getDownload_address() == null
				|| update.getDownload_address().length() == 0) {
			Func.toast(this, "没有可下载的新版本");
			stopSelf();
			return START_NOT_STICKY;
		}
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from Android O onward. Creating a channel with an existing id leaves
		// it in place, so every start can make this call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					title, NotificationManager.IMPORTANCE_LOW));
		}
		// Set before the thread starts, so a start that arrives in the meantime already sees it.
		downloading = true;
		notifyProgress("开始下载", 0);
		final String url = update.getDownload_address();
		// For example, version 2.1.0 gives coach_2.1.0.apk, and a null version gives
		// coach_null.apk. An existing file with the same name is overwritten.
		final String name = "coach_" + update.getApp_version() + ".apk";
		// The network work runs off the main thread, where Android would reject it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(url, name);
			}
		}).start();
		return START_NOT_STICKY;
	}

	private void download(String address, String name) {
		// If the folder cannot be created, opening the file below throws and the failure path
		// runs.
		File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.down_file_path));
		dir.mkdirs();
		File file = new File(dir, name);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(20 * 1000);
			// This is -1 when the server sends no length. In that case no percentages are shown,
			// only the initial notification.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				long done = 0;
				int lastPercent = 0;
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					done += len;
					if (total > 0) {
						// done is a long, so done * 100 cannot overflow. For example, 3,000,000
						// bytes done out of 10,000,000 gives 30.
						int percent = (int) (done * 100 / total);
						// Every 5% is enough for the notification.
						if (percent >= lastPercent + 5) {
							// Stores the reported value, not the threshold. With 4096-byte reads
							// of a 100,000-byte file, the reported steps are 8, 16, 24 and so on.
							lastPercent = percent;
							notifyProgress("已下载 " + percent + "%", percent);
						}
					}
				}
			} finally {
				// Closing happens in finally, so a read or write error still releases both streams
				// before the exception reaches the catch below.
				out.close();
				in.close();
			}
			// The name is saved only after the whole file has been written, so an interrupted
			// download is never recorded.
			DBUtil.saveApkName(this, name);
			finished(file);
		} catch (Exception e) {
			e.printStackTrace();
			// Removes any partly written file so that no broken package stays on disk.
			file.delete();
			failed();
		} finally {
			if (conn != null) {
				// Runs after both success and failure.
				conn.disconnect();
			}
		}
	}

	private void notifyProgress(String text, int percent) {
		// From Android O onward the builder needs a channel id. Older builds use the constructor
		// without one.
		Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setContentText(text)
				.setOngoing(true)
				.setProgress(100, percent, false);
		notificationManager.notify(NOTIFY_ID, builder.build());
	}

	private void finished(final File file) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				notificationManager.cancel(NOTIFY_ID);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// Needed because the activity is started from a service, which has no task of its
				// own.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				// Reset only here and in failed, after the outcome has been handled, so that a new
				// start can begin another download.
				downloading = false;
				stopSelf();
			}
		});
	}

	private void failed() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				notificationManager.cancel(NOTIFY_ID);
				Func.toast(UpdateService.this, "下载失败");
				// Reset after the toast, just as in finished, so the next start can retry the
				// download.
				downloading = false;
				stopSelf();
			}
		});
	}
}
