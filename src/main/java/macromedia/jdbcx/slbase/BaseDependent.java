package macromedia.jdbcx.slbase;

/**
 * An object that depends on another (its real object) and must be closed with it.
 */
public interface BaseDependent
{
	/**
	 * Closes this object together with the real object it depends on.
	 */
	public void doClose();

	public Object realObject();
}
