/*
 * Defines a serializable block of row values that is filled from kd.bos.algo Row objects, either
 * as a whole row or as dimensions and measures, and can be reset, read as one array or as a list
 * of arrays, and flushed.
 */
package kd.data.disf.qing;

import java.io.Serializable;
import java.util.List;

import kd.bos.algo.Row;

public interface IDataQingRowDataBlock extends Serializable {
	public void setValue(int index, Object... value);
	public Object[] getValues();
	public Object[] resetToNew();
	public Object[] reset(int upToIndex, Object... value);
	public int getColumnCnt();
	/**
	 * 所有值均为null（或没有值）时视为空
	 */
	public default boolean isEmpty() {
		// A null or zero-length array also counts as empty, so a block with no columns is empty.
		Object[] values = getValues();
		if(values != null && values.length > 0) {
			for(Object v : values) {
				if(v != null) {
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * 从datarow中提取信息，供后续合并
	 * @param row
	 * @return
	 */
	public int fetchFromDataRow(Row row);
	public List<Object[]> getBlockValues();
	public List<Object[]> flush();

	boolean fetchDimensionsFromDataRow(Row row);
	void fetchMeasuresFromDataRow(Row row);
}
