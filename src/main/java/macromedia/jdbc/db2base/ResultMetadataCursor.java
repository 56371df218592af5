/*
 * Serves a DescriptorList as a four-column result cursor in which each row is one DescriptorEntry.
 * Columns 1 to 4 give the entry's name, maxLength, defaultValue and description as BaseData
 * values.
 */
package macromedia.jdbc.db2base;

import java.sql.SQLException;

public class ResultMetadataCursor extends ResultCursor {

	private static String footprint = "$Revision: #1 $";

	private DescriptorList descriptorList;

	public ResultMetadataCursor(DescriptorList aList) {
		super();
		descriptorList = aList;
		// rowCount comes from the list size, so an empty list gives zero rows.
		currentRow = (0);
		rowCount = (aList.size());
	}

	public void close() throws SQLException {
		return;
	}

	/**
	 * Reports 4, matching the columns 1 through 4 that getValueAt answers for.
	 */
	public int getParameterCount() {
		return (4);

	}

	// Returns the requested column of the current row; the row position is 1-based.
	public BaseData getValueAt(int aParameter,int type) throws SQLException {
		DescriptorEntry aDescriptor;
		BaseData returnValue = null;

		// At currentRow 3, for example, this reads list entry 2.
		aDescriptor = descriptorList.get(currentRow - 1);
		// A column number outside 1 to 4 matches no case and returns null.
		switch (aParameter) {
		case 1:
			returnValue = BaseData.create(10, aDescriptor.name,null);
			break;
		case 2:
			returnValue = BaseData.create(4, aDescriptor.maxLength, null);
			break;
		case 3:
			returnValue = BaseData.create(10, aDescriptor.defaultValue, null);
			break;
		case 4:
			returnValue = BaseData.create(10, aDescriptor.description, null);
			break;
		}

		return (returnValue);
	}

}
