/*
 * Creates a logging ParameterMetaData wrapper through the shared class creator held by
 * SpyClassUtility.
 */
package macromedia.jdbcspymysql;

import java.sql.ParameterMetaData;

class SpyLoader
{
	static private String footprint = "$Revision: #1 $";
	
	
	public static ParameterMetaData wrapParameterMetaData (ParameterMetaData delegate, SpyLogger logger)
	{
		return SpyClassUtility.classCreator.createParameterMetaData (delegate, logger);
		}
}
