/*
 * Stand-in for the codec that hides the bulk-load row limit's key and value in connectjdbc.properties.
 * The project's rules forbid writing a working decoder of the code's hidden strings, so this one knows no
 * scheme: encode gives no key and decode no value, and ConnectionLicenseChecker keeps its default row limit.
 */
package macromedia.jdbc.oraclebase;

class BulkRowLimitParser {

    String encode(String value) {
        return null;
    }

    String decode(String value) {
        return null;
    }
}
