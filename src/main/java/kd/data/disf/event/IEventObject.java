package kd.data.disf.event;

import java.io.Serializable;

/**
 * <p>是一个可以让Provider和Listener方住的一个支持泛型扩展的事件对象接口</p>
 * @param <T> 
 *
 */
public interface IEventObject<T> extends Serializable{

	/**
	 * 发送事件的ID
	 * @return
	 */
	T getEventId();
}
