package macromedia.jdbc.mysqlbase;

/**
 * Wraps an array of BaseCsvColumn. addDescriptor swaps in a longer array rather than growing it in
 * place, so anyone holding the old array keeps the old length.
 */
final class BlockList {
	private static String footprint = "$Revision: #1 $";
	BaseCsvColumn[] buffers;
	int type;
	private String xmlTypeFunction;
	private String lob;
	private BaseConnection connection;

	BlockList(BaseCsvColumn[] buffers, String lob, BaseConnection baseconnection, int t, String xmltypefunction) {
		type = t;
		this.buffers = buffers;
		this.lob = lob;
		connection = baseconnection;
		xmlTypeFunction = xmltypefunction;
	}

	final int size() {
		return buffers.length;
	}

	/**
	 * Appends one buffer built from the stored lob, connection and type. It starts null, with one
	 * row and zero width, precision, scale and index.
	 */
	final void addDescriptor() {
		int size = buffers.length;
		BaseCsvColumn[] newArray = new BaseCsvColumn[size + 1];
		BaseCsvColumn newDescriptor = new BaseCsvColumn(lob, connection, type);
		newDescriptor.charset = xmlTypeFunction;
		newDescriptor.encodingName = xmlTypeFunction;
		newDescriptor.defaultValue = xmlTypeFunction;
		newDescriptor.width = 0;
		newDescriptor.rowCount = 1;
		newDescriptor.sqlType = 12;
		newDescriptor.precision = 0;
		newDescriptor.scale = 0;
		newDescriptor.index = 0;
		newDescriptor.wasNull = true;

		for (int i = 0; i < size; i++) {
			newArray[i] = buffers[i];
		}

		// The new buffer always goes last, so existing positions stay unchanged.
		newArray[size] = newDescriptor;
		buffers = newArray;
	}
}
