/*
 * One streamed unit with its payload, byte form, page-switch and flush flags and last marker; a
 * null payload means empty.
 */
package kd.data.disf.stream.datablock;

public interface IAsyncStreamDataBlock<E> {
	public E getData();
	public byte[] getDataBytes();
	public int requiredNewPage();
	public int requiredFlush();
	public boolean isLast();
	public default boolean isEmpty() {
		return getData() == null;
	}
}
