/*
 * Creates a logging wrapper for ParameterMetaData through the shared class creator in
 * SpyClassUtility.
 */
package macromedia.jdbcspysybase;

import java.sql.ParameterMetaData;

class SpyLoader {

	private static String footprint = "$Revision: #1 $";

	SpyLoader() {
	}

	public static ParameterMetaData wrapParameterMetaData(ParameterMetaData
			parameterMetaData, SpyLogger spyLogger) {
		return SpyClassUtility.classCreator.createParameterMetaData(parameterMetaData, spyLogger);
	}

}
