/*
 * Holds one binary column value and turns it into a date-time: the bytes come from setBytes,
 * setObject, bindRow or populate, and every date, time, timestamp and string getter goes through
 * decodeDateTime. decodeDateTime hands the leading bytes (from offset) to decodeTime and the last
 * three bytes to decodeDate, then turns the day-of-year and second counts into calendar fields
 * using the calendar shared through super.context. State in BaseData (isNull, type, bound, values)
 * is reset by each setter. A null value makes every getter except getByteArray return null before
 * any decoding.
 */
package macromedia.jdbc.oraclebase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class BinaryBaseData extends BaseData {

    private static String footprint = "$Revision: #1 $";

    private byte [] data;	// the binary value
    /**
     * When false, getBinaryStream returns the raw ByteArrayInputStream, and the limit argument has
     * no effect.
     */
    private boolean wrapStreams = true;
    /**
     * offset and length mark the window decodeDateTime reads; setBytes records them as given,
     * while bindRow and setObject set them to cover the whole array.
     */
    private int offset;
    /**
     * Copied by populate and set by setBytes; it is only read back through isCacheable.
     */
    private boolean cacheable = true;
    private int length;

    /**
     * Starts with type 114, the same code that populate restores.
     */
    public BinaryBaseData() {
	
	super.type = 114;
	
    }


    public void setWrapStreams(boolean b) 
	{
		wrapStreams = b;
	}
	
    /**
     * Copies the value of another BinaryBaseData; any other source type with a non-null value
     * throws SQLSTATE HY000.
     */
    public void populate(BaseData source) throws SQLException {
	
	super.populate(source);
	
	if(! super.isNull) {
	    if(!(source instanceof BinaryBaseData)) {
		throw new SQLException(
				       "It is a development-time error to call 'populate' with this BaseData object.",
				       "HY000");				
	    }
	    
	    BinaryBaseData from = (BinaryBaseData)source;	    

	    this.cacheable = from.cacheable;
	    this.length = from.length;
	    this.offset = from.offset;
	    // Only the array reference is assigned, so both objects share the same bytes; when the
	    // copied value is null, the byte fields keep what they held.
	    this.data = from.data;
	}
	    
	// Set again after super.populate, so the type stays 114 whatever the source carried.
	super.type = 114;
	
    }
    
    
	/**
	 * Takes the value of the current row from the bound values.
	 * @throws SQLException
	 */
	protected void bindRow() throws SQLException {
        // values[0] holds the current row's bound value; a null there keeps the old offset and
        // length but clears data.
        byte val[] = (byte[])super.values[0];
		if (val == null) {
        	super.isNull = true;
		} else {
			super.isNull = false;
			this.offset = 0;
			this.length = val.length;
		}		
        // offset and length are set to cover the whole bound array.
        data = val;
	}
	

    public void setNull(int typekey) throws SQLException {
	
	// Only the type this object already has is accepted; a different key throws HY000 before
	// anything changes.
	if(super.type != typekey) {
	    throw new SQLException(
				   "It is a development-time error to specify this type to 'setNull' on this BaseData object.",
				   "HY000");
	}

	super.isNull = true;
	super.type = typekey;
	data = null;
	super.bound = false;
	super.values = null;
    }

	/**
	 * Does the same reset as setNull, but with no type check and without changing the type.
	 */
	public void clearValue() 
	{
		super.isNull = true;
		data = null;
		super.bound = false;
		super.values = null;		
	}
    
    /**
     * Stores the caller's array reference without copying it, so later changes to that array show
     * through here.
     */
    public void setBytes(byte [] value, int length, int offset, boolean cacheable, int typekey) {

		super.type = typekey;
		this.offset = offset;
		super.bound = false;
		super.values = null;
		this.cacheable = cacheable;
		
		// A null value forces length to 0 but still records the given offset.
		if(value == null) {
	   		super.isNull = true;
	   		data = null;
	   		this.length = 0;
		}
		else {
	   		super.isNull = false;
	   		data = value;
	   		this.length = length;
		}
		
    }

    public void setObject(int sqlType, Object value) throws SQLException {
		
		super.type = sqlType;
		super.bound = false;
		super.values = null;
		
		// A non-null value must be a byte array; any other type fails the cast below with
		// ClassCastException, which is not caught here.
		if (value == null) {
			super.isNull = true;
			data = null;
		}
		else {
			super.isNull = false;
			// length and offset are set to cover the whole given array.
			data = (byte [])value;
			this.offset = 0;
			this.length = data.length;
		}
		
	}	
 	  
    public Object getObject() throws SQLException {

	if(super.isNull) {
	    return null;
	}

	// Non-null values are always returned as a decoded SqlDateTime, never as the raw bytes.
	return decodeDateTime();
    }
    
    /**
     * Returns the stored array as it is, null included, and ignores offset and length.
     */
    public byte [] getByteArray() throws SQLException {
	return data;
    }
    
    /**
     * The converter is not used; the bytes are returned from index 0 of the array.
     */
    public byte [] getBytes(int limit, macromedia.oracleutil.CharsetConverter converter, ErrorFactory errFactory) throws SQLException {
	
	if(super.isNull) {
	    return null;
	}
	
	try {	    
	    byte [] val = data;

	    //If a limit is set, then trunk the data
	    if (limit != -1 && val.length > limit ){
			// With limit -1 nothing is cut; with 10 stored bytes and a limit of 4, a new 4-byte
			// array holding the first four bytes is returned.
			byte [] temp = new byte [limit];
			System.arraycopy(val,0,temp,0,limit);
			val = temp;
	    }
	    
	    return val;	    
	}
	catch(Exception e) {
	    if(e instanceof SQLException) {
		throw (SQLException)e;
	    }
	    // Any failure that isn't already an SQLException, for example a bad cast or an index
	    // error, becomes the factory's error 6024; every getter below follows this pattern.
	    throw errFactory.createErrorCode(6024);
	}
    }
		
	/**
	 * A null value returns null, as the other getters do.
	 */
	public String getString() throws SQLException {
		
		if(super.isNull) {
			return null;
		}
		// The text is the decoded SqlDateTime's toString form.
		return decodeDateTime().toString();
	}
	
	public String getString(int limit, ErrorFactory errFactory) throws SQLException {
		
		if(super.isNull) {
			return null;
		}
		
		try {
			String val = decodeDateTime().toString();

			if (limit != -1 && val.length() > limit) {
				// The limit counts characters of that text, so a limit of 10 keeps its first ten.
				val = val.substring(0, limit);
			}	    
			return val;	    
		}
		catch(Exception e) {
			if(e instanceof SQLException) {
				throw (SQLException)e;
			}
			throw errFactory.createErrorCode(6024);
		}
	}
	
	public Date getDate(int limit, ErrorFactory errFactory) throws SQLException {
		
		if(super.isNull) {
			return null;
		}
		
		try {			
			SqlDateTime dts = decodeDateTime();
			// The deprecated Date(int, int, int) constructor counts years from 1900 and months
			// from 0, so the fields must be in that form.
			return new Date(dts.getLegacyYear(), dts.getMonth(), dts.getDay());			
		}
		catch(Exception e) {
			if(e instanceof SQLException) {
				throw (SQLException)e;
			}
			throw errFactory.createErrorCode(6024);
		}		
	}
	
	/**
	 * Returns the date adjusted to the given calendar; the limit is not used.
	 */
	public Date getDate(int limit, Calendar tc, ErrorFactory errFactory) throws SQLException 
	{
		if(super.isNull) {
			return null;
		}
		
		try {		
			Date date = getDate(limit, errFactory);
			// Builds the plain date first and then lets adjustDate apply the caller's calendar.
			return adjustDate(date, tc, false);
		}
		catch(Exception e) {
			if(e instanceof SQLException) {
				throw (SQLException)e;
			}
			throw errFactory.createErrorCode(6024);
		}		
	}

	public Time getTime(int limit, ErrorFactory errFactory) throws SQLException {
		
		if(super.isNull) {
			return null;
		}
		
		try {			
			SqlDateTime dts = decodeDateTime();
			// The Time carries only hour, minute and second, so the decoded nanoseconds are lost.
			return new Time(dts.getHour(), dts.getMinute(), dts.getSecond());		
		}
		catch(Exception e) {
			if(e instanceof SQLException) {
				throw (SQLException)e;
			}
			throw errFactory.createErrorCode(6024);
		}
	}
	
	/**
	 * Returns the time adjusted to the given calendar; the limit is not used.
	 */
	public Time getTime(int limit, Calendar tc, ErrorFactory errFactory) throws SQLException 
	{
		if(super.isNull) {
			return null;
		}
		
		try {		
			Time time = getTime(limit, errFactory);
			return adjustTime(time, tc, false);
		}
		catch(Exception e) {
			if(e instanceof SQLException) {
				throw (SQLException)e;
			}
			throw errFactory.createErrorCode(6024);
		}
	}
	
	public SqlDateTime getTimestamp(int limit, ErrorFactory errFactory) throws SQLException {
		
		if(super.isNull) {
			return null;
		}
		
		try {							
			return decodeDateTime();		
		}
		catch(Exception e) {
			if(e instanceof SQLException) {
				throw (SQLException)e;
			}
			throw errFactory.createErrorCode(6024);
		}
	}
	
	/**
	 * Returns the timestamp adjusted to the given calendar; the limit is not used.
	 */
	public SqlDateTime getTimestamp(int limit, Calendar tc, ErrorFactory errFactory) throws SQLException 
	{
		if(super.isNull) {
			return null;
		}
		
		try {		
			SqlDateTime  dateTime= decodeDateTime();
			// The decoded value is re-expressed through the caller's calendar by
			// SqlDateTime.withCalendar.
			return SqlDateTime.withCalendar(dateTime, tc);
		}
		catch(Exception e) {
			if(e instanceof SQLException) {
				throw (SQLException)e;
			}
			throw errFactory.createErrorCode(6024);
		}
	}

    public InputStream getBinaryStream(int limit, BaseConnection cxn, ErrorFactory errFactory) 
    throws SQLException {

    	if(super.isNull) {
    		return null;
    	}

    	try {	    
	    	// The stream covers every byte of data, and streamLength is the full array length that
	    	// LimitedInputStream is given.
	    	InputStream is = new ByteArrayInputStream((byte[])data);
	    	int streamLength = ((byte [])data).length;
	    
	    	// limit is set on the wrapper only when it is not -1.
	    	if(is != null && wrapStreams) {
	    		if (!(is instanceof LimitedInputStream)) {
	    			is = new LimitedInputStream(is, streamLength, cxn, errFactory);
	    		}
	    		if (limit != -1) {
	    			((LimitedInputStream)is).limit = limit;
	    		}
	    	}

	    	return is;
    	}
    	catch(Exception e) {
    		if(e instanceof SQLException) {
    			throw (SQLException)e;
    		}
    		throw errFactory.createErrorCode(6024);
    	}	   
    }

    /**
     * Follows the same steps as the three-argument form.
     */
    public InputStream getBinaryStream(int limit, BaseConnection cxn, ErrorFactory errFactory, boolean cached) 
    throws SQLException {

    	if(super.isNull) {
    		return null;
    	}

    	try {	    
	    	InputStream is = new ByteArrayInputStream((byte[])data);
	    	int streamLength = ((byte [])data).length;
	    
	    	if(is != null && wrapStreams) {
	    		if (!(is instanceof LimitedInputStream)) {
	    			is = new LimitedInputStream(is, streamLength, cxn, errFactory);
	    		}
	    		if (limit != -1) {
	    			((LimitedInputStream)is).limit = limit;
	    		}
	    	}

	    	return is;
    	}
    	catch(Exception e) {
    		if(e instanceof SQLException) {
    			throw (SQLException)e;
    		}
    		throw errFactory.createErrorCode(6024);
    	}	    
    }
    
    public int getLength() {
		return length;
    }
    
    public void setLength(int len) {
    	length = len;
    }

    
    public int getOffset() {
	return offset;
    }

    public void setOffset(int offset) {
	this.offset = offset;
    }

    public boolean isCacheable() {
	return cacheable;
    }
    
    public void setCacheable(boolean c) {
	cacheable = c;
    }
    
    private final SqlDateTime decodeDateTime() {

	// The slots hold, in order, the day of year, the seconds in the day and the nanoseconds that
	// are passed through to SqlDateTime.
	int fields[] = new int[3];

	// The leading length - 3 bytes, read from offset, fill the time fields, so length is expected
	// to include the three trailing date bytes.
	decodeTime(0, length - 3, fields, offset, data);
	
	// the last 3 bytes are decoded separately
	decodeDate((int)(length - 3), 3, fields, data);
	
	// Set the change of calendar system to the beginning of time.
        ((GregorianCalendar)super.context.calendar).setGregorianChange(new java.util.Date(Long.MIN_VALUE));

        // The calendar comes from the shared super.context; with the change date at Long.MIN_VALUE
        // it applies Gregorian rules to all years. On a lenient calendar, a day of 32 in January
        // becomes February 1 and 3661 seconds become 01:01:01.
        super.context.calendar.set(Calendar.YEAR,
                   Calendar.JANUARY,
                   fields[0],
                   0,
                   0,
                   fields[1]);
		
        // The nanoseconds come straight from fields[2], because the calendar is only set to whole
        // seconds.
        return new SqlDateTime(super.context.calendar.get(Calendar.YEAR), super.context.calendar.get(Calendar.MONTH),
	    				super.context.calendar.get(Calendar.DAY_OF_MONTH), super.context.calendar.get(Calendar.HOUR_OF_DAY),
	    				super.context.calendar.get(Calendar.MINUTE), super.context.calendar.get(Calendar.SECOND), 
	    				fields[2], null);

    }

}
