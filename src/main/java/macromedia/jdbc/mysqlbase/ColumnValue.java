/*
 * Holds one column or parameter value in a BaseData holder, together with precision, scale,
 * calendar, type name and character-conversion settings. Getters hand off to the holder, passing
 * precision for temporal values. Setters either reuse the holder when its type code matches or
 * build a new one through BaseData factories, and each marks the value modified. isNull treats a
 * value as null until some setter has run, so the modified flag and the holder together decide
 * nullness.
 */
package macromedia.jdbc.mysqlbase;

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
import macromedia.mysqlutil.CharsetCodec;
import macromedia.mysqlutil.ErrorCodeException;

/**
 * <p>
 * A <b>ColumnValue </b> represents a column value with a valueHolder.
 * <p>
 */
public class ColumnValue
{

	/**
	 * Version footprint.
	 */
	private static String footprint = "$Revision: #7 $";

	/**
	 * Precision of database value. Cached here for the convenience of
	 * ValueHolders
	 * 
	 */
	public int precision = Integer.MAX_VALUE;

	/**
	 * -1 is the default when the connection-only constructor is used.
	 */
	public int scale = -1;

	public int length;

	/**
	 * Carried across by copyFrom along with precision, scale, calendar and sourceName.
	 */
	public String typeName;

	// Connection
	private BaseConnection connection;

	/**
	 * Calendar object used for temporal database value.
	 */
	public java.util.Calendar calendar;

	/** 
	 * Converter for character data. If null, one is looked up
	 * from encodingName.
	 **/
	public CharsetCodec converter;
        /**
        * encodingName for CharsetCodec
        *
        **/
        public String encodingName;

	/**
	 * Set to true by every setter and by setNullOfType, and cleared by construction, clear and
	 * clearModified; isNull reports true while it is false even if a holder exists.
	 */
	private boolean modified;

	/**
	 * Null means no value. Most getters call it without a null check, so they need a value or
	 * typed null set first; only getObject and getTypeCode handle a null holder.
	 */
	private BaseData valueHolder;

	/**
	 * this property is only set for procedurecolumns and 
	 * contains the sql parameter name
	 */
	public String sourceName = null;

	/**
	 * Empty constructor.
	 * 
	 * @param connection
	 *            the connection object
	 */
	public ColumnValue( BaseConnection connection )
	{
		// Leaves the holder null and precision and scale at their defaults.
		this.connection = connection;
		this.modified = false;
	}

	/**
	 * Construct a column value with specific precision and scale.
	 * 
	 * @param precision
	 *            precision
	 * @param scale
	 *            Scale
	 * @param connection
	 *            the connection object
	 */
	public ColumnValue( int precision, int scale, BaseConnection connection )
	{
		// Sets precision and scale but, like the other constructor, no holder, so isNull is true
		// until a setter runs.
		this.connection = connection;
		this.precision = precision;
		this.scale = scale;
		this.modified = false;
	}

	/**
	 * This constructor produces a deep copy of the given value.
	 * 
	 * @throws SQLException
	 *             if a database-access error occurs createOfType failure).
	 */
	public ColumnValue( ColumnValue other, BaseConnection connection )
			throws SQLException
	{
		// The connection is stored first because both createOfType here and any holder created in
		// copyFrom use it.
		this.connection = connection;
		// Pre-creates a holder of the source's type, so copyFrom finds a match and fills it
		// through populate instead of creating another.
		valueHolder = BaseData.createOfType(other.getTypeCode(), connection);
		this.copyFrom(other, connection);
	}

