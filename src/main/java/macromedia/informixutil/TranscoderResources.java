/*
 * Declares a public class whose only member is a private static revision string.
 */
package macromedia.informixutil;

public class TranscoderResources {
	private static java.lang.String footprint = "$Revision: #1 $";
}
