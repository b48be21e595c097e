/*
 * A data block that carries raw bytes; getDataBytes returns the payload itself, so consumers that
 * write bytes use it directly.
 */
package kd.data.disf.stream.datablock;

public class ByteAsyncStreamDataBlock extends SimpleAsyncStreamDataBlock<byte[]> {

	public ByteAsyncStreamDataBlock(byte[] data, boolean last) {
		super(data, last);
	}

	public ByteAsyncStreamDataBlock(byte[] data, int requiredNewPage, int requiredFlush, boolean last) {
		super(data, requiredNewPage, requiredFlush, last);
	}
	public ByteAsyncStreamDataBlock(byte[] data) {
		super(data);
	}

	@Override
	public byte[] getDataBytes() {
		return data;
	}
}