	/**
	 * Make a deep copy of the given value.
	 * 
	 */
	public void copyFrom( ColumnValue other, BaseConnection connection )
			throws SQLException
	{
		// Because isNull is also true for an unmodified source, copying such a source drops this
		// holder even if the source has one.
		if ( other.isNull() )
			valueHolder = null;
		else{
			// Reuses the existing holder only when its type code equals the source's; otherwise a
			// fresh holder of that type is made before populate copies the content.
			if (this.valueHolder == null || this.valueHolder.getType() != other.getTypeCode()) {
				valueHolder = BaseData.createOfType( other.getTypeCode(), this.connection );
			} 
		this.valueHolder.populate(other.valueHolder);
    }

		// Metadata is copied, including the modified flag, but converter, encodingName, length and
		// the connection are left as they are.
		this.precision = other.precision;
		this.scale = other.scale;
		this.calendar = other.calendar;
		this.typeName = other.typeName;
		this.modified = other.modified;
		this.sourceName = other.sourceName;
	}

	//-------------------------------------------------------------------------
	/**
	 * This method gets a time value from the column.
	 * 
	 * @throws SQLException
	 * @return Time object.
	 */
	public Time getTime( ErrorFactory errors ) throws SQLException
	{
		// Precision is passed so the holder can interpret the temporal value at the column's
		// declared precision.
		return valueHolder.getTime( this.precision, errors );
	}

	//-------------------------------------------------------------------------
	/** 
	 * This method gets a date value from the column.
	 * @throws SQLException
	 * @return Date object.
	 */
	public Date getDate( ErrorFactory errors ) throws SQLException
	{
		return valueHolder.getDate( this.precision, errors );
	}

	//-------------------------------------------------------------------------
	/**
	 * This method gets a timestamp value from the column.
	 * 
	 * @throws SQLException
	 * @return DateTimeValue object.
	 */
	public DateTimeValue getDateTime( ErrorFactory errors )
			throws SQLException
	{
		return valueHolder.getDateTime( this.precision, errors );
	}

	//-------------------------------------------------------------------------
	/*
	 * Returns converter 
	 */
	public CharsetCodec getConverter( Properties props )
	{
		// Prefers an explicitly set converter, then a lookup by encodingName with the given
		// properties; a failed lookup is swallowed and gives null, as does having neither set. The
		// looked-up codec is not stored back into converter.
		CharsetCodec c = null;

		if ( converter != null )
		{
			c = converter;
		}
		else if ( encodingName != null )
		{
			try
			{
			    c =  CharsetCodec.forCharset( encodingName, props);
			}
			catch(ErrorCodeException ece)
			{ }
		}

		return c;
	}

	//------------------------------------------------------------------------
	public int getTypeCode()
	{
		// 0 when there is no holder, such as after clear or a setNullOfType that changed type.
		if (valueHolder == null)
			return 0;
		else
			return valueHolder.getType();
	}

	//-------------------------------------------------------------------------
public boolean isNull()
    {
        // Only a modified value with a holder asks the holder; an untouched or holderless value
        // counts as null.
        if (this.modified && (this.valueHolder != null))
            return this.valueHolder.isNull();
        else
            return true;
	}

	//-------------------------------------------------------------------------
	public boolean isModified()
	{
		return this.modified;
	}

	public void clearModified()
	{
		this.modified = false;
	}

	//-------------------------------------------------------------------------
	/**
	 * Set the value to be a null of the appropriate type. Attempts to reuse the
	 * BaseData if possible.
	 */
	public void setNullOfType( int type ) throws SQLException
	{
		// A holder of the same type is cleared in place and keeps its type; a holder of another
		// type is dropped, so getTypeCode then returns 0. setNull, by contrast, always builds a
		// fresh holder of the requested type.
		if (valueHolder != null)
		{
			if (valueHolder.getType() == type)
			{
				valueHolder.clear();
			}
			else
			{
				valueHolder = null;
			}
		}
		modified = true;
	}

	//-------------------------------------------------------------------------
	// A row cursor (RowCursor) reuses one ColumnValue for every column it reads; each value it
	// sets gets a holder of its own type.
	public static ColumnValue create( BaseConnection connection )
	{
		// Each call returns a new instance bound to the connection with default precision and
		// scale.
		return new ColumnValue( connection );
	}

