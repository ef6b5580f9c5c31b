/*
 * Downloads a URL to a file over HttpURLConnection. The body goes into a temporary sibling file
 * that is renamed into place only when the whole body has arrived.
 */
package ht.sview.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 下载
 */
public class HttpUtil {

	/**
	 * In milliseconds; used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * Downloads url into targetFilePath. The body is written to targetFilePath + ".tmp" and renamed
	 * only when complete, so a failed download leaves no partial file at the target.
	 * 
	 * @return true 下载成功
	 */
	public static boolean downloadFile(String targetFilePath, String url) {
		File target = new File(targetFilePath);
		File temp = new File(targetFilePath + ".tmp");
		File parent = target.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		HttpURLConnection connection = null;
		InputStream input = null;
		OutputStream output = null;
		boolean ok = false;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.connect();
			// Any status other than 200 gives false; the finally block still runs, so the
			// connection is released and the temporary file is removed.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			input = connection.getInputStream();
			output = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = input.read(buffer)) != -1) {
				output.write(buffer, 0, count);
			}
			// Closed before the rename so all bytes are flushed; setting it to null keeps the
			// finally block from closing it a second time.
			output.close();
			output = null;
			// renameTo returns false when the move fails; ok then stays false and the temporary
			// file is deleted.
			ok = temp.renameTo(target);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(input);
			close(output);
			if (connection != null) {
				connection.disconnect();
			}
			// Any failure path, whether an exception, a bad status or a failed rename, ends here
			// with the temporary file removed.
			if (!ok) {
				temp.delete();
			}
		}
		return ok;
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// 忽略关闭错误
			}
		}
	}
}
