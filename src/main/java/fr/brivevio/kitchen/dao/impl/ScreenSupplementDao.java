/*
 * Deletes ScreenSupplement rows chosen by line, by supplement or by item, with the line and item
 * cases going through a Supplements subquery. Each method calls openSession first when s is not
 * open, runs its delete in a transaction on s, then commits and closes s.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.ScreenSupplement;

import org.hibernate.Transaction;

public class ScreenSupplementDao extends DaoConfig<ScreenSupplement>{

	@Override
	protected Class<ScreenSupplement> classType() {
		return ScreenSupplement.class;
	}

	public void removeScreensSupplement(int idLine) {
		Transaction tx = null;
		// Reads Supplements by line, so it only finds rows while those supplements still exist.
		String hqlUpdate = "delete from ScreenSupplement SC WHERE SC.idSupplement IN "
				+ "(select S from Supplements S where S.idLine.id = :idLine)";
		if(!s.isOpen()) {
			openSession();
		}
		tx = s.beginTransaction();
		s.createQuery(hqlUpdate)
		    .setParameter("idLine", idLine)
		    .executeUpdate();
		tx.commit();
		s.close();
	}

	public void removeScreensSupplementBySupp(int idSupplement) {
		Transaction tx = null;
		String hqlUpdate = "delete from ScreenSupplement SC WHERE SC.idSupplement.id = :idSupplement ";
		if(!s.isOpen()) {
			openSession();
		}
		tx = s.beginTransaction();
		s.createQuery(hqlUpdate)
		    .setParameter("idSupplement", idSupplement)
		    .executeUpdate();
		tx.commit();
		s.close();
	}

	public void removeScreensSupplementByItem(int idItem) {
		Transaction tx = null;
		// Same pattern as removeScreensSupplement, keyed by the supplement's item instead of its
		// line.
		String hqlUpdate = "delete from ScreenSupplement SC WHERE SC.idSupplement IN "
				+ "(select S from Supplements S where S.idItem.id = :idItem)";
		if(!s.isOpen()) {
			openSession();
		}
		tx = s.beginTransaction();
		s.createQuery(hqlUpdate)
		    .setParameter("idItem", idItem)
		    .executeUpdate();
		tx.commit();
		s.close();
	}

}
