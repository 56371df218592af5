/*
 * Holds one column or parameter value as a BaseData typed value, together with length, scale,
 * calendar, string, charset and name details. The getters pass straight through to the typed
 * value, some of them adding maxLength. The typed setters keep the current BaseData when its type
 * code matches and otherwise replace it through BaseData.create. They also set valueSet, which
 * isNull and reset depend on. Getters other than getObject() and getType() call typedValue
 * directly, so they expect a value to be present.
 */
package macromedia.jdbc.sybasebase;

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

import macromedia.sybaseutil.CharsetConverter;
import macromedia.sybaseutil.UtilException;

/**
 *
 * An instance of this class represent a column value.
 */
public class ColumnValue {
	
    // Revision number of this source file
    private static String footprint = "$Revision: #7 $";
    
    /**
     * Defaults to Integer.MAX_VALUE when the constructor does not supply a limit. Passed on to the
     * time, date, locator and getObject(int, int, ...) conversions of the typed value.
     */
    public int maxLength = Integer.MAX_VALUE;
    /**
     * Stays -1 unless the three-argument constructor or copyFrom sets it.
     */
    public int scale = -1;
    public int fieldType;
    
    public String stringValue;
    
    /**
     * copyFrom copies only the reference, so two instances copied from each other share the same
     * mutable Calendar.
     */
    public Calendar calendarValue;
    /**
     * getConverter prefers this field over charsetName.
     */
    public CharsetConverter converter;
    public String charsetName;
    private BaseConnection connection;
    /**
     * Becomes true after any setter and false again after reset. While it is false, isNull reports
     * true whatever typedValue holds.
     */
    private boolean valueSet;
    /**
     * Null until a value is set, and null again after copying a null value or after setValue(null)
     * with a different type. getType then returns 0.
     */
    private BaseData typedValue;
    public String name = null;

    /**
     * typedValue starts null and valueSet false, so a new instance reports null with type 0.
     */
    public ColumnValue(BaseConnection con) {
        this.connection = con;
        this.valueSet = false;
    }
    
    public ColumnValue(int maxLength, int scale, BaseConnection con) {
        this.connection = con;
        this.maxLength = maxLength;
        this.scale = scale;
        this.valueSet = false;
    }
    
    /**
     * Creates a typed value of the source's type first. copyFrom then reuses it because the type
     * codes match, or sets it to null when the source is null.
     */
    public ColumnValue(ColumnValue that, BaseConnection con) throws SQLException {
        this.connection = con;
        typedValue = BaseData.create(that.getType(), con);
        copyFrom(that, con);
    }

    /**
     * Copies value and metadata from another instance. The connection argument is not used; any
     * new typed value is created with this instance's own connection.
     */
    public void copyFrom(ColumnValue that, BaseConnection con) throws SQLException {
        if (that.isNull()) {
            this.typedValue = null;
        } else {
            // Reuses the existing BaseData when its type code matches, so a row buffer copied
            // again and again keeps the same object.
            if (this.typedValue == null || this.typedValue.getType() != that.getType()) {
                this.typedValue = BaseData.create(that.getType(), this.connection);
            }
            this.typedValue.copyFrom(that.typedValue);
        }
        this.maxLength = that.maxLength;
        this.scale = that.scale;
        this.calendarValue = that.calendarValue;
        this.stringValue = that.stringValue;
        // Copying valueSet means a copy of a never-set value also stays unset and reports null.
        this.valueSet = that.valueSet;
        this.name = that.name;
    }

    public Time getTime(ErrorFactory exceptions) throws SQLException {
        return typedValue.getTime(maxLength, exceptions);
    }

    public Date getDate(ErrorFactory exceptions) throws SQLException {
        return typedValue.getDate(maxLength, exceptions);
    }

    public DateTimeValue getLocator(ErrorFactory exceptions) throws SQLException {
        return typedValue.getLocator(maxLength, exceptions);
    }

