/*
 * Deletes and reads Items rows keyed by their line or by their own id, using HQL bulk deletes and
 * one select. Each public method takes the current session from sessionFactory, runs a single
 * statement inside its own transaction and closes the session before returning.
 * ScreenItemDao.removeScreensItem finds its rows through the Items of a line, so it only removes
 * anything while those Items still exist, that is, before removeItemsByLine runs for the same
 * line.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.Items;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

/**
 * DAO for Items rows. Each method opens its own transaction on the current session and closes it
 * afterwards, and does nothing when sessionFactory is null. A failing statement rolls the
 * transaction back, which also closes and unbinds the session, and is rethrown.
 */
public class ItemDao extends DaoConfig<Items>{

	@Override
	protected Class<Items> classType() {
		return Items.class;
	}
	
	public void removeItemsByLine(int idLine) {
		Session session = null;
		Transaction tx = null;
		if (this.sessionFactory != null) {
			session = this.sessionFactory.getCurrentSession();
			// Bulk HQL delete matched on the id of the idLine association; it acts on the database
			// directly, so Items entities already loaded in memory are not updated. A line with no
			// items deletes nothing and raises no error.
			String hqlUpdate = "delete from Items I WHERE I.idLine.id = :idLine";
			tx = session.beginTransaction();
			try {
				session.createQuery(hqlUpdate)
				       .setParameter("idLine", idLine)
				       .executeUpdate();
				tx.commit();
			} catch (RuntimeException e) {
				tx.rollback();
				throw e;
			}
			session.close();
		}
	}

	@SuppressWarnings("unchecked")
	public List<Items> getItems(int idLine) {
		Session session = null;
		Transaction tx = null;
		// Starts as an empty list, so a missing sessionFactory yields an empty result rather than
		// null.
		List<Items> list = new ArrayList<>();
		if (this.sessionFactory != null) {
			session = this.sessionFactory.getCurrentSession();
			tx = session.beginTransaction();
			try {
				Query<Items> query = 
						session.createQuery("select I from Items I where I.idLine = :idLine ");
				query.setInteger("idLine", idLine);
				// DISTINCT_ROOT_ENTITY drops repeated Items instances from the result list,
				// keeping each entity once.
				query.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
				list = query.list();
				tx.commit();
			} catch (RuntimeException e) {
				tx.rollback();
				throw e;
			}
			session.close();
		}
		return list;
	}

	public void removeItem(int idItem) {
		Session session = null;
		Transaction tx = null;
		if (this.sessionFactory != null) {
			session = this.sessionFactory.getCurrentSession();
			// Matches the item's own identifier, so at most one row is removed, whereas
			// removeItemsByLine removes every item of a line.
			String hqlUpdate = "delete from Items I WHERE I.id = :idItem";
			tx = session.beginTransaction();
			try {
				session.createQuery(hqlUpdate)
				       .setParameter("idItem", idItem)
				       .executeUpdate();
				tx.commit();
			} catch (RuntimeException e) {
				tx.rollback();
				throw e;
			}
			session.close();
		}
	}
	
}
