package macromedia.jdbc.db2;

import macromedia.jdbc.db2base.ConnectionOptions;

/**
 * Connection options whose product name reports the UTF-8 encoding.
 */
public class DB2Utf8Encoding extends ConnectionOptions {
    private static String footprint = "$Revision: #1 $";

    public String getProductName() {
        return "UTF-8";
    }

}
