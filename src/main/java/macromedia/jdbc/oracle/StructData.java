/*
 * Holds a structured value as BaseData attribute slots sized from its StructType descriptor, or as
 * a null value with no slots. Callers fill attributes directly, read them by index through
 * getChild or size, and wrap the object in an OracleStruct with toStruct.
 */
package macromedia.jdbc.oracle;

import java.sql.SQLException;

import macromedia.jdbc.oraclebase.BaseConnection;
import macromedia.jdbc.oraclebase.BaseData;
import macromedia.jdbc.oraclebase.StructDataBase;
import macromedia.jdbc.oraclebase.OracleStruct;

public class StructData extends StructDataBase
{
	public BaseData[] attributes;

	StructType typeDescriptor;

	public StructData(StructType typeDescriptor, boolean isNull, BaseConnection connection)
	{
		this.typeDescriptor = typeDescriptor;
		if (isNull) {
			this.isNull = true;
		} else {
			// One slot per descriptor attribute, all starting null.
			attributes = new BaseData[typeDescriptor.attributes.size()];
		}
		sqlType = 23;
		this.setConnection(connection);
	}

	public void setSqlType(int type) throws SQLException
	{
		// Only the current type is accepted, and it nulls the value and drops the attributes.
		if (sqlType != type) {
			throw new SQLException(
				"It is a development-time error to specify this type to 'setNull' on this BaseData object.",
				"HY000");
		} else {
			isNull = true;
			sqlType = type;
			attributes = null;
			modified = true;
			cachedValue = null;
		}
	}

	public int getOffset(int index)
	{
		// Returns the oracleType of the indexed descriptor attribute, cast to TypeInfo.
		return ((TypeInfo)typeDescriptor.attributes.get(index)).oracleType;
	}

	public Object toStruct() throws SQLException
	{
		return new OracleStruct(this.connection, this);
	}

	public int size()
	{
		return attributes == null ? 0 : attributes.length;
	}

	public BaseData getChild(int index) throws SQLException
	{
		// No bounds or null check: a null value has no array here, so this throws.
		return attributes[index];
	}

	public String getName()
	{
		// Joins owner and type name with a dot, for example SCOTT.ADDR.
		return new StringBuffer().append(typeDescriptor.ownerName)
			.append(".")
			.append(typeDescriptor.typeName)
			.toString();
	}

}
