package macromedia.jdbcx.oraclebase;

/**
 * An object a pooled connection's handle hands out over one of the driver's objects: the driver
 * object can be read, and dropped without closing it (the wrapper then acts as closed).
 */
public interface BaseDependent
{
	public Object getDelegate();

	/**
	 * After this the wrapper acts as closed, but the driver object it held is left open.
	 */
	public void clearDelegate();
}
