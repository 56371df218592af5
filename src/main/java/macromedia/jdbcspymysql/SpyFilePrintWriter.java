package macromedia.jdbcspymysql;

import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * The File-Handling PrintWriter object for all logging that goes into a file.
 * It ensures that "close()" closes the file contents properly.
 */
public class SpyFilePrintWriter extends PrintWriter 
{
	private static String footprint="$Revision: #1 $"; //Inserted by versioning system

    /**
     * Create an instance of the PrintWriter class from a given OutputStream
     * and told whether to auto flush or not.
     * 
     *@param out the OutputStream
     *@param autoFlush whether to flush automatically
     */
    public SpyFilePrintWriter (OutputStream out, boolean autoFlush)
    {
    	super (out, autoFlush);
    	}
	
	/**
	 * Closes the file stream opened by SpyConfig.createFileWriter.
	 */
	public void close() 
	{  super.close();
	   }
	
    }
