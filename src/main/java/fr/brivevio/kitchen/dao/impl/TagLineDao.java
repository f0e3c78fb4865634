package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.TagLine;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Data access for TagLine rows, keyed by the id of their ticket line. A failing delete rolls back,
 * which also closes and unbinds the session, and is rethrown.
 */
public class TagLineDao extends DaoConfig<TagLine> {

	@Override
	protected Class<TagLine> classType() {

		return TagLine.class;
	}

	public void removeTagLine(int idLine) {

		if (sessionFactory != null) {

			Session session = sessionFactory.getCurrentSession();

			// Removes every tag attached to the line; nothing happens if sessionFactory is null.
			String hqlUpdate = "delete from  TagLine t where t.idLine.id = :idLine";
			Transaction tx = session.beginTransaction();
			try {
				session.createQuery(hqlUpdate).setParameter("idLine", idLine).executeUpdate();

				tx.commit();
			} catch (RuntimeException e) {
				tx.rollback();
				throw e;
			}
			session.close();

		}

	}
}
