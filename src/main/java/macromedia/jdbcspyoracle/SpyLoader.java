package macromedia.jdbcspyoracle;

import java.sql.ParameterMetaData;

/**
 * Gateway for creating wrapping objects that may implement a
 * given interface.
 * 
 */

class SpyLoader
{
	private static String footprint = "$Revision: #1 $";
    
    /**
     * wrapper creator dispatcher
     *
     */
    public static  ParameterMetaData wrapParameterMetaData(ParameterMetaData pmd, SpyLogger logger)
    {
        // The wrapper choice is left to SpyClassUtility.creator; this method adds no logic of its
        // own.
        return SpyClassUtility.creator.newParameterMetaData(pmd,  logger);
    }
}

// End of file
