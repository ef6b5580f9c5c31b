/*
 * Downloads a file to a given path on a background thread while a spinner dialog is shown and the
 * CPU is kept awake. When it ends, it reports success or failure through a message and a listener
 * call. The constructor deletes any leftover .tmp file next to the target and builds the dialog;
 * execute is then given the URL as its first argument. onPreExecute takes the wake lock that
 * onPostExecute releases, and the listener must be set before the task ends.
 */
package ht.sview.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import ht.svbase.util.UIHelper;
import ht.sview.frame.R;

import java.io.File;

/**
 * 下载的对象
 * 
 * **/
public class DownloadTask extends AsyncTask<String, Integer, String> {
	// 添加下载完成的回调接口
	public interface OnDownLoadFinishedListener {
		void onDownLoadSuccessfully(String fileName);// 下载完成回调时间

		void onDownLoadFailed();// 下载失败回调事件
	}

	/**
	 * Called once from onPostExecute, so it must be non-null by then.
	 */
	OnDownLoadFinishedListener onDownLoadFinishedListener;

	private Context context;
	private PowerManager.WakeLock mWakeLock;
	// progressDialog
	private ProgressDialog progressDialog = null;

	private String targetFilePath;
	private String temppath;

	/**
	 * @param context
	 * @param targetFilePath
	 *            文件的路径
	 */
	public DownloadTask(Context context, String targetFilePath) {
		this.context = context;
		this.targetFilePath = targetFilePath;
		// Used only to delete a stale file at targetFilePath plus ".tmp" before the task starts.
		temppath = targetFilePath + ".tmp";
		File tempfile = new File(temppath);
		if (tempfile.exists()) {
			tempfile.delete();
		}
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(context.getString(R.string.dialog_cloud_progress_message) + "...");
	}

	public void setDownLoadFinishedListener(OnDownLoadFinishedListener onDownLoadFinishedListener) {
		this.onDownLoadFinishedListener = onDownLoadFinishedListener;
	}

	@Override
	protected String doInBackground(String... sUrl) {
		// Only the first argument is read. An empty string skips the network and reports the
		// target path as the result.
		String url = sUrl[0].toString();
		// 空地址表示文件已在本地
		if ("".equals(url)) {
			return targetFilePath;
		}

		// A false result from HttpUtil.downloadFile becomes null, which onPostExecute treats as
		// failure.
		boolean ret = HttpUtil.downloadFile(targetFilePath, url);
		if (!ret) {
			return null;
		}
		return targetFilePath;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// take CPU lock...to make sure the CPU won't go to sleep during the
		// download
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
		mWakeLock.acquire();
		progressDialog.show();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		// Puts the dialog into indeterminate mode and stores the given percentage against a
		// maximum of 100.
		progressDialog.setIndeterminate(true);
		progressDialog.setMax(100);
		progressDialog.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		// Releases the lock taken in onPreExecute. A null result shows the error text and calls
		// onDownLoadFailed; any other result shows the finish text with the path and passes the
		// path to onDownLoadSuccessfully.
		mWakeLock.release();
		progressDialog.dismiss();
		if (result == null) {
			UIHelper.showMacroMessage(context, context.getString(R.string.dialog_cloud_downloadtask_error));
			onDownLoadFinishedListener.onDownLoadFailed();
		} else {
			UIHelper.showMacroMessage(context, context.getString(R.string.dialog_cloud_downloadtask_finish) + result);
			onDownLoadFinishedListener.onDownLoadSuccessfully(result);
		}
	}
}
