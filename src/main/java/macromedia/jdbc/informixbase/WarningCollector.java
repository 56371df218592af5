package macromedia.jdbc.informixbase;

import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * 
 * Collects SQLWarnings and provides methods for creating SQLWarning chains.
 * 
 */
public final class WarningCollector {
	private BaseMessages messages;

	private WarningNode head, tail;
	private static String footprint = "$Revision: #1 $";

	/**
	 * Constructor
	 * 
	 */
	public WarningCollector(BaseMessages messages) throws SQLException {
		this.messages = messages;
		head = null;
		tail = null;
	}

	/**
	 * @param code
	 * @param params
	 * @param sqlState
	 * @param vendorCode
	 */
	public void addWarning(int code, String[] params, String sqlState, int vendorCode) {
		// The vendor code is always kept here, so the built warning carries it.
		appendNode(new WarningNode(code, params, sqlState, new Integer(vendorCode), false));
	}

	/**
	 * Adds a warning that carries the message, state and code of the given exception.
	 */
	public void addExceptionWarning(SQLException sqle) {
		String[] params = new String[1];
		params[0] = sqle.getMessage();

		// The exception's message is kept as is and not looked up by code 6001.
		appendNode(new WarningNode(6001, params, sqle.getSQLState(), new Integer(sqle
				.getErrorCode()), true));
	}

	/**
	 * @param code
	 */
	public void addErrorCode(int code) {
		appendNode(new WarningNode(code, null, null, null, false));
	}

	/**
	 * @param code
	 * @param params
	 */
	public void addWarningParams(int code, String[] params) {
		appendNode(new WarningNode(code, params, null, null, false));
	}

	/**
	 * @param code
	 * @param params
	 * @param sqlState
	 */
	public void addWarningState(int code, String[] params, String sqlState) {
		appendNode(new WarningNode(code, params, sqlState, null, false));
	}

	/**
	 * @param code
	 * @param sqlState
	 */
	public void addWarningMessage(int code, String sqlState) {
		appendNode(new WarningNode(code, null, sqlState, null, false));
	}

	/**
	 * head and tail form a singly linked list in insertion order; both null means empty.
	 */
	private final void appendNode(WarningNode node) {
		if (null == head) {
			head = node;
		}
		if (null != tail) {
			tail.setNext(node);
		}
		tail = node;
	}

	/**
	 * @return SQLWarning pointer. This pointer points to the head of the warning linked list. It is null if
	 * my_head is null.
	 */
	public SQLWarning buildWarnings(WarningNode my_head) {
		SQLWarning tempWarning;
		SQLWarning head, tail;
		head = tail = null;
		boolean first = true;

		tempWarning = null;

		while (null != my_head) {
			String state = null;
			if (null == my_head.sqlState) {
				// A missing SQL state becomes an empty string in the SQLWarning.
				state = "";
			} else {
				state = my_head.sqlState;
			}

			if (null != my_head.vendorCode) {
				if (my_head.useRawMessage) {
					// Raw-message nodes need params with at least one element.
					tempWarning = new SQLWarning(my_head.params[0], state, (int) my_head.vendorCode);
				} else {
					tempWarning = new SQLWarning(messages.getMessage(my_head.code, my_head.params, true),
							state, (int) my_head.vendorCode);
				}
			} else {
				if (my_head.useRawMessage) {
					tempWarning = new SQLWarning(my_head.params[0], state);
				} else {
					tempWarning = new SQLWarning(messages.getMessage(my_head.code, my_head.params, false),
							state);
				}
			}

			// Walks from the given node to the end of the list, so passing the last node builds
			// one warning.
			my_head = my_head.next;

			if (first) {
				head = tail = tempWarning;
				first = false;
			} else {
				tail.setNextWarning(tempWarning);
				tail = tempWarning;
			}
		}

		return head;
	}

	/**
	 * @return SQLWarning pointer. This pointer points to the head of the warning linked list. It may be NULL if the
	 * caller did not call addWarning.
	 */
	public SQLWarning getWarnings() {
		return (buildWarnings(head));
	}

	/**
	 * @return SQLWarning built from the last collected warning only.
	 */
	public SQLWarning getLastWarnings() {
		WarningNode tailNode;
		tailNode = head;
		// Returns null when no warning has been collected, as head is then null.
		while (tailNode != null && tailNode.next != null) {
			tailNode = tailNode.next;
		}
		return (buildWarnings(tailNode));
	}

	public void reset() {
		// Dropping head and tail drops the whole list; warnings already built stay valid.
		head = null;
		tail = null;
	}


	private class WarningNode {
		int code;
		String[] params;
		String sqlState;
		Integer vendorCode;
		WarningNode next;
		boolean useRawMessage;

		public WarningNode(int code, String[] params, String sqlState, Integer vendorCode,
				boolean useRawMessage) {
			this.next = null;
			this.code = code;
			this.params = params;
			this.sqlState = sqlState;
			this.vendorCode = vendorCode;
			this.useRawMessage = useRawMessage;
		}

		public void setNext(WarningNode node) {
			next = node;
		}
	}// class WarningNode
}
