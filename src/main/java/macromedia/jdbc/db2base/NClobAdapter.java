package macromedia.jdbc.db2base;

import java.sql.NClob;
import java.sql.SQLException;

/**
 * NClob adapter based on ClobAdapter.
 */
public class NClobAdapter
	extends ClobAdapter
	implements NClob
{
	/**
	 * NClob declares no methods beyond those of Clob, so ClobAdapter supplies everything the
	 * interface needs.
	 */
	public static String footprint =
		"$Revision: #1 $";

	/**
	 * Constructor for NClobAdapter.
	 * @param source
	 * @param connection
	 * @param exceptionGenerator
	 * @throws SQLException
	 */
	public NClobAdapter(
		ClobSource source,
		BaseConnection connection,
		ErrorFactory exceptionGenerator)
		throws SQLException
	{
		// Adds only the NClob type; all behavior comes from ClobAdapter.
		super(source, connection, exceptionGenerator);
	}

}
