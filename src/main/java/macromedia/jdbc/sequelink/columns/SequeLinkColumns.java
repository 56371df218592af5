package macromedia.jdbc.sequelink.columns;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.jdbc.slbase.BaseColumn;
import macromedia.jdbc.slbase.BaseColumns;
import macromedia.jdbc.slbase.BaseData;
import macromedia.sequelink.ssp.DiagnosticList;
import macromedia.sequelink.ssp.SspInputStream;
import macromedia.sequelink.util.UnSyncVector;
import macromedia.sequelink.variables.CursorVariables;
import macromedia.slutil.UtilException;

/**
 * Holds all of the columns for a resultset.  Class implements CursorVariables
 * which means that it's a storage area for resultset data.  The result set
 * data is stored by way of SequeLinkColumn objects which either store the
 * data or data obtained from an external stream containing the result set
 * data values.
 */

public class SequeLinkColumns
extends BaseColumns
implements CursorVariables {

    /**
     * Built lazily by getNormalColumns and never reset, so it reflects only the columns added
     * before its first call.
     */
    private UnSyncVector normalColumns;
    private boolean containsLongColumns;
    private boolean containsNormalColumns;

    public SequeLinkColumns() {
        super();
    }

    /**
     * Records whether any long or normal column exists before storing; pseudo columns set neither
     * flag.
     */
    public void add(BaseColumn col) {
        SequeLinkColumn slcol = (SequeLinkColumn)col;

        if (slcol.isLong()) {
            containsLongColumns = true;
        } else {
            // Columns that are neither long nor pseudo columns count as
            // normal columns.
            if (!slcol.isPseudo()) {
                containsNormalColumns = true;
            }
        }
        super.add(col);
    }

    public boolean containsLongColumns() {
        return containsLongColumns;
    }

    public boolean containsNormalColumns() {
        return containsNormalColumns;
    }

    /**
     * Returns the non-long, non-pseudo columns in column order, the same set that
     * readNormalVariablesFromStream fills.
     */
    public UnSyncVector getNormalColumns() {
        SequeLinkColumn column;
        int size;

        if (normalColumns != null) {
            return normalColumns;
        }
        // Columns are 1-based here, so the loop runs from 1 to count(0) inclusive.
        size = count(0);
        normalColumns = new UnSyncVector();
        for (int i = 1; i <= size; i++) {
            column = (SequeLinkColumn) get(i);
            if (!column.isLong()) {
                if (!column.isPseudo()) {
                    normalColumns.addElement(column);
                }
            }
        }
        return normalColumns;
    }
    
    public void clearData() {
        SequeLinkColumn column;
        int size;
        
        size = count(0);
        for (int i = 1; i <= size; i++) {
            column = (SequeLinkColumn) get(i);
            column.clearData();
        }
    }

    /**
     * Reads one row of inline values, skipping long and pseudo columns. The order must match the
     * column order on the wire, or every later value is misread.
     */
    public void readNormalVariablesFromStream(SspInputStream slin)
        throws IOException, SQLException, UtilException {
        SequeLinkColumn column;
        int size;
        
        size = count(0);
        for (int i = 1; i <= size; i++) {
            column = (SequeLinkColumn) get(i);
            if (!column.isLong()) {
                if (!column.isPseudo()) {
                    column.readObjectAndIndicatorFrom(slin);
                }
            }
        }
    }

    /**
     * The index selects the column; rowIndex is passed on as the row position inside that
     * column.
     */
    public BaseData getData(int columnIndex, int baseDataType,
        int rowIndex, DiagnosticList diagnostics)
    throws SQLException {
        SequeLinkColumn column = (SequeLinkColumn) get(columnIndex);
        return column.getData(baseDataType, rowIndex, diagnostics);
    }
    
    public void cacheData(int columnIndex, int rowIndex,
        DiagnosticList diagnostics) throws SQLException{
        SequeLinkColumn column = (SequeLinkColumn) get(columnIndex);
        column.cacheData(rowIndex, diagnostics);
    }
    
    public void clearCache() {
        SequeLinkColumn column;
        int size;

        size = count(0);
        for (int i = 1; i <= size; i++) {
            column = (SequeLinkColumn) get(i);
            column.clearCache();
        }
    }

    /**
     * Lets each column give up what it holds, such as temporary buffers.
     */
    public void cleanUp() {
        SequeLinkColumn column;
        int size;
        
        size = count(0);
        for (int i = 1; i <= size; i++) {
            column = (SequeLinkColumn) get(i);
            column.cleanUp();
        }
    }
}
