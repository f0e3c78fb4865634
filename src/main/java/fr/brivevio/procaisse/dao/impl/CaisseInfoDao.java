/*
 * Looks up CaisseInfo records by token and records their opening and closing with HQL bulk
 * updates. Each method runs in its own transaction on the session factory's current session and
 * returns null or 0 when there is no factory.
 */
package fr.brivevio.procaisse.dao.impl;

import com.telvozo.pos.util.NumericUtils;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.CaisseInfo;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

public class CaisseInfoDao extends DaoConfig<CaisseInfo> {

    @Override
    protected Class<CaisseInfo> classType() {
        return CaisseInfo.class;
    }
    /**
     * find by token
     * @param token
     * @return caisseInfo
     */
    public CaisseInfo findByToken(String token) {
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            Query q = session.createQuery("from CaisseInfo c WHERE c.token = :token");
            q.setParameter("token", token);
            List<CaisseInfo> caisses = q.list();
            tx.commit();
            // If several caisses share a token, only the first one returned is used; no match
            // gives null.
            return caisses != null && !caisses.isEmpty() ? caisses.get(0) : null;
        }
        return null;
    }

    public int doOpenCaisse(CaisseInfo mCaisseInfo) {
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Sets the opening fields and ouverte to true in one statement; getUser_open() must be
            // non-null, and fondCaisse goes through NumericUtils.round before it is stored.
            Query q = session.createQuery("UPDATE CaisseInfo SET dateOpen = :dateOpen, fondCaisse = :fondCaisse, ouverte = true, userOpen.id = :user_id WHERE id = :id");
            q.setParameter("dateOpen", mCaisseInfo.getDateOpen());
            q.setParameter("fondCaisse", NumericUtils.round(mCaisseInfo.getFondCaisse()));
            q.setParameter("user_id", mCaisseInfo.getUser_open().getId());
            q.setParameter("id", mCaisseInfo.getId());
            // Row count of the update: 0 when no caisse has this id, so callers can detect a
            // missing record.
            int result = q.executeUpdate();
            tx.commit();
            return result;
        }
        return 0;
    }

    public int doCloseCaisse(CaisseInfo mCaisseInfo) {
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Mirror of doOpenCaisse for closing: sets ouverte to false and takes the closing user
            // from getUser_close(), which must be non-null.
            Query q = session.createQuery("UPDATE CaisseInfo SET dateClose = :dateClose, fondClose = :fondClose, ouverte = false, userClose.id = :user_id WHERE id = :id");
            q.setParameter("dateClose", mCaisseInfo.getDateClose());
            q.setParameter("fondClose", NumericUtils.round(mCaisseInfo.getFondClose()));
            q.setParameter("user_id", mCaisseInfo.getUser_close().getId());
            q.setParameter("id", mCaisseInfo.getId());
            int result = q.executeUpdate();
            tx.commit();
            return result;
        }
        return 0;
    }
}