    /**
     * Returns the explicit converter if there is one, otherwise looks one up by charsetName with
     * the given properties. A failed lookup (UtilException) and a missing charset name both yield
     * null. The lookup result is not stored in converter, so each call repeats it.
     */
    public CharsetConverter getConverter(Properties p) {
        CharsetConverter outConverter = null;

        if (converter != null) {
            outConverter = converter;
        }
        else if (charsetName != null) {
            try {
                outConverter = CharsetConverter.getInstance(charsetName, p);
            } catch (UtilException e) {
            }
        }

        return outConverter;
    }

    /**
     * Returns 0 when no typed value is held, for example before the first set or after a null of
     * another type.
     */
    public int getType() {
        if (typedValue == null) {
            return 0;
        }
        return typedValue.getType();
    }

    /**
     * A value counts as null when it was never set, when no typed object is held, or when the
     * typed object itself reports null.
     */
    public boolean isNull() {
        if (valueSet && typedValue != null) {
            return typedValue.isNull();
        }

        return true;
    }

    public boolean isValueSet() {
        return this.valueSet;
    }

    /**
     * Clears only the flag and keeps typedValue, so a later setter of the same type reuses the
     * object while isNull reports true meanwhile.
     */
    public void reset() {
        this.valueSet = false;
    }

    public BaseData getTypedValue() {
        return this.typedValue;
    }

    /**
     * With a null value and the same type code, the typed object is kept and marked null. For
     * example, holding code 4, setValue(4, null) keeps getType() at 4. setValue(5, null) drops the
     * object, so getType() becomes 0. A non-null value is stored in place when the code matches
     * and otherwise gets a new BaseData. valueSet becomes true in every case, including null.
     */
    public void setValue(int type, Object value) throws SQLException {
        if (value == null) {
                if (typedValue != null) {
                    //retain the type of the previous value
                    if (typedValue.getType() == type) {
                        typedValue.setNull();
                    } else {
                        typedValue = null;
                    }
                }
        } else {
                if (typedValue != null && typedValue.getType() == type) {
                    typedValue.setValue(type, value);
                } else {
                    typedValue = BaseData.create(type, value, connection);
                }
        }
        this.valueSet = true;
    }

    /**
     * Stores the given object itself rather than a copy. Passing null leaves isValueSet true while
     * isNull reports true.
     */
    public void setTypedValue(BaseData typedValue) throws SQLException {
        this.typedValue = typedValue;
        this.valueSet = true;
    }

    public SybaseArray getObject(int type, ColumnDescriptor typeInfo) throws SQLException {
        return this.typedValue.getObject(type, typeInfo);
    }

    public BigDecimal getBigDecimal(int scale, ErrorFactory exceptions) throws SQLException {
        return typedValue.getBigDecimal(scale, exceptions);
    }

    public BigDecimal getBigDecimal(ErrorFactory exceptions) throws SQLException {
        return typedValue.getBigDecimal(exceptions);
    }

    public InputStream getBinaryStream(int colOrd, BaseConnection con, ErrorFactory exceptions) throws SQLException {
        return typedValue.getBinaryStream(colOrd, con, exceptions);
    }

    public Blob getBlob(BaseConnection con, ErrorFactory exceptions) throws SQLException {
        return typedValue.getBlob(con, exceptions);
    }

    public boolean getBoolean(ErrorFactory exceptions) throws SQLException {
        return typedValue.getBoolean(exceptions);
    }

    /**
     * Reuses the typed value only if its code is 9, otherwise replaces it with a new code-9
     * object. The other typed setters follow the same pattern with codes 1, 7, 6, 4, 5 and 3.
     */
    public void setBoolean(boolean x) throws SQLException {
        if (this.typedValue == null || this.typedValue.getType() != 9) {
            this.typedValue = BaseData.create(9, this.connection);
        }
        typedValue.setBoolean(x);
        this.valueSet = true;
    }

    public byte getByte(ErrorFactory exceptions) throws SQLException {
        return typedValue.getByte(exceptions);
    }

    public void setByte(byte x) throws SQLException {
        if (this.typedValue == null || this.typedValue.getType() != 1) {
            this.typedValue = BaseData.create(1, this.connection);
        }
        typedValue.setByte(x);
        this.valueSet = true;
    }

    /**
     * Passes a null converter, leaving any character conversion to the typed value.
     */
    public byte[] getBytes(int colOrd, ErrorFactory exceptions) throws SQLException {
        return typedValue.getBytes(colOrd, (CharsetConverter) null, exceptions);
    }

