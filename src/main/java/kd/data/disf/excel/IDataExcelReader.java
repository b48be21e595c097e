/*
 * Streams .xlsx workbooks through the POI event API and SAX, feeding each sheet's XML to a
 * caller-supplied SheetHandler. A reader is built from a stream or from a file-service URL; reset
 * opens the package, keeps the XSSFReader and records the sheet names in workbook order. read then
 * loads the shared strings and styles, hands them to the handler, and parses the chosen sheets one
 * after another with a single parser that has DTD handling disabled. A row-limit exception from
 * the handler marks it interrupted and ends the run. getExcelSheetNames lists sheet names without
 * keeping any state.
 */
package kd.data.disf.excel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.xml.XMLConstants;

import kd.bos.fileservice.FileServiceFactory;
import kd.bos.impt.SheetHandler;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.StringUtils;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.exceptions.OpenXML4JException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.xssf.eventusermodel.XSSFReader;
import org.apache.poi.xssf.model.SharedStringsTable;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 *用于解析Excel文件，基于SAX方式来读取
 *
 */
public class IDataExcelReader {

  private final static Log logger = LogFactory.getLog(IDataExcelReader.class);
  
  /**
   * Set only by reset with a non-null stream; read uses it without a check, so it must be set
   * before read is called.
   */
  protected XSSFReader xsfReader;
  
  protected InputStream inputStream;
  
  /**
   * Insertion-ordered, so names keep workbook order and duplicates collapse; stays null if no
   * stream was ever given.
   */
  protected Set<String> sheetNameList;
  
  protected String fileUrl;
  
  public IDataExcelReader(InputStream inputStream) throws IOException, OpenXML4JException {
	  reset(inputStream);
  }
  
  /**
   * A null URL leaves the reader with no stream or package; otherwise the stream comes from the
   * attachment file service.
   */
  public IDataExcelReader(String fileUrl) throws IOException, OpenXML4JException {
	  this.fileUrl = fileUrl;
	  if(fileUrl != null) {
		  reset(FileServiceFactory.getAttachmentFileService().getInputStream(fileUrl));
	  }
  }
  
  /***
   * 重置 资源
   * @param inputStream
   * @throws IOException
   * @throws OpenXML4JException
   */
  public final void reset(InputStream inputStream) throws IOException, OpenXML4JException{
	// The stream is stored even when null, but a null stream leaves the previous reader and name
	// list unchanged.
	this.inputStream = inputStream;
	if(inputStream != null) {
		xsfReader = new XSSFReader( OPCPackage.open(inputStream) );
	    // getSheetsData is cast to SheetIterator because only that type offers getSheetName, which
	    // names the sheet last returned by next.
	    XSSFReader.SheetIterator sheetIterator = (XSSFReader.SheetIterator)xsfReader.getSheetsData();
	    sheetNameList = new LinkedHashSet<String>(10);
	    while(sheetIterator.hasNext()){
	    	sheetIterator.next();
	    	sheetNameList.add(sheetIterator.getSheetName());
	    }
	 }
  }
  
  /**
   * 读取文件值，注意本方法只会读取当前的reset的文件的内容
   * @param sheetHandler
   * @throws InvalidFormatException
   * @throws IOException
   * @throws SAXException
   */
  public void read(SheetHandler sheetHandler, String... processSheetNames) throws InvalidFormatException, IOException, SAXException
  {
	  // A null handler makes read do nothing.
	  if(sheetHandler == null) {
		  return;
	  }
	  //读取确实需要加载的表格名称
	  Set<String> filterNames = new HashSet<String>();
	  // Null and empty names are dropped: for example ("Sheet1", "", null) leaves only Sheet1 in
	  // the filter.
	  if(processSheetNames != null && processSheetNames.length > 0) {
	    for(String sheetName : processSheetNames) {
	    	if(StringUtils.isNotEmpty(sheetName)) {
	    		filterNames.add(sheetName);
	    	}
	    }
	  }
	  // With no usable names the filter is off and every sheet is parsed.
	  boolean enableSheetNameFilter = !filterNames.isEmpty();
	  //读取共享表的内容
	  SharedStringsTable sharedStringsTable = new SharedStringsTable();
	  // The table reads itself from the shared strings part's XML stream.
	  try (InputStream sharedStringsData = xsfReader.getSharedStringsData()) {
		  sharedStringsTable.readFrom(sharedStringsData);
	  }
	  //SAX解析
	  sheetHandler.setSharedStringsTable(sharedStringsTable);
	  sheetHandler.setStylesTable(xsfReader.getStylesTable());
	  // The handler receives the same filter set, which is empty when filtering is off.
	  sheetHandler.setSheetNames(filterNames);
	  
      // One parser serves every sheet, so setSheetName before each parse is what tells the handler
      // which sheet is current.
      XMLReader parser = XMLReaderFactory.createXMLReader();
      //开启安全设置，禁止解析DTD
      parser.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      parser.setContentHandler(sheetHandler);
      
      // A fresh iterator is taken here because each sheet stream is consumed as it is parsed.
      XSSFReader.SheetIterator sheetIterator = (XSSFReader.SheetIterator)xsfReader.getSheetsData();
	  while(sheetIterator.hasNext()){
		  InputStream sheet  = sheetIterator.next();
		  String curSheetName = sheetIterator.getSheetName();
		  //如果打开了sheet表过滤，则去过滤掉不是匹配的表格
		  if(enableSheetNameFilter) {
			  if(!filterNames.contains(curSheetName)) {
				  continue;
			  }
		  }
		  
		  sheetHandler.setSheetName(curSheetName);
		  try{
              parser.parse(new InputSource(sheet));
	  	  }catch (ExceedRowCntException e) {
	  		  sheetHandler.setInterrupt(true);
	  	  }finally {
              sheet.close();
		  }
		  //sheet获取完毕，如果已经被打断（一般是因为超过最大行数）则直接结束读取
		  if(sheetHandler.isInterrupt()) {
			  break;
		  }
	  }
  }
  
  /**
   * 静态方法，直接计算Excel中的所有表格名称
   * @param in
   * @return
   * @throws IOException
   * @throws OpenXML4JException 
   */
  public static List<String> getExcelSheetNames(InputStream in) throws IOException, OpenXML4JException {
	  // A null stream yields an empty list rather than an exception.
	  if(in == null) {
		  return new LinkedList<String>();
	  }
	  List<String> sheetNames = new ArrayList<String>(10);
	  // Unlike the constructor, this closes the opened package and does not store the reader.
	  try (OPCPackage pkg = OPCPackage.open(in)) {
	    XSSFReader.SheetIterator sheets = (XSSFReader.SheetIterator)(new XSSFReader( pkg )).getSheetsData();
	    while(sheets.hasNext()){
	    	sheets.next();
	    	sheetNames.add(sheets.getSheetName());
	    }
	  }
	    return sheetNames;
  }
  
public XSSFReader getXsfReader() {
	return xsfReader;
}  

public Set<String> getSheetNameList() {
	return sheetNameList;
}

public InputStream getInputStream() {
	return inputStream;
}


  
}