	public void bind( BaseConnection connection )
	{
		// Only replaces the connection used for later holder creation and for the error factory in
		// getUnicodeStream and getBooleanLocal; the current holder is untouched.
		this.connection = connection;
	}

	public void clear()
	{
		// After this, isNull is true and getTypeCode returns 0.
		valueHolder = null;
		modified = false;
	}

	public void setNull( int type ) throws SQLException
	{
		valueHolder = BaseData.createOfType( type, connection );
		modified = true;
	}

	public void setValue( Object val ) throws SQLException
	{
		// Always replaces the holder with one whose type is derived from the object, unlike
		// setObject, which converts into an existing holder.
		valueHolder = BaseData.createFromObject( val, connection );
		modified = true;
	}

	public void setValue( Object val, int type ) throws SQLException
	{
		valueHolder = BaseData.create( type, val, connection );
		modified = true;
	}

	/**
	 * Get the column value;
	 * @return value holder
	 */
	public BaseData getValueHolder()
	{
		return valueHolder;
	}

	/**
	 * Set the column value;
	 */
	//-------------------------------------------------------------------------
	public void setObject( Object val ) throws SQLException
	{
		// A null clears any existing holder in place and keeps its type; a non-null value with no
		// holder creates one from the object; otherwise the existing holder absorbs the value in
		// its own type.
		if ( val == null )
		{
			if ( valueHolder != null )
				valueHolder.clear();
		}
		else if ( valueHolder == null )
		{
			valueHolder = BaseData.createFromObject( val, connection );
		}
		else
		{
			valueHolder.setObject( val );
		}
		this.modified = true;
	}
	//-------------------------------------------------------------------------
	/**
	 * Set the valueHolder to an object of the specific SQL type.
	 */
	public void setObjectOfType( int sqlType, Object val ) throws SQLException
	{
		// Null handling follows setNullOfType; a non-null value reuses the holder only on an exact
		// type match, otherwise a new holder of sqlType is built from the value.
		if ( val == null )
		{
			if ( valueHolder != null )
			{
				if ( valueHolder.getType() == sqlType )
				{
					valueHolder.clear();
				}
				else
				{
					valueHolder = null;
				}
			}
		}
		else
		{
			if ((valueHolder != null) && (valueHolder.getType() == sqlType))
			{
				valueHolder.setObject( sqlType, val);
			}
			else
			{
				valueHolder = BaseData.create(sqlType, val, connection);
			}
		}
		this.modified = true;
	}

	//------------------------------
	/**
	 * Set the valueHolder to a BaseData. It is up to the caller to make sure
	 * that the values in the valueHolders match types.
	 */
	public void setValueHolder( BaseData val ) throws SQLException
	{
		// Stores the given reference as the holder and marks the value modified, with no type
		// check.
		valueHolder = val;
		modified = true;
	}

	public SqlValue getSqlValue(
		int row,
		SqlTypeMap typeMap) throws SQLException
	{
		// The holder builds the SqlValue; row and typeMap are passed through unchanged.
		return valueHolder.getSqlValue(row, typeMap);
	}

	//-------------------------------------------------------------------------
	public InputStream getBinaryStream() throws SQLException
	{
		return valueHolder.getInputStream();
	}

	//-------------------------------------------------------------------------
	public BigDecimal getBigDecimalAt( int row, ErrorFactory errors )
			throws SQLException
	{
		// The row argument is ignored; this gives the same result as getBigDecimal.
		return valueHolder.getBigDecimal( errors );
	}
	public BigDecimal getBigDecimal( ErrorFactory errors )	throws SQLException
	{
		return valueHolder.getBigDecimal( errors );
	}

	//-------------------------------------------------------------------------
	public InputStream getUnicodeStream() throws SQLException
	{
		// -1 is passed as the length argument; with no bound connection the error factory passed
		// is null.
		return valueHolder.getUnicodeStream( -1, connection, connection == null ? null : connection.errorFactory );
	}

