/*
 * Adapts PreparedStatement parameter binding to DataWrite and wraps any SQLException in a
 * BasicException.
 */
package com.procaisse.db.metadata;

import com.telvozo.basic.BasicException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * DataWrite over the parameters of a JDBC PreparedStatement.
 */
public class JDBCDataWrite implements DataWrite {

    private final PreparedStatement ps;

    public JDBCDataWrite(PreparedStatement ps) {
        this.ps = ps;
    }

    @Override
    public void setInt(int column, Integer value) throws BasicException {
        try {
            // A null Integer is bound as an INTEGER-typed SQL NULL, since passing it to setInt
            // would unbox null and throw.
            if (value == null) {
                ps.setNull(column, Types.INTEGER);
            } else {
                ps.setInt(column, value);
            }
        } catch (SQLException e) {
            throw new BasicException(e);
        }
    }

    @Override
    public void setString(int column, String value) throws BasicException {
        try {
            ps.setString(column, value);
        } catch (SQLException e) {
            throw new BasicException(e);
        }
    }
}
