/*
 * Reads and flags loyalty transactions in the local database through the current session of
 * AppLocal.dlSales. findBySiret returns the unmigrated rows of one SIRET in ID order.
 * updateMigratedTransaction marks a single row as migrated once it has been sent. Both methods go
 * through that session, so AppLocal.dlSales must be assigned before either one is called.
 */
package com.telvozo.keen.writer;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.Sql;
import com.telvozo.keen.pojo.Transaction_Fidelite;
import com.telvozo.pos.forms.AppLocal;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loyalty transactions in the local database (TRANSACTION_FIDELITE), through the data layer's
 * connection.
 */
public class Transaction_FideliteWriter {

    /** The transactions of this SIRET not yet migrated. */
    public List<Transaction_Fidelite> findBySiret(long siret) throws BasicException {
        List<Transaction_Fidelite> transactions = new ArrayList<>();
        // Only the statement and the result set are closed here; the connection is left open for
        // the session that owns it.
        try (PreparedStatement ps = connection().prepareStatement(
                "SELECT ID, FRANCHISE_UUID, SIRET, PHONE, AMOUNT, POINTS, DATE_TRANSACTION, MIGRATED FROM TRANSACTION_FIDELITE "
                + "WHERE SIRET = ? AND MIGRATED = FALSE ORDER BY ID")) {
            ps.setLong(1, siret);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // Columns are read by position. DATE_TRANSACTION comes through getTimestamp,
                    // which keeps the time of day and gives null for a null column.
                    transactions.add(new Transaction_Fidelite(rs.getInt(1), rs.getString(2), rs.getLong(3), rs.getString(4),
                            rs.getDouble(5), rs.getDouble(6), rs.getTimestamp(7), rs.getBoolean(8)));
                }
            }
        } catch (SQLException ex) {
            // Any SQLException, from preparing, binding or reading, is wrapped so callers only
            // deal with BasicException.
            throw new BasicException(ex);
        }
        return transactions;
    }

    public void updateMigratedTransaction(String franchise_uuid, int id, String phone) throws BasicException {
        // Matches on franchise, id and phone together; when no row matches, zero rows change, the
        // returned count is ignored and no error is raised.
        Sql.execute(AppLocal.dlSales.getCurrentSession(),
                "UPDATE TRANSACTION_FIDELITE SET MIGRATED = TRUE WHERE FRANCHISE_UUID = ? AND ID = ? AND PHONE = ?", franchise_uuid, id, phone);
    }

    private static Connection connection() throws SQLException {
        return AppLocal.dlSales.getCurrentSession().getConnection();
    }
}
