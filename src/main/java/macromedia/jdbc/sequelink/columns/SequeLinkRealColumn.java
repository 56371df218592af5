/*
 * Keeps each row's float value from the stream in a FloatArray, with a BooleanArray marking SQL
 * NULL rows, and returns the value for a row index through the shared myBaseData.
 */
package macromedia.jdbc.sequelink.columns;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.jdbc.sequelink.utilities.BooleanArray;
import macromedia.jdbc.sequelink.utilities.FloatArray;
import macromedia.jdbc.slbase.BaseData;
import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.DiagnosticList;
import macromedia.sequelink.ssp.SspInputStream;
import macromedia.slutil.UtilException;

/**
 * Column class that represents a float datatype.  Values read from the
 * stream are kept per row together with a null indicator and are handed
 * out through getData.
 */
public class SequeLinkRealColumn extends SequeLinkColumn {

	private FloatArray array;
	private BooleanArray isNull;

	public SequeLinkRealColumn(StatementContext context,
		SequeLinkColumnDescribe colInfo, int maxFieldSize)
		throws SQLException {

		super(context, colInfo, maxFieldSize, BaseData.FLOAT);

		array = new FloatArray();
		isNull = new BooleanArray();
	}

	protected void setBindInfo() {
		this.sqlnkType = 6 ;
		this.sqlnkSize = 4;
	}

	protected void readDataFromStream(SspInputStream slin)
	    throws IOException, UtilException {

	    array.add(slin.readSSPRealType());
	    isNull.add(false);
	}

	protected void readNull() {
	    // 0.0F only holds the slot for a null row, so array and isNull stay the same length and
	    // aligned by row.
	    array.add(0.0F);
	    isNull.add(true);
	}

	public BaseData getData (int baseDataType, int rowIndex,
	    DiagnosticList diagnostics) 
	throws SQLException{

	    // The requested type is not consulted: null rows report the column's own type, other rows
	    // are set as float, and the same myBaseData object is returned on every call.
	    if (isNull.get(rowIndex)) {
		    myBaseData.setNull(this.baseDataType);
	    } else {
		    myBaseData.setFloat(array.get(rowIndex));
		}
		return myBaseData;
   	}

   	public void clearData() {
         array.reset();
         isNull.reset();
	}
}
