/*
 * Writes a stream of data blocks into a series of file volumes, switching to a new volume when the
 * file info reports the current one full or when a block asks for it. accept reads each block's
 * new-page and flush flags, lets a subclass write the block through processData and adds the
 * returned byte count to the current volume size. startNewPage closes the current output with
 * flushPage(true) before the file info switches volumes. A false return from the volume-change
 * listener makes accept skip writing the block, and errors go to the exception listener instead of
 * the caller.
 */
package kd.data.disf.stream.consumer;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import kd.data.disf.file.BaseMultipleVolumeFileInfo;
import kd.data.disf.listener.IExceptionListener;
import kd.data.disf.listener.IVolumeChangeListener;
import kd.data.disf.stream.datablock.IAsyncStreamDataBlock;

public abstract class AbstractMultiVolumeStreamConsumer<F extends BaseMultipleVolumeFileInfo, E> implements Consumer<IAsyncStreamDataBlock<E>> {
	//定义文件相关信息，包括总大小，当前分卷大小，文件名等;
	protected F fileVolumeInfo;
	protected IExceptionListener exceptionListener;
	protected IVolumeChangeListener volumeChangeListener;
	public AbstractMultiVolumeStreamConsumer(F fileVolumeInfo) throws IOException {
		super();
		this.fileVolumeInfo = fileVolumeInfo;
		// The constructor already opens the first volume, so a subclass override of startNewPage
		// runs here before the subclass's own field initialisers.
		finalStartNewPage();
	}

	@Override
	public void accept(IAsyncStreamDataBlock<E> dataBlock) {
		if(dataBlock.isEmpty()) return;
		boolean fileOpen = true;
		try {
			//确定是否需要换页或是刷盘（标志为-1或2时在写入前处理，为2时写入后也处理）
			int newPageflag = dataBlock.requiredNewPage();
			int flushFlag = dataBlock.requiredFlush();
			// Example: new-page -1 switches volume only before writing, and new-page 2 switches
			// both before and after writing; otherwise a flush flag of -1 or 2 flushes before
			// writing.
			if(newPageflag == -1
					|| newPageflag == 2) {
				fileOpen = startNewPage();
			}else {
				if(flushFlag == -1
						|| flushFlag == 2) {
					flushPage(false);
				}
			}
			if(fileOpen) {
				//判断当前分卷是否需要换页
				if(fileVolumeInfo.increaseCurrentVolumnSize(processData(dataBlock))
						|| newPageflag == 2) {
					startNewPage();
				}else {
					// A flush flag of 2 also flushes after writing, unless the volume was just
					// switched.
					if(flushFlag == 2) flushPage(false);
				}
				// A last block closes the current volume, so the last file is complete.
				if(dataBlock.isLast()) flushPage(true);
			}
		}catch(Exception ex) {
			// With no listener set, the exception is dropped and the caller sees nothing.
			if(this.exceptionListener != null) exceptionListener.onError(ex);
		}
	}
	protected abstract long processData(IAsyncStreamDataBlock<E> dataBlock) throws IOException;
	protected abstract void flushPage(boolean close) throws IOException;
	protected boolean startNewPage() throws IOException {
		//结束之前的文件
		//flush之前的所有内容
		flushPage(true);
		long currentVolumeSize = fileVolumeInfo.getCurrentVolumnSize();
		File oldName = fileVolumeInfo.getCurFileName();
		File newName = fileVolumeInfo.switchToNewVolume();
		if(volumeChangeListener != null) {
			return volumeChangeListener.onVolumeChange(oldName, newName, 
					fileVolumeInfo.getVolumeCnt(), currentVolumeSize, fileVolumeInfo.getTotalVolumnSize());
		}
		return true;
	}
	protected final void finalStartNewPage() throws IOException {
		startNewPage();
	}
	public BaseMultipleVolumeFileInfo getFileVolumeInfo() {
		return fileVolumeInfo;
	}
	//每次重新设置时启动新分卷
	public void setFileVolumeInfo(F fileVolumeInfo) throws IOException {
		this.fileVolumeInfo = fileVolumeInfo;
		startNewPage();
	}
	public IExceptionListener getExceptionListener() {
		return exceptionListener;
	}
	public void setExceptionListener(IExceptionListener exceptionListener) {
		this.exceptionListener = exceptionListener;
	}
	public IVolumeChangeListener getVolumeChangeListener() {
		return volumeChangeListener;
	}
	public void setVolumeChangeListener(IVolumeChangeListener volumeChangeListener) {
		this.volumeChangeListener = volumeChangeListener;
	}
}
