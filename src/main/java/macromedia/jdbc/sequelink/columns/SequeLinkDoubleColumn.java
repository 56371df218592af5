/*
 * Keeps each row's double value from the stream in a DoubleArray, with a BooleanArray marking SQL
 * NULL rows, and returns the value for a row index through the shared myBaseData.
 */
package macromedia.jdbc.sequelink.columns;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.jdbc.sequelink.utilities.BooleanArray;
import macromedia.jdbc.sequelink.utilities.DoubleArray;
import macromedia.jdbc.slbase.BaseData;
import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.DiagnosticList;
import macromedia.sequelink.ssp.SspInputStream;
import macromedia.slutil.UtilException;

/**
 * Column class that represents a double datatype.  Values read from the
 * stream are kept per row together with a null indicator and are handed
 * out through getData.
 */
public class SequeLinkDoubleColumn extends SequeLinkColumn {


	private DoubleArray array;
	private BooleanArray isNull;

	public SequeLinkDoubleColumn(StatementContext context,
		SequeLinkColumnDescribe colInfo, int maxFieldSize)
		throws SQLException {

		super(context, colInfo, maxFieldSize, BaseData.DOUBLE);

		array = new DoubleArray();
		isNull = new BooleanArray();
	}

	protected void setBindInfo() {
		this.sqlnkType = 7 ;
		sqlnkSize = 8;
	}

	protected void readDataFromStream(SspInputStream slin)
	    throws IOException, UtilException {

		array.add(slin.readSSPFloatType());
		isNull.add(false);
	}

	protected void readNull() {
	    // 0.0 only holds the slot, so array and isNull stay in step; isNull decides whether the
	    // value is returned.
	    array.add(0.0);
	    isNull.add(true);
	}

	public BaseData getData (int baseDataType, int rowIndex,
	    DiagnosticList diagnostics) throws SQLException {
		// The requested type is not consulted: null rows report the column's own type, other rows
		// are set as double, and the same myBaseData object is returned on every call.
		if (isNull.get(rowIndex)) {
			myBaseData.setNull(this.baseDataType);
		}
		else {
		    myBaseData.setDouble(array.get(rowIndex));
		}
		return myBaseData;
	}

	public void clearData() {
	    array.reset();
	    isNull.reset();
	}
}
