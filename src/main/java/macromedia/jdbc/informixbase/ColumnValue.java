/*
 * Holds one parameter or column value for the driver: a typed BaseData holder plus the column
 * index, precision, calendar and charset that go with it. A value counts as set once any setter
 * runs, and isNull treats an unset value or a missing holder as NULL. The typed setters keep the
 * holder when its type code matches and otherwise build a new one through BaseData. The getters
 * delegate straight to the holder. copyFrom and the copy constructor duplicate another ColumnValue
 * under a given connection.
 */
package macromedia.jdbc.informixbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import java.util.Properties;

import macromedia.informixutil.Transcoder;

public class ColumnValue
{
    private static String footprint = "$Revision: #7 $";
    /**
     * Stays Integer.MAX_VALUE until the index constructor or copyFrom assigns a real column index.
     */
    public int    columnIndex = Integer.MAX_VALUE;
    /**
     * -1 means no precision was given; within this class only the index constructor and copyFrom
     * change it.
     */
    public int    precision = -1;
    public int position;
    public String stringValue;
    public Calendar calendar; //Calendar instance
    public Transcoder	  charset;		// column character set
    public String  charsetName = null;  // column character set name
    
    private BaseConnection connection;
    /**
     * Kept apart from the holder: clearValue resets only this flag, so the holder keeps its
     * contents while isNull reports NULL.
     */
    private boolean valueSet; //True if the ColumnValue has been set.
    
    private BaseData valueHolder; //The value.

    public String expression = null; //Expression

    /**
     * The java.sql.Types code the value was set or registered as (the binder picks the server
     * type from it); Types.OTHER until a setter or registration assigns it.
     */
    public int sqlType = java.sql.Types.OTHER;

    public ColumnValue(BaseConnection con) {
        connection = con;
        valueSet = false;
    }

    /**
     * A holder for a value of the given type, with no value yet.
     */
    public static ColumnValue create(int type, BaseConnection con) throws SQLException {
        ColumnValue value = new ColumnValue(con);
        // valueSet stays false here, so isNull reports true even though a holder of the type
        // exists.
        value.valueHolder = BaseData.create(type, con);
        return value;
    }

    /**
     * A holder set to the given value of the given type (null: NULL).
     */
    public static ColumnValue create(int type, Object newValue, BaseConnection con) throws SQLException {
        ColumnValue value = new ColumnValue(con);
        // With a null newValue no holder is created, so the result has type 0 and isNull true, yet
        // isSet is true.
        value.setObject(type, newValue);
        return value;
    }

    public static ColumnValue of(int type, Object newValue, BaseConnection con) throws SQLException {
        return create(type, newValue, con);
    }

    public ColumnValue(int index, int Precision, BaseConnection con) {
        connection = con;
        columnIndex = index;
        precision = Precision;
        valueSet = false;
    }

    /**
     * Creates a holder of the source's type first so copyFrom can fill it. A source without a
     * holder passes type 0 to BaseData.create.
     */
    public ColumnValue(ColumnValue cv, BaseConnection con) throws SQLException {
        connection = con;
        valueHolder = BaseData.create(cv.getType(), con);
        // copyFrom then reuses the holder just made, since its type already matches, unless the
        // source is NULL.
        copyFrom(cv, con);
    }
    
    /**
     * Copies the value plus index, precision, calendar, stringValue, valueSet and expression, but
     * not charset, charsetName, sqlType or position. New holders are built with this object's own
     * connection, not con.
     */
    public void copyFrom(ColumnValue cv, BaseConnection con) throws SQLException {
        // A NULL or unset source drops the holder, so this value then reports type 0.
        if (cv.isNull())
            valueHolder = null;
        else {
            if (valueHolder == null || valueHolder.getType() != cv.getType())
                valueHolder = BaseData.create(cv.getType(), connection);
            // The source holder is non-null here because cv.isNull was false.
            valueHolder.populate(cv.valueHolder);
        }

        columnIndex = cv.columnIndex;
        precision = cv.precision;
        calendar = cv.calendar;
        stringValue = cv.stringValue;
        valueSet = cv.valueSet;
        expression = cv.expression;
    }


    public Time getTime(ErrorBuilder errorHandler) throws SQLException {
        // The typed getters delegate with no null check, so a holder must exist before calling.
        // Only the time, date, timestamp and four-argument getObject forms pass columnIndex on.
        return valueHolder.getTime(columnIndex, errorHandler);
    }
    
