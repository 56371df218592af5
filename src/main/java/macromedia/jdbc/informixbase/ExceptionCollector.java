package macromedia.jdbc.informixbase;

import java.sql.SQLException;

/**
 * Collects the errors of a bulk operation (CsvExporter's error sink): the first one added is the
 * exception reported, and each later one is chained to it.
 */
public class ExceptionCollector
{
	private static String footprint = "$Revision: #1 $";

	private SQLException first;

	public void add(SQLException e)
	{
		if (first == null)
			first = e;
		else
			first.setNextException(e);
	}

	/** The first error added, with the later ones as its next exceptions; null when none. */
	public SQLException getException()
	{
		return first;
	}
}
