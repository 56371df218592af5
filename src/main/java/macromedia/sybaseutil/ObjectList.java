package macromedia.sybaseutil;

import java.util.ArrayList;

/**
 * A list of objects in the order they were added.
 */
public class ObjectList extends ArrayList
{
	private static String footprint = "$Revision: #1 $";

	public ObjectList()
	{
		super();
	}

	/**
	 * initialCapacity only presizes; the list starts empty, and a negative value throws.
	 */
	public ObjectList(int initialCapacity)
	{
		super(initialCapacity);
	}
}
