/*
 * Static helper that passes a ParameterMetaData and a logger to SpyClassUtility.creator and
 * returns whatever object it builds.
 */
package macromedia.jdbcspyinformix;

import java.sql.ParameterMetaData;

class SpyLoader
{
    
    private static String footprint = "$Revision: #1 $";

    SpyLoader()
    {
    }

    public static ParameterMetaData wrapParameterMetaData(ParameterMetaData metaData, SpyLogger logger)
    {
        return SpyClassUtility.creator.createParameterMetaData(metaData, logger);
    }

}
