/*
 * Serializable holder of three values set only through the constructor and reached by subclasses
 * as protected fields.
 */
package kd.data.disf.model.impl;

import java.io.Serializable;

/**
 * 三个值的基础模型
 */
public class IDataBaseModel<K, E, V> implements Serializable {

	private static final long serialVersionUID = -2399398925346585146L;

	protected K v1;

	protected E v2;

	protected V v3;

	public IDataBaseModel(K v1, E v2, V v3) {
		this.v1 = v1;
		this.v2 = v2;
		this.v3 = v3;
	}
}
