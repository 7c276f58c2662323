/*
 * Collects shared string constants: keys such as offset, msg, limit, success, data and errors, the
 * server host URLs, and the field names used by the update check. It also holds a recursive
 * directory helper and the tab titles paired with their activity classes. DOMAIN, APP_HOST,
 * APP_SHOP_HOST, SHOPID and UPDATE_URL are non-final statics, so other code can reassign them at
 * runtime and every later reader sees the new value.
 */
package com.brataza.util;

import android.text.TextUtils;

import com.brataza.android.RatingActivity;
import com.brataza.android.ReportActivity;

import java.io.File;

public class Constant {
  
	
	public static final String OFFSET = "offset";
	public static final String MESSAGE = "msg";
	public static final String LIMIT = "limit";
	public static final String SUCCESS = "success";

	public static final String DATA = "data";
	public static final String ERROR = "errors";

	public static String DOMAIN = "http://app.statsvendor.example/";
	
	public static final String POSITION = "position";
	

	public static final String EXTRA_SID = "sid";
	public static final String EXTRA_WEB_URL = "weburl";
	

	public static String APP_HOST = "http://app.statsvendor.example/";
	public static String APP_SHOP_HOST = "http://3g.statsvendor.example/";
	public static String SHOPID = "";
	
	public static String UPDATE_URL = "http://dl.statsvendor.example/abc";

	public interface UpdateClient {
		String CHECKVERSION = "checkversion";

		String PROJECT = "project";
		String PLATFORM = "platform";
		String ANDROID = "android";
		String VERSION = "version";
		String VERSIONCODE = "version_code";
		String STATUS = "status";
		String NORMAL = "normal";
		String FEATURE = "feature";
		String FAQ = "faq";
		String DESCRIPTION = "description";

	}
	
	/**
	 * 递归创建文件夹
	 * @param filePath
	 */
	public static void makeDirs(String filePath) {
		// A null or empty path returns at once without touching the file system.
		if (TextUtils.isEmpty(filePath)) {
			return;
		}
		File file = new File(filePath);
		// A path that already exists as a regular file also enters this branch, but mkdirs then
		// returns false and leaves the file in place.
		if(!file.exists() || !file.isDirectory()){
			File parent = file.getParentFile();
			if(parent != null && !parent.exists()){
				makeDirs(file.getParent());
			}
			// The boolean from mkdirs is ignored, so a directory that cannot be created fails
			// silently.
			file.mkdirs();
		}
	}
	
	public static final class ConValue {
		
		/**
		 * Entry i of the titles belongs to entry i of the activity classes, so both arrays must
		 * keep the same length and order.
		 */
		public static String[] mTextviewArray = { "营销报表", "用户满意度"};
		public static Class[] mTabClassArray = { ReportActivity.class,RatingActivity.class };
	}
}
