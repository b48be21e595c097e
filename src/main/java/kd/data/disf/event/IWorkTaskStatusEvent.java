package kd.data.disf.event;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

import kd.data.disf.utils.IDataJsonArraySerialization;

/**
 * 这是一个任务状态变化事件，它会在任务的每个状态变化后推送出来
 *
 */
public interface IWorkTaskStatusEvent extends IDataJsonArraySerialization{

	/**
	 * The task id is kept out of both JSON serializers, so it has to be carried separately from
	 * the serialized status payload and is lost on a JSON round trip.
	 */
	@JSONField(serialize = false)
	@JsonIgnore
	Serializable getTaskId();
	
	/**
	 * 是否需要合并状态，如果需要则调用 mergeTaskStatus时，发出的事件就会合并到之前发出的事件
	 * @return
	 */
	@JSONField(serialize = false)
	@JsonIgnore
	boolean needMergeStatus();
	
	/**
	 * 设置是否需要合并状态
	 * @param neddMerge
	 */
	@JSONField(serialize = false)
	@JsonIgnore
	void setNeedMergeStatus(boolean neddMerge);
	
	/**
	 * 合并任务状态
	 * @param taskStatus
	 */
	void mergeTaskStatus(IWorkTaskStatusEvent taskStatus);
	
	/**
	 * 获得执行时间 毫秒数
	 * @return
	 */
	@JSONField(serialize = false)
	@JsonIgnore
	long getTaskExecutionTime();
	
	/**
	 * 任务是否结束
	 * @return
	 */
	@JSONField(serialize = false)
	@JsonIgnore
	boolean isTaskEnd();
	
	/**
	 * 结束状态更新
	 * @param endTask
	 */
	void updateTaskEndStatus(boolean endTask);
	
	/**
	 * 更新状态消息
	 * @param statusMessage
	 */
	void updateStatusMessage(String statusMessage);
	
	/**
	 * 错误任务更新
	 * @param statusMsg
	 */
	void errorUpdateStatus(String statusMsg);
}
