/*
 * Holds metadata for one value: length, precision, scale, null indicator, cursor and parameter
 * flags, and names. It also holds a current state object that DrdaDataType.create builds from an
 * integer code. setProtocolState turns a protocol type number, a flag, a precision and a CCSID
 * into that code. setDrdaType takes a code directly, may set isOutputParam and may add ten to the
 * code first. advanceState steps the code up by one through setDrdaType until the state reports
 * lastFlag. The accessors all read the state object, so one of the two setters must run before
 * them.
 */
package macromedia.jdbc.db2.drda;

import macromedia.jdbc.db2.DB2Utf8Encoding;
import macromedia.jdbc.db2base.ColumnValue;

/**
 * After construction, the methods here assign only type and isOutputParam; every other public
 * field is left for callers to set directly.
 */
public class DrdaDescriptor {
    private static String footprint = "$Revision: #3 $";
    public int maxLength;
    public int precision = 0;
    public int scale = 0;
    /**
     * setDrdaType reads this for codes 48 to 65. A value of 65535 or -1 (sixteen set bits read
     * unsigned or sign-extended) then makes isOutputParam true when the code is not
     * JDBC-generated.
     */
    public int nullIndicator;
    public boolean isReadOnly;
    public boolean hasResultSet = false;
    public boolean isBatched = false;
    public boolean isScrollable = false;
    /**
     * setProtocolState writes this from its flag, and setDrdaType writes it for some codes; any
     * other code passed to setDrdaType keeps the old value.
     */
    public boolean isOutputParam = false;
    public boolean isUpdatable;
    public boolean isForwardOnly;
    public boolean isDelayed;
    public boolean isEscaped = false;
    public boolean isClosedOnCommit = false;
    public String columnLabel;
    public macromedia.db2util.AbstractCodec codec;
    public String columnName;
    public String typeName;
    public String schemaName;
    public String databaseName = "";
    public String tableName = "";
    /**
     * Comes from the constructor and is passed to DrdaDataType.create on every rebuild of type.
     */
    public DrdaConnection context;
    /**
     * Stays null until setDrdaType or setProtocolState assigns a new state object; each of those
     * calls replaces it rather than changing it.
     */
    public DrdaDataType type;
    public DB2Utf8Encoding column;
    public ColumnValue value;
    public boolean isClosed;
    /** The column is selected cast to LONG VARCHAR (see isLong). */
    public boolean converted;
    public int errorCode;
    public int rowCount;
    public int columnCount;
    public int fetchSize;

    /**
     * Exactly one of column and value is set, chosen by useConnection. The other is
     * always null, so callers must check useConnection's choice before dereferencing either.
     */
    public DrdaDescriptor(boolean useConnection, boolean isDelayed, DB2Utf8Encoding parentConnection, boolean isReadOnly, ColumnValue parentCursor, DrdaConnection context) {
        if (useConnection) {
            this.column = parentConnection;
            this.value = null;
        } else {
            this.value = parentCursor;
            this.column = null;
        }
        // Flags that are not parameters, such as isUpdatable and isForwardOnly, keep the Java
        // default false, and type stays null.
        this.isReadOnly = isReadOnly;
        this.isDelayed = isDelayed;
        this.isClosed = false;
        this.context = context;
    }

    /**
     * Reads from the current request state. This throws if no status has been set yet, because
     * type starts as null. The same holds for isSuspended, isBlocked, isNull, getDrdaType
     * and advanceState.
     */
    public boolean isLob() {
        return this.type.isLob;
    }

    /**
     * The column is a LOB or long column.
     */
    public boolean isLong() {
        // A LOB counts as long even when type.isLong is false, so isLob being true implies this is
        // true.
        return this.type.isLob || this.type.isLong;
    }

    public boolean isSuspended() {
        return this.type.suspended;
    }

    public boolean isBlocked() {
        return this.type.blocked;
    }

    public boolean isNull() {
        return this.type.isNull;
    }

