/*
 * Walks a Token tree with two independent cursors: moveToNextKey advances currentNode and sets
 * valueNode and tokenType, while moveToNextValue advances cursorNode and sets nextNode for
 * getKeyText and getNextValueText. Both start at firstNode and descend into nodes of type 1035,
 * 1036 or 1037. Text is rendered through the inherited buffer.toSql, and an SQLException yields
 * null.
 */
package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

/**
 * Moves a cursor over the keys and values below a token node.
 */
public class TokenCursor extends TokenNode
{
	private static String footprint = "$Revision: #1 $";
	
	
	
	// methods
	public TokenCursor( Token root, ErrorFactory f ) {
		super( root, f );
		
		// The walk starts at the root's third child, skipping the first two.
		firstNode = root.firstChild();
		firstNode = firstNode.next();
		firstNode = firstNode.next();
		
	}
	
	
	public boolean moveToNextKey() {
		boolean found = true;
		if(atStart){
			currentNode = firstNode;
			// Each separator node is entered at its own third child until a non-separator is
			// reached.
			while(isSeparatorToken( currentNode.type ) ){
				currentNode = currentNode.firstChild();
				currentNode = currentNode.next();
				currentNode = currentNode.next();
			}
			atStart = false;
		}
		
		currentNode = currentNode.next();
		// A "}" token ends the keys: valueNode becomes null and tokenType 1016.
		if(currentNode.text.equals("}"))
			found = false;
		
		if(found){
			valueNode = currentNode.next();
			// tokenType comes from the key's last child, and the next call steps on from that
			// child.
			currentNode =  currentNode.lastChild();
			tokenType = currentNode.type;
		}
		else {
			valueNode = null;
			tokenType = 1016; 
			found = false;
		}
		
		return found;
	}
	
	
	public boolean moveToNextValue(){
		boolean found = true;
		
		if(started){
			cursorNode = firstNode;
			tokenType = cursorNode.type;
			cursorNode = cursorNode.firstChild();
			nextNode = cursorNode;
			started = false;
		}
		else {
			// Steps two siblings: type 1023 is taken as is, a separator is entered at its first
			// child, and 1038 ends with false; any other type leaves nextNode unchanged and still
			// returns true.
			cursorNode = cursorNode.next();
			cursorNode = cursorNode.next();
			if(cursorNode.type == 1023)
				nextNode = cursorNode;
			else if( isSeparatorToken( cursorNode.type ) ){
				cursorNode = cursorNode.firstChild();
				nextNode = cursorNode;
			}
			else if(cursorNode.type == 1038){
				found = false;
				nextNode = null;
			}
		}		
		
		return found;
	}
	
	
	private final boolean isSeparatorToken(int a){
		return (1035 == a || 1036 == a || 1037 == a);
	}
	
	
	public String getValueText(){
		if(valueNode == null)
			return null;
		
		String result = null;
		try {
			result = (super.buffer.toSql(valueNode, false, super.settings));
		}
		catch ( SQLException e ) { result = null; }
		
		return result;
	}
	
	
	public int getCurrentTokenType(){
		return this.tokenType;
	}
	
	
	public String getKeyText(){
		// Needs a prior moveToNextValue that returned true; the key is nextNode's first child.
		Token kt = nextNode.firstChild();
		String result = null;
		try {
			result = (super.buffer.toSql(kt, false, super.settings));
		}
		catch ( SQLException e ) { result = null; }
		
		return result;
	}
	
	
	public String getNextValueText(){
		// The value is the sibling after the key; null when there is none.
		Token nextValue = nextNode.firstChild().next();
		if(nextValue == null)
			return null;
		
		String result = null;
		try {
			result = (super.buffer.toSql(nextValue, false, super.settings));
		}
		catch ( SQLException e ) { result = null; }
		
		return result;
	}
	

	
	// instance members
	private Token firstNode;
	private Token currentNode;
	private Token cursorNode;
	private int tokenType;
	private Token valueNode = null;
	private Token nextNode = null;
	private boolean atStart = true;
	private boolean started = true;
}
