/*
 * Unwrappable statement wrapper that runs releaseResources when the garbage collector finalizes
 * it.
 */
package macromedia.jdbcx.oraclebase;

public class ReleasingStatement extends UnwrappableStatement
{
	private static String footprint = "$Revision: #1 $";

	@Override
	protected void finalize() throws Throwable
	{
		super.releaseResources();
	}

}
