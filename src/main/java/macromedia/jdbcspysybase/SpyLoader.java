package macromedia.jdbcspysybase;

import java.sql.ParameterMetaData;

class SpyLoader {

	private static String footprint = "$Revision: #1 $";

	SpyLoader() {
	}

	/**
	 * Wrapping is delegated to SpyClassUtility.classCreator together with the logger.
	 */
	public static ParameterMetaData wrapParameterMetaData(ParameterMetaData
			parametermetadata, SpyLogger spylogger) {
		return SpyClassUtility.classCreator.createParameterMetaData(parametermetadata, spylogger);
	}

}
