package macromedia.jdbcspymysql;

import java.sql.SQLException;

import macromedia.jdbc.mysqlbase.TypeChecks;

/**
 * Wrapper for a Statement class adding the JDBC Wrapper interface methods.
 */

public class SpyStatement40 extends SpyStatement
{
    /**
     * Version string for this Spy Layer.
     */
    private static String footprint = "$Revision: #1 $";
    
	/**
	 * Constructor.
	 */
	public SpyStatement40()
	{		
		super();
	}

 	//================================================
	// Implementations of interface methods.
	//================================================

  @Override
  public boolean isWrapperFor(Class<?> iface)
  {
    // TypeChecks checks this spy object itself, not the wrapped statement, so asking for the
    // driver's own statement class gives false.
    return TypeChecks.isInstance(iface, this) ;
  }

  /**
   * The cast to T is unchecked, but TypeChecks.castOrNull has already confirmed it, so it
   * cannot fail at this point.
   */
  @Override
  public <T> T unwrap(Class<T> iface) throws SQLException
  {
    Object result = TypeChecks.castOrNull(iface, this) ;
    if (result == null)
    {
      // A null from castOrNull means this object is not an instance of iface, and the JDBC Wrapper
      // contract requires an SQLException in that case rather than a null return.
      throw new SQLException("Cannot unwrap object to class " +
                             iface.getCanonicalName() );
    }
    return (T) result ;
  }
}
