/*
 * Holds one column's value as a BaseData, along with column metadata: length, scale, SQL type,
 * calendar and charset. Each setter reuses the current BaseData only when its type code matches
 * the code the setter needs; otherwise it builds a new one with BaseData.create on this object's
 * connection. Every setter then sets the modified flag. Most getters hand the call straight to the
 * BaseData and pass the column length to the date and time reads. These getters do not check for a
 * missing BaseData, so calling one while no value is held throws a NullPointerException.
 */
package macromedia.jdbc.db2base;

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

import macromedia.db2util.AbstractCodec;

/**
 * A ColumnValue is a wrapper class that adds column metadata to a BaseData.
 */
public
class ColumnValue
{
	private static String footprint =
		"$Revision: #7 $";
		
	/**
	 * Defaults to the largest int until a constructor or copyFrom sets it. getDate, getTime, the
	 * other calendar-based reads and getObjectWithType all pass it to the BaseData as the length.
	 */
	public int length = Integer.MAX_VALUE;
	/**
	 * Stays -1 unless the (length, scale) constructor or copyFrom sets it. The shown getters never
	 * read it.
	 */
	public int scale = -1;
	public int sqlType;
	public String typeName;
	public Calendar calendar;
	/**
	 * When set, resolveCharset returns this codec and ignores charsetName.
	 */
	public AbstractCodec charset;
	public String charsetName;
	public String typeMapName = null;
	/**
	 * Every setter sets this flag. While it is false, isNullValue reports null even if a BaseData
	 * is present.
	 */
	private boolean modified;
	/**
	 * Null when no data is held. getTypeCode then returns 0 and isNullValue returns true.
	 */
	private BaseData value;
	/**
	 * The connection handed to BaseData.create whenever a setter or constructor must build a new
	 * BaseData.
	 */
	private BaseConnection connection;

	public
	ColumnValue(BaseConnection connection)
	{
		this.connection = connection;
		// Starting unmodified makes isNullValue report null until some setter runs.
		modified = false;
	}

	public
	ColumnValue(int length, int scale, BaseConnection connection)
	{
		this.connection = connection;
		this.length = length;
		this.scale = scale;
		modified = false;
	}

	public
	ColumnValue(ColumnValue cv, BaseConnection connection)
		throws SQLException
	{
		this.connection = connection;
		// A BaseData of the source's type is created first. copyFrom then finds a matching type
		// code and fills this object instead of creating a second one. If the source is null,
		// copyFrom discards it and leaves value null.
		this.value = BaseData.create(cv.getTypeCode(), connection);
		copyFrom(cv, connection);
	}


	public
	ColumnValue(int length, int type, Object object, BaseConnection connection)
		throws SQLException
	{
		this.connection = connection;
		value = BaseData.create(type, object, connection);
		// Marked modified so the value reads as non-null unless the BaseData itself is null. Scale
		// keeps its default of -1.
		this.modified = true;
		this.length = length;
	}
	
	/**
	 * The connection argument is not used. Any BaseData built here comes from this object's own
	 * connection. The modified flag is copied too. For example, copying an unmodified source that
	 * holds data leaves value null and modified false.
	 */
	public void copyFrom(final ColumnValue cv, BaseConnection connection)
		throws SQLException
	{
		if (cv.isNullValue())
			value = null;
		else
		{
			// The existing BaseData is kept only when its type code equals the source's.
			// Otherwise a new one of the source type replaces it.
			if(value == null || value.getType() != cv.getTypeCode())
				value = BaseData.create(cv.getTypeCode(), this.connection);
			// Fills this object's BaseData from the source's BaseData, so the two ColumnValues
			// keep separate BaseData objects.
			this.value.populate(cv.value);
		}
		this.length = cv.length;
		this.scale = cv.scale;
		this.calendar = cv.calendar;
		this.typeName = cv.typeName;
		this.modified = cv.modified;
		this.typeMapName = cv.typeMapName;
	}

	/**
	 * Get the date value, using the column length.
	 */
	public
	Date getDate(ErrorFactory exceptionGenerator) throws SQLException
	{
		// Uses the length field, not a caller-supplied one. getDateAt is the variant that takes an
		// explicit length.
		return value.getDate(length, exceptionGenerator);
	}

	/**
	 * Get the time value, using the column length.
	 */
	public
	Time getTime(ErrorFactory exceptionGenerator) throws SQLException
	{
		return value.getTime(length, exceptionGenerator);
	}

