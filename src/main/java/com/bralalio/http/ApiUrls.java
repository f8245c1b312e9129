/*
 * Holds the image cache path, built once from the external storage root.
 */
package com.bralalio.http;

import android.os.Environment;

public class ApiUrls {

	/** 图片缓存目录 */
	public static final String imageDir = Environment.getExternalStorageDirectory() + "/bralalio/image/";
}
