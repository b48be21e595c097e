package kd.bos.impt;

import java.util.Set;

import org.apache.poi.xssf.model.SharedStringsTable;
import org.apache.poi.xssf.model.StylesTable;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in for the host platform's import sheet handler (the host platform can't be had here): a
 * SAX handler that holds what the Excel reader hands it. A caller subclasses it to receive the
 * sheet's XML events.
 */
public abstract class SheetHandler extends DefaultHandler {

    protected SharedStringsTable sharedStringsTable;

    protected StylesTable stylesTable;

    protected Set<String> sheetNames;

    protected String sheetName;

    protected boolean interrupt;

    public SharedStringsTable getSharedStringsTable() {
        return sharedStringsTable;
    }

    public void setSharedStringsTable(SharedStringsTable sharedStringsTable) {
        this.sharedStringsTable = sharedStringsTable;
    }

    public StylesTable getStylesTable() {
        return stylesTable;
    }

    public void setStylesTable(StylesTable stylesTable) {
        this.stylesTable = stylesTable;
    }

    public Set<String> getSheetNames() {
        return sheetNames;
    }

    public void setSheetNames(Set<String> sheetNames) {
        this.sheetNames = sheetNames;
    }

    public String getSheetName() {
        return sheetName;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    public boolean isInterrupt() {
        return interrupt;
    }

    public void setInterrupt(boolean interrupt) {
        this.interrupt = interrupt;
    }
}
