/*
 * Keeps each row's 32-bit integer from the stream in an IntArray, with a BooleanArray marking SQL
 * NULL rows, and returns the value for a row index through the shared myBaseData.
 */
package macromedia.jdbc.sequelink.columns;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.jdbc.sequelink.utilities.BooleanArray;
import macromedia.jdbc.sequelink.utilities.IntArray;
import macromedia.jdbc.slbase.BaseData;
import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.DiagnosticList;
import macromedia.sequelink.ssp.SspInputStream;
import macromedia.slutil.UtilException;

/**
 * Column class that represents a 4 byte integer datatype.  Values read from
 * the stream are kept per row together with a null indicator and are handed
 * out through getData.
 */
public class SequeLinkIntegerColumn extends SequeLinkColumn {

	/**
	 * These fields are protected, so subclasses can reach the per-row values and null flags
	 * directly; both arrays grow by one entry per row and are indexed by the same row position.
	 */
	protected IntArray array;
	protected BooleanArray isNull;

	public SequeLinkIntegerColumn (StatementContext context, SequeLinkColumnDescribe colInfo,
	    int maxFieldSize) throws SQLException{

		super(context, colInfo, maxFieldSize, BaseData.INTEGER);

		this.array = new IntArray();
		this.isNull = new BooleanArray();
	}

	protected void setBindInfo() {
		this.sqlnkType = 3 ;
		sqlnkSize = 4;
	}

	protected void readDataFromStream(SspInputStream slin)
		throws IOException, UtilException {

	    array.add(slin.readSSPFullInt32());
	    isNull.add(false);
	}

	protected void readNull() {
	    // 0 is a placeholder that keeps both arrays the same length; isNull decides whether it is
	    // returned.
	    array.add(0);
	    isNull.add(true);
	}

	public BaseData getData(int baseDataType, int rowIndex,
	     DiagnosticList diagnostics)
	throws SQLException{
	    // The requested type is ignored, and null rows report the column's own type; the same
	    // myBaseData object is refilled and returned on each call.
	    if (isNull.get(rowIndex)) {
		myBaseData.setNull(this.baseDataType);
	    } else {
	    	myBaseData.setInteger(array.get(rowIndex));
	    }
	    return myBaseData;
	}

	public void clearData() {
	    array.reset();
	    isNull.reset();
	}
}
