/*
 * Buffers data blocks in a lock-free queue and hands them to a fixed number of consumer tasks that
 * share one Consumer. attach stops any running pipe, submits consumerThreadCnt looping tasks to
 * the work task manager and marks the pipe running. Each task polls the queue, sleeps on the
 * queue's monitor for up to five seconds when the queue is empty, and exits once the status leaves
 * the running states. putToQueue wakes waiting tasks; close waits for the queue to drain, or
 * clears it when forced, then marks the pipe stopping and joins every task.
 */
package kd.data.disf.stream.pipe;

import java.io.Closeable;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.data.disf.listener.IExceptionListener;
import kd.data.disf.stream.datablock.IAsyncStreamDataBlock;
import kd.data.disf.stream.datablock.SimpleAsyncStreamDataBlock;
import kd.data.disf.task.IDataWorkTaskManager;

public class AsyncStreamPipe<E> {

	private static final Log logger = LogFactory.getLog(AsyncStreamPipe.class);
	//不在运行状态
	public static final int PIPE_NOT_RUNNING = 0;
	//正在启动过程之中
	public static final int PIPE_STARTING = 1;
	//正常运行状态
	public static final int PIPE_RUNNING = 2;
	//正在关闭过程中
	public static final int PIPE_STOPPING = 3;
	//数据队列;
	protected ConcurrentLinkedQueue<IAsyncStreamDataBlock<E>> dataQueue 
		= new ConcurrentLinkedQueue<>();
	//数据处理回调（Consumer)
	protected Consumer<IAsyncStreamDataBlock<E>> dataConsumer;
	//当前管道运行状态
	protected AtomicInteger pipeStatus = new AtomicInteger(PIPE_NOT_RUNNING);
	//目前处理的线程数
	protected AtomicInteger activeConsumerCnt = new AtomicInteger(0);
	//异常监听器
	protected IExceptionListener exceptionListener;
	//消费线程数
	protected int consumerThreadCnt;
	//线程句柄
	protected List<Future> consumerThreadRefs;
	
	/**
	 * consumerThreadCnt is read only when attach runs, so setConsumerThreadCnt takes effect only
	 * at the next attach.
	 */
	public AsyncStreamPipe(int consumerThreadCnt) {
		super();
		this.consumerThreadCnt = consumerThreadCnt;
		consumerThreadRefs = new LinkedList<>();
	}
	public AsyncStreamPipe() {
		this(1);
	}

	public AsyncStreamPipe(int consumerThreadCnt, Consumer<IAsyncStreamDataBlock<E>> consumer) {
		this(consumerThreadCnt);
		attach(consumer);
	}
	
	public final void attach(Consumer<IAsyncStreamDataBlock<E>> consumer) {
		// A running pipe is drained and stopped first; an interrupt during that wait is ignored
		// and attaching carries on.
		if(isRunning()) {
			try {
				close();
			} catch (InterruptedException e) {}
		}
		// While the tasks are submitted the status is STARTING, which isRunning counts as running,
		// so tasks that start early keep looping.
		updatePipeStatus(PIPE_STARTING);
		this.dataConsumer = consumer;
		for(int i = 0; i < consumerThreadCnt; ++i) {
			consumerThreadRefs.add(
					//启动多线程的处理逻辑
					IDataWorkTaskManager.getInstance().submit(() -> doDataConsume(consumer), true));
		}
		updatePipeStatus(PIPE_RUNNING);
	}
	protected void updatePipeStatus(int statusCode) {
		pipeStatus.set(statusCode);
	}
	public boolean isStopped() {
		int status;
		return ((status = pipeStatus.get()) == PIPE_NOT_RUNNING || status == PIPE_STOPPING);
	}
	public boolean isRunning() {
		int status;
		return ((status = pipeStatus.get()) == PIPE_RUNNING || status == PIPE_STARTING);
	}
	
