package macromedia.jdbc.db2;

import macromedia.jdbc.db2base.ResultColumn;

/**
 * A result column whose product name reports the UTF-8 encoding.
 */
public class DB2Utf8Encoding extends ResultColumn {
    private static String footprint = "$Revision: #1 $";

    public String getProductName() {
        return "UTF-8";
    }

}
