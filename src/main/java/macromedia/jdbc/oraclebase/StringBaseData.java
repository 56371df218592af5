/*
 * Holds one text column value and serves it as a string, bytes, ASCII, character or binary stream,
 * or a date-time. The text arrives through setObject, bindRow or populate and is kept in one
 * field. The date, time and timestamp getters all call parseValue(true), which splits off an
 * optional trailing +hh:mm or -hh:mm offset, parses the rest with SqlDateTime.parse and, when an
 * offset was present, shifts the result to GMT. A null value makes every getter return null, and
 * any non-SQL failure is reported as error 6024.
 */
package macromedia.jdbc.oraclebase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Holds a value as text; date/time getters parse it into a SqlDateTime, with an optional
 * trailing zone offset.
 */
public class StringBaseData extends BaseData {

    private static String footprint = "$Revision: #2 $";

    /**
     * Stays set after setObject, bindRow or populate until setNull, clearValue or a null value
     * replaces it.
     */
    private String text;
    /**
     * Read by getCharacterStream and getBinaryStream; getAsciiStream wraps its stream whatever
     * this holds.
     */
    private boolean wrapStreams = true;
    /**
     * Only populate changes this; getObject passes it to parseValue, where true gives a parsed
     * SqlDateTime and false the raw text.
     */
    private boolean literal = false;
    
    public StringBaseData() {
	
		super.type = 210;		
	}


	public void setWrapStreams(boolean b) 
	{
		wrapStreams = b;
	}
	
    /**
     * Copies text and literal from another StringBaseData; any other source type with a non-null
     * value throws HY000.
     */
    public void populate(BaseData source) throws SQLException {
	
	super.populate(source);
	
	if(! super.isNull) {
	    if(!(source instanceof StringBaseData)) {
		throw new SQLException(
				       "It is a development-time error to call 'populate' with this BaseData object.",
				       "HY000");				
	    }
	    
	    StringBaseData from = (StringBaseData)source;	    

	    this.text = from.text;
	    this.literal = from.literal;
	}
	    
	// Set again after super.populate, so the type stays 210 whatever the source carried.
	super.type = 210;		
    }
	
	/**
	 * Takes the value of the current row from the bound values.
	 * @throws SQLException
	 */
	protected void bindRow() throws SQLException {

		// values[0] is the current row's bound value and must be a String; null marks the value
		// null.
		String val = (String)super.values[0];
		if (val == null) {
        		super.isNull = true;
		} else {
			super.isNull = false;
		}

		text = val;
	}

    /**
     * The type key must equal the current type, or HY000 is thrown before any field changes.
     */
    public void setNull(int typekey) throws SQLException {

		if(super.type != typekey) {
	    	throw new SQLException(
				   "It is a development-time error to specify this type to 'setNull' on this BaseData object.",				   
				   "HY000");
		}

		super.isNull = true;
		super.type = typekey;
		text = null;
		bound = false;
		values = null;
    }

	
	public void clearValue() 
	{
		super.isNull = true;
		text = null;
		bound = false;
		values = null;		
	}
	
    /**
     * A non-null value must be a String; another type fails the cast with ClassCastException.
     */
    public void setObject(int sqlType, Object value) throws SQLException {
	
		super.type = sqlType;
		bound = false;
		values = null;
		
		if (value == null) {
	    	super.isNull = true;
	    	text = null;
		}
		else {
	    	super.isNull = false;
	    	text = (String)value;
		}
	
	}	
    
    public Object getObject() throws SQLException {
	
		if(super.isNull) {
	    	return null;
		}
		
		// literal decides whether the text is returned as-is or parsed into a SqlDateTime.
		return parseValue(literal);
    }
    
