package macromedia.jdbc.informixbase;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;

import macromedia.informixutil.StreamFactory;

/**
 * A BaseData implementation class for string data types.
 */
public class StringData extends BaseData 
{

    private static String footprint = "$Revision: #2 $";
    /**
     * The "real" data.
     */
    private String value;
    
    /**
     * Whether readers are wrapped for streaming. Defaults to true.
     * 
     * @see #setStreamable
     */
    private boolean streamable = true;

    public StringData() 
    {
	super();
	// Type code 10 is the default string type; setObject may replace it with the type passed in.
	this.type = 10;
    }

    /**
     * Sets whether this object is streamable, or, 
     * more precisely, whether it is worth the effort
     * to provide its values as Streams.
     * Defaults to True.
     */
    public void setWrapEnabled(boolean val) 
    {
	// Only toReader reads this flag; toClob turns it off briefly to get an unwrapped reader.
	streamable = val;
    }



    /**
     * Initializes us with the value of the given BaseData.
     * This may convert the incoming value in some way (such as
     * when the incoming BaseData is of a different Type), so
     * the actual value may differ even though the Type remains
     * the same.
     */
    public void populate(BaseData other) throws SQLException 
    {
	super.populate(other);
	// isNull comes from super.populate; when it is set, value keeps its previous content, which
	// only getRawString returns.
	if (!isNull) 
        {
	    // If the incoming BaseData object is of the same class as us,
	    // we can optimize a bit by just copying its value.
	    // Otherwise, we'll ask the other object to convert its value
	    // to the one we need.
	    // 
	    if (other instanceof StringData) 
	    {
		// Strings are immutable, so sharing the reference is enough.
		value = ((StringData) other).value;
	    } 
            else 
            {
		// -1 requests the full string with no truncation.
		value = other.getString(-1, super.connection.exceptions);
	    }
	}
	// The type goes back to 10 whatever the source's type was, and also for a null source.
	this.type = 10;
    }

    /**
     * This method is called when some values are pulled from
     * the parameters buffer. Namely, our 'value'.
     */
    protected void loadFromParams() throws SQLException 
    {
	// A non-String parameter fails here with ClassCastException.
	String stringVal = (String) params[0];
	if (stringVal == null) 
        {
	    isNull = true;
	} 
        else 
        {
	    isNull = false;
	}
	// Assigned in both branches, so a null parameter also clears the old value.
	value = stringVal;
    }


    /**
     * Sets our internal value, namely 'value', to the specified
     * object, which is assumed to be a String. The "type" argument
     * becomes our type.
     */
    public void setObject(int type, Object newValue) 
	throws SQLException 
    {
	// Unlike the numeric classes, the caller's type is kept, and toBoolean takes that into
	// account.
	this.type = type;
	// Pending parameters are dropped with every new value, as in setString, setNull and clear.
	paramsPending = false;
	params = null;
	if (newValue == null) 
        {
	    isNull = true;
	    value = null;
	} 
        else 
        {
	    isNull = false;
	    // A non-String object fails here with ClassCastException, after the type has already been
	    // changed.
	    value = (String) newValue;
	}
    }

    public void setObjectAuto(Object newValue) throws SQLException 
    {
	// The type is derived from the object's runtime class by typeFor.
	setObject(typeFor(newValue), newValue);
    }


    /**
     * Sets this BaseData to be NULL of a given type. 
     */
    public void setNull(int type) throws SQLException 
    {
	// Only the current type is accepted: after setString the type is 10, so setNull(10) passes and
	// setNull(4) throws HY000.
	if (this.type != type) 
        {
	    throw new SQLException("It is a development-time error to specify " +
				   "this type to 'setNull' on this BaseData object.",
                                   "HY000"); 
	}
	isNull = true;
	this.type = type;
	value = null;
	paramsPending = false;
	params = null;
    }

    /**
     * Clears our value.
     */
    public void clear() 
    {
	isNull = true;
	value = null;
	paramsPending = false;
	params = null;
    }


    public void setString(String v) throws SQLException 
    {
	// Unlike setObject, this always sets type 10 and discards any type given earlier.
	this.type = 10;
	paramsPending = false;
	params = null;
	if (v == null) 
        {
	    isNull = true;
	    value = null;
	}
        else 
        {
	    isNull = false;
	    value = v;
	}
    }    


    /**
     * Returns our object-form value.
     */
    public Object getObject() throws SQLException 
    {
	if (isNull) return null;
	return value;
    }

    /**
     * Converts the data to a InputStream.
     */
    public InputStream toInputStream( int stringMaxSize, BaseConnection conn, 
        ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return null;

 	// The stream is wrapped once so it is tracked against the connection and the character count.
 	InputStream resultStream=StreamFactory.toInputStream(value);
	int length = value.length();
        if (resultStream!=null){
	    if (!(resultStream instanceof TrackedLobStream)) {
               resultStream = new TrackedLobStream(resultStream, length, conn, err); 
	    }
  	    // -1 means unlimited; any other size becomes the stream's read limit.
  	    if(stringMaxSize != -1){
 	        ((TrackedLobStream)resultStream).limit = stringMaxSize;
	    }
	}
	return resultStream;
    }