    /**
     * The code in status selects the request state that replaces the current one. Some codes also
     * set isOutputParam; the adjusted code is passed on to DrdaDataType.create.
     */
    public void setDrdaType(int status, boolean isJdbcGenerated) {
        // Only three groups change isOutputParam. Codes 24, 25, 30, 31, 192 to 195, 200 and 201
        // always set it. Codes 38 to 43 and 48 to 65 set it from isJdbcGenerated. Every other code
        // keeps the previous value.
        switch(status) {
            case 24:
            case 25:
            case 30:
            case 31:
            case 192:
            case 193:
            case 194:
            case 195:
            case 200:
            case 201:
                this.isOutputParam = true;
                break;
            case 26:
            case 27:
            case 28:
            case 29:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 44:
            case 45:
            case 46:
            case 47:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 90:
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
            case 96:
            case 97:
            case 98:
            case 99:
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 119:
            case 120:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
            case 128:
            case 129:
            case 130:
            case 131:
            case 132:
            case 133:
            case 134:
            case 135:
            case 136:
            case 137:
            case 138:
            case 139:
            case 140:
            case 141:
            case 142:
            case 143:
            case 144:
            case 145:
            case 146:
            case 147:
            case 148:
            case 149:
            case 150:
            case 151:
            case 152:
            case 153:
            case 154:
            case 155:
            case 156:
            case 157:
            case 158:
            case 159:
            case 160:
            case 161:
            case 162:
            case 163:
            case 164:
            case 165:
            case 166:
            case 167:
            case 168:
            case 169:
            case 170:
            case 171:
            case 172:
            case 173:
            case 174:
            case 175:
            case 176:
            case 177:
            case 178:
            case 179:
            case 180:
            case 181:
            case 182:
            case 183:
            case 184:
            case 185:
            case 188:
            case 189:
            case 202:
            case 203:
            case 206:
            case 207:
            // default sits inside the group that does nothing, so an unlisted code such as 2 or
            // 204 also leaves isOutputParam alone. Java matches every case label before using
            // default, so 38 to 65 still reach their own groups.
            default:
                break;
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
                // Example: setDrdaType(40, true) sets isOutputParam to false and status to 50,
                // while setDrdaType(40, false) sets it to true and keeps 40. The shifted code
                // skips the 48 to 65 group because the switch has already chosen this case.
                this.isOutputParam = !isJdbcGenerated;
                if (isJdbcGenerated) {
                    // Adding ten lands on the code setProtocolState gives the same protocol type
                    // without the flag and with a CCSID other than 1200 or 1208. For example, 448
                    // gives 40 with the flag and 50 without it.
                    status += 10;
                }
                break;
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
                // This is the last group, so no break is needed. Example: code 50 with
                // isJdbcGenerated false and nullIndicator -1 sets true; nullIndicator 0, or
                // isJdbcGenerated true, sets false.
                this.isOutputParam = !isJdbcGenerated && (this.nullIndicator == 65535 || this.nullIndicator == -1);
        }

        // The request state is rebuilt after the code may have been shifted, so DrdaDataType.create
        // sees the adjusted status, not the one passed in.
        this.type = DrdaDataType.create(this, this.context, status);
    }

    /**
     * advanceState feeds this value plus one back into setDrdaType.
     */
    public int getDrdaType() {
        return this.type.drdaType;
    }

