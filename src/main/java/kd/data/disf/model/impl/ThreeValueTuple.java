package kd.data.disf.model.impl;

/***
 * Three Value Tuple
 * 
 */
public class ThreeValueTuple<K, E, V> extends IDataBaseModel<K, E, V> {

	private static final long serialVersionUID = 7079416490469825820L;

	/**
	 * A named view over the base model: the key is v1, the element is v2 and the value is v3.
	 */
	public ThreeValueTuple(K key, E element, V value) {
		super(key, element, value);
	}

	/**
	 * @return the key
	 */
	public K getKey() {
		return v1;
	}


	/**
	 * @return the element
	 */
	public E getElement() {
		return v2;
	}


	/**
	 * @return the value
	 */
	public V getValue() {
		return v3;
	}

	/**
	 * @param key
	 *            the key to set
	 */
	public void setKey(K key) {
		this.v1 = key;
	}

	/**
	 * @param element
	 *            the element to set
	 */
	public void setElement(E element) {
		this.v2 = element;
	}


	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(V value) {
		this.v3 = value;
	}
}
