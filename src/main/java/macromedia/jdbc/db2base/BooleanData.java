/*
 * Holds one boolean value, built from another BaseData, a Boolean, a Number or a text. It reads
 * back as any numeric type as 1 or 0, or as the text "1" or "0". A SQL NULL reads as false or 0
 * from the primitive getters and as null from getObject, getBigDecimal and getString.
 */
package macromedia.jdbc.db2base;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * A BaseData implementation class for the boolean data type (type code 9).
 */
public class BooleanData extends BaseData 
{

    private static String footprint = "$Revision: #1 $";
    
    /**
     * The "real" data.
     */
    private boolean value;

    public BooleanData() 
    {
	super();
	this.dataType = 9;
    }

    /**
     * Initializes us with the value of the given BaseData, converted to a boolean when it is of
     * another type.
     */
    public void populate(BaseData other) throws SQLException 
    {
	// super.populate runs first and sets isNull, so the value is copied or converted only for a
	// non-null source; dataType is set to 9 afterwards, so the result is boolean whatever the
	// source's type.
	super.populate(other);
	if (!isNull) 
        {
	    if (other instanceof BooleanData) 
		value = ((BooleanData) other).value;
            else 
		value = other.getBoolean(errors(null));
	}
	this.dataType = 9;
    }

    /**
     * Accepts a Boolean, a Number (non-zero is true) or a String ("true", "t", "yes", "y" or a
     * non-zero number, in any case).
     */
    public void setObject(int type, Object object) throws SQLException 
    {
	this.dataType = 9;
	hasParams = false;
	params = null;
	// On null only isNull changes, so value keeps whatever it held before.
	if (object == null) 
        {
	    isNull = true;
	    return;
	}
	// A Number is tested through doubleValue, so 0.5 is true and 0 or -0.0 is false.
	if (object instanceof Boolean)
	    value = ((Boolean) object).booleanValue();
	else if (object instanceof Number)
	    value = ((Number) object).doubleValue() != 0;
	else if (object instanceof String)
	{
	    String s = ((String) object).trim();
	    // The text is trimmed and compared without regard to case, so " YES " is true and "N" is
	    // false; any other text goes on to the number rule below.
	    if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("t") || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("y"))
		value = true;
	    else if (s.equalsIgnoreCase("false") || s.equalsIgnoreCase("f") || s.equalsIgnoreCase("no") || s.equalsIgnoreCase("n"))
		value = false;
	    else
	    {
		try
		{
		    // Any text BigDecimal can parse counts by its sign, so "1.0" and "-3" are true and
		    // "0.00" is false; an empty or unparseable text fails as unsupported.
		    value = new BigDecimal(s).signum() != 0;
		}
		catch (NumberFormatException e)
		{
		    throw unsupported(null);
		}
	    }
	}
	else
	    throw unsupported(null);
	// This is reached only when a conversion succeeded, so a failed set leaves isNull as it was.
	isNull = false;
    }

    public void setBoolean(boolean value) throws SQLException 
    {
	this.dataType = 9;
	hasParams = false;
	params = null;
	this.value = value;
	isNull = false;
    }

    public Object getObject() throws SQLException 
    {
	load();
	if (isNull) return null;
	return Boolean.valueOf(value);
    }

    public boolean getBoolean(ErrorFactory err) throws SQLException 
    {
	load();
	return isNull ? false : value;
    }

    public byte getByte(ErrorFactory err) throws SQLException 
    {
	// Each numeric getter goes through getBoolean, so it loads the value first and reads NULL as
	// 0.
	return (byte) (getBoolean(err) ? 1 : 0);
    }

    public short getShort(ErrorFactory err) throws SQLException 
    {
	return (short) (getBoolean(err) ? 1 : 0);
    }

    public int getInt(ErrorFactory err) throws SQLException 
    {
	return getBoolean(err) ? 1 : 0;
    }

    public long getLong(ErrorFactory err) throws SQLException 
    {
	return getBoolean(err) ? 1L : 0L;
    }

    public float getFloat(ErrorFactory err) throws SQLException 
    {
	return getBoolean(err) ? 1F : 0F;
    }

    public double getDouble(ErrorFactory err) throws SQLException 
    {
	return getBoolean(err) ? 1D : 0D;
    }

    public BigDecimal getBigDecimal(ErrorFactory err) throws SQLException 
    {
	load();
	if (isNull) return null;
	return BigDecimal.valueOf(value ? 1 : 0);
    }

    public String getString(int maxLength, ErrorFactory err) throws SQLException 
    {
	load();
	if (isNull) return null;
	return value ? "1" : "0";
    }
}
