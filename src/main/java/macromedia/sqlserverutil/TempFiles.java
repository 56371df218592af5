package macromedia.sqlserverutil;

import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

public final
class TempFiles
{
    private static String footprint = "$Revision: #1 $";


    /**
     * <pre>
     * Creates a unique temp file with the passed prefix, in the Java temp
     * directory where the runtime supports it.
     * </pre>
     */
    public static
    File
    createTempFile(String prefix)
      throws java.io.IOException
    {
        File file = null;
        try {
            // Only modern runtimes get a real temp file; others get a free name that is not
            // created on disk.
            if (JavaVersion.isModern())
                file = createTempFileInTmpDir(prefix);
            else
                file = createUniqueFile(prefix);
        } catch (NullPointerException e) {
            // Any NullPointerException during creation is reported as an IOException with no
            // message.
            throw new IOException();
        }
        return file;
    }

    /**
     * Creates a temp file in the java.io.tmpdir directory
     * (System.getProperty)
     */
    private static File
    createTempFileInTmpDir(final String prefix)
      throws java.io.IOException
    {
    try {
        // Runs privileged so the tmpdir property read and file creation pass a security manager
        // that grants this code but not its callers.
        return (File)AccessController.doPrivileged(
            new PrivilegedExceptionAction() {
                public Object run() throws java.io.IOException
                {
                    final File tmpdir =
                        new File(System.getProperty("java.io.tmpdir"));
                    // Creates the temp directory when it is missing; if that fails, error 1047 is
                    // raised.
                    if (!tmpdir.exists() && !tmpdir.mkdirs())
                        throw (new CodecException(1047)).toException();
                    // A null directory makes File.createTempFile use java.io.tmpdir, the directory
                    // checked above.
                    return File.createTempFile(prefix, null, null);
                }
            });
    } catch (PrivilegedActionException e) {
        // Only an IOException is expected here; any other checked cause would fail this cast.
        throw (IOException)e.getException();
    }
    } //createTempFileInTmpDir()

    /**
     * Returns a new file named by prefix followed by a number. If the file
     * currently exists, the number is incremented and the next name is tried.
     */
    private static File
    createUniqueFile(String prefix) throws IOException
    {
        File file = null;
        int i = 0;
        for (;;) {
            // Names are prefix0, prefix1 and so on, relative to the working directory unless
            // prefix has a path. The check and the return are separate, so another process may
            // take the name in between.
            file = new File(prefix + Integer.toString(i++));
            if (file.exists())
                continue;
            else
                return file;
        }
    }
} //TempFiles