	/**
	 * Get d date value with the given calendar.
	 * @param defaultCalendar The calendar to use for the date. The timezone
	 *                 associated with this calendar is used to interpret
	 *                 the date, if the actual value stored doesn't
	 *                 have an explicit time zone.
	 */
	public
	Date getDateWithCalendar(Calendar defaultCalendar, ErrorFactory exceptionGenerator) throws SQLException
	{
		return value.getDateWithCalendar(length, defaultCalendar, exceptionGenerator);
	}

	/**
	 * Get the time value with the given calendar.
	 * @param defaultCalendar The calendar to use for the time. The timezone
	 *                 associated with this calendar is used to interpret
	 *                 the time, if the actual data value stored doesn't
	 *                 have an explicit time zone, which is unusual.
	 */
	public
	Time getTimeWithCalendar(Calendar defaultCalendar, ErrorFactory exceptionGenerator) throws SQLException
	{
		return value.getTimeWithCalendar(length, defaultCalendar, exceptionGenerator);
	}

	/**
	 * Returns the BaseData's date-time value read with the column length. getValueRefWithCalendar
	 * also applies the given calendar.
	 */
	public
	DateTimeValue getValueRef(ErrorFactory exceptionGenerator)
	throws SQLException
	{
		return value.getDateTime(length, exceptionGenerator);
	}

	public
	DateTimeValue getValueRefWithCalendar(Calendar defaultCalendar, ErrorFactory exceptionGenerator)
	throws SQLException
	{
		return value.getDateTimeWithCalendar(length, defaultCalendar, exceptionGenerator);
	}
	
	/**
	 * Returns null when neither a charset nor a charsetName is set. It also returns null when the
	 * named codec cannot be loaded, because the CodecException is swallowed.
	 */
	public
	AbstractCodec resolveCharset(Properties props)
	{

		AbstractCodec cs = null;
		if (charset != null)
			cs = charset;
		else if (charsetName != null) {
			try {
				cs = AbstractCodec.getInstance(charsetName, props);
			} catch (macromedia.db2util.CodecException e) { }
		}
		return cs;
	}


	   public int getTypeCode()
	{
		if (value == null)
		    return 0; // no value; java.sql.Types.NULL is 0

		return value.getType();
	}



  public
	boolean isNullValue()
	{
		// Example: after new ColumnValue(conn), modified is false and value is null, so this
		// returns true. After setInt(5), both tests fail and the result comes from value.isNull().
		if ((modified == false) || (value == null))
			return true;
		else
			return (value.isNull());
	}
	
	public boolean isModified()
	{
		return modified;
	}

	public
	void clearModified()
	{
		modified = false;
	}

	public
	void setNullOfType(int type) throws SQLException {
	
		// A BaseData of the same type is kept and set to null in place. A different type is
		// dropped, so getTypeCode afterwards returns 0, not the requested type.
		if (value != null)
		{
			if (value.getType() == type)
				value.setNull(value.getType());
			else
				value = null;
		}
		modified = true;
	}


	public BaseData getInternalValue()
		{
		return value;
		}


	public void setInternalValue(BaseData v) throws SQLException
	{
		// Takes the given BaseData as it is, including null. With null, isNullValue still returns
		// true even though modified is now set.
		value = v;
		modified = true;
	}
	
	/**
	 * When a BaseData already exists, the object is converted into that existing type through
	 * setObject. BaseData.typeOf picks a type only when no BaseData exists yet. A null object with
	 * no BaseData leaves value null but still marks the column modified.
	 */
	public void setObjectValue(Object object) throws SQLException
	{
		if (object == null)
		{
			if (value != null)
				value.setNull(value.getType());
		}
		else if (object instanceof BaseData)
			// a value already in the driver's form (a date/time output value) is taken as it is
			value = (BaseData) object;
		else if (value == null)
			value = BaseData.create(BaseData.typeOf(object), object, connection);
		else
			value.setObject(value.getType(), object);

		modified = true;


	}

	public
	void setTypedValue(int type, Object object) throws SQLException
	{
		// The null case follows setNullOfType: a same-type value is nulled in place and a
		// different-type value is dropped.
		if (object == null)
		{
			if (value != null)
			{
				if (value.getType() == type)
					value.setNull(value.getType());
				else
					value = null;
			}

		}
		else if (value == null)
			value = BaseData.create(type, object, this.connection);
		else if (value.getType() == type)
			value.setObject(type, object);
		else
		{
			// the type differs, so a new value of the requested type replaces the old one
			value = BaseData.create(type, object, this.connection);
		}
		this.modified = true;
	}

