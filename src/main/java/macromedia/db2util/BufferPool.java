package macromedia.db2util;

import java.util.ArrayList;

/**
 * Released byte buffers kept for reuse; the most recently added one is taken first.
 */
public class BufferPool extends ArrayList {

	private static String footprint = "$Revision: #1 $";

	public BufferPool() {
		super();
	}

	/**
	 * Appends to the end of the list, so the newest buffer sits at the last index.
	 */
	public void addBuffer(byte[] buffer) {
		add(buffer);
	}
}
