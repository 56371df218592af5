package oracle.standin;

import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in's direct path load, as the driver's OracleCursorFetcher drives it: the define call
 * (128) names the owner (kind 3), the table (kind 1) and its columns (kind 4) and is answered with
 * the columns described in that order, then the numbers the driver reads as the cell format (300:
 * one length byte up to 250 bytes) and the load's cursor; each stream call (129) carries rows in
 * the layout RowBuffer.writeRows writes (flag, row length unless the flag is 8 or 12, column count,
 * cells; more chunks after a 0 or 4 byte), which go into the table through H2 with the row count
 * as rows processed; the control call (130) finishes (2) or aborts (1) the load, and with it the
 * transaction (the driver ends a transaction with open loads through them: commit, rollback).
 */
final class DirectPath {

    /** A defined load: the insert of its columns and their described types. */
    private static final class Load {
        PreparedStatement insert;
        OracleStandIn.Column[] columns;
    }

    private final OracleStandIn.Session session;
    private final Map<Integer, Load> loads = new HashMap<>();
    private int nextId = 1;

    DirectPath(OracleStandIn.Session session) {
        this.session = session;
    }

    void call(int code, OracleStandIn.In m, OracleStandIn.Out r) throws SQLException {
        if (code == 128)
            define(m, r);
        else if (code == 129)
            stream(m, r);
        else
            control(m, r);
    }

    private void define(OracleStandIn.In m, OracleStandIn.Out r) throws SQLException {
        m.skip(3);
        int count = m.i();
        String owner = null;
        String table = null;
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < count; i++) {
            m.i();
            String value = new String(m.clr(), session.charset);
            m.skip(2);
            int kind = m.ub1();
            if (kind == 3)
                owner = value;
            else if (kind == 1)
                table = value;
            else
                names.append(names.length() == 0 ? "" : ", ").append('"').append(value).append('"');
        }
        String target = owner == null ? table : owner + "." + table;
        Load load = new Load();
        try (Statement s = session.db().createStatement();
                ResultSet rs = s.executeQuery("SELECT " + names + " FROM " + target + " WHERE 1=0")) {
            load.columns = session.describe(rs.getMetaData());
            load.insert = session.db().prepareStatement("INSERT INTO " + target + " (" + names + ") VALUES ("
                    + "?, ".repeat(load.columns.length - 1) + "?)");
        } catch (SQLException e) {
            session.status(r, 0, 0, session.oraCode(e), "ORA-" + String.format("%05d", session.oraCode(e)) + ": " + e.getMessage() + "\n");
            return;
        }
        int id = nextId++;
        loads.put(id, load);
        r.ub1(8).num(load.columns.length);
        for (OracleStandIn.Column c : load.columns)
            session.column(r, c);
        r.num(0).num(4).num(0).num(300).num(0).num(id);
        session.status(r, id, id, 0, 0, null);
    }

    private void stream(OracleStandIn.In m, OracleStandIn.Out r) throws SQLException {
        int id = m.i();
        m.ub1();
        int length = m.i();
        m.i();                            // rows per call
        m.skip(4);
        Load load = loads.get(id);
        if (load == null) {
            session.status(r, id, 0, 1001, "ORA-01001: invalid cursor\n");
            return;
        }
        int end = m.pos + length;
        int rows = 0;
        try {
            while (m.pos < end) {
                int flag = m.ub1();
                if (flag != 8 && flag != 12)
                    m.skip(2);
                int cells = m.ub1();
                for (int i = 0; i < load.columns.length; i++) {
                    if (cells == 0) {
                        m.ub1();          // 0: more chunks follow, 4: the last
                        cells = m.ub1();
                    }
                    cells--;
                    int n = m.ub1();
                    if (n == 0xFE)
                        n = m.beShort();
                    byte[] v = n == 0xFF ? new byte[0] : m.raw(n);
                    // a CLOB comes as UCS2 text, a BLOB as its bytes
                    int type = load.columns[i].type;
                    load.insert.setObject(i + 1, type == 112 && v.length > 0 ? new String(v, StandardCharsets.UTF_16BE)
                            : session.bindValue(type == 113 ? 23 : type, 1, v));
                }
                load.insert.executeUpdate();
                rows++;
            }
        } catch (SQLException e) {
            session.status(r, id, rows, session.oraCode(e), "ORA-" + String.format("%05d", session.oraCode(e)) + ": " + e.getMessage() + "\n");
            return;
        }
        session.status(r, id, rows, 0, null);
    }

    private void control(OracleStandIn.In m, OracleStandIn.Out r) throws SQLException {
        m.ub1();
        int op = m.ub1();
        int id = m.i();
        Load load = loads.remove(id);
        if (load != null) {
            load.insert.close();
            if (op == 2)
                session.db().commit();
            else
                session.db().rollback();
        }
        session.status(r, id, 0, 0, null);
    }
}