    /**
     * parseValue(false) returns the text unchanged, and the length given to LimitedInputStream is
     * its character count.
     */
    public InputStream getAsciiStream(int limit, BaseConnection cxn, ErrorFactory errFactory) throws SQLException {
		
    	if(super.isNull) {
	    	return null;
		}
		
		try {	    		
			InputStream is = null;
			int length = -1;
		
			String val = (String)parseValue(false);
			is = macromedia.oracleutil.CharUtil.stringToInputStream(val);
			length = val.length();

			// This stream is wrapped even when wrapStreams is false, and limit applies only when
			// it is not -1.
			if(is != null) {
				if (!(is instanceof LimitedInputStream)) {
					is = new LimitedInputStream(is, length, cxn, errFactory);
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
    public InputStream getAsciiStream(int limit, BaseConnection cxn, ErrorFactory errFactory, boolean cached) throws SQLException {
		
	if(super.isNull) {
	    return null;
	}
	
	try {	    	    
	    InputStream is = null;
	    int length = -1;

	    String val = (String)parseValue(false);
	    is = macromedia.oracleutil.CharUtil.stringToInputStream(val);
	    length = val.length();

	    if(is != null) {
		if (!(is instanceof LimitedInputStream)) {
		    is = new LimitedInputStream(is, length, cxn, errFactory);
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
	    
    public byte [] getBytes(int limit, macromedia.oracleutil.CharsetConverter cvt, ErrorFactory errFactory) throws SQLException {
	
	if(super.isNull) {
	    return null;
	}
	
	try {	    		
	    // Encoding goes through stringToBytes with the caller's converter, so the limit below
	    // counts encoded bytes, not characters.
	    byte [] val = stringToBytes(text, cvt, errFactory);
	    
	    //If a limit is set, then trunk the data
	    if (limit != -1 && val.length > limit ){
			// With limit -1 nothing is cut; with 12 encoded bytes and a limit of 5, only the first
			// five are returned.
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
	    throw errFactory.createErrorCode(6024);
	}
		    
    }
    
    /**
     * The TrackingReader gets the text's character count as its length.
     */
    public Reader getCharacterStream(int limit, BaseConnection cxn, ErrorFactory errFactory) throws SQLException {
	
	if(super.isNull) {
	    return null;
	}
	
	try {	  
	Reader rdr = null;
	int length = -1;	
	    
	String val = (String)parseValue(false);
        rdr = new StringReader(val);
        length = val.length();

	// With wrapStreams false the plain StringReader is returned and the limit is not applied.
	if(rdr != null && wrapStreams) {
	    if (!(rdr instanceof TrackingReader)) {
		rdr = new TrackingReader(rdr, length, cxn, errFactory);
	    }
	    if (limit != -1) {
		((TrackingReader)rdr).limit = limit;
	    }
	}
	
	return rdr;	    	    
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
    public Reader getCharacterStream(int limit, BaseConnection cxn, ErrorFactory errFactory, boolean cached) throws SQLException {
	
	if(super.isNull) {
	    return null;
	}
	
	try {	  
	    Reader rdr = null;
	    int length = -1;	
	    
	    String val = (String)parseValue(false);
	    rdr = new StringReader(val);
	    length = val.length();
	    
	    if(rdr != null && wrapStreams) {
		    if (!(rdr instanceof TrackingReader)) {
			    rdr = new TrackingReader(rdr, length, cxn, errFactory);
		    }
		    if (limit != -1) {
		    ((TrackingReader)rdr).limit = limit;
		    }
	    }
	    
	    return rdr;	    	    
	}
	catch(Exception e) {
	    if(e instanceof SQLException) {
		throw (SQLException)e;
	    }
	    throw errFactory.createErrorCode(6024);
	}	    
    }
	
    /**
     * A null value returns null, whatever text it still holds.
     */
    public String getString() throws SQLException {
	
		if(super.isNull) {
	    	return null;
		}
		return text;		
	}
	
	public String getString(int limit, ErrorFactory errFactory) throws SQLException {
	
		if(super.isNull) {
	    	return null;
		}
	
		try {
	    	String val = text;
	    
	    	//If a limit is set, then trunk the data
	    	if (limit != -1 && val.length() > limit){
				// The limit counts characters: a 20-character text with a limit of 8 returns its
				// first eight.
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
			// The text must parse as a date-time; otherwise the failure becomes error 6024 below.
			SqlDateTime dts = (SqlDateTime)parseValue(true);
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
			SqlDateTime dts = (SqlDateTime)parseValue(true);
			// Only hour, minute and second survive; the date part and the nanoseconds are dropped.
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
			return (SqlDateTime)parseValue(true);				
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
			SqlDateTime dateTime = (SqlDateTime)parseValue(true);
			// The parsed value, already moved to GMT when the text had an offset, is re-expressed
			// through the caller's calendar.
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
		// String.getBytes with no argument uses the platform default charset, so the stream length
		// is the encoded byte count.
		byte [] bytes = text.getBytes();
		InputStream is = new ByteArrayInputStream(bytes);
		int length = bytes.length;

		if(is != null && wrapStreams) {
		    if (!(is instanceof LimitedInputStream)) {
				is = new LimitedInputStream(is, length, cxn, errFactory);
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
	    byte [] bytes = text.getBytes();
	    InputStream is = new ByteArrayInputStream(bytes);
	    int length = bytes.length;

	    if(is != null && wrapStreams) {
	    	if (!(is instanceof LimitedInputStream)) {
	    		is = new LimitedInputStream(is, length, cxn, errFactory);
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
	 * With timestamp false the text comes back unchanged; with true, the text before an offset is
	 * parsed and, if an offset was found, the result is moved to GMT.
	 */
	private final Object parseValue(boolean timestamp) throws SQLException
	{
		if (!timestamp) {
			return text;
		} 
		else {			
			Object chronoRet = null;
			StringBuffer jdbcText = new StringBuffer();
			String val = text;

			// The first '+' splits off the offset; a '+' at index 0 is not taken as one.
			int plusIndex = val.indexOf('+');
			int minusIndex = -1;
			String utcValue = null;

			if(plusIndex > 0) {
				jdbcText.append(val.substring(0, plusIndex));
				utcValue = val.substring(plusIndex + 1, val.length());
			}
			else {
				// a '-' after the date part separates a time zone offset
				minusIndex = val.lastIndexOf('-');	
				// In a yyyy-mm-dd date the dashes sit at indexes 4 and 7, so only a last '-' after
				// index 10 counts as an offset sign.
				if(minusIndex > 10) { // skip the '-'s inside the date
					jdbcText.append(val.substring(0, minusIndex));
					utcValue = val.substring(minusIndex + 1, val.length());	
				} 
				else {
					// otherwise reset to sentinel value
					minusIndex = -1;
					jdbcText.append(val);
				}
			}

			// send it to be parsed, without surrounding spaces
			chronoRet = SqlDateTime.parse(jdbcText.toString().trim());

			// an offset was given: convert the value to GMT
			if(plusIndex > 0 || minusIndex > 10) {	
				// A GMT calendar, so that shifting by the offset yields GMT fields without the
				// local zone's rules.
				Calendar tcutc = Calendar.getInstance(TimeZone.getTimeZone("GMT")) ;
				SqlDateTime utcdata = (SqlDateTime)chronoRet;

				tcutc.set(utcdata.getYear(), utcdata.getMonth(), utcdata.getDay(),
					utcdata.getHour(), utcdata.getMinute(), utcdata.getSecond());
				
				// Kept aside because the calendar is only set to whole seconds; the nanoseconds
				// are put back unchanged.
				int nanos = utcdata.getNanos();

				// and now the difference info
				int firstDots = utcValue.indexOf(':');

				// The offset must be written hh:mm; without a ':' the substring call or
				// Integer.valueOf fails, and callers report error 6024.
				int utcHours = Integer.valueOf(utcValue.substring(0, firstDots));

				int utcMinutes = Integer.valueOf(utcValue.substring(firstDots + 1, utcValue.length()));

				// The offset is removed to reach GMT: with +05:30, 5 hours and 30 minutes are
				// subtracted; with -08:00, 8 hours are added.
				if(plusIndex > 0) {
					tcutc.add(Calendar.HOUR, -utcHours);
					tcutc.add(Calendar.MINUTE, -utcMinutes);
				}
				else {
					tcutc.add(Calendar.HOUR, utcHours);
					tcutc.add(Calendar.MINUTE, utcMinutes);
				}

				// turn the adjusted GMT time back into a SqlDateTime
				chronoRet = new SqlDateTime(tcutc.get(Calendar.YEAR),
						tcutc.get(Calendar.MONTH),
						tcutc.get(Calendar.DAY_OF_MONTH),
						tcutc.get(Calendar.HOUR_OF_DAY),
						tcutc.get(Calendar.MINUTE),
						tcutc.get(Calendar.SECOND), nanos, null);
					}

			return chronoRet;

		}
	}
}
