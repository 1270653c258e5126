/*
 * Mutable record of one file entry's path, size, dates and flags, filled in by callers.
 */
package com.zenronia.bny.bean;

public class FileInfo {

	public String fileName;
	public String filePath;
	public long fileSize;
	public int Count;
	public long ModifiedDate;
	public long dbId;
	public boolean IsDir;
	public boolean canRead;
	public boolean canWrite;
	public boolean isHidden;
	public boolean Selected;

}