    public Date getDate(ErrorBuilder errorHandler) throws SQLException {
        return valueHolder.getDate(columnIndex, errorHandler);
    }
   
    public DateTimeValue getTimestamp(ErrorBuilder errorHandler) throws SQLException {
        return valueHolder.getTimestamp(columnIndex, errorHandler);
    }

    /**
     * An explicit charset wins over charsetName. With neither field set, the result is null.
     */
    public Transcoder resolveCharset(Properties props) {
    	Transcoder ddCharset = null;
    	if (this.charset != null)
    		ddCharset = this.charset;
        else if (this.charsetName != null) {
			try {
				ddCharset = Transcoder.forName(this.charsetName, props);
			}
			catch (macromedia.informixutil.DriverException ex) {
				// unknown charset name: the result stays null
			}
		}
		
		return ddCharset;
    }

    public int getType() {
        // 0 means no holder, which also follows from setting null with a different type or copying
        // a NULL value.
        if (valueHolder == null)
            return 0;
        return valueHolder.getType();
    }

    public boolean isNull() {
        // An unset value counts as NULL even when the holder still has data, e.g. after
        // clearValue.
        if (!valueSet || valueHolder == null)
            return true;
        else 
            return valueHolder.isNull();
    }
    
    public boolean isSet() {
        return valueSet;
    }
        
    public void clearValue() {
        valueSet = false;
    }

    public BaseData getValueHolder() {
        return valueHolder;
    }
    
    /**
     * A non-null value is stored in the current holder only when its type code equals type;
     * otherwise BaseData.create replaces the holder with one built from the value.
     */
    public void setObject(int type, Object newValue) throws SQLException {
        if (newValue == null) {
            if (valueHolder != null) {
                // Null with the same type keeps the holder but clears it; null with another type
                // drops the holder, and getType then returns 0.
                if (valueHolder.getType() == type)
                    valueHolder.clear();
                else
                    valueHolder = null;
            }
        }
        else
            if (valueHolder != null && valueHolder.getType() == type)
                valueHolder.setObject(type, newValue);
            else
                valueHolder = BaseData.create(type, newValue, connection);
        // The value is marked set even for null, so isSet and isNull can both be true.
        valueSet = true;
    }
    
    /**
     * The holder is taken as given, with no type check; a null holder still marks the value set,
     * and isNull then reports NULL.
     */
    public void setValueHolder(BaseData vh) throws SQLException {
        valueHolder = vh;
        valueSet = true;
    }

    public void set(int type, Object newValue) throws SQLException {
        setObject(type, newValue);
    }

    public void setValue(int type, Object newValue) throws SQLException {
        setObject(type, newValue);
    }

    public BaseData getData() {
        return valueHolder;
    }

    public void setData(BaseData vh) throws SQLException {
        setValueHolder(vh);
    }

    public java.sql.Array getArray(int actualType, LoadStatement cb)
    throws SQLException {
    	return valueHolder.getArray(actualType, cb);
    }
    
    public InputStream getBinaryStream(int actualType, BaseConnection con, ErrorBuilder errorHandler)
    throws SQLException {
        return valueHolder.getBinaryStream(actualType, con, errorHandler);
    }
    
    public BigDecimal getBigDecimal(int scale, ErrorBuilder errorHandler) throws SQLException {
        return valueHolder.getBigDecimal(scale, errorHandler);
    }
    
    public BigDecimal getBigDecimal(ErrorBuilder errorHandler) throws SQLException {
        return valueHolder.getBigDecimal(errorHandler);
    }

    public InputStream getAsciiStream(int actualType, BaseConnection con, ErrorBuilder errorHandler)
    throws SQLException {
        return valueHolder.getAsciiStream(actualType, con, errorHandler);
    }
    
    public Blob getBlob(BaseConnection con, ErrorBuilder errorHandler)
    throws SQLException {
        return valueHolder.getBlob(con, errorHandler);
    }
    
    public boolean getBoolean(ErrorBuilder errorHandler) throws SQLException {
        return valueHolder.getBoolean(errorHandler);
    }

    /**
     * Each typed setter checks the holder against its own fixed type code. On a mismatch or a
     * missing holder, it replaces the holder with an empty one of that code before storing x. The
     * old holder is discarded, not converted. For example, after setInt, setBoolean finds code 4
     * rather than 9 and creates a new holder.
     */
    public void setBoolean(boolean x) throws SQLException {
        if (valueHolder == null || valueHolder.getType() != 9)
            valueHolder = BaseData.create(9, connection);
        valueHolder.setBoolean(x);
        valueSet = true;
    }