    /**
     * Converts the data to a InputStream.
     */
    public InputStream toInputStream( int stringMaxSize, BaseConnection conn, ErrorBuilder err,
	boolean isXML) 
	throws SQLException 
    {
	if (isNull) return null;

	// isXML is never read, so this overload returns the same stream as the one without it.
	InputStream resultStream=StreamFactory.toInputStream(value);
	int length = value.length();
	if (resultStream!=null){
	    if (!(resultStream instanceof TrackedLobStream)) {
		resultStream = new TrackedLobStream(resultStream, length, conn, err); 
	    }
	    if(stringMaxSize != -1){
		((TrackedLobStream)resultStream).limit = stringMaxSize;
	    }
	}
	return resultStream;
    }

    /**
     * Converts the data to a BigDecimal.
     */
    public BigDecimal getBigDecimal(ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return null;
	try 
        {
	    // Trimmed before parsing; exponent forms such as "1E3" are accepted, while "" or "12a"
	    // becomes error 6024.
	    return new BigDecimal(value.trim());
	} 
        catch (Exception e) 
        {
	    // An SQLException passes through unchanged; any other failure is reported as error 6024.
	    if (e instanceof SQLException) throw (SQLException) e;
	    throw err.newSqlException(6024);
	}
    }

    /**
     * Converts the data to a boolean.
     */
    public boolean getBoolean(ErrorBuilder err) 
	throws SQLException 
    {
	// NULL reads as false, just as the numeric getters read it as 0.
	if (isNull) return false;
	String v;
	// For the default string type the raw value is used; other types go through toStringValue
	// first.
	if(this.type == 10) 
            v = value.trim();
	else
	    v = getString(-1, err).trim();
		
	boolean result;
	// Only true/t/1 and false/f/0 are accepted, case-insensitive and trimmed; anything else, even
	// an empty string, raises error 6024.
	if (v.equalsIgnoreCase("true") || 
	    v.equalsIgnoreCase("t") ||
	    v.equalsIgnoreCase("1"))  
        {
	    result = true;
	} else if (v.equalsIgnoreCase("false") ||
		   v.equalsIgnoreCase("f") ||
		   v.equalsIgnoreCase("0")) 
        {
	    result = false;
	} 
        else 
        {
	    throw err.newSqlException(6024);
	}
	return result;
    }

    /**
     * Converts the data to a byte.
     */
    public byte getByte(ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return 0;
	try 
        {
	    // Values are trimmed before parsing, so " 12 " parses; overflow or non-digits become error
	    // 6024.
	    return Byte.parseByte(value.trim());
	} 
        catch (Exception e) 
        {
	    if (e instanceof SQLException) throw (SQLException) e;
	    throw err.newSqlException(6024);
	}
    }

    public byte[] toBytes(
                int size, 
	macromedia.informixutil.Transcoder txt, 
	ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return null;

	// The string is encoded with the given converter before any size cut.
	byte[] result = stringToBytes(value, txt, err);
	// -1 means no cut; for example size 3 on a 5-byte encoding keeps the first 3 bytes.
	if (size != -1) 
        {
	    // The cut is by byte count, so a multi-byte character at the boundary can be split.
	    if (result.length > size) 
            {
		byte[] smaller = new byte[size];
		System.arraycopy(result, 0, smaller, 0, size);
		result = smaller;
	    }
	}
	return result;
    }

    /**
     * Converts the data to a Reader stream.
     */
    public java.io.Reader toReader(int stringMaxSize, 
        BaseConnection conn, ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return null;

	Reader resultStream=new StringReader(value);
	int length = value.length();
        if (resultStream!=null){
	    // When not streamable, the plain StringReader is returned with no limit applied.
	    if(streamable) 
            {
		if (!(resultStream instanceof LimitedReader)) 
                {
                  resultStream = new LimitedReader(resultStream, length, conn, err); 
		}
  		// The reader limit is half of stringMaxSize: 8000 gives 4000, and 8001 also gives 4000
  		// after integer division.
  		if(stringMaxSize != -1)
                {
  		    ((LimitedReader)resultStream).limit = stringMaxSize/2;
		}
	    }
	}
	return resultStream;
    }
    
    /**
     * Converts the data to a Reader stream.
     */
    public java.io.Reader toReader(int stringMaxSize, 
	BaseConnection conn, ErrorBuilder err,
	boolean isXML)
	throws SQLException 
    {
	if (isNull) return null;

	// isXML is never read; this matches the overload above.
	Reader resultStream=new StringReader(value);
	int length = value.length();
	if (resultStream!=null){
	    if(streamable) 
            {
		if (!(resultStream instanceof LimitedReader)) 
                {
		    resultStream = new LimitedReader(resultStream, length, conn, err); 
		}
  		if(stringMaxSize != -1)
                {
  		    ((LimitedReader)resultStream).limit = stringMaxSize/2;
		}
	    }
	}
	return resultStream;
    }

