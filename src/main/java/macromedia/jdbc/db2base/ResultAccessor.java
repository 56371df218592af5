/*
 * Declares column-by-index reads over a row source, together with cursor, row-limit and fetch
 * settings shared by every subclass. fromHandle builds an InternalColumnInfo around another
 * accessor, and fromResultSet builds a ResultSetColumnInfo around a JDBC ResultSet. Both factories
 * pass the ErrorFactory on.
 */
package macromedia.jdbc.db2base;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class ResultAccessor {

    private static String footprint = "$Revision: #1 $";

    ErrorFactory errorFactory;
    int currentRow;
    public int fetchDirection = 0;
    /**
     * Defaults to the largest int value.
     */
    public long maxRows = 2147483647;
    public long fetchSize = 1;

    public abstract int getColumnCount() throws SQLException;
    public abstract boolean getBoolean(int i) throws SQLException;
    public abstract short getShort(int i) throws SQLException;
    public abstract short getSmallInt(int i) throws SQLException;
    public abstract int getInt(int i) throws SQLException;
    public abstract int getPrecision(int i) throws SQLException;
    public abstract String getString(int i) throws SQLException;
    public abstract String getVarchar(int i) throws SQLException;
    public abstract String getFixedString(int i) throws SQLException;
    public abstract boolean next() throws SQLException;

    public abstract boolean getBit(int i) throws SQLException;
    public abstract boolean getBooleanCheck(int i) throws SQLException;
    public abstract byte getByte(int i) throws SQLException;
    public abstract short getSmallIntValue(int i) throws SQLException;
    public abstract int getIntValue(int i) throws SQLException;
    public abstract long getLong(int i) throws SQLException;
    public abstract double getDouble(int i) throws SQLException;
    public abstract float getFloat(int i) throws SQLException;
    public abstract BigDecimal getBigDecimal(int i) throws SQLException;
    public abstract DateTimeValue getDateTime(int i) throws SQLException;
    public abstract String getDateTimeString(int i) throws SQLException;
    public abstract byte[] getBytes(int i) throws SQLException;
    public abstract long readBytesAt(int i, long offset, byte[] buffer, int bufOffset, int numBytes) throws SQLException;

    ///////////////////////////////////
    // Static factory methods
    ///////////////////////////////////
    public static ResultAccessor fromHandle(ResultAccessor handle, ErrorFactory errorFactory) {
        return new InternalColumnInfo(handle, errorFactory);
    }
    public static ResultAccessor fromResultSet(ResultSet rs, ErrorFactory errorFactory) {
        return new ResultSetColumnInfo(rs, errorFactory);
    }
    /**
     * Returns false here; a subclass can report scrolling by overriding it.
     */
    public boolean isScrollable() {
        return false;
    }
    public void setMaxRows(long rows) {
    	this.maxRows = rows;
    }
    /**
     * The new size only applies while fetchDirection is 0; for any other direction the call leaves
     * fetchSize unchanged.
     */
    public void setFetchSize(long rows) { 
    	if(fetchDirection == 0) {
    		this.fetchSize = rows;
    	}
    }

}
