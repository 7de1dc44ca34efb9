/*
 * Started service that downloads an APK over HTTP with xUtils into a storage directory chosen at
 * creation, and reports progress to the activity's update handler. onCreate picks and creates the
 * directory before any onStartCommand runs. onStartCommand then reads the URL from the intent
 * extra, deletes any earlier copy and starts the download. Callbacks post Bundles that carry a
 * progress string. A failure instead cancels the notification, shows a toast and tells native code
 * the update failed.
 */
package com.pelvoro;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.text.DecimalFormat;

public class DownAPKService extends Service {
	private HttpHandler<File> mDownLoadHelper;
	/**
	 * Id that the failure callback cancels on the notification manager.
	 */
	private final int NotificationID = 65536;
	private NotificationManager mNotificationManager = null;
	private NotificationCompat.Builder builder;
	/**
	 * APK_dir always ends with a slash, so file names are appended to it directly.
	 */
	private String APK_url = "";
	private String APK_dir = "";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public DownAPKService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 使用android.support.v4.app.NotificationCompat.Builder来创建Notification
		builder = new NotificationCompat.Builder(this);
		// Must run here so APK_dir is set before onStartCommand concatenates the target path.
		initAPKDir();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent skips the download and only returns the default start result.
		if (intent != null) {
			APK_url = intent.getStringExtra("apk_url");
			System.out.println("onStartCommand: url = " + APK_url
					+ "save dir = " + APK_dir);
			// 如果存在之前的更新文件则删掉
			File file = new File(APK_dir + "land560.apk");
			if (file.exists()) {
				file.delete();
			}

			// Always the same file name, which is why the old copy is deleted first.
			DownFile(APK_url, APK_dir + "land560.apk");
		}

		return super.onStartCommand(intent, flags, startId);
	}

	// 初始化 APk 存放目录
	private void initAPKDir() {
		// With mounted external storage the target is "<external root>/download/", otherwise a
		// download folder under the app's private files directory.
		if (this.isHasSdcard()) {
			APK_dir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/download/";
		} else {
			APK_dir = getApplicationContext().getFilesDir().getAbsolutePath()
					+ "/land560/download/";
		}
		File file = new File(APK_dir);
		// 目录不存在创建一个
		if (!file.exists()) {
			// mkdirs also creates any missing parent folders.
			file.mkdirs();
		}
	}

	private boolean isHasSdcard() {
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	private void DownFile(String file_url, String target_name) {
		mDownLoadHelper = new HttpUtils().download(file_url, target_name, true,
				true, new RequestCallBack<File>() {

					@Override
					public void onStart() { // 每次下载开始前触发的事件
						System.out.println("开始下载文件");
						super.onStart();
						// what 2 marks progress; onStart sends it with "0" so the receiver resets
						// before the first onLoading.
						Message message = new Message();
						message.what = 2;
						Bundle bundle = new Bundle();
						bundle.putString("progress", "0");
						message.setData(bundle);
						landandroid.actInstance.mUpdateHandler
								.sendMessage(message);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);

						int currentSize = (int) current;
						int totalSize = (int) total;
						Message message = new Message();
						message.what = 2;
						Bundle bundle = new Bundle();
						// For example 512 of 2048 bytes gives a ratio of 0.25, sent as "25.00%".
						String percent = getPercent(currentSize, totalSize);
						bundle.putString("progress", percent);
						System.out.println("文件下载中 " + percent);
						message.setData(bundle);
						landandroid.actInstance.mUpdateHandler
								.sendMessage(message);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						System.out.println("文件下载完成");
						Message message = new Message();
						// what 1 marks completion and, unlike the progress messages, also carries
						// the saved file's path under "filepath".
						message.what = 1;
						Bundle bundle = new Bundle();
						bundle.putString("progress", "100");
						bundle.putString("filepath", responseInfo.result.getPath());
						message.setData(bundle);
						landandroid.actInstance.mUpdateHandler
								.sendMessage(message);
					}

					// 下载失败
					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("文件下载失败" + msg);
						// The failure path never reaches the update handler; native code learns of
						// it through updateFail instead.
						mNotificationManager.cancel(NotificationID);
						Toast.makeText(getApplicationContext(),
								"下载失败，请检查网络！" + msg, Toast.LENGTH_SHORT).show();
						JniCallback.updateFail();
					}

					// 停止下载
					@Override
					public void onCancelled() {
						super.onCancelled();
						System.out.println("文件下载结束，停止下载器");
						// Cancels the handler kept in mDownLoadHelper by DownFile.
						mDownLoadHelper.cancel();
					}

				});
	}

	/**
	 * Divides in double and formats with the "0.00%" pattern, which multiplies by 100 and keeps
	 * two decimals, so 1 of 3 yields "33.33%".
	 */
	private String getPercent(int current, int total) {
		String result = "";// 接受百分比的值
		double currentDouble = current * 1.0;
		double ratio = currentDouble / total;
		DecimalFormat df1 = new DecimalFormat("0.00%"); // 格式化小数，不足的补0
		result = df1.format(ratio);// 返回的是String类型的
		return result;
	}

	// 获取应用程序名称
	private String getApplicationName() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		String applicationName = (String) packageManager
				.getApplicationLabel(applicationInfo);
		return applicationName;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopSelf();
	}

}
