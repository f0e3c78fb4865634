/*
 * Deletes every ScreenLineNew row tied to a given line id, in one transaction on the current
 * session from sessionFactory, and does nothing when sessionFactory is null.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.ScreenLineNew;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class ScreenLineDao extends DaoConfig<ScreenLineNew>{

	@Override
	protected Class<ScreenLineNew> classType() {
		return ScreenLineNew.class;
	}

	public void removeScreensLine(int idLine) {
		Session session = null;
		Transaction tx = null;
		if (this.sessionFactory != null) {
			session = this.sessionFactory.getCurrentSession();
			// Matches on the id of the idLine association; a line with no screen rows deletes
			// nothing.
			String hqlUpdate = "delete from  ScreenLineNew S where S.idLine.id = :idLine";
			tx = session.beginTransaction();
			session.createQuery(hqlUpdate)
			       .setParameter("idLine", idLine)
			       .executeUpdate();
			tx.commit();
			session.close();
		}
	}
}
