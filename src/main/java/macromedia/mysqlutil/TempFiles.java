package macromedia.mysqlutil;

import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

//! <summary>
//!      For handling of temp file creation.
//! </summary>

public final class TempFiles
{
    private static String footprint =
        "$Revision: #1 $";

    /**
     * Creates a temp file in the system temp directory when the JVM
     * supports it, otherwise returns a not yet existing file named by
     * the prefix followed by a number.
     *
     * @param prefix    the file name base.
     * @return          File instance
     * @exception       IOException
     */
    public static File createTempFile(String prefix) throws IOException {

        File tmpFile = null;
        boolean isV12 = false;

        try {

            // Before Java 2 there is no File.createTempFile, so a numbered name is chosen instead;
            // that file is not created.
            if (JvmVersion.isJava2()) {
                isV12 = true;
                tmpFile = createTempFileInTmpDir(prefix);
            }

            if (!isV12) {
                tmpFile = createNumberedFile(prefix);
            }

        } catch (NullPointerException ne) {
                // A NullPointerException during creation is rethrown as an IOException without a
                // message.
                throw new IOException();
        }

        return tmpFile;
    }

    /**
     * Privileged call to create a temp file in the "java.io.tmpdir"
     * directory, creating the directory if needed.
     *
     * @param prefix the file name base.
     * @return File instance
     * @exception IOException
     */
    private static File createTempFileInTmpDir(final String prefix) throws IOException {

        File tmpFile = null;
        final String a = prefix;

        try {
            tmpFile = (File) AccessController.doPrivileged(
                       new PrivilegedExceptionAction() {
               public Object run() throws IOException {
                     // The temp directory is created if needed; if it cannot be created, error
                     // 1047 is raised as an IOException.
                     File tmpdir = new File(System.getProperty("java.io.tmpdir"));
                     if (tmpdir.exists() || tmpdir.mkdirs()) {

                          // Passing a null suffix and a null directory uses ".tmp" in the default
                          // temp directory. The prefix must have at least 3 chars.
                          return File.createTempFile(a, null, null);

                     } else {
                          throw (new ErrorCodeException(1047).toIOException());

                     }
                }
            });
        }
        catch (PrivilegedActionException pe) {
            // rethrow the wrapped exception
            throw (IOException) pe.getException();
        }

        return tmpFile;
    }

    /**
     * Returns the first file named by the prefix followed by a number
     * that does not exist yet.
     *
     * @param prefix    the file name base.
     * @return          File instance
     * @exception       IOException
     */
    private static File createNumberedFile(String prefix) throws IOException {

        File tmpFile = null;
        int index = 0;

        // Tries prefix0, prefix1, and so on, returning the first name that does not exist. Another
        // process can take the name before it is used.
        do {
            tmpFile = new File(prefix + Integer.toString(index++));
        } while (tmpFile.exists()) ;

        return tmpFile;
    }
}
