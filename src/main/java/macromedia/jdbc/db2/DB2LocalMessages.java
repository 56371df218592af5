/*
 * Formats driver messages by numeric id from the resource bundle. An id missing from the bundle
 * inside the reserved range is an error. Any other missing id falls back to a generic text built
 * from fixed message entries, followed by the id and numbered placeholders for its parameters.
 */
package macromedia.jdbc.db2;

import java.util.MissingResourceException;

import macromedia.db2util.JavaVersion;
import macromedia.jdbc.db2base.BaseLocalMessages;

public class DB2LocalMessages extends BaseLocalMessages {

	private static String footprint = "$Revision: #7 $";

	public String lookupMessage(String key) throws MissingResourceException {
		return bundle.getString(key);
	}

    /**
     * Missing ids from 6000 to 11000 inclusive rethrow the lookup failure; outside that range,
     * entry 7065 (positive ids) or 7066 (negative ids) is followed by the id itself.
     */
    public String formatMessage(int messageId, String[] params) throws MissingResourceException {
        String message = null;
        int MESSAGE_ID_OFFSET = 6000;
        int RANGE_LENGTH = 5000;
        int paramCount = 0;
        if (params != null) {
        paramCount = params.length;}

        try {
            message = lookupMessage(Integer.toString(messageId));
        } catch (MissingResourceException e) {
            /* rethrow for message ids inside the reserved range */
            if (messageId >= MESSAGE_ID_OFFSET && messageId <= (MESSAGE_ID_OFFSET + RANGE_LENGTH)) {
                throw e;
            }

            if (messageId > 0) {
                message = lookupMessage(Integer.toString(7065)) + " " + messageId;
            } else if (messageId < 0) {
                message = lookupMessage(Integer.toString(7066)) + " " + messageId;
            }

            if (paramCount > 0) {
                String parameterList = "";
                // On Java versions reported as 1.3 or lower, ten placeholders are listed whatever
                // the parameter count.
                if (JavaVersion.getVersion() <= 1.3) {
                	paramCount = 10;
                }
                // Three parameters give {0}, {1}, {2}, added after entry 7067.
                for (int i = 0; i < paramCount; i++) {
                    if (i > 0 && i != paramCount) {
                        parameterList = parameterList + ", ";
                    }
                    parameterList = parameterList + "{" + i + "}";
                }
                message = message + " " + lookupMessage(Integer.toString(7067)) + " " + parameterList;
            }
        }
        return message;
    }
}
