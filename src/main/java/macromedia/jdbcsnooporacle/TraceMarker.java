package macromedia.jdbcsnooporacle;

//-----------------------------------------------------------------------------
//
//   Module:  TraceMarker
//
//   Description:
//      This class represents a marker that is placed in the trace file after
//    a specific offset.
//
//-----------------------------------------------------------------------------

class TraceMarker {

	// RCS Footprint
	private static String footprint = "$Revision: #1 $";

	/**
	 * Marker type that leaves skipCount bytes out of the dump after the marker's text.
	 */
	static final int SKIP = 1;
	
	/**
	 * Only SKIP is handled as a type; markers of any other type just print their text.
	 */
	int type;
	/**
	 * Compared with the number of bytes sent since the current Send header began.
	 */
	int offset;
	/**
	 * Number of sent bytes left out of the dump after a SKIP marker. Other types ignore it.
	 */
	int skipCount;
	/**
	 * Null prints nothing, so a marker can act without a line in the trace.
	 */
	String text;
	/**
	 * When set and the marker is not at the block start, the current block is closed with its size
	 * before the text.
	 */
	boolean flushBefore;

}
