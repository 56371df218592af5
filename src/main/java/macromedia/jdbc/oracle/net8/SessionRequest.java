package macromedia.jdbc.oracle.net8;

import java.net.InetAddress;
import java.sql.SQLException;

import macromedia.oracleutil.CodecException;

public class SessionRequest extends Net8Request {
    
	private static String footprint = "$Revision: #5 $";
    
    private char[] username;
    private byte[] password;
    private byte[] newPassword;
    private String machine;
    private String program;
    private String clientHost;
    private String processId;
    private String terminal = "unknown";
    private byte[] sessionKey;
    private boolean unicodeUsername;
    private int flags;
    private boolean localOnly;
    
    private String sessionId = null;
    private String serialNum = null;
    private byte[] sessionKeyIn;
    
    public boolean verifierPresent = false;
    public byte[] verifierData;
    public int verifierFlags;
    
    private String internalName;
    private String externalName;
    
    // request flags.
    public static int FLAG_LOGON_SESSION = 1024;
    public static int ROLE_SYSDBA = 32;
    public static int ROLE_SYSOPER = 64;
    public static int FLAG_EXTENDED = 2;
    public static int FLAG_BASIC = 1;
    public static int FLAG_SESSION_KEY = 256;
    
    public SessionRequest(char[] username, boolean unicodeUsername, int flags, String clientHost, String program, String processId, String internalName, String externalName) {
        super();
        family = 3;
        if (flags == FLAG_LOGON_SESSION) {
            code = 0x73;
        } else if (username != null && username.length > 0) {
            code = 0x76;
        } else {
            code = 0x73;
        }
        this.flags = flags;
        this.flags |= FLAG_BASIC;
        this.internalName = internalName;
        this.externalName = externalName;
        localOnly = this.internalName == null && this.externalName == null;
        this.username  = username;
        this.clientHost = clientHost;
        if (this.clientHost != null && this.clientHost.length() > 0) {
            machine = this.clientHost;
        } else {
            // get the host name of this client machine.
            try {
                machine = InetAddress.getLocalHost().toString();
            } catch (Exception e) {
                machine = terminal;
            }
        }
        if (program != null && program.length() > 0) {
            this.program = program;
        } else {
            this.program = "JDBC Connect Client";
        }
        if (processId != null && processId.length() > 0) {
            this.processId = processId;
        } else {
            this.processId = "";
        }
        
        this.unicodeUsername = unicodeUsername;
    }
    
    public String getSessionId() {
        return sessionId;
    }
    
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
    
