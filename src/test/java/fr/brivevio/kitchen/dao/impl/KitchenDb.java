package fr.brivevio.kitchen.dao.impl;

import com.procaisse.db.connection.Settings;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/** Plain JDBC on the tests' database, to set up and read the rows the kitchen DAOs work on. */
final class KitchenDb {

    private KitchenDb() {
    }

    /**
     * Midnight of the given day, in the JVM's default time zone.
     */
    static Timestamp at(String day) {
        return Timestamp.valueOf(day + " 00:00:00");
    }

    /** Runs an insert or update and returns the generated ID (0 for an update). */
    static int exec(String sql, Object... args) {
        // Each call opens its own connection with JDBC's default auto-commit. Rows are therefore
        // committed before the DAOs' sessions read them.
        try (Connection c = connect(); PreparedStatement ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            bind(ps, args);
            ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                // Returns the first generated key as an int, or 0 when the statement generates
                // none, as with an update.
                return keys.next() ? keys.getInt(1) : 0;
            }
        } catch (SQLException e) {
            // SQLException is rethrown unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** The first column of the first row, null when there is no row. */
    static Object value(String sql, Object... args) {
        try (Connection c = connect(); PreparedStatement ps = c.prepareStatement(sql)) {
            bind(ps, args);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getObject(1) : null;
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    static long count(String sql, Object... args) {
        // A query returning no row makes value return null, and this then fails. Use it for count
        // queries, which always return one row.
        return ((Number) value(sql, args)).longValue();
    }

    private static void bind(PreparedStatement ps, Object[] args) throws SQLException {
        for (int i = 0; i < args.length; i++) {
            ps.setObject(i + 1, args[i]);
        }
    }

    private static Connection connect() throws SQLException {
        // The same Settings keys are used for the URL, user and password.
        return DriverManager.getConnection(Settings.get("db.url"), Settings.get("db.user"), Settings.get("db.password"));
    }
}
