/*
 * Builds small xlsx workbooks in memory with POI, one text cell per row in column A, and reads
 * them through IDataExcelReader. The reader feeds a SAX SheetHandler that records each cell value
 * prefixed by its sheet name. The tests cover choosing sheets by name, listing sheet names,
 * opening a file by path under the file service root, and stopping early when the handler throws
 * ExceedRowCntException.
 */
package kd.data.disf.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.xml.sax.Attributes;

import kd.bos.fileservice.FileService;
import kd.bos.impt.SheetHandler;

public class IDataExcelReaderTest {

    /** Collects the text of each cell, shared strings resolved, with the sheet it came from. */
    static class CellTextHandler extends SheetHandler {
        /**
         * Filled in parse order, one entry per value element.
         */
        final List<String> cells = new ArrayList<>();
        /**
         * Non-null only between the start and end of a value element, so text outside values is
         * ignored.
         */
        private StringBuilder value;
        /**
         * Set at each cell start. A cell typed "s" holds an index into the shared strings table
         * rather than its text.
         */
        private boolean shared;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            if ("c".equals(qName)) {
                shared = "s".equals(attributes.getValue("t"));
            } else if ("v".equals(qName)) {
                value = new StringBuilder();
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            if (value != null) {
                value.append(ch, start, length);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            if ("v".equals(qName)) {
                String text = value.toString();
                // sheetName and sharedStringsTable come from SheetHandler; the assertions expect
                // them to hold the current sheet's name and the workbook's shared strings.
                cells.add(sheetName + ":"
                    + (shared ? sharedStringsTable.getItemAt(Integer.parseInt(text)).getString() : text));
                // Cleared so that characters after the value element are not appended to it.
                value = null;
            }
        }
    }

    /**
     * Each inner array holds a sheet name followed by that sheet's cell texts; XSSF stores such
     * strings in the shared strings table.
     */
    static byte[] workbook(String[][] sheets) throws Exception {
        try (XSSFWorkbook book = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (String[] sheet : sheets) {
                XSSFSheet created = book.createSheet(sheet[0]);
                for (int i = 1; i < sheet.length; i++) {
                    // The row index is one less than the array index, because the array's first
                    // item is the sheet name.
                    created.createRow(i - 1).createCell(0).setCellValue(sheet[i]);
                }
            }
            book.write(out);
            return out.toByteArray();
        }
    }

    @Test
    public void readsOnlyTheNamedSheetWithSharedStrings() throws Exception {
        byte[] book = workbook(new String[][] {{"first", "one"}, {"second", "two", "three"}});
        CellTextHandler handler = new CellTextHandler();
        // Naming one sheet parses only that sheet, so "one" from the first sheet never appears.
        new IDataExcelReader(new ByteArrayInputStream(book)).read(handler, "second");
        assertEquals("[second:two, second:three]", handler.cells.toString());
    }

    @Test
    public void sheetNamesPathOpeningAndRowLimit() throws Exception {
        byte[] book = workbook(new String[][] {{"first", "one", "two", "three"}, {"second", "four"}});
        assertEquals(Arrays.asList("first", "second"), IDataExcelReader.getExcelSheetNames(new ByteArrayInputStream(book)));
        File folder = Files.createTempDirectory("files").toFile();
        Files.write(new File(folder, "book.xlsx").toPath(), book);
        // The relative path resolves against this root. The property is cleared in finally right
        // after construction, and the later reads still work after that.
        System.setProperty(FileService.ROOT_PROPERTY, folder.getPath());
        IDataExcelReader reader;
        try {
            reader = new IDataExcelReader("book.xlsx");
        } finally {
            System.clearProperty(FileService.ROOT_PROPERTY);
        }
        assertEquals("[first, second]", reader.getSheetNameList().toString());
        CellTextHandler limited = new CellTextHandler() {
            @Override
            public void endElement(String uri, String localName, String qName) {
                super.endElement(uri, localName, qName);
                if (cells.size() == 2) {
                    throw new ExceedRowCntException(2);
                }
            }
        };
        reader.read(limited);
        assertTrue(limited.isInterrupt());
        // The third row and the second sheet are never read.
        assertEquals("[first:one, first:two]", limited.cells.toString());
    }

    @Test
    public void blankSheetNamesReadEverySheetAndUnknownNamesNone() throws Exception {
        byte[] book = workbook(new String[][] {{"first", "one"}, {"second", "two"}});
        IDataExcelReader reader = new IDataExcelReader(new ByteArrayInputStream(book));
        CellTextHandler all = new CellTextHandler();
        // An empty name and a null name both mean every sheet.
        reader.read(all, "", null);
        assertEquals("[first:one, second:two]", all.cells.toString());
        CellTextHandler none = new CellTextHandler();
        // An unknown sheet name reads nothing and raises no error.
        reader.read(none, "third");
        assertEquals(0, none.cells.size());
        // A null handler is accepted without an exception.
        reader.read(null);
    }
}
