package macromedia.informixutil;

/**
 * Answers questions about the running VM: its Java version and whether privileged actions are
 * needed because a security manager is installed.
 */
public final class SecurityUtil {
   private static String footprint = "$Revision: #1 $";

   private static float javaVersion = -1F;

   /**
    * The specification version as a float: "1.6" gives 1.6, "17" gives 17.0. An unreadable
    * version counts as 1.0.
    */
   public static float getJavaVersion() {
      // The result is cached after the first call, so a later property change is not seen.
      if (javaVersion < 0F) {
         float version = 1.0F;
         try {
            String spec = System.getProperty("java.specification.version");
            if (spec != null) {
               // Keep only the major.minor part ("1.4.2" becomes 1.4).
               int dot = spec.indexOf('.');
               // A version without a second dot, such as "17" or "1.8", is parsed as it stands.
               if (dot != -1 && spec.indexOf('.', dot + 1) != -1)
                  spec = spec.substring(0, spec.indexOf('.', dot + 1));
               version = Float.parseFloat(spec);
            }
         } catch (Exception e) {
         }
         javaVersion = version;
      }
      return javaVersion;
   }

   public static float getVersion() {
      return getJavaVersion();
   }

   /**
    * Privileged actions are only needed when a security manager is installed.
    */
   public static boolean usePrivileged() {
      // Any throwable counts as no security manager.
      try {
         return System.getSecurityManager() != null;
      } catch (Throwable t) {
         return false;
      }
   }
}
