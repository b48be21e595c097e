package kd.data.disf.stream.consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kd.data.disf.file.MultipleVolumeZipFileInfo;
import kd.data.disf.stream.datablock.IAsyncStreamDataBlock;

/**
 * Writes each volume as a zip file holding a single entry named by the file info.
 */
public class MultiVolumeZipFileStreamConsumer<E> extends AbstractMultiVolumeStreamConsumer<MultipleVolumeZipFileInfo, E> {
	
	protected ZipOutputStream currentOutpuStream;
	protected ZipEntry currentZipEntry;

	public MultiVolumeZipFileStreamConsumer(MultipleVolumeZipFileInfo fileVolumeInfo) throws IOException {
		super(fileVolumeInfo);
	}

	@Override
	protected boolean startNewPage() throws IOException {
		boolean result;
		// The zip stream is opened only when the base switch was accepted by the listener.
		if(result = super.startNewPage()) {
			File fileName = this.fileVolumeInfo.getCurFileName();
			// On the very first volume there may be no current file yet, so one more switch
			// supplies a name.
			if(fileName == null) fileName = this.fileVolumeInfo.switchToNewVolume();
			currentOutpuStream = new ZipOutputStream(new FileOutputStream(fileName));
			currentOutpuStream.setLevel(this.fileVolumeInfo.getCompressLevel());
			currentOutpuStream.setMethod(this.fileVolumeInfo.getStoreMode());
			currentOutpuStream.putNextEntry(currentZipEntry = new ZipEntry(this.fileVolumeInfo.getEntryName()));
		}
		return result;
	}

	@Override
	protected void flushPage(boolean close) throws IOException {
		if(currentOutpuStream != null) {
			currentOutpuStream.flush();
			if(close) {
				// The entry is closed before the stream so the zip is finalised. The closed stream is
				// dropped, so a later switch opens a new one instead of failing on it.
				currentOutpuStream.closeEntry();
				currentOutpuStream.close();
				currentOutpuStream = null;
			}
		}
	}

	@Override
	protected long processData(IAsyncStreamDataBlock<E> dataBlock) throws IOException {
		byte[] data = dataBlock.getDataBytes();
		if(data != null) {
			// Fails if no volume is open (none yet, or the listener refused the switch), since the
			// stream is null then.
			currentOutpuStream.write(data);
			return data.length;
		}
		return 0;
	}
}