	public RefValue
	getRefValue(int type, RefCallback callback) throws SQLException
	{
		return value.getRefValue(type, callback);
	}


	public InputStream getBinary(int type, BaseConnection connection, ErrorFactory exceptionGenerator) throws SQLException
	{
		return value.getBinaryStream(type, connection, exceptionGenerator);
	}

	public
	BigDecimal getBigDecimal(int type,  ErrorFactory exceptionGenerator)
		throws SQLException
	{
		return value.getBigDecimal(type, exceptionGenerator);
	}

	public
	BigDecimal getNumeric(ErrorFactory exceptionGenerator)
		throws SQLException
	{
		return value.getBigDecimal(exceptionGenerator);
	}
	
	public
	void setBigDecimal(BigDecimal val)
		throws SQLException
	{
		// Same reuse rule as the other typed setters. Type code 8 is the code this method creates,
		// so any other BaseData type is replaced rather than converted.
		if (value != null && value.getType() == 8)
			value.setBigDecimal(val);
		else
			value = BaseData.create(8, val, connection);
		modified = true;
	}
		
	public InputStream getAsciiStream(int type,  BaseConnection connection, ErrorFactory exceptionGenerator) throws SQLException
	{
		return value.getAsciiStream(type, connection, exceptionGenerator);
	}

	/**
	 * setBinaryStream()
	 * change data into an input stream
	 * used for send
	 */
	public
	void setBinaryStream(InputStream stream)
		throws SQLException
	{
		// A matching BaseData (type code 14) takes the stream in place; any other is replaced by a
		// new one built around the stream.
		if (value != null && value.getType() == 14  )
			value.setBinaryStream(stream);
		else
			value = BaseData.create(14, stream, connection);
		this.modified = true;
	}

	public Blob getBlob(BaseConnection connection, ErrorFactory exceptionGenerator) throws SQLException
	{
		return value.getBlob(connection, exceptionGenerator);
	}
	
	public void setLob(BlobSource source)
		throws SQLException
	{
		// A BaseData of type code 19 receives the source through setLob; otherwise a new BaseData
		// is created from the source.
		if (value != null && value.getType() == 19)
			value.setLob(source);
		else			
			value = BaseData.create(19, source, connection);
		this.modified = true;
	}


	public boolean getBoolean(ErrorFactory exceptionGenerator)
		throws SQLException
	{
		return value.getBoolean(exceptionGenerator);
	}

	public
	void setBoolean(boolean v)
		throws SQLException
	{
		if (value == null || value.getType() != 9)
			value = BaseData.create(9, connection);
		value.setBoolean( v);
		modified = true;
	}

	public byte getByte(ErrorFactory exceptionGenerator)
		throws SQLException
	{
		return value.getByte(exceptionGenerator);
	}

	public
	void setByte(byte v)
		throws SQLException
	{
		if (value == null || value.getType() != 1)
			value = BaseData.create(1, connection);
		value.setByte(v);
		modified = true;
	}

	public byte[] getBytesAt(int type, ErrorFactory exceptionGenerator) throws SQLException
	{
		// Passes a null charset, so the conversion runs without an explicit codec.
		return getBytesWithCharset(type, null, exceptionGenerator);
	}

	public byte[] getBytesWithCharset(int type, AbstractCodec charset, ErrorFactory exceptionGenerator) throws SQLException
	{
		return value.getBytes(type, charset, exceptionGenerator);
	}

	public byte[] getBytes()
		throws SQLException
	{
		// Passes -1 as the type, no charset and no ErrorFactory to the BaseData.
		return value.getBytes(-1, null, null);
	}


	public
	void setBytes(byte[] v)
		throws SQLException
	{
		if (value == null || value.getType() != 2)
			value = BaseData.create(2, connection);

		value.setBytes(v);
		modified = true;
	}

	public Reader getCharacterStream(int type, BaseConnection connection, ErrorFactory exceptionGenerator) throws SQLException
	{
		return value.getCharacterStream(type, connection, exceptionGenerator);
	}

	public
	void setCharacterStream(Reader v)
		throws SQLException
	{
		if (value == null || value.getType() != 18)
			value = BaseData.create(18, connection);

		value.setCharacterStream(v);
		modified = true;
	}

	public Clob getClob(BaseConnection connection, ErrorFactory exceptionGenerator) throws SQLException
	{
		return value.getClob(connection, exceptionGenerator);
	}

