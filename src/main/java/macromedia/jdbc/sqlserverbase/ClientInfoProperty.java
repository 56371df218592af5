/*
 * Mutable public holder for one client info property's name, count, label and description.
 */
package macromedia.jdbc.sqlserverbase;

public class ClientInfoProperty
{
    private static String footprint = "$Revision: #1 $";
	public String name;
	public Integer count;
	public String label;
	public String description;
}
