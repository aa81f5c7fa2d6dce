/*
 * Settings screen that shows the app version and offers an update check, feedback, and logout. The
 * update check posts app/version and compares the server version name with the installed one part
 * by part. If the server version is newer, a confirmation dialog starts a download that shows its
 * progress in a notification. The finished APK is installed only if its package name and
 * signatures match this app; otherwise it is deleted. Logout unregisters push, closes all
 * activities, clears the stored password and opens the login screen.
 */
package com.zalroro.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.qd.gtcom.R;
import com.tencent.android.tpush.XGPushManager;
import com.zalroro.application.AppManager;
import com.zalroro.bean.PostResult;
import com.zalroro.bean.Version;
import com.zalroro.utils.ActivityUtils;
import com.zalroro.utils.ApkUtils;
import com.zalroro.utils.HttpUtils;
import com.zalroro.utils.StorePathUtils;
import com.zalroro.utils.StoreUtils;
import com.zalroro.utils.ToastUtils;
import com.zalroro.widget.WblItem;

import java.io.File;
import java.util.Arrays;

public class SettingActivity extends BaseActivity {
	private TextView tv_version;
	private WblItem wd_update, wd_feedback;
	private Button btn_logout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		findViews();
		setOnclickListener();
		tv_version.setText(ApkUtils.getVersionName(this));
		wd_update.setTv_title("版本更新");
		wd_update.hidPicTag();
		wd_feedback.setTv_title("意见反馈");
		wd_feedback.hidPicTag();
	}

	private void findViews() {
		tv_version = (TextView) findViewById(R.id.tv_version);
		wd_update = (WblItem) findViewById(R.id.wd_update);
		wd_feedback = (WblItem) findViewById(R.id.wd_feedback);
		btn_logout = (Button) findViewById(R.id.btn_logout);
	}

	private void setOnclickListener() {
		wd_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkNewApp();
			}
		});
		wd_feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.startActivity(SettingActivity.this,
						FeedBackActivity.class);
			}
		});

		btn_logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//注销退出时注销信鸽服务
				XGPushManager.unregisterPush(SettingActivity.this);
				// Every open screen is closed first, the saved "pwd" value is overwritten, and
				// then only the login screen is opened.
				AppManager.getAppManager().finishAllActivity();
				StoreUtils.saveSPInfo(SettingActivity.this, "pwd", "");
				ActivityUtils.startActivity(SettingActivity.this,
						LoginActivity.class);
			}
		});
	}

	/**
	 * 检测是否有新的软件更新
	 */
	private void checkNewApp() {
		ToastUtils.showWaitDialog(this, "", true);

		HttpUtils.ResponseListener listener = new HttpUtils.ResponseListener() {

			@Override
			public void onSuccess(PostResult result) {
				ToastUtils.missWaitDialog();
				// The whole response content is parsed into Version, which supplies the version
				// name and the download url.
				final Version version = JSONObject.parseObject(
						result.getContent(), Version.class);
				// Compared part by part, numbers by value: "1.10" is above "1.9".
				if (compareVersions(version.getVersion_name(),
						ApkUtils.getVersionName(SettingActivity.this)) > 0) {
					ToastUtils.showAlertDialog(SettingActivity.this, "发现新版本"
							+ version.getVersion_name() + ",请更新", true);
					// Sets the confirm action on the dialog just shown; confirming closes it and
					// starts the download.
					ToastUtils.setAlertDialogConfirmListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ToastUtils.missAlertDialog();
							downLoadApk(version.getVersion_name(),
									version.getUrl());
						}
					});
				} else {
					ToastUtils.showToast(SettingActivity.this, "暂无新版本", 2000);
				}
			}

			@Override
			public void onFail(String err) {
				ToastUtils.missWaitDialog();
				ToastUtils.showToast(SettingActivity.this, err, 2000);
			}
		};

		// Posts with no parameters.
		HttpUtils.getInstance(this).doPost("app/version", new String[] {},
				new String[] {}, listener);
	}

	/** Compares dotted version names part by part; parts of digits by their value. */
	private static int compareVersions(String a, String b) {
		// The pattern splits on a literal dot, so "1.10" becomes ["1", "10"].
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// A missing part counts as "0", so "2" equals "2.0".
			String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
			// Parts of up to nine digits always fit in an int and are compared by value, so "10"
			// beats "9". Other parts are compared as text, so "1.0b" against "1.0a" decides on "b"
			// against "a".
			int c = p.matches("\\d{1,9}") && q.matches("\\d{1,9}")
					? Integer.valueOf(p).compareTo(Integer.valueOf(q)) : p.compareTo(q);
			// The first differing part decides the result; equal names return 0, and 0 means no
			// update.
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/**
	 * Created in onStart and used by the later download callbacks, so those callbacks depend on
	 * onStart having run first.
	 */
	private Notification updateNotification;
	private NotificationManager updateNotificationManager;
	private PendingIntent updatePendingIntent;

	private void downLoadApk(String versionName, String downloadUrl) {
		// getName keeps only the last path segment of the version name, so "1.2" gives "<sd
		// path>/1.2GTcom.apk".
		final String savename = StorePathUtils.getSDPath() + "/"
				+ new File(versionName).getName() + "GTcom.apk";
		com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
		http.download(downloadUrl, savename, true, true,
				new RequestCallBack<File>() {

					@Override
					public void onStart() {
						updateNotificationManager = (NotificationManager) context
								.getSystemService(NOTIFICATION_SERVICE);
						// 创建一个Notification
						updateNotification = new Notification();
						// 设置下载过程中，点击通知杆的跳转
						Intent updateIntent = new Intent(context,
								SettingActivity.class);
						// Tapping the progress notification opens SettingActivity.
						updatePendingIntent = PendingIntent.getActivity(
								context, 0, updateIntent, 0);
						// Each progress update posts with the same id 0, so it replaces the last
						// one instead of adding a new notification.
						updateNotification.icon = R.drawable.ic_launcher;
						// 设置notificaiton的通知消息
						updateNotification.tickerText = "开始下载";
						updateNotification.setLatestEventInfo(context, "译呼百应",
								"0%", updatePendingIntent);
						// 把Notification传递给NotificationManager
						updateNotificationManager.notify(0, updateNotification);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// Computed in long before the cast: 512 of 2048 bytes gives 512 * 100 /
						// 2048 = 25.
						int len = (int) (current * 100 / total);
						updateNotification.setLatestEventInfo(context, "正在下载",
								len + "%", updatePendingIntent);
						updateNotificationManager.notify(0, updateNotification);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// Clears the progress notification before the install check runs.
						updateNotificationManager.cancelAll();
						// A file that fails the check is deleted and reported as a failed
						// download.
						if (isSignedLikeThisApp(savename)) {
							ApkUtils.installApk(SettingActivity.this, savename);
						} else {
							new File(savename).delete();
							ToastUtils.showToast(context, "下载失败", 2000);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.showToast(context, "下载失败" + msg, 2000);
						updateNotificationManager.cancelAll();
					}

					@Override
					public void onCancelled() {
						ToastUtils.showToast(context, "下载取消", 2000);
						updateNotificationManager.cancelAll();
					}
				});
	}

	/**
	 * Returns true only when the downloaded archive can be read, has at least one signature, has
	 * this app's package name, and has signatures equal element by element to the installed app's
	 * signatures.
	 */
	private boolean isSignedLikeThisApp(String apkPath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
					PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0) {
				return false;
			}
			return getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
