package kd.data.disf.event;

import java.io.Serializable;

/**
 * 数据包装数据事件通知消费方接口
 */
public interface IDataNotifyEventConsumer {

	/**
	 * 获得事件的消费方唯一主键，避免相同id的情况出现
	 * @return
	 */
	Serializable getId();

	/**
	 * 异步接收通知的错误事件回调处理方法
	 * @param event
	 */
	void acceptErrorEvent(NotifyEvent event, Throwable errorException);
	
	/**
	 * 异步接收通知事件，并做处理
	 * @param event
	 */
	void acceptNotifyEvent(NotifyEvent event);
}
