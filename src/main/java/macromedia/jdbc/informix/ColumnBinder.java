package macromedia.jdbc.informix;

import macromedia.jdbc.informixbase.ResultDescriptor;

/**
 * Holds the parameter columns of a statement and the values 
 * assigned to them.
 */ 
public class ColumnBinder
extends ResultDescriptor
{
	private static String footprint = "$Revision: #1 $";
	
	public void setIntValue(int i, int v)
	{
		ColumnInfo c = (ColumnInfo)getColumn(i);
		// The value is stored as an Integer and its input type is set to INTEGER.
		c.value = new Integer(v);
		c.inputType = java.sql.Types.INTEGER;
	}

	public void setStringValue(int i, String v)
	{ setValue(i, v, 10); }

	public void trimStringValue(int i)
	{ setValue(i, getStringValue(i).trim(), 10); }

	public void setValue(int i, Object v, int inputType)
	{
		ColumnInfo c = (ColumnInfo)getColumn(i);
		c.value = v;
		c.inputType = inputType;
	}
	
	public int getIntValue(int i)
	{
		ColumnInfo c = (ColumnInfo)getColumn(i);
		// This works for any value whose toString is a valid int, not only Integer.
		return Integer.parseInt(c.value.toString());
	}

	// Returns the value assigned to the column as a string.
	public String getStringValue(int i)
	{
		return (String)((ColumnInfo)getColumn(i)).value;
	}

}
