/*
 * Serves rows of ColumnRow objects from a ColumnRowList as a cursor. The constructor sets the row
 * count from the list size and starts before the first row. getColumnValue converts one field of
 * the current row to BaseData.
 */
package macromedia.jdbc.sybasebase;

import java.sql.SQLException;

public class MetaDataResultSet extends CursorLink {

    private static String footprint = "$Revision: #1 $";
	
	private ColumnRowList source;

	
	public MetaDataResultSet( ColumnRowList source) {
		
		this.source = source;
		rowPosition = 0;
		rowCount = source.size();
	}
	
    public void close() throws SQLException {	}
	

	public int      getColumnCount() { return 2;}
    	
    
    public BaseData  getColumnValue(int columnIndex, int rowIndex) throws SQLException {

  		BaseData result = null;
        // rowPosition is 1-based
        ColumnRow columnRow = source.get(rowPosition-1);   

        // Columns 1 to 4 map to name, type, remarks and default; any other index leaves result
        // null.
        switch (columnIndex) {
		
	    case 1: result = BaseData.create(10,columnRow.columnName,    null); break;
        case 2: result = BaseData.create(4,columnRow.columnType,    null); break;
        case 3: result = BaseData.create(10,columnRow.columnRemarks,    null); break;
        case 4: result = BaseData.create(10,columnRow.columnDefault,    null); break;
	   }       
        return result;
	}
}
