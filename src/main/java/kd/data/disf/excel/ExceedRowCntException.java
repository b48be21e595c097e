/*
 * Business exception that signals a row limit was passed; IDataExcelReader catches it to stop
 * reading any further sheets.
 */
package kd.data.disf.excel;

import kd.bos.exception.KDBizException;

public class ExceedRowCntException extends KDBizException {

	private static final long serialVersionUID = -520636417288346174L;


	public ExceedRowCntException(int intValue) {
		super("超出指定行数：" + intValue);
	}
	
	public ExceedRowCntException() {
		super("超出指定行数!");
	}
}
