/*
 * Downloads the update package into the app's files directory on a new background thread for each
 * start command, then stops that start id. The body is copied in 8 KB chunks. Any exception
 * deletes the file, so a failed attempt leaves no package behind.
 */
package com.bralalio.appupdate;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bralalio.http.SignedRequest;
import com.bralalio.util.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包的服务，下载完成后自行停止
 */
public class DownloadService extends Service {

	private static final String APK_URL = "https://app.example/download/app.apk";
	public static final String APK_NAME = "bralalio.apk";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread() {
			@Override
			public void run() {
				download();
				// stopSelf with this start id stops the service only if no later start command has
				// arrived in the meantime.
				stopSelf(startId);
			}
		}.start();
		// Not sticky, so a killed process does not recreate the service to resume.
		return START_NOT_STICKY;
	}

	/** 下载安装包到应用目录 */
	private void download() {
		File dir = getExternalFilesDir(null);
		// Falls back to internal app storage when external storage is unavailable.
		if (dir == null) {
			dir = getFilesDir();
		}
		File apk = new File(dir, APK_NAME);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(SignedRequest.resolve(APK_URL)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
			conn.disconnect();
		} catch (Exception e) {
			AppLog.debug("新版本下载失败：" + e);
			apk.delete();
		}
	}
}
