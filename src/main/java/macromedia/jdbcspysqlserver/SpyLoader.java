package macromedia.jdbcspysqlserver;

/**
 * A class with package scope that wraps other objects.
 */
class SpyLoader
{
	private static String footprint =
	   "$Revision: #1 $";

	public static java.sql.ParameterMetaData wrap(
	  java.sql.ParameterMetaData parameterMetaData, SpyLogger logger)
	{
		// Wrapping is delegated to the shared factory, which receives the logger.
		return SpyClassUtility.factory.wrapParameterMetaData(parameterMetaData, logger);
	}

}
