package macromedia.jdbc.slbase;

/**
 * A parameter value set by the application, with the SQL type it was set for (or registered
 * for, as an output parameter) and its scale.
 */
public class BaseParameter extends BaseData
{
	protected int sqlType;
	/**
	 * Stays 0 unless setScale is called; BasePreparedStatement sets it from a BigDecimal value's
	 * scale.
	 */
	protected int scale;

	public BaseParameter(int type, Object data, BaseConnection connection, int sqlType)
	{
		super(type, data, connection);
		this.sqlType = sqlType;
	}

	public int getSqlType()
	{
		return sqlType;
	}

	public int getScale()
	{
		return scale;
	}

	public void setScale(int scale)
	{
		this.scale = scale;
	}
}