	public
	void setRef(ClobSource val)
		throws SQLException
	{

		if (value == null || value.getType() != 20)
			value = BaseData.create(20, connection);

		// The ClobSource goes into a BaseData of type code 20, which replaces any BaseData of
		// another type first.
		value.setRef(val);
			this.modified = true;

	}

	public Date getDateAt(int length, ErrorFactory exceptionGenerator) throws SQLException
	{
		return value.getDate(length, exceptionGenerator);
	}

	public double getDouble(ErrorFactory exceptionGenerator)
		throws SQLException
	{
		return value.getDouble(exceptionGenerator);
	}

	public double getDoubleValue()
		throws SQLException
	{
		// Passes a null ErrorFactory, as getFloatValue does too.
		return value.getDouble(null);
	}

	public
	void setDouble(double v)
		throws SQLException
	{
		if (value == null || value.getType() != 7)
			value = BaseData.create(7, connection);
		value.setDouble(v);
		modified = true;
	}


	public float getFloat(ErrorFactory exceptionGenerator)
		throws SQLException
	{
    	return value.getFloat(exceptionGenerator);
    }

    public float getFloatValue()
			throws SQLException
    {
		return value.getFloat(null);
			
    }

	public
	void setFloat(float v)
		throws SQLException
	{
		if(value == null || value.getType() != 6) 
			value = BaseData.create(6, connection);
		value.setFloat(v);
		modified = true;
	}


	public int getInt(ErrorFactory exceptionGenerator) throws SQLException
	{
		return value.getInt(exceptionGenerator);
	}

		public
	void setInt(int v)
		throws SQLException
	{
		if (value == null || value.getType() != 4)
			value = BaseData.create(4, connection);
		value.setInt(v);
		this.modified = true;
	}

		public long getLong(ErrorFactory exceptionGenerator) throws SQLException
	{
		return value.getLong(exceptionGenerator);
	}

	public
	void setLong(long v)
		throws SQLException
	{

		if (value == null || value.getType() != 5)
			value = BaseData.create(5, connection);
		value.setLong(v);
		modified = true;
	}

	
	/*
	 *  For server-side parameter binding. We'll convert the data
	 *  into an internal data type before sending.
	 */
	public 
	void  setStringOfType(String val, int type)
		throws SQLException
	{
		// The type code comes from the caller. The string is converted into that type by
		// setObject, not stored as a string type.
		if (value == null || value.getType() != type)
			value = BaseData.create(type, connection);
		value.setObject(type, val);
		this.modified = true;
	}

	public
	Object getObject() throws SQLException {
        // The only value getter here that tolerates a missing BaseData; it returns null instead of
        // throwing.
        if(value == null)
			return null;
		else
		{
            return value.getObject();
		}
    }

	public Object getObjectWithType(int type, int targetScale, BaseConnection connection, ErrorFactory exceptionGenerator) throws SQLException
	{
		// Adds the column length to the caller's type and target scale.
		return value.getObject(type, targetScale, length, connection, exceptionGenerator);
	}

	public short getShort(ErrorFactory exceptionGenerator) throws SQLException
	{
		return value.getShort(exceptionGenerator);
	}

	public
	void setShort(short v)
		throws SQLException
	{
		if (value == null || value.getType() != 3)
			value = BaseData.create(3, connection);
		value.setShort(v);
		modified = true;

	}

	public String getStringAt(int type, ErrorFactory exceptionGenerator)
		throws SQLException
	{
 		return value.getString(type, exceptionGenerator);

	}

	public String getString()
		throws SQLException
	{
		return value.getString();

	}

	public
	void setString(String v)
		throws SQLException
	{
		if (value == null || value.getType() != 10)
			value = BaseData.create(10, connection);
		value.setString(v);
		modified = true;


	}

	public Time getTimeAt(int length, ErrorFactory exceptionGenerator) throws SQLException
	{
		return value.getTime(length, exceptionGenerator);
	}

	public  InputStream getAsciiStreamAt(int type, BaseConnection connection, ErrorFactory exceptionGenerator)	throws SQLException
	{
		return value.getAsciiStream(type, connection, exceptionGenerator);
	}

	public  InputStream getBinaryStreamAt(int type, BaseConnection connection, ErrorFactory exceptionGenerator)	throws SQLException
	{
		return value.getBinaryStream(type, connection, exceptionGenerator);
	}

}