    /**
     * Converts the data to a short.
     */
    public short getShort(ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return 0;
	try 
        {
	    // Trimmed first; out-of-range text such as "70000" becomes error 6024.
	    return Short.parseShort(value.trim());
	} 
        catch (Exception e) 
        {
	    if (e instanceof SQLException) throw (SQLException) e;
	    throw err.newSqlException(6024);
	}
    }


    /**
     * Converts the data to an int.
     */
    public int getInt(ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return 0;
	try
        {
	    // Same rules as getShort; "2147483648" overflows and becomes error 6024.
	    return Integer.parseInt(value.trim());
	} 
        catch (Exception e) 
        {
	    if (e instanceof SQLException) throw (SQLException) e;
	    throw err.newSqlException(6024);
	}
    }

    /**
     * Converts the data to a long.
     */
    public long getLong(ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return 0;
	try 
        {
	    return parseLongValue(value.trim());
	} 
        catch (Exception e) 
        {
	    if (e instanceof SQLException) throw (SQLException) e;
	    throw err.newSqlException(6024);
	}
    }

    /**
     * Converts the data to a float.
     */
    public float getFloat(ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return 0;
	try 
        {
	    // Float.valueOf also accepts forms such as "NaN", "1e3" and "1.5f".
	    return Float.valueOf(value.trim()).floatValue();
	} 
        catch (Exception e) 
        {
	    if (e instanceof SQLException) throw (SQLException) e;
	    throw err.newSqlException(6024);
	}
    }

    /**
     * Converts the data to a double.
     */
    public double getDouble(ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return (double) 0;
	try 
        {
	    // Unlike the other numeric parsers, the value is not trimmed here before parsing.
	    return parseDoubleValue(value);
	} 
        catch (Exception e) 
        {
	    if (e instanceof SQLException) throw (SQLException) e;
	    throw err.newSqlException(6024);
	}
    }

    /**
     * Returns our string value without checking for NULL.
     */
    public String getRawString() throws SQLException 
    {
	// Returns the stored field even when isNull is set.
	return value;
    }


    /**
     * Converts the data to a string.
     */
    public String getString(int maxLength, ErrorBuilder err) 
	throws SQLException
    {
	if (isNull) return null;

	String result = value;
	if(maxLength!=-1) 
        {
	    if (result.length()>maxLength) 
            {
		// The cut counts chars: maxLength 3 on "abcdef" gives "abc".
		result = result.substring(0,maxLength);
	    }
	}
	return result;
    }

    public Date getDate(int maxLength, ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return null;
	try 
        {
	    // maxLength is ignored; the trimmed text must be in yyyy-[m]m-[d]d form, such as
	    // "2001-02-03".
	    return Date.valueOf(value.trim());
	} 
        catch (Exception e) 
        {
	    if (e instanceof SQLException) throw (SQLException) e;
	    throw err.newSqlException(6024);
	}
    }

    public Time getTime(int maxLength, ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return null;
	try 
        {
	    // The trimmed text must be hh:mm:ss, such as "04:05:06"; maxLength is ignored.
	    return Time.valueOf(value.trim());
	} 
        catch (Exception e) 
        {
	    if (e instanceof SQLException) throw (SQLException) e;
	    throw err.newSqlException(6024);
	}
    }

    public macromedia.jdbc.informixbase.DateTimeValue getTimestamp(int maxLength, ErrorBuilder err) 
	throws SQLException 
    {
	// Any maxLength other than the -9999 marker parses with the connection's rules and skips the
	// catch below.
	if (!isNull && (maxLength != -9999)) 
        {
	    return macromedia.jdbc.informixbase.DateTimeValue.parseWithConnection(value, 
                super.connection);
	}
	// Reached only for NULL or the -9999 marker; only this path trims and maps failures to error
	// 6024.
	if (isNull) return null;
	try 
        {
	    return macromedia.jdbc.informixbase.DateTimeValue.parseTimestamp(value.trim());
	} 
        catch (Exception e) 
        {
	    if (e instanceof SQLException) throw (SQLException) e;
	    throw err.newSqlException(6024);
	}
    }


    /**
     * Converts the data to a Clob.
     */
    public Clob toClob(BaseConnection conn, ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return null;
	// Disabling streaming makes toReader return an unwrapped, unlimited reader for the Clob; it is
	// set back afterward.
	streamable=false;
	Reader src = toReader(-1, conn, err);
	streamable=true;
	ClobSource csrc = new ClobSource(err, src);
	return new ClobImpl(csrc,conn,err);
    }

}   // end class StringData
