package com.telvozo.dao;

import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.JDBCDataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * JDBC statements of the data layer over the connection of a Session; every value is bound as a
 * parameter (a Date as a TIMESTAMP).
 */
public final class Sql {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private Sql() {
    }

    /** Reads a TIMESTAMP column read as text back into a Date; null stays null. */
    public static Date toDate(String value) {
        // Timestamp.valueOf needs the JDBC text form "yyyy-[m]m-[d]d hh:mm:ss[.f...]"; other text
        // throws IllegalArgumentException.
        return value == null ? null : new Date(Timestamp.valueOf(value).getTime());
    }

    /**
     * Returns every row built by the serializer, or an empty list when there is none. The cast is
     * unchecked, so a serializer building another type fails only where an element is used as T.
     */
    static <T> List<T> list(Session session, String sql, SerializerRead serializer, Object... params) throws BasicException {
        try (PreparedStatement ps = prepare(session, sql, false, params);
             ResultSet rs = ps.executeQuery()) {
            List<T> result = new ArrayList<>();
            // One reader wraps the result set for all rows; the serializer reads whichever row
            // rs.next() moved to.
            JDBCDataRead dr = new JDBCDataRead(rs);
            while (rs.next()) {
                @SuppressWarnings("unchecked")
                T row = (T) serializer.readValues(dr);
                result.add(row);
            }
            return result;
        } catch (SQLException e) {
            throw new BasicException(e);
        }
    }

    /** The first row, or null when there is none. */
    static <T> T find(Session session, String sql, SerializerRead serializer, Object... params) throws BasicException {
        List<T> rows = list(session, sql, serializer, params);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The first column of the first row, or null when there is no row. */
    static Object value(Session session, String sql, Object... params) throws BasicException {
        try (PreparedStatement ps = prepare(session, sql, false, params);
             ResultSet rs = ps.executeQuery()) {
            // Only the first row is read; any further rows are ignored.
            return rs.next() ? rs.getObject(1) : null;
        } catch (SQLException e) {
            throw new BasicException(e);
        }
    }

    public static int execute(Session session, String sql, Object... params) throws BasicException {
        try (PreparedStatement ps = prepare(session, sql, false, params)) {
            // Returns the number of rows changed; callers may ignore a zero.
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new BasicException(e);
        }
    }

    /** Runs an INSERT and returns the generated id. */
    static Integer insert(Session session, String sql, Object... params) throws BasicException {
        try (PreparedStatement ps = prepare(session, sql, true, params)) {
            ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                // Null when the driver returns no key; only the first key column is read, as an
                // int.
                return keys.next() ? keys.getInt(1) : null;
            }
        } catch (SQLException e) {
            throw new BasicException(e);
        }
    }

    private static PreparedStatement prepare(Session session, String sql, boolean keys, Object... params) throws SQLException {
        PreparedStatement ps = keys
                ? session.getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)
                : session.getConnection().prepareStatement(sql);
        try {
            for (int i = 0; i < params.length; i++) {
                // java.sql.Date also extends Date, so it too is bound as a Timestamp; this keeps
                // the time of day.
                Object p = params[i] instanceof Date ? new Timestamp(((Date) params[i]).getTime()) : params[i];
                // JDBC parameters count from 1.
                ps.setObject(i + 1, p);
            }
        } catch (SQLException e) {
            // The caller never receives the statement on a bind failure, so it is closed here
            // before rethrowing.
            ps.close();
            throw e;
        }
        return ps;
    }
}
