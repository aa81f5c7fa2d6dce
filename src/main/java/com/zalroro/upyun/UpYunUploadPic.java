/*
 * Uploads a user picture to UpYun storage and reports the outcome to an optional listener. A
 * caller builds the object with the remote file name, may set an UploadPicResListener, then calls
 * uploadUserPic, which puts a fresh client in the static upyun field and runs testWriteFile.
 * testWriteFile sends the local userpic.jpg under MyApplication.appCacheDir, whatever name was
 * given, to that name under the root. testGmkerl, testRotate and testCrop reuse the static client,
 * so they need uploadUserPic to have run first, and they read userpic.jpg from the process working
 * directory.
 */
package com.zalroro.upyun;

import com.zalroro.application.MyApplication;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import main.java.com.UpYun;

/**
 * 又拍云上传图片工具类
 */
public class UpYunUploadPic {
	public static final String UPN_GETURL = "http://cdn.photoapp.example/";
	private static final String BUCKET_NAME = "samplebucket";
	private static final String OPERATOR_NAME = "YOUR_OPERATOR_NAME";// 操作员帐号
	private static final String OPERATOR_PWD = "YOUR_OPERATOR_PASSWORD";// 操作员密码
	private static final String URL = "http://" + BUCKET_NAME + ".b0.upaiyun.example";// 空间访问地址
	private static final String SAMPLE_PIC_FILE = System.getProperty("user.dir") + "/userpic.jpg";
	private static final String DIR_ROOT = "/";
	/**
	 * Shared by every instance: each uploadUserPic call replaces it, and the image-processing
	 * methods use whichever client was created last.
	 */
	private static UpYun upyun = null;
	private String android_picpath;

	/**
	 * 上传图片是返回的监听器
	 */
	public static interface UploadPicResListener {
		/**
		 * 上传失败
		 * 
		 * @param errinfo
		 */
		public void uploadPicFail(String errinfo);

		/**
		 * 上传成功
		 */
		public void uploadPicSuccess();
	}

	private UploadPicResListener uploadPicResListener;

	/**
	 * 
	 * @param picName
	 *            需要上传的名字
	 */
	public UpYunUploadPic(String picName) {
		// Kept as given and joined to the root in testWriteFile, e.g. "u1.jpg" becomes "/u1.jpg".
		this.android_picpath = picName;
	}

	public void uploadUserPic() {
		// 空间名, 操作员, 操作员密码
		upyun = new UpYun(BUCKET_NAME, OPERATOR_NAME, OPERATOR_PWD);
		upyun.setDebug(false);
		try {
			// A false result and an IOException both end in uploadPicFail with an empty message;
			// the callback runs on the thread that called uploadUserPic.
			if (testWriteFile()) {
				if (uploadPicResListener != null) {
					uploadPicResListener.uploadPicSuccess();
				}

			} else {
				if (uploadPicResListener != null) {
					uploadPicResListener.uploadPicFail("");
				}
			}

		} catch (IOException e) {
			if (uploadPicResListener != null) {
				uploadPicResListener.uploadPicFail("");
			}
			e.printStackTrace();
		}
	}

	/**
	 * 上传文件（自动创建目录）, MD5校验
	 * 
	 * @throws IOException
	 */
	public boolean testWriteFile() throws IOException {
		String filePath = DIR_ROOT + android_picpath;
		// Joined without a separator, so appCacheDir must end in one; the local name is fixed and
		// does not follow picName.
		File file = new File(MyApplication.appCacheDir + "userpic.jpg");
		// The MD5 is set on the client before writeFile so it goes out with this upload for
		// checking.
		upyun.setContentMD5(UpYun.md5(file));
		return upyun.writeFile(filePath, file, true);
	}

	/**
	 * 多功能图片处理（制作缩略图）
	 * 
	 * @throws IOException
	 */
	public void testGmkerl() throws IOException {
		String filePath = "/gmkerl.jpg";
		File file = new File(SAMPLE_PIC_FILE);

		Map<String, String> params = new HashMap<String, String>();
		// 缩略方式：定框
		params.put(UpYun.PARAMS.KEY_X_GMKERL_TYPE.getValue(), UpYun.PARAMS.VALUE_FIX_BOTH.getValue());
		// 生成图片宽150、高150的小图
		params.put(UpYun.PARAMS.KEY_X_GMKERL_VALUE.getValue(), "150x150");
		// 质量
		params.put(UpYun.PARAMS.KEY_X_GMKERL_QUALITY.getValue(), "95");

		// 锐化
		params.put(UpYun.PARAMS.KEY_X_GMKERL_UNSHARP.getValue(), "true");

		// 缩略图版本名称
		params.put(UpYun.PARAMS.KEY_X_GMKERL_THUMBNAIL.getValue(), "small");
		// 上传并制作缩略图
		boolean result = upyun.writeFile(filePath, file, true, params);
		System.out.println(filePath + " 制作缩略图" + isSuccess(result));
		System.out.println("可以通过该路径来访问图片：" + URL + filePath);
		System.out.println();
	}

	/**
	 * 图片旋转
	 * 
	 * @throws IOException
	 */
	public void testRotate() throws IOException {
		String filePath = "/rotate.jpg";
		File file = new File(SAMPLE_PIC_FILE);

		Map<String, String> params = new HashMap<String, String>();
		// 旋转90度
		params.put(UpYun.PARAMS.KEY_X_GMKERL_ROTATE.getValue(), UpYun.PARAMS.VALUE_ROTATE_90.getValue());
		boolean result = upyun.writeFile(filePath, file, true, params);
		System.out.println(filePath + " 图片旋转" + isSuccess(result));
		System.out.println("可以通过该路径来访问图片：" + URL + filePath);
		System.out.println();
	}

	/**
	 * 图片裁切
	 * 
	 * @throws IOException
	 */
	public void testCrop() throws IOException {
		String filePath = "/crop.jpg";
		File file = new File(SAMPLE_PIC_FILE);

		Map<String, String> params = new HashMap<String, String>();
		// 裁切图片
		params.put(UpYun.PARAMS.KEY_X_GMKERL_CROP.getValue(), "50,50,300,300");
		upyun.writeFile(filePath, file, true, params);
	}

	private String isSuccess(boolean result) {
		return result ? " 成功" : " 失败";
	}

	public void setUploadPicResListener(UploadPicResListener uploadPicResListener) {
		this.uploadPicResListener = uploadPicResListener;
	}

}