	//-------------------------------------------------------------------------
	//-------------------------------------------------------------------------
	public Blob getBlob( BaseConnection connection,ErrorFactory errors )
			throws SQLException
	{
			// Uses the caller's connection and error factory rather than the bound connection.
			return valueHolder.getBlob( connection, errors );
	}

	//-------------------------------------------------------------------------
	public Blob getBlobValue() throws SQLException
	{
		return valueHolder.getBlob();
	}

	//-------------------------------------------------------------------------

	//=========================================================================
	//							Primitive getters and setters
	//=========================================================================

	//-------------------------------------------------------------------------
	public boolean getBoolean( ErrorFactory errors ) throws SQLException
	{
        return valueHolder.getBoolean(errors);
	}

	//-------------------------------------------------------------------------
	public boolean getBooleanLocal() throws SQLException
	{
        // Takes the error factory from the bound connection, or null when none is bound.
        return valueHolder.getBoolean(connection == null ? null : connection.errorFactory);
	}
	//-------------------------------------------------------------------------
	public void setBoolean( boolean val ) throws SQLException
	{
		// Typed setters share one pattern: keep the holder only if it already has the setter's
		// type code, else replace it. For example, setInt on a holder of code 7 creates a new
		// code-4 holder before storing the int.
		if ((valueHolder == null) ||
			(valueHolder.getType() != 9))
				valueHolder = BaseData.createOfType(
					9, connection);
        valueHolder.setValue(val);
		this.modified = true;
	}
	//-------------------------------------------------------------------------
	public byte getByte( ErrorFactory errors ) throws SQLException
	{
        return valueHolder.getByte(errors);
	}
	//-------------------------------------------------------------------------
	public void setByte( byte val ) throws SQLException
	{
		if ((valueHolder == null) ||
			(valueHolder.getType() != 1))
				valueHolder = BaseData.createOfType(
					1, connection);
        valueHolder.setValue(val);
		this.modified = true;
	}


	//-------------------------------------------------------------------------
	public byte[] getBytesAt( int row, ErrorFactory errors )
			throws SQLException
	{
		// The cast selects the overload that takes a converter and passes none.
		return valueHolder.getBytes( row, (CharsetCodec) null, errors );
	}
   //-------------------------------------------------------------------------
   public byte[] getBytesWithConverter(int row,CharsetCodec c, ErrorFactory errors )
        throws SQLException
    {
        // The caller supplies the converter, which getConverter can resolve from this value's
        // settings.
        return valueHolder.getBytes(row,c,errors);
    }


	//-------------------------------------------------------------------------
	public byte[] getBytes() throws SQLException
	{
		return valueHolder.getBytes();
	}


	//-------------------------------------------------------------------------
	public Reader getCharacterStreamAt(int row, BaseConnection connection, ErrorFactory errorFactory) throws SQLException
	{
		return valueHolder.getCharacterStream( row,connection,errorFactory );
	}

	//-------------------------------------------------------------------------
	public Reader getCharacterStream() throws SQLException
	{
		return valueHolder.getReader();
	}

	//-------------------------------------------------------------------------

	//-------------------------------------------------------------------------
	public Clob getClob( BaseConnection connection,ErrorFactory errorFactory )
			throws SQLException
	{
		return valueHolder.getClob( connection,errorFactory );
	}

	//-------------------------------------------------------------------------
	public Clob getClobValue() throws SQLException
	{
		return valueHolder.getClobValue();
	}

	//-------------------------------------------------------------------------
	public Date getDateInZone( Calendar c, ErrorFactory errors )
			throws SQLException
	{
		// The calendar variants pass the caller's calendar and the column precision; the calendar
		// field is not used here.
		return valueHolder.getDateWithCalendar( this.precision, c, errors);
	}
	//-------------------------------------------------------------------------
	public Date getDateValue() throws SQLException
	{
		return valueHolder.getDate();
	}

