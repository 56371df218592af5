package macromedia.jdbc.db2base;

import java.sql.NClob;
import java.sql.SQLException;

/**
 * NClob adapter based on ClobAdapter.
 */
public class ClobAdapter2
	extends ClobAdapter
	implements NClob
{
	public static String footprint =
		"$Revision: #1 $";

	/**
	 * Constructor for ClobAdapter2.
	 * @param source
	 * @param connection
	 * @param exceptionGenerator
	 * @throws SQLException
	 */
	public ClobAdapter2(
		ClobSource source,
		BaseConnection connection,
		ErrorFactory exceptionGenerator)
		throws SQLException
	{
		// Adds only the NClob type; all behavior comes from ClobAdapter.
		super(source, connection, exceptionGenerator);
	}

}