    public byte getByte(ErrorBuilder errorHandler) throws SQLException {
        return valueHolder.getByte(errorHandler);
    }
    
    public void setByte(byte x) throws SQLException {
        if (valueHolder == null || valueHolder.getType() != 1)
            valueHolder = BaseData.create(1, connection);
        valueHolder.setByte(x);
        valueSet = true;
    }

    public byte[] getBytes(int type, 	ErrorBuilder errorHandler)
    throws SQLException {
        // Passes a null Transcoder; the three-argument form lets the caller supply one, e.g. the
        // result of resolveCharset.
        return valueHolder.getBytes(type, (Transcoder)null, errorHandler);
    }
    
    public byte[] getBytes(int type, Transcoder ddCharset, ErrorBuilder errorHandler)
    throws SQLException {
        return valueHolder.getBytes(type, ddCharset, errorHandler);
    }

    public Reader getCharacterStream(int type, BaseConnection con, ErrorBuilder errorHandler)
    throws SQLException {
        return valueHolder.getCharacterStream(type, con, errorHandler);
    }
    
    public Clob getClob(BaseConnection con, ErrorBuilder errorHandler)
    throws SQLException {
        return valueHolder.getClob(con, errorHandler);
    }
    
    public Date getDate(Calendar cal, ErrorBuilder errorHandler)
    throws SQLException {
        return valueHolder.getDate(columnIndex, cal, errorHandler);
    }

    public double getDouble(ErrorBuilder errorHandler)
    throws SQLException {
        return valueHolder.getDouble(errorHandler);
    }

    public void setDouble(double x)
    throws SQLException {
        if (valueHolder == null || valueHolder.getType() != 7)
            valueHolder = BaseData.create(7, connection);
        valueHolder.setDouble(x);
        valueSet = true;
    }

    public float getFloat(ErrorBuilder errorHandler)
    throws SQLException {
        return valueHolder.getFloat(errorHandler);
    }

    public void setFloat(float x)
    throws SQLException {
        if (valueHolder == null || valueHolder.getType() != 6)
            valueHolder = BaseData.create(6, connection);
        valueHolder.setFloat(x);
        valueSet = true;
    }

    public int getInt(ErrorBuilder errorHandler)
    throws SQLException {
        return valueHolder.getInt(errorHandler);
    }
    
    public void setInt(int x) throws SQLException {
        if (valueHolder == null || valueHolder.getType() != 4)
            valueHolder = BaseData.create(4, connection);
        valueHolder.setInt(x);
        valueSet = true;
    }

    public long getLong(ErrorBuilder errorHandler)
    throws SQLException {
        return valueHolder.getLong(errorHandler);
    }

    public void setLong(long x)
    throws SQLException {
        if (valueHolder == null || valueHolder.getType() != 5)
            valueHolder = BaseData.create(5, connection);
        valueHolder.setLong(x);
        valueSet = true;
    }

    public Object getObject()
    throws SQLException {
        // The only getter that tolerates a missing holder, returning null. It does not consult
        // valueSet, so after clearValue it still returns the holder's object.
        if (valueHolder == null)
            return null;
        else 
            return valueHolder.getObject();
    }
    
    public Object getObject(int actualType, int typeFromMilo, BaseConnection con, ErrorBuilder errorHandler)
    throws SQLException {
        return valueHolder.getObject(actualType, typeFromMilo, columnIndex, con, errorHandler);
    }
    
    public short getShort(ErrorBuilder errorHandler)
    throws SQLException {
        return valueHolder.getShort(errorHandler);
    }

    public void setShort(short x)
    throws SQLException {
        if (valueHolder == null || valueHolder.getType() != 3)
            valueHolder = BaseData.create(3, connection);
        valueHolder.setShort(x);
        valueSet = true;
    }

    public String getString(int type, ErrorBuilder errorHandler) throws SQLException {
        return valueHolder.getString(type, errorHandler);
    }
    
    public Time getTime(Calendar cal, ErrorBuilder errorHandler)
    throws SQLException {
        return valueHolder.getTime(columnIndex, cal, errorHandler);
    }
    
    public DateTimeValue getTimestamp(Calendar cal, ErrorBuilder errorHandler)
    throws SQLException {
        return valueHolder.getTimestamp(columnIndex, cal, errorHandler);
    }
    

}
