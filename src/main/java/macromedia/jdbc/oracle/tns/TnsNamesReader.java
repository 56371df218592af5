package macromedia.jdbc.oracle.tns;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.SQLException;

import macromedia.jdbc.oraclebase.ErrorFactory;

/**
* This class parses a client-side tnsnames.ora file, reading entries for 
* specific net_service_names
*/
public class TnsNamesReader
{
    private static String footprint = "$Revision: #2 $";

    /** Reader used for reading tnsnames.ora */
    private BufferedReader reader = null;
    
    /** File input stream */
    private FileInputStream fileStream = null;
    
    /**
     * Find the entry for a service name in a tnsnames.ora file
     *
     * @param serviceName the service name to look for
     * @param fileName the tnsnames.ora file name
     * @param errorFactory the error factory for creating errors
     * @throws SQLException thrown if the file cannot be opened or the entry is not found
     */
    public static TnsEntry findService(final String serviceName, 
            final String fileName, final ErrorFactory errorFactory) 
        throws SQLException
    {
        // The file is opened inside a privileged block so a restricted caller can still read it;
        // only SQLException escapes run(), which is why the unwrapped exception can be cast back
        // to SQLException.
        try
        {
            return (TnsEntry) AccessController.doPrivileged(new PrivilegedExceptionAction()
            {
                public Object run() throws SQLException
                {
                    TnsNamesReader namesReader = new TnsNamesReader();
                    TnsEntry entry = null;
                    
                    try 
                    {
                        namesReader.openFile(fileName, errorFactory);
                        String entryString = namesReader.readEntry(fileName, serviceName, errorFactory);
                        entry = TnsEntry.create(serviceName, entryString, errorFactory);
                    }
                    finally 
                    {
                        // Closing in finally releases the file even when the entry is missing or
                        // cannot be parsed.
                        namesReader.closeFile();
                    }
                                
                    return entry;
                }
            });
        }
        catch (PrivilegedActionException pe) {
            throw (SQLException) pe.getException();
        }
    }
    
    /** 
     * Open the tnsnames.ora file for reading
     * 
     * @param fileName the name of the file
     * @param errorFactory the error factory for creating errors
     * @throws SQLException thrown if the file cannot be read
     */
    private final void openFile(String fileName, ErrorFactory errorFactory) 
        throws SQLException
    {
        try
        {
            // The file is read with the platform default charset.
            fileStream = new FileInputStream(fileName);
            reader = new BufferedReader(new InputStreamReader(fileStream));
        }
        catch (Exception e)
        {
            throw errorFactory.createErrorWithArgs(7022, 
                    new String[] { fileName }, "08001");
        }
    }
    
    /**
     * Close the tnsnames.ora file
     */
    private final void closeFile()
    {
        try
        {
            if (reader != null) 
            {
                reader.close();
                reader = null;
            }
            
            if (fileStream != null) 
            {
                fileStream.close();
                fileStream = null;
            }
        }
        catch (IOException ie)
        {
            
        }
    }
    
    /**
     * Read the service name entry for the service name
     *
     * @param fileName the tnsnames.ora file name
     * @param entryName the service name to look for
     * @param errorFactory the error factory for creating errors
     *
     * @throws SQLException thrown if the entry is not found
     */
    private final String readEntry(String fileName, String entryName, ErrorFactory errorFactory) 
        throws SQLException
    {
        String line;
        boolean finished = false; 
        
        StringBuffer buf = new StringBuffer();
        
        try
        {           
            // The scan stops only when the entry's last line has been read or the file ends;
            // reaching end of file before any match throws error 7023.
            while (!finished) 
            {
                line = reader.readLine();
                if (line == null) 
                    throw errorFactory.createErrorWithArgs(7023, 
                            new String[] { entryName }, "08001");

                // check for blank line, comment continuation character
                if (line.length() == 0 || line.charAt(0) == '#' || 
                    line.charAt(0) == '(' || line.charAt(0) == ')' ||
                    Character.isWhitespace(line.charAt(0)))
                    continue;

                // check for EOL comment -- remove it
                int index = line.indexOf('#');
                if (index != -1)
                    line = line.substring(0, index);
                    
                // find '=' separator
                index = line.indexOf('=');
                if (index == -1)
                    continue;
                    
                // does the line refer to the target entry
                if (entryName.equalsIgnoreCase(line.substring(0, index).trim()))
                {
                    // copy the value for the entry
                    buf.append(line.substring(index + 1));
                    // copy the remaining lines
                    boolean finished2 = false;
                    // The value continues on every following line that begins with whitespace or a
                    // paren; the first line that begins with anything else starts the next entry
                    // and ends the value.
                    while (!finished2) 
                    {
                        line = reader.readLine();
                        if (line == null) 
                        {
                            finished2 = true;
                            finished = true;
                        }
                        else if (line.length() == 0 || line.charAt(0) == '#')
                            continue;
                        else 
                        {
                            // remove comments
                            index = line.indexOf('#');
                            if (index != -1)
                                line = line.substring(0, index);
                            
                            // A line that holds only a comment becomes empty at this point.
                            if (Character.isWhitespace(line.charAt(0)) || 
                                line.charAt(0) == '(' || line.charAt(0) == ')')
                            {
                                buf.append(line);
                            }
                            else
                            {
                                // the line starts the next entry
                                finished2 = true;
                                finished = true;
                            }
                        }                           
                    } /* end while finished2 */
                }
            } /* end while */
        }
        catch (IOException ie)
        {
            // The created error is not thrown, so a read failure falls through and returns
            // whatever text was collected up to that point.
            errorFactory.createErrorWithArgs(7021, new String[] { fileName }, "08001");
        } 
        
        // For example, "(DESCRIPTION=(ADDRESS=...))" becomes "DESCRIPTION=(ADDRESS=...)".
        return TnsParameter.stripOuterParens(buf.toString());
    }

   
    
}
