/*
 * Walks a parsed SQL token tree through firstChild, next and end links and steps through the
 * entries of a braced list. hasNextValue and advanceToken keep separate cursors (current and
 * scan), both starting at the third child of the root token. hasNextValue sets the value and type
 * that getValue and getTokenType return, and advanceToken sets the name token that getName and
 * getQualifier read. Text comes from the inherited buffer, and any SQLException turns into null.
 */
package macromedia.jdbc.oraclebase;

import java.sql.SQLException;

public class TokenWalker
  extends SqlTokenContext
{
  private static String footprint="$Revision: #1 $";
  private SqlToken start;
  private SqlToken current;
  private SqlToken scan;
  private int tokenType;
  private SqlToken value=null;
  private SqlToken nameToken=null;
  private boolean atStart=true;
  private boolean started=true;
  
  public TokenWalker(SqlToken token, ErrorFactory errorFactory)
  {
    super(token,errorFactory);
    // The third child of the root token: the first child and the next two siblings are skipped.
    this.start=token.firstChild();
    this.start=this.start.next();
    this.start=this.start.next();
  }
  
  public boolean hasNextValue()
  {
    boolean found = true;
    if (this.atStart == true)
    {
      this.current = this.start;
      // For each separator type (1035–1037), the cursor moves to the third child, the same way
      // start was found.
      while (isSeparator(this.current.type))
      {
        this.current = this.current.firstChild();
        this.current = this.current.next();
        this.current = this.current.next();
      }
      this.atStart = false;
    }
    this.current = this.current.next();
    // A "}" token ends the entries, and the reported type becomes 1016 with no value.
    if (this.current.text.equals("}")) {
      found = false;
    }
    if (found)
    {
      this.value = this.current.next();
      // After the value has been taken, the cursor jumps to the end of the entry, whose type is
      // reported.
      this.current = this.current.end();
      this.tokenType = this.current.type;
    }
    else
    {
      this.value = null;
      this.tokenType = 1016;
      found = false;
    }
    return found;
  }
  
  public boolean advanceToken()
  {
    boolean found = true;
    if (this.started == true)
    {
      this.scan = this.start;
      this.tokenType = this.scan.type;
      this.scan = this.scan.firstChild();
      this.nameToken = this.scan;
      this.started = false;
    }
    else
    {
      // Each step moves two siblings on; the type found then decides the name token.
      this.scan = this.scan.next();
      this.scan = this.scan.next();
      if (this.scan.type == 1023)
      {
        this.nameToken = this.scan;
      }
      else if (isSeparator(this.scan.type))
      {
        this.scan = this.scan.firstChild();
        this.nameToken = this.scan;
      }
      else if (this.scan.type == 1038)
      {
        // Type 1038 ends the walk and clears the name token.
        found = false;
        this.nameToken = null;
      }
    }
    return found;
  }
  
  private final boolean isSeparator(int type)
  {
    return (1035 == type) || (1036 == type) || (1037 == type);
  }
  
  public String getValue()
  {
    if (this.value == null) {
      return null;
    }
    try
    {
      return super.buffer.getText(this.value,false,super.handler);
    }
    catch (SQLException e) {}
    return null;
  }
  
  public int getTokenType()
  {
    return this.tokenType;
  }
  
  public String getName()
  {
    // Call only after advanceToken has returned true, because it reads the first child of the name
    // token.
    SqlToken token=this.nameToken.firstChild();
    try
    {
      return super.buffer.getText(token,false,super.handler);
    }
    catch (SQLException e) {}
    return null;
  }
  
  public String getQualifier()
  {
    // The qualifier is the second child of the name token, and null when there is none.
    SqlToken token=this.nameToken.firstChild().next();
    if (token == null) {
      return null;
    }
    try
    {
      return super.buffer.getText(token,false,super.handler);
    }
    catch (SQLException e) {}
    return null;
  }
}
