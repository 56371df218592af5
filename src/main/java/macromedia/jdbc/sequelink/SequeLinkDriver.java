/*
 * Registers a driver instance with the base driver as soon as the class loads. When run as a
 * program, it prints a version message built from sequelink.properties.
 */
package macromedia.jdbc.sequelink;

import macromedia.jdbc.slbase.BaseDriver;
import macromedia.jdbc.slbase.BaseMessages;
import macromedia.slutil.UtilResource;

public final class SequeLinkDriver extends BaseDriver
{
    static {
        registerDriver(new SequeLinkDriver());
    }

    void dumpDriverInfo() throws Exception {
        BaseMessages messages;
        String unknown = "??";
        // Each value falls back to "??" when its key is absent. With major 5, minor 4 and buildid
        // 12 the argument is "5.4.12", and with nothing found it is "??.??.??".
        String majorVersion = new UtilResource(getClass(), "sequelink.properties").getAsProperties().getProperty("driverMajorVersion", unknown);
        String minorVersion = new UtilResource(getClass(), "sequelink.properties").getAsProperties().getProperty("driverMinorVersion", unknown);
        String buildId = new UtilResource(getClass(), "sequelink.properties").getAsProperties().getProperty("buildid", unknown);
        String[] args = { majorVersion + "." + minorVersion + "." + buildId };
        messages = new BaseMessages("SequeLink");
        System.out.flush();
        System.out.println(messages.getMessage(6016, args, false));
    }

    public static void main(String[] args) {
        try {
            new SequeLinkDriver().dumpDriverInfo();
        }
        catch (Exception e)
        {
            // Any failure reading the properties or the message is printed to standard error
            // instead of the version line.
            System.err.println(e);
        }
    }
}
