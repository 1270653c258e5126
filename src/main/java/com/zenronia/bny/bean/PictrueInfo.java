/*
 * Mutable holder pairing an image source path and text with a thumbnail bitmap.
 */
package com.zenronia.bny.bean;

import android.graphics.Bitmap;

public class PictrueInfo {

	public String srcPath;
	public String content;
	public String name;
	public Bitmap thumbBitmap;

	public PictrueInfo() {
		super();
	}
}
