package macromedia.oracleutil;

import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

/**
 * Static helpers for picking a temporary file name.
 */
final public class TempFiles {

    /**
     * Returns a temporary file with the given prefix. When
     * JavaVersion.isModern() holds, the file is created in the
     * java.io.tmpdir directory; otherwise a name that does not
     * yet exist in the current directory is returned.
     */
    public static File createTempFile(String prefix)
        throws IOException
    {
        // A NullPointerException below, for example from a null prefix or a missing tmpdir
        // property, is reported as a bare IOException.
        File tempFile = null;

        try {
            if (JavaVersion.isModern()) {
                tempFile = createInTempDir(prefix);
            }
            else {
                tempFile = createInCurrentDir(prefix);
            }
        }
        catch (NullPointerException nullPointerExc) {
            throw new IOException();
        }

        return tempFile;
    }

    /**
     * File.createTempFile is given a null directory, so the file goes into the default temp
     * directory; the mkdirs check only ensures that directory exists first.
     */
    private static File createInTempDir(final String prefix)
        throws IOException
    {
        /*
         * This AccessController call lets us pretend that no other
         * classes are on the execution stack between our caller
         * and the security manager that enforces security.
         * This prevents privilege leaks from external classes.
         */
        try {
            File tempFile =
                (File) AccessController.doPrivileged(new PrivilegedExceptionAction() {
                    public Object run()
                        throws IOException
                    {
                        /*
                         * Create a File object for the directory where
                         * temporary files should reside.
                         */
                        File tempDir =
                            new File(System.getProperty("java.io.tmpdir"));

                        /*
                         * Check to see that the directory specified by
                         * java.io.tmpdir exists, and if it doesn't, then
                         * create it.  If it can't be created, then throw
                         * an exception.
                         */
                        if (!tempDir.exists() &&
                            !tempDir.mkdirs())
                        {
                            throw new CodecException(1047).toIOException();
                        }

                        // A null suffix makes File.createTempFile use ".tmp"; it also creates the
                        // empty file on disk.
                        return File.createTempFile(prefix, null, null);
                    }
                });

                return tempFile;
        }
        /*
         * Check to see if any of the exceptions thrown by
         * File.createTempFile() were caught.  If so, then re-throw them
         * now as IOExceptions.
         */
        catch (PrivilegedActionException actionExc) {
            // run() declares only IOException, so the wrapped exception is always an IOException
            // and the cast holds.
            throw (IOException) actionExc.getException();
        }
    }

    /**
     * Like the Java 2 path, the file is created atomically, so no other process can take the name
     * before the caller uses it. For prefix "x", this tries x0, x1, x2 and so on until one can be
     * created.
     */
    private static File createInCurrentDir(String prefix)
        throws IOException
    {
        File unusedFile = null;
        File tempFile = null;
        int counter = 0;

        do {
            tempFile = new File(prefix +
                                Integer.toString(counter++));

        } while (!tempFile.createNewFile());

        return tempFile;
    }

    private static String footprint = "$Revision: #1 $";
}
