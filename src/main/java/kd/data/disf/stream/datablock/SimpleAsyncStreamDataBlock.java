/*
 * Holds a payload with its new-page and flush flags and last marker as plain fields. getDataBytes
 * returns null here, so byte-writing consumers write nothing for this block unless a subclass
 * overrides it.
 */
package kd.data.disf.stream.datablock;

// 通用的数据块实现，可作为多种类型数据块的基类;
public class SimpleAsyncStreamDataBlock<E> implements
		IAsyncStreamDataBlock<E> {
	//需要写入的数据
	protected E data;
	//是否需要写入新文件
	protected int requiredNewPage;
	//是否需要刷盘
	protected int requiredFlush;
	//是否为最后一块数据
	protected boolean last;

	public SimpleAsyncStreamDataBlock(E data, int requiredNewPage,
			int requiredFlush, boolean last) {
		super();
		this.data = data;
		this.requiredNewPage = requiredNewPage;
		this.requiredFlush = requiredFlush;
		this.last = last;
	}
	/**
	 * Both flags default to 0, which the volume consumer treats as neither switching nor flushing.
	 */
	public SimpleAsyncStreamDataBlock(E data, boolean last) {
		this.data = data;
		this.requiredNewPage = 0;
		this.requiredFlush = 0;
		this.last = last;
	}
	public SimpleAsyncStreamDataBlock(E data) {
		this(data, false);
	}

	@Override
	public String toString() {
		return "SimpleAsyncStreamDataBlock [data=" + data + ", requiredNewPage="
				+ requiredNewPage + ", requiredFlush=" + requiredFlush
				+ ", last=" + last + "]";
	}
	@Override
	public E getData() {
		return this.data;
	}

	@Override
	public byte[] getDataBytes() {
		return null;
	}

	@Override
	public int requiredNewPage() {
		return requiredNewPage;
	}

	@Override
	public int requiredFlush() {
		return requiredFlush;
	}

	@Override
	public boolean isLast() {
		return last;
	}

	/**
	 * last is the only field with a setter, so a block can be marked final after it is built.
	 */
	public void setLast(boolean last) {
		this.last = last;
	}
}
