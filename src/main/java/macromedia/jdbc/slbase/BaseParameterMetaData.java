/*
 * Answers ParameterMetaData calls from a BaseColumns list that describes the statement's
 * parameters, one column per parameter, numbered from 1. Every per-parameter call goes through the
 * index check, which throws message 6007 for a position outside 1 to the parameter count. A null
 * description becomes an empty list, so the count is then 0 and every indexed call throws. The
 * class name is worked out by the result-set metadata code, applied to the one column.
 */
package macromedia.jdbc.slbase;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

/**
 * java.sql.ParameterMetaData from the parameters' description (as BaseColumns; the column's
 * isSearchable field holds the parameter mode).
 */
public class BaseParameterMetaData implements ParameterMetaData
{
	private BaseColumns parameters;
	private BaseExceptions exceptions;

	BaseParameterMetaData(BaseColumns parameters, BaseExceptions exceptions)
	{
		// Swapping null for an empty list lets getParameterCount return 0 rather than fail.
		this.parameters = (parameters == null) ? new BaseColumns() : parameters;
		this.exceptions = exceptions;
	}

	private BaseColumn p(int i) throws SQLException
	{
		if (i < 1 || i > parameters.count(0))
			throw exceptions.getException(6007, Integer.toString(i));
		return parameters.get(i);
	}

	public int getParameterCount() throws SQLException { return parameters.count(0); }
	public int isNullable(int i) throws SQLException { return p(i).isNullable; }
	public boolean isSigned(int i) throws SQLException { return p(i).isSigned; }
	public int getPrecision(int i) throws SQLException { return p(i).precision; }
	public int getScale(int i) throws SQLException { return p(i).scale; }
	public int getParameterType(int i) throws SQLException { return p(i).type; }
	public String getParameterTypeName(int i) throws SQLException { return p(i).typeName; }

	public String getParameterClassName(int i) throws SQLException
	{
		// Wrapping the column as column 1 of a one-column list reuses BaseResultSetMetaData's
		// type-to-class mapping for parameters.
		BaseColumns one = new BaseColumns();
		one.add(p(i));
		return new BaseResultSetMetaData(one, exceptions).getColumnClassName(1);
	}

	/**
	 * The mode is read from isSearchable, as the class comment says.
	 */
	public int getParameterMode(int i) throws SQLException { return p(i).isSearchable; }

	public Object unwrap(Class iface) throws SQLException
	{
		if (iface.isInstance(this))
			return this;
		throw exceptions.getException(6018, iface.getName());
	}

	public boolean isWrapperFor(Class iface) throws SQLException
	{
		return iface.isInstance(this);
	}
}
