/*
 * Answers ParameterMetaData questions by 1-based index: descriptor checks the index against the
 * parameter row and fetches its description. Each getter, when there is no description, falls back
 * to the row's output or input value or to a fixed default. getParameterType feeds isSigned,
 * getParameterTypeName and getParameterClassName, so those three follow the same fallback. init
 * must have set the statement before a lookup fails, since errors come from its error factory.
 */
package macromedia.jdbc.mysqlbase;

import java.sql.JDBCType;
import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The parameter description of a statement (ParameterMetaData) over its parameter row: a
 * parameter with a description (procedure parameters, ParamRow.descriptors) reports that one;
 * otherwise the type the value was set with, or an input of unknown type.
 */
public class RowIterator implements ParameterMetaData
{
	private static String footprint = "$Revision: #1 $";

	protected BaseStatement statement;
	protected ParamRow parameters;

	public RowIterator()
	{
	}

	public RowIterator(BaseStatement statement, ParamRow parameters)
	{
		init(statement, parameters);
	}

	public void init(BaseStatement statement, ParamRow parameters)
	{
		this.statement = statement;
		this.parameters = parameters;
	}

	/** The description of parameter index (1-based); null when there is none. 6008 out of range. */
	protected ParamDescriptor descriptor(int index) throws SQLException
	{
		// Index 0, an index past inputs.length, or no parameter row at all throws 6008, while
		// getParameterCount reports 0 for a missing row.
		if (parameters == null || index < 1 || index > parameters.inputs.length)
			throw statement.errorFactory.createException(6008);
		return parameters.descriptors[index - 1];
	}

	public int getParameterCount() throws SQLException
	{
		return (parameters == null) ? 0 : parameters.inputs.length;
	}

	public int isNullable(int index) throws SQLException
	{
		ParamDescriptor d = descriptor(index);
		// A descriptor's nullable of 1 means nullable and any other value means no nulls; without
		// a descriptor the answer is unknown.
		return (d == null) ? parameterNullableUnknown : (d.nullable == 1 ? parameterNullable : parameterNoNulls);
	}

	public int getParameterType(int index) throws SQLException
	{
		ParamDescriptor d = descriptor(index);
		if (d != null)
			return d.sqlType;
		// When both are set, the registered output wins over the input.
		ColumnValue value = parameters.outputs[index - 1] != null ? parameters.outputs[index - 1] : parameters.inputs[index - 1];
		// A parameter with neither value reports Types.OTHER.
		return (value == null) ? Types.OTHER : value.precision;
	}

	public boolean isSigned(int index) throws SQLException
	{
		// So a parameter reported as Types.OTHER, or as any non-numeric type, is unsigned.
		switch (getParameterType(index))
		{
		case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
		case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.DECIMAL: case Types.NUMERIC:
			return true;
		default:
			return false;
		}
	}

	public int getPrecision(int index) throws SQLException
	{
		ParamDescriptor d = descriptor(index);
		return (d == null) ? 0 : d.precision;
	}

	public int getScale(int index) throws SQLException
	{
		ParamDescriptor d = descriptor(index);
		return (d == null) ? 0 : d.scale;
	}

	public String getParameterTypeName(int index) throws SQLException
	{
		try
		{
			// JDBCType.valueOf throws IllegalArgumentException for a code that names no JDBCType,
			// and that turns into a null name.
			return JDBCType.valueOf(getParameterType(index)).getName();
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}

	public String getParameterClassName(int index) throws SQLException
	{
		switch (getParameterType(index))
		{
		case Types.BIT: case Types.BOOLEAN: return "java.lang.Boolean";
		case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: return "java.lang.Integer";
		case Types.BIGINT: return "java.lang.Long";
		case Types.REAL: return "java.lang.Float";
		case Types.FLOAT: case Types.DOUBLE: return "java.lang.Double";
		case Types.DECIMAL: case Types.NUMERIC: return "java.math.BigDecimal";
		case Types.DATE: return "java.sql.Date";
		case Types.TIME: return "java.sql.Time";
		case Types.TIMESTAMP: return "java.sql.Timestamp";
		case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: return "[B";
		case Types.BLOB: return "java.sql.Blob";
		case Types.CLOB: return "java.sql.Clob";
		case Types.OTHER: return "java.lang.Object";
		// Every code not listed, VARCHAR or an unknown one alike, maps to String.
		default: return "java.lang.String";
		}
	}

	public int getParameterMode(int index) throws SQLException
	{
		ParamDescriptor d = descriptor(index);
		// A direction of 0 means unknown, so the mode then comes from the slots: output and input
		// both set give in/out, output only gives out.
		if (d != null && d.direction != 0)
			return d.direction;
		if (parameters.outputs[index - 1] != null)
			return (parameters.inputs[index - 1] != null) ? parameterModeInOut : parameterModeOut;
		// A parameter with no registered output counts as input even when no input value is set
		// yet.
		return parameterModeIn;
	}

	public boolean isWrapperFor(Class<?> iface)
	{
		return iface.isInstance(this);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		if (iface.isInstance(this))
			return iface.cast(this);
		// Error 6125 carries the name of the interface that was asked for.
		throw statement.errorFactory.createException(6125, new String[] { iface.getName() });
	}
}
