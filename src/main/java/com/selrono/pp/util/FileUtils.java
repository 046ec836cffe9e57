/*
 * Reports whether Android external storage is currently mounted for reading and writing.
 */
package com.selrono.pp.util;

import android.os.Environment;

public class FileUtils {

	/**
	 * SD 卡是否已挂载且可写
	 */
	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
