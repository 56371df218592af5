/*
 * Holds DescriptorEntry objects in an ObjectList and casts each back on get; ResultMetadataCursor
 * reads it by size and index.
 */
package macromedia.jdbc.db2base;

public class DescriptorList {

	private static String footprint = "$Revision: #1 $";

	macromedia.db2util.ObjectList entries = new macromedia.db2util.ObjectList();

	public void add(DescriptorEntry aDescriptor) {
		entries.add(aDescriptor);
	}

	public DescriptorEntry get(int anIndex) {
		return (DescriptorEntry) (entries.get(anIndex));
	}

	public int size() {
		return entries.size();
	}

}
