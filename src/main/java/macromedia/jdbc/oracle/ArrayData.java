/*
 * Holds a collection value as an array of BaseData element slots plus its ArrayType descriptor,
 * where a negative element count at construction marks the value as null. Callers fill elements
 * directly, read them back through getValues, or wrap this object in an OracleArray with
 * toBaseData or getSubArray. setSqlType with the current type nulls the value, and clearValues
 * drops both the elements and the descriptor.
 */
package macromedia.jdbc.oracle;

import java.sql.SQLException;

import macromedia.jdbc.oraclebase.BaseConnection;
import macromedia.jdbc.oraclebase.OracleArray;
import macromedia.jdbc.oraclebase.BaseData;
import macromedia.jdbc.oraclebase.ArrayDataBase;
import macromedia.jdbc.oraclebase.ErrorFactory;

public class ArrayData extends ArrayDataBase
{

	public BaseData[] elements;

	ArrayType descriptor;

	public ArrayData (ArrayType descriptor, int numElements,
		BaseConnection connection)
	{
		this.descriptor = descriptor;
		if (numElements >= 0)
			elements = new BaseData[numElements];
		else isNull = true;
		sqlType = 22;
		this.connection = connection;
	}

	public int getColumnCount()
	{
		// Reports the first element's column count, or 0 when there are no elements, the array is
		// empty or the first slot is still null.
		return elements != null && elements.length > 0 && elements[0] != null?
			elements[0].getColumnCount() : 0;
	}

	public int getRowCount() {

		// Reads oracleType from the descriptor's elementType cast to TypeInfo, and gives 0 once
		// clearValues has cleared the descriptor.
		return descriptor == null ? 0 : ((TypeInfo)descriptor.elementType).oracleType;
	}

	public void setSqlType (int type) throws SQLException
	{
		// Only the type already held is accepted, and it turns the value into a null with no
		// elements.
		if (sqlType != type)
		{
			throw new SQLException ("It is a development-time error to specify this type to 'setNull' on this BaseData object.",
					"HY000");
		}
		else
		{
			isNull = true;
			sqlType = type;
			elements = null;
			modified = true;
			cachedValue = null;
		}
	}

	public void clearValues()
	{
		if (elements != null)
		{
			final int numElements = elements.length;
			for (int i = 0; i < numElements; i++)
				elements[i] = null;
		}

		elements = null;
		descriptor = null;
	}

    public Object toBaseData() throws SQLException
	{
		return new OracleArray(connection, this);
	}

	/**
	 * Copies the element references into a fresh Object array, so resizing the result cannot
	 * change elements; a null value gives an empty array rather than null.
	 */
	public Object[] getValues()
	{
		if (elements == null) return new Object[0];
		Object[] objects = new Object[elements.length];
		for (int i = 0; i < objects.length; i++)
			objects[i] = elements[i];
		return objects;
	}


	/**
	 * Returns null for a null or cleared value; depth and f are not read.
	 */
	public OracleArray getSubArray(int depth, ErrorFactory f)
	{
		if (elements == null)
			return null;

		// wraps this same data again as an array
		return new OracleArray(connection, this);
	}
}
