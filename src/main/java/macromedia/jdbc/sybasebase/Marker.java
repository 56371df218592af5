/*
 * Declares an empty package-private interface with no methods or constants.
 */
package macromedia.jdbc.sybasebase;

interface Marker {

}