    // Maps the protocol type (and CCSID where it matters) to a status code.
    public void setProtocolState(int protocolType, boolean hasDRDALobLocator, int precision, int ccsidSBCS) {
        // The flag is stored as isOutputParam first, before any mapping, and setProtocolState
        // does not change it afterwards. For the character types 448..457 the caller passes
        // whether the column is FOR BIT DATA; for the others, whether LOB locators are in use.
        this.isOutputParam = hasDRDALobLocator;
        // Every path assigns status. An unlisted protocol type falls back to 48, the same code 452
        // gets without the flag and with a CCSID other than 1200 or 1208.
        int status;
        // Protocol types come in even and odd pairs whose codes differ by one, for example 908
        // gives 194 and 909 gives 195.
        switch(protocolType) {
            case 384:
                status = 32;
                break;
            case 385:
                status = 33;
                break;
            case 388:
                status = 34;
                break;
            case 389:
                status = 35;
                break;
            case 392:
                status = 36;
                break;
            case 393:
                status = 37;
                break;
            case 404:
                status = 200;
                break;
            case 405:
                status = 201;
                break;
            case 408:
                // The CCSID chooses among three codes: 1200 gives 204, 1208 gives 206 and any
                // other value gives 202. 412 maps straight to 204, the same as 408 with CCSID
                // 1200.
                switch(ccsidSBCS) {
                    case 1200:
                        status = 204;
                        break;
                    case 1208:
                        status = 206;
                        break;
                    default:
                        status = 202;
                }
                break;
            case 409:
                switch(ccsidSBCS) {
                    case 1200:
                        status = 205;
                        break;
                    case 1208:
                        status = 207;
                        break;
                    default:
                        status = 203;
                }
                break;
            case 412:
                status = 204;
                break;
            case 413:
                status = 205;
                break;
            // With the flag (FOR BIT DATA), 448..457 map into 38..43, read as bytes. That range
            // is the one setDrdaType treats specially for output parameters and the JDBC-generated
            // shift.
            case 448:
                if (hasDRDALobLocator) {
                    status = 40;
                } else {
                    // Without the flag, the CCSID chooses a block of six codes: other values give
                    // 48 to 53, 1200 gives 54 to 59 and 1208 gives 60 to 65. Inside each block 452
                    // and 453 come first, then 448 and 449, then 456 and 457. The flagged codes 38
                    // to 43 keep that same order, which is why adding ten in setDrdaType lands in
                    // the first block.
                    switch(ccsidSBCS) {
                        case 1200:
                            status = 56;
                            break;
                        case 1208:
                            status = 62;
                            break;
                        default:
                            status = 50;
                    }
                }
                break;
            case 449:
                if (hasDRDALobLocator) {
                    status = 41;
                } else {
                    switch(ccsidSBCS) {
                        case 1200:
                            status = 57;
                            break;
                        case 1208:
                            status = 63;
                            break;
                        default:
                            status = 51;
                    }
                }
                break;
            case 452:
                if (hasDRDALobLocator) {
                    status = 38;
                } else {
                    switch(ccsidSBCS) {
                        case 1200:
                            status = 54;
                            break;
                        case 1208:
                            status = 60;
                            break;
                        default:
                            status = 48;
                    }
                }
                break;
            case 453:
                if (hasDRDALobLocator) {
                    status = 39;
                } else {
                    switch(ccsidSBCS) {
                        case 1200:
                            status = 55;
                            break;
                        case 1208:
                            status = 61;
                            break;
                        default:
                            status = 49;
                    }
                }
                break;
            case 456:
                if (hasDRDALobLocator) {
                    status = 42;
                } else {
                    switch(ccsidSBCS) {
                        case 1200:
                            status = 58;
                            break;
                        case 1208:
                            status = 64;
                            break;
                        default:
                            status = 52;
                    }
                }
                break;
            case 457:
                if (hasDRDALobLocator) {
                    status = 43;
                } else {
                    switch(ccsidSBCS) {
                        case 1200:
                            status = 59;
                            break;
                        case 1208:
                            status = 65;
                            break;
                        default:
                            status = 53;
                    }
                }
                break;
            // 464 and 465, 468 and 469, and 472 and 473 map straight into the 1200 block; 464
            // gives 56, just as 448 does with CCSID 1200.
            case 464:
                status = 56;
                break;
            case 465:
                status = 57;
                break;
            case 468:
                status = 54;
                break;
            case 469:
                status = 55;
                break;
            case 472:
                status = 58;
                break;
            case 473:
                status = 59;
                break;
            case 480:
                // The precision parameter is read only here and for 481, and it hides the field,
                // so this.precision is not updated. Example: 480 with precision 4 gives 12 and any
                // other precision gives 10.
                if (precision == 4) {
                    status = 12;
                } else {
                    status = 10;
                }
                break;
            case 481:
                if (precision == 4) {
                    status = 13;
                } else {
                    status = 11;
                }
                break;
            case 484:
                status = 14;
                break;
            case 485:
                status = 15;
                break;
            case 488:
                // With the flag, 488 gives 14, the same code 484 gets, and otherwise 16; 489
                // likewise gives 15 or 17.
                if (hasDRDALobLocator) {
                    status = 14;
                } else {
                    status = 16;
                }
                break;
            case 489:
                if (hasDRDALobLocator) {
                    status = 15;
                } else {
                    status = 17;
                }
                break;
            case 492:
                status = 22;
                break;
            case 493:
                status = 23;
                break;
            case 496:
                status = 2;
                break;
            case 497:
                status = 3;
                break;
            case 500:
                status = 4;
                break;
            case 501:
                status = 5;
                break;
            case 904:
                status = 30;
                break;
            case 905:
                status = 31;
                break;
            case 908:
                status = 194;
                break;
            case 909:
                status = 195;
                break;
            case 912:
                status = 192;
                break;
            case 913:
                status = 193;
                break;
            case 960:
                status = 24;
                break;
            case 961:
                status = 25;
                break;
            case 964:
                status = 26;
                break;
            case 965:
                status = 27;
                break;
            case 988:
                status = 198;
                break;
            case 989:
                status = 199;
                break;
            case 996:
                status = 186;
                break;
            case 997:
                status = 187;
                break;
            case 2436:
                status = 190;
                break;
            case 2437:
                status = 191;
                break;
            case 2448:
                status = 182;
                break;
            case 2449:
                status = 183;
                break;
            default:
                status = 48;
        }

        // DrdaDataType.create is called directly instead of through setDrdaType. The
        // output-parameter rules and the added ten there do not apply, so isOutputParam keeps the
        // flag stored at the top.
        this.type = DrdaDataType.create(this, this.context, status);
    }

    public void advanceState() {
        // When the state reports lastFlag, nothing changes and repeated calls keep the same code.
        // Because the step goes through setDrdaType, it can change isOutputParam. From 38 the next
        // code is 39, which sets it true. Stepping from 47 to 48 makes it depend on nullIndicator.
        if (!this.type.lastFlag) {
            // This steps to the next consecutive code, the same way each odd protocol type maps
            // one above its even partner (384 gives 32, 385 gives 33). The step goes through
            // setDrdaType with isJdbcGenerated false, so no +10 shift happens here.
            this.setDrdaType(this.getDrdaType() + 1, false);
        }

    }
}
