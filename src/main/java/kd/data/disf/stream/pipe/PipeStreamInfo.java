/*
 * Pairs a piped output stream with the piped input stream it is connected to, so one thread can
 * write bytes that another reads. attach runs a callback on a new thread, passing it this object
 * and the parameters, so producer or consumer logic can run beside the caller. Writes go to the
 * producer side; reads, skip and available go to the consumer side. The buffer size sets how many
 * unread bytes the pipe holds before writes wait.
 */
package kd.data.disf.stream.pipe;

import java.io.Closeable;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.function.BiConsumer;

/**
 * 管道信息，用于多线程处理时 连接上下游接口
 */
public class PipeStreamInfo<P> {
	protected PipedInputStream pipeConsumer;
	protected PipedOutputStream pipeProducer;
	//是否为新的一页
	protected boolean newPage;
	/**
	 * This is a public non-final static, so changing it alters the buffer size of later
	 * no-argument instances.
	 */
	public static int DEFAULT_PIPE_SIZE = 4096;
	public PipeStreamInfo() throws IOException {
		this(DEFAULT_PIPE_SIZE);
	}
	public PipeStreamInfo(int pipeBufferSize) throws IOException {
		super();
		// The input stream is created first with the buffer size and the output is connected to it
		// in its constructor, so no separate connect call is needed.
		this.pipeProducer = new PipedOutputStream(pipeConsumer = new PipedInputStream(pipeBufferSize));
	}
	public PipeStreamInfo(int pipeBufferSize, 
			BiConsumer<PipeStreamInfo<P>, Object> consumer, Object... params) throws IOException {
		this(pipeBufferSize);
		//连接数据创建过程;
		if(consumer != null) attach(consumer, params);
	}
	
	public final void attach(BiConsumer<PipeStreamInfo<P>, Object> consumer, Object... param) {
		// The varargs array is passed as the callback's single Object argument; the thread is not
		// kept, so nothing here joins it or reports its failures.
		new Thread(() -> consumer.accept(this, param)).start();
	}
	
	private static void closeClosable(Closeable src) {
		if(src != null) try{src.close();} catch(Exception ex) {}
	}
	public void close() {
		// Only the producer is closed, so the reader reads what is left and then sees end of stream
		// instead of a closed pipe.
		closeClosable(this.pipeProducer);
	}
	public int available() throws IOException {
		return this.pipeConsumer.available();
	}
	public long skip(long skipBytes) throws IOException {
		return this.pipeConsumer.skip(skipBytes);
	}
	public void connect(PipedOutputStream targetPipedOutputStream) throws IOException {
		this.pipeConsumer.connect(targetPipedOutputStream);
	}
	public void flush() throws IOException {
		this.pipeProducer.flush();
	}
	public void writeToPipe(int src) throws IOException {
		this.pipeProducer.write(src);
	}
	public void writeToPipe(byte[] src) throws IOException {
		this.pipeProducer.write(src);
	}
	public void writeToPipe(byte[] src, int off, int len) throws IOException {
		this.pipeProducer.write(src, off, len);
	}
	public int readFromPipe() throws IOException {
		return this.pipeConsumer.read();
	}
	public int readFromPipe(byte[] src) throws IOException {
		return this.pipeConsumer.read(src);
	}
	public int readFromPipe(byte[] src, int off, int len) throws IOException {
		return this.pipeConsumer.read(src, off, len);
	}
}
