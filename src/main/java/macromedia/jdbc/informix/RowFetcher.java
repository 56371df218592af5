package macromedia.jdbc.informix;

import java.sql.SQLException;

import macromedia.informixutil.DriverException;
import macromedia.jdbc.informixbase.RowBinding;

/**
 * Fetches the rows of a scroll cursor (not forward-only) by absolute position (SQ_SFETCH), one
 * row after the other; the result-set base keeps what was read for moving back.
 */
final class RowFetcher
{
	private static String footprint = "$Revision: #1 $";

	private RowFetcher()
	{
	}

	static boolean fetch(ScrollableCursor cursor) throws SQLException, DriverException
	{
		if (cursor.binding == null)
			cursor.binding = new RowBinding();
		// advance gives the next position; retreat undoes it when no row is there.
		int position = cursor.binding.advance();
		if (cursor.context.scrollFetch(position))
		{
			cursor.fetchCount++;
			return true;
		}
		// past the last row: the cursor is done
		cursor.binding.retreat();
		// After the retreat the position is the last row read, which is also the row count.
		cursor.rowCount = cursor.binding.getPosition();
		cursor.exhausted = true;
		return false;
	}

	/** Fetches the row at an absolute position (from 1); false when there is no such row. */
	static boolean fetch(ScrollableCursor cursor, int position) throws SQLException, DriverException
	{
		if (cursor.binding == null)
			cursor.binding = new RowBinding();
		// A position below 1 returns false without a request, and the binding moves only when a
		// row is found.
		if (position < 1 || !cursor.context.scrollFetch(position))
			return false;
		cursor.binding.moveTo(position);
		// A row was found, so sequential fetching can go on from it.
		cursor.exhausted = false;
		return true;
	}
}