	//-------------------------------------------------------------------------
	public double getDouble( ErrorFactory errors ) throws SQLException
	{
        return valueHolder.getDouble(errors);
	}

	public void setDouble( double val ) throws SQLException
	{

		if ((valueHolder == null) ||
			(valueHolder.getType() != 7))
				valueHolder = BaseData.createOfType(
					7, connection);
        valueHolder.setValue(val);
		this.modified = true;
	}

	//-------------------------------------------------------------------------
	public float getFloat( ErrorFactory errors ) throws SQLException
	{
        return valueHolder.getFloat(errors);
	}

	//-------------------------------------------------------------------------
	public void setFloat( float val ) throws SQLException
	{
		if ((valueHolder == null) ||
			(valueHolder.getType() != 6))
				valueHolder = BaseData.createOfType(
					6, connection);
        valueHolder.setValue(val);
		this.modified = true;
	}

	//-------------------------------------------------------------------------
	public int getInt( ErrorFactory errors ) throws SQLException
	{
        return valueHolder.getInt(errors);
	}

	//-------------------------------------------------------------------------
	public void setInt( int val ) throws SQLException
	{
		if ((valueHolder == null) ||
			(valueHolder.getType() != 4))
				valueHolder = BaseData.createOfType(
					4, connection);
        valueHolder.setValue(val);
		this.modified = true;
	}

	//-------------------------------------------------------------------------
	public long getLong( ErrorFactory errors ) throws SQLException
	{
        return valueHolder.getLong(errors);
	}

	//-------------------------------------------------------------------------
	public void setLong( long val ) throws SQLException
	{
		if ((valueHolder == null) ||
			(valueHolder.getType() != 5))
				valueHolder = BaseData.createOfType(
					5, connection);
        valueHolder.setValue(val);
		modified = true;
	}
	//-------------------------------------------------------------------------
	public Object getObject() throws SQLException
	{
		// Null-safe, unlike the other getters, which dereference the holder directly.
		if ( valueHolder == null )
			return null;
		else
            return valueHolder.getObject();
	}

	//-------------------------------------------------------------------------
	public Object getObjectWithType(
		int row,
		int type,
		BaseConnection conn, ErrorFactory errors)
		throws SQLException
	{
		// The column precision is passed along with the requested type.
		return valueHolder.getObjectWithType(
			row, type, this.precision, conn, errors );
	}

	//-------------------------------------------------------------------------

	//-------------------------------------------------------------------------
	public short getShort( ErrorFactory errors ) throws SQLException
	{
        return valueHolder.getShort(errors);
	}

	//-------------------------------------------------------------------------
	public void setShort( short val ) throws SQLException
	{
		if ((valueHolder == null) ||
			(valueHolder.getType() != 3))
				valueHolder = BaseData.createOfType(
					3, connection);
        valueHolder.setValue(val);
		modified = true;
	}
	//-------------------------------------------------------------------------
	public String getString( int row, ErrorFactory errors )
			throws SQLException
	{
		// The row number is forwarded to the holder.
		return valueHolder.getString(row,errors);
	}

	//-------------------------------------------------------------------------
	public String getStringValue() throws SQLException
	{
		return valueHolder.getString();
	}

	//-------------------------------------------------------------------------
	public Time getTimeInZone( Calendar c, ErrorFactory errors )
			throws SQLException
	{
		return valueHolder.getTimeWithCalendar( this.precision, c, errors);
	}

	//-------------------------------------------------------------------------
	public DateTimeValue getDateTimeInZone( Calendar c, ErrorFactory errors )
			throws SQLException
	{
		return valueHolder.getDateTimeWithCalendar( this.precision, c, errors );
	}

	//-------------------------------------------------------------------------
	public InputStream getBinaryStreamValue() throws SQLException
	{
        return valueHolder.getInputStream();
	}
}
