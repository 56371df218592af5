package macromedia.informixutil;

import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

/**
 * Creates temporary files, inside a privileged action when required.
 */
public final class TempFiles {
   private static String footprint = "$Revision: #1 $";


   /**
    * A NullPointerException from either path becomes an IOException with no message.
    */
   public static File createTempFile(final String prefix) throws IOException {
      File f = null;
      try {
         if (SecurityUtil.usePrivileged())
            f = createTempFilePrivileged(prefix);
         else
            f = createUniqueFile(prefix);
      } catch (NullPointerException npe) {
         throw new IOException();
      }
      return f;
   }

   private static File createTempFilePrivileged(final String prefix)
   throws IOException {
      final String name = prefix;
      File f = null;
      try {
         f = (File) AccessController.doPrivileged(
                   new PrivilegedExceptionAction() {
                      public Object run()
                      throws IOException {
                         // The default temp directory is created if missing; if it cannot be made,
                         // the call fails with error 1047.
                         File tmpDir = new File(System.getProperty("java.io.tmpdir"));
                         if ( (!tmpDir.exists()) && (!tmpDir.mkdirs())) {
                            throw (new DriverException(1047).toIOException());
                         }
                         // The file is created in the default temp directory, and Java appends the
                         // default suffix because the suffix is null.
                         return File.createTempFile(name, null, null);
                      }
                   }
                );
      } catch (PrivilegedActionException prive) {
         // The action throws only IOException, so this cast holds.
         throw (IOException) prive.getException();
      }
      return f;
   }

   /**
    * Tries base0, base1 and so on until it creates a file with a name that does not yet exist. The
    * name is relative to the working directory, and the file is created atomically, so no other
    * process can take that name before it is used.
    */
   private static File createUniqueFile(String base) throws IOException {
      File f = null;
      int i = 0;
      do {
         String name = base + Integer.toString(i++);
         f = new File(name);
      }while (!f.createNewFile());

      return f;
   }
}
