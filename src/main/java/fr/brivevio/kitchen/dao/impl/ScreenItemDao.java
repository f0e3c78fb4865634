/*
 * Deletes ScreenItemNew rows, either all those whose item belongs to a given line or those of one
 * item, each in its own transaction on the current session from sessionFactory, and does nothing
 * when sessionFactory is null.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.ScreenItemNew;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class ScreenItemDao extends DaoConfig<ScreenItemNew>{

	@Override
	protected Class<ScreenItemNew> classType() {
		return ScreenItemNew.class;
	}

	public void removeScreensItem(int idLine) {
		Session session = null;
		Transaction tx = null;
		if (this.sessionFactory != null) {
			session = this.sessionFactory.getCurrentSession();
			// The subquery reads Items by line, so it only finds rows while those Items still
			// exist; after ItemDao.removeItemsByLine for the same line it deletes nothing.
			String hqlUpdate = "delete from ScreenItemNew SC WHERE SC.idItem IN "
					+ "(select I from Items I where I.idLine.id = :idLine)";
			tx = session.beginTransaction();
			session.createQuery(hqlUpdate)
			       .setParameter("idLine", idLine)
			       .executeUpdate();
			tx.commit();
			session.close();
		}
	}
	
	public void removeScreensItemByItem(int idItem) {
		Session session = null;
		Transaction tx = null;
		if (this.sessionFactory != null) {
			session = this.sessionFactory.getCurrentSession();
			// Compares the stored item id directly, with no subquery.
			String hqlUpdate = "delete from ScreenItemNew SC WHERE SC.idItem.id = :idItem";
			tx = session.beginTransaction();
			session.createQuery(hqlUpdate)
			       .setParameter("idItem", idItem)
			       .executeUpdate();
			tx.commit();
			session.close();
		}
	}
}
