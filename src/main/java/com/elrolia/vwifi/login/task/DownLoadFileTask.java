/*
 * Streams an HTTP resource to a local file in 1 KB chunks while reporting progress in bytes to a
 * ProgressDialog. A status other than 200, or any I/O error, is thrown to the caller, and the
 * connection is always disconnected on the way out.
 */
package com.elrolia.vwifi.login.task;

import android.app.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件，并在进度框中显示进度
 */
public class DownLoadFileTask {

	/**
	 * 从服务器下载文件到指定路径（在子线程中调用）
	 * 
	 * @param path 文件的网址
	 * @param filepath 保存的本地路径
	 * @param pd 进度框，最大值为文件大小，进度为已下载的字节数
	 * @return 下载好的文件
	 */
	public static File getFile(String path, String filepath, ProgressDialog pd)
			throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("下载失败：" + conn.getResponseCode());
			}
			// The maximum is the advertised length, so progress reaches it exactly when the last
			// byte is written.
			pd.setMax(conn.getContentLength());
			File file = new File(filepath);
			// Parent folders are made first so that opening the output stream does not fail on a
			// missing directory.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[1024];
				int len;
				int total = 0;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					pd.setProgress(total);
				}
				fos.flush();
			} finally {
				fos.close();
				is.close();
			}
			return file;
		} finally {
			conn.disconnect();
		}
	}
}
