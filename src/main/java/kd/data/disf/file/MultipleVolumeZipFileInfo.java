/*
 * Adds a zip entry name, compression level and zip method to the volume bookkeeping, so that each
 * volume is written as a zip with a single entry. The short constructor uses the JDK default
 * compression level with the deflate method.
 */
package kd.data.disf.file;

import java.io.File;
import java.util.zip.Deflater;
import java.util.zip.ZipOutputStream;

/**
 * 分卷Zip文件信息：每个分卷是一个只含一个条目的Zip文件
 */
public class MultipleVolumeZipFileInfo extends BaseMultipleVolumeFileInfo {

	protected String entryName;
	protected int compressLevel;
	//ZipOutputStream的压缩方法
	protected int storeMode;

	public MultipleVolumeZipFileInfo(File baseFile, long maxVolumeSize, String entryName) {
		this(baseFile, maxVolumeSize, entryName, Deflater.DEFAULT_COMPRESSION, ZipOutputStream.DEFLATED);
	}

	/**
	 * compressLevel takes Deflater levels and storeMode the ZipOutputStream method constants, as
	 * the defaults show; neither value is checked here.
	 */
	public MultipleVolumeZipFileInfo(File baseFile, long maxVolumeSize, String entryName, int compressLevel, int storeMode) {
		super(baseFile, maxVolumeSize);
		this.entryName = entryName;
		this.compressLevel = compressLevel;
		this.storeMode = storeMode;
	}

	public String getEntryName() {
		return entryName;
	}

	public int getCompressLevel() {
		return compressLevel;
	}

	public int getStoreMode() {
		return storeMode;
	}
}
