package macromedia.db2util;

import java.util.ArrayList;

/**
 * A growable list of objects, in the order they were added; indices are 0-based.
 */
public class ObjectList extends ArrayList {

	private static String footprint = "$Revision: #1 $";

	/**
	 * Elements are kept untyped; callers cast on reading.
	 */
	public ObjectList() {
		super();
	}
}
