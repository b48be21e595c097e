package kd.data.disf.event;

/**
 * 数据包装数据事件通知工具类
 */
public interface IDataNotifyEventSender {

	/**
	 * 发布异步发布一个普通事件
	 * @param event
	 */
	void sendNotifyEvent(NotifyEvent event);
	
	/**
	 * 发布异步发布一个错误事件
	 * @param event
	 */
	void sendErrorEvent(NotifyEvent event, Throwable errorException);
	

	/**
	 * 注册事务事件事件的消费接口
	 * @param notifyEventType 为空或者='*'所有方法都会消费这个事件
	 * @param event
	 * @return false为事件处理方已存在，不会重复注册
	 */
	boolean registerNotifyEventConsumer(String notifyEventType, IDataNotifyEventConsumer event);
	
	/**
	 * 注册错误通知事件
	 * @param notifyEventType 为空或者='*'所有方法都会消费这个事件
	 * @param event
	 * @return false为事件处理方已存在，不会重复注册
	 */
	boolean registerErrorEventConsumer(String notifyEventType, IDataNotifyEventConsumer event);
}
