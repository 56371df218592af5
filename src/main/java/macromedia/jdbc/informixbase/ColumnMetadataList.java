/*
 * Wraps an ObjectList that the constructor creates, so add works at once; get casts each stored
 * element back to ColumnMetadata.
 */
package macromedia.jdbc.informixbase;

/**
 * List of {@link ColumnMetadata} rows.
 * 
 * 
 */
public class ColumnMetadataList {
	macromedia.informixutil.ObjectList rows;
	private static String footprint = "$Revision: #1 $";

	public void add(ColumnMetadata oneRow) {
		rows.add(oneRow);
	}

	public ColumnMetadata get(int index) {
		// MetadataResultSet passes its row number minus one here, so row 1 reads entry 0.
		return (ColumnMetadata) rows.get(index);
	}

	public int getCount() {
		return rows.size();
	}

	public ColumnMetadataList() {
		rows = new macromedia.informixutil.ObjectList();
	}
}
