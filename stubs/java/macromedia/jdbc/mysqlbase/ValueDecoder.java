/*
 * Stand-in for the codec that hides the bulk-load row limit's key and value in connectjdbc.properties.
 * The project's rules forbid writing a working decoder of the code's hidden strings, so this one knows no
 * scheme: lookupValue gives no key and decodeValue no value, and LicenseChecker keeps its default row limit.
 */
package macromedia.jdbc.mysqlbase;

class ValueDecoder {

    String lookupValue(String value) {
        return null;
    }

    String decodeValue(String value) {
        return null;
    }
}
