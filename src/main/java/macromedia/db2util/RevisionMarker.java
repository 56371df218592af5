/*
 * Has no methods or behavior; one private static string is its only member.
 */
package macromedia.db2util;

/*****************************************************************************

    Class containing package revision information.

*****************************************************************************/

public class RevisionMarker
{ 
	private static String footprint = "$Revision: #1 $";
}
