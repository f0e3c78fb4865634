/*
 * Reads BorneInfo rows and changes them one column at a time. Each set or change method runs an
 * HQL bulk update keyed on the borne's id, inside a transaction on the factory's current session.
 * Each copies a single field from the passed object, so the object's other fields are ignored and
 * entities already loaded in a session are not refreshed. The read methods return an empty list
 * when the session factory is missing.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.BorneInfo;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class BorneInfoDao extends DaoConfig<BorneInfo> {

    @Override
    protected Class<BorneInfo> classType() {
        return BorneInfo.class;
    }

    /**
     * Requires a saved borne: getId() is unboxed to int for setInteger, so a null id throws
     * NullPointerException; the same holds for the other update methods below.
     */
    public void setAddress(BorneInfo borne) {
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            String hqlUpdate = "update BorneInfo b set b.address_ip = :address where b.id = :id ";
            Transaction tx = session.beginTransaction();
            // executeUpdate returns a row count that is dropped here, so an id with no matching
            // row changes nothing and reports nothing.
            session.createQuery(hqlUpdate)
                    .setString("address", borne.getAddress_ip())
                    .setInteger("id", borne.getId())
                    .executeUpdate();
            tx.commit();
        }
    }

    public void setName(BorneInfo borne) {
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            String hqlUpdate = "update BorneInfo b set b.name_borne = :name_borne where b.id = :id ";
            Transaction tx = session.beginTransaction();
            session.createQuery(hqlUpdate)
                    .setString("name_borne", borne.getName_borne())
                    .setInteger("id", borne.getId())
                    .executeUpdate();
            tx.commit();
        }
    }

    public void setPaymentEnabled(BorneInfo borne) {
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            String hqlUpdate = "update BorneInfo b set b.payment_enabled = :payment_enabled where b.id = :id ";
            Transaction tx = session.beginTransaction();
            session.createQuery(hqlUpdate)
                    .setBoolean("payment_enabled", borne.isPayment_enabled())
                    .setInteger("id", borne.getId())
                    .executeUpdate();
            tx.commit();
        }
    }

    /**
     * Writes the borne's current blocked value rather than toggling the stored one, so callers set
     * it with setBlocked before calling.
     */
    public void changeBorneStatus(BorneInfo borne) {
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            String hqlUpdate = "update BorneInfo b set b.blocked = :blocked where b.id = :id ";
            Transaction tx = session.beginTransaction();
            session.createQuery(hqlUpdate)
                    .setBoolean("blocked", borne.isBlocked())
                    .setInteger("id", borne.getId())
                    .executeUpdate();
            tx.commit();
        }
    }

    /**
     * retreive Generated Equipements
     * @param name
     * @return List of bornes
     */
    public List<BorneInfo> getBornesByName(String name) {
        List<BorneInfo> bornes = new ArrayList<>();
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Matches names that start with the literal prefix Equipement: Equipement 3 matches,
            // Borne Equipement does not; LIKE case sensitivity follows the database collation.
            Query q = session.createQuery("from BorneInfo b WHERE b.name_borne like 'Equipement%'");
            bornes = q.list();
            tx.commit();
        }
        return bornes;
    }

    /**
     * Same rows as the inherited list(), but read through a transaction on the current session
     * rather than through the shared session s.
     */
    public List<BorneInfo> getAllBorne() {
        List<BorneInfo> bornes = new ArrayList<>();
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            Query q = session.createQuery("from BorneInfo b");
            bornes = q.list();
            tx.commit();
        }
        return bornes;
    }

    public void setDisableEquipment(BorneInfo borne) {
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            String hqlUpdate = "update BorneInfo b set b.equipment_disabled = :equipment_disabled where b.id = :id ";
            Transaction tx = session.beginTransaction();
            session.createQuery(hqlUpdate)
                    .setBoolean("equipment_disabled", borne.isEquipment_disabled())
                    .setInteger("id", borne.getId())
                    .executeUpdate();
            tx.commit();
        }
    }

    /**
     * retreive enabled equipements
     *
     * @return List of bornes
     */
    public List<BorneInfo> getEnabledBornes() {
        List<BorneInfo> bornes = new ArrayList<>();
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Rows with equipment_disabled true are excluded, as are rows whose column holds null,
            // since null = false is not true in SQL.
            Query q = session.createQuery("from BorneInfo b where b.equipment_disabled = :equipment_disabled");
            q.setBoolean("equipment_disabled", false);
            bornes = q.list();
            tx.commit();
        }
        return bornes;
    }
}
