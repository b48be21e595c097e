/*
 * Lets an element report its own key values as an array.
 */
package kd.data.disf.model;

/**
 * 能提供自身主键（可多个）的元素
 */
public interface IElementKeyProvider {

	Object[] elementKey();
}
