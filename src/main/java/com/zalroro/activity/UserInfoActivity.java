/*
 * Shows the logged-in user's avatar and lets the user replace it. A tap opens the system content
 * picker. onActivityResult decodes the chosen image and writes it as a JPEG in the app cache
 * directory, and only after that write succeeds does it start the upload on a new thread. The
 * upload callbacks switch back to the UI thread; on success they point the shared UserInfo at the
 * new URL and reload the avatar.
 */
package com.zalroro.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qd.gtcom.R;
import com.zalroro.application.MyApplication;
import com.zalroro.bean.UserInfo;
import com.zalroro.upyun.UpYunUploadPic;
import com.zalroro.utils.BmpUtils;
import com.zalroro.utils.ToastUtils;
import com.zalroro.widget.CircleImageView;
import com.zalroro.widget.WidgetHeader;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 个人信息：更换头像(选图，存为缓存目录下 userpic.jpg，子线程上传又拍云)
 */
public class UserInfoActivity extends BaseActivity {
	/**
	 * Request code that onActivityResult matches to recognise the picker's reply.
	 */
	private static final int REQUEST_PICK_PIC = 1;

	private WidgetHeader ll_header;
	private CircleImageView iv_pic;
	private TextView tv_change_pic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		ll_header = (WidgetHeader) findViewById(R.id.ll_header);
		iv_pic = (CircleImageView) findViewById(R.id.iv_pic);
		tv_change_pic = (TextView) findViewById(R.id.tv_change_pic);
		ll_header.setTv_title("个人信息");
		// Reads the user from MyApplication, so a user must already be set before this screen
		// opens.
		BmpUtils.getInstance(this).loadPic(iv_pic, appContext.getUserInfo().getLogo_url());
		tv_change_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_PICK_PIC);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result without a content URI is ignored silently; only a failed
		// decode or write shows the failure toast.
		if (requestCode == REQUEST_PICK_PIC && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			if (savePic(data.getData())) {
				uploadPic();
			} else {
				ToastUtils.showToast(this, "上传失败", 2000);
			}
		}
	}

	/**
	 * 选中的图片压缩为 JPEG 存到 MyApplication.appCacheDir + "userpic.jpg"
	 */
	private boolean savePic(Uri uri) {
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap == null) {
				return false;
			}
			// The file name is fixed, so each new pick overwrites the previous file; appCacheDir
			// already ends in "/".
			FileOutputStream out = new FileOutputStream(MyApplication.appCacheDir + "userpic.jpg");
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 子线程上传，结果回到主线程：成功则显示新头像
	 */
	private void uploadPic() {
		final UserInfo userInfo = appContext.getUserInfo();
		// The remote name joins the user id and the current millis, e.g. user 42 at millis 123
		// gives "42_123.jpg", so two uploads by the same user get different names unless they fall
		// in the same millisecond.
		final String name = userInfo.getUser_id() + "_" + System.currentTimeMillis() + ".jpg";
		new Thread() {
			@Override
			public void run() {
				UpYunUploadPic up = new UpYunUploadPic(name);
				up.setUploadPicResListener(new UpYunUploadPic.UploadPicResListener() {
					@Override
					public void uploadPicFail(String errinfo) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtils.showToast(UserInfoActivity.this, "上传失败", 2000);
							}
						});
					}

					@Override
					public void uploadPicSuccess() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The new URL is UPN_GETURL plus the same name built before the
								// thread started; UserInfo is changed here on the UI thread, not
								// in the worker.
								userInfo.setLogo_url(UpYunUploadPic.UPN_GETURL + name);
								BmpUtils.getInstance(UserInfoActivity.this).loadPic(iv_pic, userInfo.getLogo_url());
								ToastUtils.showToast(UserInfoActivity.this, "上传成功", 2000);
							}
						});
					}
				});
				up.uploadUserPic();
			}
		}.start();
	}
}
