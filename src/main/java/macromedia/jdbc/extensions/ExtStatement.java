package macromedia.jdbc.extensions;

import java.sql.SQLException;

/**
 * Driver extensions a statement offers: the size of its long-data cache.
 */
public interface ExtStatement {

	public int getLongDataCacheSize() throws SQLException;
	/**
	 * The cache size is an int, read and set as a pair.
	 */
	public void setLongDataCacheSize(int size) throws SQLException;
}