	protected int doDataConsume(Consumer<IAsyncStreamDataBlock<E>> consumer) {
		activeConsumerCnt.incrementAndGet();
		synchronized(activeConsumerCnt) {
			activeConsumerCnt.notifyAll();
		}
		IAsyncStreamDataBlock<E> dataBlock;
		while(isRunning()) {
			try {
				if((dataBlock = dataQueue.poll()) != null) {
					// Taking the last block wakes threads waiting in close(false), so they see the
					// queue is empty; close then still waits on the futures for any block being
					// processed.
					if(dataQueue.isEmpty()) {
						synchronized(dataQueue) {
							dataQueue.notifyAll();
						}
					}
					consumer.accept(dataBlock);
				}else {
					synchronized(dataQueue) {
						// The timed wait makes the loop re-check isRunning at least every five
						// seconds, so tasks of a stopping pipe exit even when no notify arrives.
						dataQueue.wait(5000);
					}
				}
			}catch(Exception ex) {
				// An exception from the consumer is logged and reported but does not end the task,
				// which goes on to the next block.
				logger.error(ex.getMessage(), ex);
				if(exceptionListener != null) exceptionListener.onError(ex);
			}
		}
		// The returned value is the number of tasks still active after this one exits.
		int result = activeConsumerCnt.decrementAndGet();
		synchronized(activeConsumerCnt) {
			activeConsumerCnt.notifyAll();
		}
		return result;
	}
	protected static void closeClosable(Closeable src) {
		if(src != null) try{src.close();} catch(Exception ex) {} 
	}
	/**
	 * Example: with three queued blocks and force false, close waits until a task takes the last
	 * block, then sets STOPPING so each loop ends after its current block, and blocks on every
	 * future; with force true the three blocks are dropped unread. If the pipe is not running,
	 * close does nothing.
	 */
	public void close(boolean force) throws InterruptedException {
		if(isRunning()) {
			if(force) dataQueue.clear();
			else while(!dataQueue.isEmpty()) synchronized(dataQueue) {
				dataQueue.wait(5000);
			}
			updatePipeStatus(PIPE_STOPPING);
			for(Future future: consumerThreadRefs) {
				try {
					// A task's failure is ignored here; errors inside its loop have already
					// reached the listener.
					future.get();
				} catch (InterruptedException | ExecutionException e) {
					//忽略消费线程的异常
				}
			}
			updatePipeStatus(PIPE_NOT_RUNNING);
		}
	}
	public void close() throws InterruptedException {
		close(false);
	}
	public void putToQueue(Collection<E> srcDatas) throws InterruptedException {
		// Each element becomes its own block with default flags and last set to false.
		for(E src: srcDatas) putToQueue(src);
	}
	public void putToQueue(E srcData) throws InterruptedException {
		putToQueue(new SimpleAsyncStreamDataBlock<E>(srcData));
	}
	public void putToQueue(E srcData, int requiredNewPage, 
			int requiredFlush, boolean last) throws InterruptedException {
		putToQueue(new SimpleAsyncStreamDataBlock<E>(srcData, requiredNewPage, requiredFlush, last));
	}
	public void putToQueue(IAsyncStreamDataBlock<E> srcData) throws InterruptedException {
		// The queue is unbounded, so offer always succeeds and never waits for space; the notify
		// wakes consumers sleeping on an empty queue.
		dataQueue.offer(srcData);
		synchronized(dataQueue) {
			dataQueue.notifyAll();
		}
	}
	public IAsyncStreamDataBlock<E> peekFromQueue() {
		return dataQueue.peek();
	}
	public int queueSize() {
		return dataQueue.size();
	}
	public boolean isEmpty() {
		return dataQueue.isEmpty();
	}
	public IExceptionListener getExceptionListener() {
		return exceptionListener;
	}
	public void setExceptionListener(IExceptionListener exceptionListener) {
		this.exceptionListener = exceptionListener;
	}
	public Consumer<IAsyncStreamDataBlock<E>> getDataConsumer() {
		return dataConsumer;
	}
	public int getConsumerThreadCnt() {
		return consumerThreadCnt;
	}
	public void setConsumerThreadCnt(int consumerThreadCnt) {
		this.consumerThreadCnt = consumerThreadCnt;
	}
	public int getActiveConsumerCnt() {
		return activeConsumerCnt.get();
	}
	/**
	 * Tasks already running keep the consumer passed to attach, so replacing it here affects only
	 * what getDataConsumer returns.
	 */
	public void setDataConsumer(Consumer<IAsyncStreamDataBlock<E>> dataConsumer) {
		this.dataConsumer = dataConsumer;
	}
	public int getPipeStatus() {
		return pipeStatus.get();
	}
}
