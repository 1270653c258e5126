/*
 * Returns the external storage root path when storage is mounted, otherwise null, which callers
 * must check.
 */
package com.zenronia.bny.util;

import android.os.Environment;

import java.io.File;

public class Utils {
	/** SD card route */
	public static String getSDPath()
	{
		//判断SD卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if(sdCardExist)
		{
			//获取根目录
			File sdDir = Environment.getExternalStorageDirectory();
			return sdDir.toString();
		}
		return null;
	}
}