    public String getSerialNum() {
        return serialNum;
    }
    
    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }
    
    public void setPassword(byte[] password) {
        if (password == null) {
            this.password = new byte[0];
        } else {
            this.password = password;
        }
    }
    
    public void setNewPassword(byte[] password) {
        if (password != null) {
            this.newPassword = password;
            
            flags |= FLAG_SESSION_KEY | FLAG_EXTENDED;
        }
    }
    
    public void setSessionKeyIn(byte[] sessionKeyIn) {
        this.sessionKeyIn = sessionKeyIn;
    }
    
    public byte[] getSessionKey() {
        return sessionKey;
    }
    
    public void writeTo(PacketWriter out) throws CodecException {
        byte[] buckets = new byte[0];
        if (username != null) {
            char[] uppercase = new char[username.length];
            for (int i = 0; i < username.length; i++) {
                uppercase[i] = Character.toUpperCase(username[i]);
            }
            
            buckets = out.getEncoder().toBytes(uppercase, 0, uppercase.length);
        }
        
        out.writeByte((byte) 1);
        out.writeInt(buckets.length);
        out.writeInt(flags);
        out.writeByte((byte) 1);
        
        if ((flags & FLAG_LOGON_SESSION) != 0) {
            // do logon session
            int strLength = 0;
            if (localOnly) {
                strLength = 2;
            } else {
                strLength = 4;
            }
            out.writeInt(strLength);
            out.writeByte((byte) 1);
            out.writeByte((byte) 1);
            
            if (unicodeUsername) {
                out.writeByteArray(buckets, 0, buckets.length);
            } else {
                out.writeBytes(buckets, 0, buckets.length);
            }
            
            byte[] nextBuckets = null;
            
            nextBuckets = out.getEncoder().toBytes("AUTH_SESSION_ID");
            out.writeInt(nextBuckets.length);
            out.writeBytes(nextBuckets, 0, nextBuckets.length);
            nextBuckets = out.getEncoder().toBytes(sessionId);
            out.writeInt(nextBuckets.length);
            out.writeBytes(nextBuckets, 0, nextBuckets.length);
            out.writeInt(0);
            
            nextBuckets = out.getEncoder().toBytes("AUTH_SERIAL_NUM");
            out.writeInt(nextBuckets.length);
            out.writeBytes(nextBuckets, 0, nextBuckets.length);
            nextBuckets = out.getEncoder().toBytes(serialNum);
            out.writeInt(nextBuckets.length);
            out.writeBytes(nextBuckets, 0, nextBuckets.length);
            out.writeInt(0);
            
            if (!localOnly) {
                writeNames(out);
            }
        } else if (sessionKey != null) {
            // do session key auth
            int strLength = 1;
            if (localOnly == false) {
                strLength += 2;
            }
            if (newPassword != null) {
                strLength += 1;
            }
            if (sessionKeyIn != null) {
                strLength += 1;
            }
            out.writeInt(strLength);
            out.writeByte((byte) 1);
            out.writeByte((byte) 1);
            
            if (unicodeUsername) {
                out.writeByteArray(buckets, 0, buckets.length);
            } else {
                out.writeBytes(buckets, 0, buckets.length);
            }
            
            // write password field
            buckets = out.getEncoder().toBytes("AUTH_PASSWORD");
            out.writeInt(buckets.length);
            out.writeBytes(buckets, 0, buckets.length);
            out.writeInt(password.length);
            out.writeBytes(password, 0, password.length);
            out.writeInt(0);
            
            // write newPassword field
            if (newPassword != null) {
                buckets = out.getEncoder().toBytes("AUTH_NEWPASSWORD");
                out.writeInt(buckets.length);
                out.writeBytes(buckets, 0, buckets.length);
                out.writeInt(newPassword.length);
                out.writeBytes(newPassword, 0, newPassword.length);
                out.writeInt(0);
            }
            
            // write session key if it exists
            if (sessionKeyIn != null) {
                buckets = out.getEncoder().toBytes("AUTH_SESSKEY");
                out.writeInt(buckets.length);
                out.writeBytes(buckets, 0, buckets.length);
                out.writeInt(sessionKeyIn.length);
                out.writeBytes(sessionKeyIn, 0, sessionKeyIn.length);
                out.writeInt(1);
            }
            
            if (!localOnly) {
                // write internal and external name fields
                writeNames(out);
            }
        } else {
            // do basic auth
            int strLength = 3;
            if (processId != null && processId.length() > 0) {
                strLength += 1;
            }
            
            out.writeInt(strLength);
            out.writeByte((byte) 1);
            out.writeByte((byte) 1);
            if (unicodeUsername) {
                out.writeByteArray(buckets, 0, buckets.length);
            } else if (buckets.length > 0) {
                out.writeBytes(buckets, 0, buckets.length);
            }
            
            byte[] nextBuckets = null;
            
            // write program field
            nextBuckets = out.getEncoder().toBytes("AUTH_PROGRAM_NM");
            out.writeInt(nextBuckets.length);
            out.writeBytes(nextBuckets, 0, nextBuckets.length);
            nextBuckets = out.getEncoder().toBytes(program);
            out.writeInt(nextBuckets.length);
            out.writeBytes(nextBuckets, 0, nextBuckets.length);
            out.writeInt(0);
            
            // write terminal field.
            nextBuckets = out.getEncoder().toBytes("AUTH_TERMINAL");
            out.writeInt(nextBuckets.length);
            out.writeBytes(nextBuckets, 0, nextBuckets.length);
            nextBuckets = out.getEncoder().toBytes(terminal);
            out.writeInt(nextBuckets.length);
            out.writeBytes(nextBuckets, 0, nextBuckets.length);
            out.writeInt(0);
            
            // write machine field.
            nextBuckets = out.getEncoder().toBytes("AUTH_MACHINE");
            out.writeInt(nextBuckets.length);
            out.writeBytes(nextBuckets, 0, nextBuckets.length);
            nextBuckets = out.getEncoder().toBytes(machine);
            out.writeInt(nextBuckets.length);
            out.writeBytes(nextBuckets, 0, nextBuckets.length);
            out.writeInt(0);
            
            // write processId if it exists.
            if (processId != null && processId.length() > 0) {
                nextBuckets = out.getEncoder().toBytes("AUTH_PID");
                out.writeInt(nextBuckets.length);
                out.writeBytes(nextBuckets, 0, nextBuckets.length);
                nextBuckets = out.getEncoder().toBytes(processId);
                out.writeInt(nextBuckets.length);
                out.writeBytes(nextBuckets, 0, nextBuckets.length);
                out.writeInt(0);
            }
        }
    }
    
    public void readFrom(PacketReader in) throws CodecException, SQLException {
        short nameValuePairs = in.readB2();
        
        byte[][] names = new byte[nameValuePairs][];
        byte[][] values = new byte[nameValuePairs][];
        int[] flagSet = new int[nameValuePairs];
        
        readValues(in, names, values, flagSet, nameValuePairs);
        
        /* If we have an auth request, we will be sent back a value for
         * the session key.  If we attempted an auth response, then
         * there will be a session key and a verifier.
         */
        if (code == 0x76) {
            for (int i = 0; i < nameValuePairs; ++i) {
                String key = in.getOwner().decode(names[i], 0, names[i].length);
                if (key.equalsIgnoreCase("AUTH_SESSKEY")) {
                    sessionKey = values[i];
                    code = 0x73;
                    flags |= FLAG_SESSION_KEY;
                } else if (key.equalsIgnoreCase("AUTH_VFR_DATA")) {
                    verifierPresent = true;
                    verifierData = values[i];
                    verifierFlags = flagSet[i];
                }
            }
        } else {
            for (int i = 0; i < names.length; i++) {
                String key = in.getOwner().decode(names[i], 0, names[i].length);
                
                if (key.equalsIgnoreCase("AUTH_SESSION_ID")) {
                    sessionId = new String(values[i]);
                } else if (key.equalsIgnoreCase("AUTH_SERIAL_NUM")) {
                    serialNum = new String(values[i]);
                }
            }
        }
    }
    
    final void writeNames(PacketWriter out) throws CodecException {
        byte[] buckets;
        
        buckets = out.getEncoder().toBytes("AUTH_INTERNALNAME_");
        
        buckets[buckets.length - 1] = '\u0000';
        out.writeInt(buckets.length);
        out.writeBytes(buckets, 0, buckets.length);
        buckets = out.getEncoder().toBytes(internalName);
        out.writeInt(buckets.length);
        out.writeBytes(buckets, 0, buckets.length);
        out.writeInt(0);
        
        // write external name field
        buckets = out.getEncoder().toBytes("AUTH_EXTERNALNAME_");
        buckets[buckets.length - 1] = '\u0000';
        out.writeInt(buckets.length);
        out.writeBytes(buckets, 0, buckets.length);
        buckets = out.getEncoder().toBytes(externalName);
        out.writeInt(buckets.length);
        out.writeBytes(buckets, 0, buckets.length);
        out.writeInt(0);
    }
    
    final void readValues(PacketReader in, byte[][] names, byte[][] values, int[] flagSet, int nameValuePairs) throws CodecException, SQLException {
        int nextLength;
        for (int i = 0; i < nameValuePairs; i++) {
            nextLength = in.readB4();
            if (nextLength > 0) {
                names[i] = in.readChunkedBytes(nextLength);
            }
            nextLength = in.readB4();
            if (nextLength > 0) {
                values[i] = in.readChunkedBytes(nextLength);
            }
            flagSet[i] = in.readB4();
        }
    }
}