    public byte[] getBytes(int colOrd, CharsetConverter outConverter, ErrorFactory exceptions) throws SQLException {
        return typedValue.getBytes(colOrd, outConverter, exceptions);
    }

    public Reader getCharacterStream(int colOrd, BaseConnection con, ErrorFactory exceptions) throws SQLException {
        return typedValue.getCharacterStream(colOrd, con, exceptions);
    }

    public Clob getClob(BaseConnection con, ErrorFactory exceptions) throws SQLException {
        return typedValue.getClob(con, exceptions);
    }

    /**
     * Like getDate(ErrorFactory), but hands the caller's calendar to the conversion together with
     * maxLength.
     */
    public Date getDate(Calendar cal, ErrorFactory exceptions) throws SQLException {
        return typedValue.getDate(maxLength, cal, exceptions);
    }

    public double getDouble(ErrorFactory exceptions) throws SQLException {
        return typedValue.getDouble(exceptions);
    }

    public void setDouble(double x) throws SQLException {
        if (this.typedValue == null || this.typedValue.getType() != 7) {
            this.typedValue = BaseData.create(7, this.connection);
        }
        typedValue.setDouble(x);
        this.valueSet = true;
    }

    public float getFloat(ErrorFactory exceptions) throws SQLException {
        return typedValue.getFloat(exceptions);
    }

    public void setFloat(float x) throws SQLException {
        if (this.typedValue == null || this.typedValue.getType() != 6) {
            this.typedValue = BaseData.create(6, this.connection);
        }
        typedValue.setFloat(x);
        this.valueSet = true;
    }

    public int getInt(ErrorFactory exceptions) throws SQLException {
        return typedValue.getInt(exceptions);
    }

    public void setInt(int x) throws SQLException {
        if (this.typedValue == null || this.typedValue.getType() != 4) {
            this.typedValue = BaseData.create(4, this.connection);
        }
        typedValue.setInt(x);
        this.valueSet = true;
    }

    public long getLong(ErrorFactory exceptions) throws SQLException {
        return typedValue.getLong(exceptions);
    }

    /**
     * Size comes from the typed value. As with the other getters, no check guards against
     * typedValue being null.
     */
    public long getSize() throws SQLException {
        return typedValue.getSize();
    }
    
    public void setLong(long x) throws SQLException {
        if (this.typedValue == null || this.typedValue.getType() != 5) {
            this.typedValue = BaseData.create(5, this.connection);
        }
        typedValue.setLong(x);
        this.valueSet = true;
    }

    /**
     * The only getter here that is null-safe: it returns null when no typed value exists, without
     * consulting valueSet.
     */
    public Object getObject() throws SQLException {
        if (this.typedValue == null) {
            return null;
        }
        return typedValue.getObject();
    }

    /**
     * Adds this column's maxLength to the caller's ordinal, Java type and connection for the
     * conversion.
     */
    public Object getObject(int colOrd, int javaType, BaseConnection con, ErrorFactory exceptions) throws SQLException {
        return typedValue.getObject(colOrd, javaType, maxLength, con, exceptions);
    }

    public short getShort(ErrorFactory exceptions) throws SQLException {
        return typedValue.getShort(exceptions);
    }

    public void setShort(short x) throws SQLException {
        if (this.typedValue == null || this.typedValue.getType() != 3) {
            this.typedValue = BaseData.create(3, this.connection);
        }
        typedValue.setShort(x);
        this.valueSet = true;
    }

    /**
     * Limits the result by the caller's maxChars argument, not by the maxLength field.
     */
    public String getString(int maxChars, ErrorFactory exceptions) throws SQLException {
        return typedValue.getString(maxChars, exceptions);
    }

    /**
     * Calendar-aware counterpart of getTime(ErrorFactory), also bounded by maxLength.
     */
    public Time getTime(Calendar cal, ErrorFactory exceptions) throws SQLException {
        return typedValue.getTime(maxLength, cal, exceptions);
    }

    public DateTimeValue getLocator(Calendar cal, ErrorFactory exceptions) throws SQLException {
        return typedValue.getLocator(maxLength, cal, exceptions);
    }
    
}
