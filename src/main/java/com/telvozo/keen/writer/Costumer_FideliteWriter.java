/*
 * Reads and flags loyalty customers in the local database through the current session of
 * AppLocal.dlSales. findBySiret returns the unmigrated rows of one SIRET in ID order.
 * updateMigratedCustomer marks a single row as migrated once it has been sent. Both methods go
 * through that session, so AppLocal.dlSales must be assigned before either one is called.
 */
package com.telvozo.keen.writer;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.Sql;
import com.telvozo.keen.pojo.Costumer_Fidelite;
import com.telvozo.pos.forms.AppLocal;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loyalty customers in the local database (CUSTOMER_FIDELITE), through the data layer's connection.
 */
public class Costumer_FideliteWriter {

    /** The customers of this SIRET not yet migrated. */
    public List<Costumer_Fidelite> findBySiret(long siret) throws BasicException {
        List<Costumer_Fidelite> customers = new ArrayList<>();
        // Only the statement and the result set are try-with-resources; the connection is not, so
        // it stays open for the session that owns it.
        try (PreparedStatement ps = connection().prepareStatement(
                "SELECT ID, FRANCHISE_UUID, SIRET, PHONE, NAME, POINTS, MIGRATED FROM CUSTOMER_FIDELITE "
                + "WHERE SIRET = ? AND MIGRATED = FALSE ORDER BY ID")) {
            ps.setLong(1, siret);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // Columns are read by position, so the SELECT list and the constructor's
                    // parameter order must stay aligned.
                    customers.add(new Costumer_Fidelite(rs.getInt(1), rs.getString(2), rs.getLong(3), rs.getString(4),
                            rs.getString(5), rs.getDouble(6), rs.getBoolean(7)));
                }
            }
        } catch (SQLException ex) {
            // Any SQLException, from preparing, binding or reading, is wrapped so callers only
            // deal with BasicException.
            throw new BasicException(ex);
        }
        return customers;
    }

    public void updateMigratedCustomer(String franchise_uuid, int id, String phone) throws BasicException {
        // Matches on franchise, id and phone together; when no row matches, zero rows change, the
        // count from Sql.execute is ignored and no error is raised.
        Sql.execute(AppLocal.dlSales.getCurrentSession(),
                "UPDATE CUSTOMER_FIDELITE SET MIGRATED = TRUE WHERE FRANCHISE_UUID = ? AND ID = ? AND PHONE = ?", franchise_uuid, id, phone);
    }

    private static Connection connection() throws SQLException {
        return AppLocal.dlSales.getCurrentSession().getConnection();
    }
}
