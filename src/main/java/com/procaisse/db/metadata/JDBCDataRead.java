/*
 * Adapts the current row of a ResultSet to DataRead: each getter reads one column by index and
 * wraps any SQLException in a BasicException. The caller owns the cursor and must place it on a
 * row before reading.
 */
package com.procaisse.db.metadata;

import com.telvozo.basic.BasicException;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * DataRead over the current row of a JDBC ResultSet.
 */
public class JDBCDataRead implements DataRead {

    private final ResultSet rs;

    public JDBCDataRead(ResultSet rs) {
        this.rs = rs;
    }

    @Override
    public Integer getInt(int column) throws BasicException {
        try {
            int value = rs.getInt(column);
            // getInt reads SQL NULL as 0, so wasNull, checked straight after the read, is what
            // separates a stored 0 from a missing value.
            return rs.wasNull() ? null : value;
        } catch (SQLException e) {
            throw new BasicException(e);
        }
    }

    @Override
    public String getString(int column) throws BasicException {
        try {
            return rs.getString(column);
        } catch (SQLException e) {
            throw new BasicException(e);
        }
    }

    @Override
    public Boolean getBoolean(int column) throws BasicException {
        try {
            boolean value = rs.getBoolean(column);
            // The same check applies here: NULL reads as false and is returned as null.
            return rs.wasNull() ? null : value;
        } catch (SQLException e) {
            throw new BasicException(e);
        }
    }

    @Override
    public Double getDouble(int column) throws BasicException {
        try {
            double value = rs.getDouble(column);
            return rs.wasNull() ? null : value;
        } catch (SQLException e) {
            throw new BasicException(e);
        }
    }
}
