/*
 * Holds one lazily opened JDBC connection, built from the given url, user and password or from the
 * settings db.url, db.user and db.password. Whenever getConnection finds no connection, or a
 * closed one, it reconnects and runs every statement of the schema.sql resource again, so that
 * script must be safe to rerun. begin turns auto-commit off, and commit and rollback end the
 * transaction and turn it back on.
 */
package com.procaisse.db.connection;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The JDBC connection of the data layer (DataLogicSales, DataLogicItems, DataLogicOrder). It is
 * opened on first use, when the tables of schema.sql are created if absent. Outside begin/commit
 * every statement commits on its own.
 */
public class Session {

    private final String url;
    private final String user;
    private final String password;
    private Connection connection;

    public Session() {
        this(Settings.get("db.url"), Settings.get("db.user"), Settings.get("db.password"));
    }

    public Session(String url, String user, String password) {
        this.url = url;
        this.user = user;
        this.password = password;
    }

    public synchronized Connection getConnection() throws SQLException {
        if (connection == null || connection.isClosed()) {
            // A null password is passed to the driver as an empty string.
            connection = DriverManager.getConnection(url, user, password == null ? "" : password);
            createSchema();
        }
        return connection;
    }

    private void createSchema() throws SQLException {
        try (InputStream in = Session.class.getResourceAsStream("/schema.sql");
             Statement st = connection.createStatement()) {
            String script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The script is split at every semicolon, so no statement in schema.sql may contain
            // one of its own; blank pieces, such as the text after the last semicolon, are
            // skipped.
            for (String sql : script.split(";")) {
                if (!sql.isBlank()) {
                    st.execute(sql);
                }
            }
        } catch (IOException e) {
            throw new SQLException("schema.sql cannot be read", e);
        }
    }

    public void begin() throws SQLException {
        getConnection().setAutoCommit(false);
    }

    public void commit() throws SQLException {
        getConnection().commit();
        connection.setAutoCommit(true);
    }

    public void rollback() throws SQLException {
        getConnection().rollback();
        connection.setAutoCommit(true);
    }

    public void close() throws SQLException {
        if (connection != null) {
            connection.close();
            // Clearing the field makes the next getConnection open a new connection and run
            // schema.sql again.
            connection = null;
        }
    }
}
