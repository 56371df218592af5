/*
 * Hex-encodes a byte stream, returning each source byte as two uppercase hex digit characters with
 * the high nibble first. nibbleToggle tracks which half is due, and currentByte keeps the byte
 * between the two calls.
 */
package macromedia.sqlserverutil;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamAdapter extends InputStream
{
    private static String footprint="$Revision: #1 $";

  public InputStreamAdapter(InputStream in)
  {
		nibbleToggle=0;
		currentByte=0;
		source=in;
  }

  // Returns each source byte as two hex digit characters, high nibble first.
  public int read()
     throws IOException
  {
		int tmp=-1;
		// A new byte is read only before its high nibble. Once -1 is seen, currentByte stays -1
		// and the source is never read again. Example: 0xAF yields 'A' now and 'F' on the next
		// call.
		if (nibbleToggle==0&&currentByte!=-1)
		{
		  currentByte=source.read();
		}
		if (currentByte!=-1)
		{
			if (nibbleToggle==0)
			{
				int c=currentByte>>4;
				tmp= hexDigits.charAt(c);
				nibbleToggle=1;
			}
			else
			{
				int c=currentByte&0x0f;
				tmp=hexDigits.charAt(c);
				nibbleToggle=0;
			}
		}
		return tmp;
  }

  // Fields
  // ---------------------------------------------------------------------------------------------------------------
  InputStream source;
  private int currentByte;
  private int nibbleToggle;
  private final String hexDigits="0123456789ABCDEF";
}
