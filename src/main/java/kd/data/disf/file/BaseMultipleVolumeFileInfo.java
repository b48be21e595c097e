/*
 * Tracks a numbered run of volume files placed beside a base file. switchToNewVolume advances the
 * count, resets the per-volume byte count and names the next file; increaseCurrentVolumnSize adds
 * written bytes to both counters and reports when the cap is reached. No current file exists until
 * the first switch.
 */
package kd.data.disf.file;

import java.io.File;

/**
 * 分卷文件信息：由一个基础文件生成一系列编号的分卷文件（如 data.zip 生成 data_1.zip、data_2.zip），并限制每个分卷的最大大小
 */
public class BaseMultipleVolumeFileInfo {

	protected File baseFile;
	//分卷最大大小（字节），0或负数表示不限制
	protected long maxVolumeSize;
	/**
	 * Starts at 0, so the first switch produces volume 1.
	 */
	protected int volumeCnt;
	protected long currentVolumnSize;
	protected long totalVolumnSize;
	protected File curFileName;

	public BaseMultipleVolumeFileInfo(File baseFile, long maxVolumeSize) {
		this.baseFile = baseFile;
		this.maxVolumeSize = maxVolumeSize;
	}

	/**
	 * 切换到下一个分卷，返回其文件
	 */
	public File switchToNewVolume() {
		this.volumeCnt++;
		this.currentVolumnSize = 0;
		String name = baseFile.getName();
		int extPos = name.lastIndexOf('.');
		// The number goes before the last dot: data.zip becomes data_1.zip, a name with no dot
		// gets a plain _1 suffix, and a name whose only dot is its first character, such as .cfg,
		// becomes .cfg_1.
		String volumeName = extPos > 0 ? name.substring(0, extPos) + "_" + volumeCnt + name.substring(extPos) : name + "_" + volumeCnt;
		return this.curFileName = new File(baseFile.getAbsoluteFile().getParentFile(), volumeName);
	}

	/**
	 * @return 当前分卷是否已达到最大大小
	 */
	public boolean increaseCurrentVolumnSize(long bytes) {
		this.currentVolumnSize += bytes;
		// The total is never reset by a switch, so it covers every volume written.
		this.totalVolumnSize += bytes;
		// With a cap of 8, adding 5 and then 4 bytes gives 9, which is at least 8, so the second
		// call returns true.
		return maxVolumeSize > 0 && currentVolumnSize >= maxVolumeSize;
	}

	public File getCurFileName() {
		return curFileName;
	}

	public int getVolumeCnt() {
		return volumeCnt;
	}

	public long getCurrentVolumnSize() {
		return currentVolumnSize;
	}

	public long getTotalVolumnSize() {
		return totalVolumnSize;
	}
}
