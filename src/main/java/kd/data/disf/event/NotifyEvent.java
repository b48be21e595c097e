package kd.data.disf.event;

import java.util.EventObject;

/**
 * 线下事务状态变化事件
 */
public class NotifyEvent<T> extends EventObject{
	
	private static final long serialVersionUID = -5137389188506573106L;
	
	/**
	 * 事件的行为定义类，通过这个字段可以过滤掉不同的事件行为
	 */
	protected String actionName;
	
	/**
	 * 事件的参数
	 */
	protected T eventParam;
	/**
	 * 反向变更
	 */
	protected boolean reverseAction;
	
	/**
	 * The source is passed straight to EventObject, which rejects a null source; the shorter
	 * constructors pass the action name as the source.
	 */
	public NotifyEvent(String action, T propertyName, Object source) {
		super(source);
		this.actionName = action;
		this.eventParam = propertyName;
	}
	
	public NotifyEvent(String action, T propertyName) {
		this(action, propertyName, action);
	}
	
	public NotifyEvent(String action) {
		this(action, null, action);
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String action) {
		this.actionName = action;
	}

	public T getEventParam() {
		return eventParam;
	}

	public void setEventParam(T propertyName) {
		this.eventParam = propertyName;
	}

	public boolean isReverseAction() {
		return reverseAction;
	}

	public void setReverseAction(boolean reverseAction) {
		this.reverseAction = reverseAction;
	}
}
