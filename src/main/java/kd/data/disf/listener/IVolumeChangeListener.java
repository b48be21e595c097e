package kd.data.disf.listener;

import java.io.File;

/**
 * 分卷切换监听
 */
public interface IVolumeChangeListener {

	/**
	 * @return false为不打开新分卷
	 */
	boolean onVolumeChange(File oldFile, File newFile, int volumeCnt, long currentVolumeSize, long totalVolumeSize);
}
