/*
 * Reads and deletes Supplements rows by line, item or their own id through HQL on s, calling
 * openSession first whenever s is not open. Each delete runs in its own transaction and closes s
 * after the commit, while the two reads leave s open.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.Supplements;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

public class SupplementDao extends DaoConfig<Supplements> {

	@Override
	protected Class<Supplements> classType() {

		return Supplements.class;
	}

	@SuppressWarnings("deprecation")
	public List<Supplements> getSupplements(int idLine) {
		if (!s.isOpen()) {
			openSession();
		}
		Query query = s.createQuery("select S from Supplements S where S.idLine = :idLine");
		query.setInteger("idLine", idLine);
		// Collapses repeated root entities in the result, so each Supplements row appears once
		// even if the query yields it several times.
		query.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
		List<Supplements> list = query.list();
		return list;
	}

	public void removeSupplementsByLine(int idLine) {
		// Bulk HQL delete by the id of the referenced line; it bypasses loaded entities, so
		// objects already read through s are not updated.
		String hqlUpdate = "delete from  Supplements S where S.idLine.id = :idLine";
		if (!s.isOpen()) {
			openSession();
		}
		Transaction tx = s.beginTransaction();
		s.createQuery(hqlUpdate).setParameter("idLine", idLine).executeUpdate();
		tx.commit();
		// Closing here is why every method of this DAO reopens s first.
		s.close();

	}

	public void removeSupplement(int idSupplement) {
		String hqlUpdate = "delete from  Supplements S where S.id = :idSupplement";
		if (!s.isOpen()) {
			openSession();
		}
		Transaction tx = s.beginTransaction();
		s.createQuery(hqlUpdate).setParameter("idSupplement", idSupplement).executeUpdate();
		tx.commit();
		s.close();

	}

	public void removeSupplementsByItem(int idItem) {
		// Removes every supplement attached to the given item id; when nothing matches, the commit
		// still runs with nothing deleted.
		String hqlUpdate = "delete from  Supplements S where S.idItem.id = :idItem";
		if (!s.isOpen()) {
			openSession();
		}
		Transaction tx = s.beginTransaction();
		s.createQuery(hqlUpdate).setParameter("idItem", idItem).executeUpdate();
		tx.commit();
		s.close();

	}

	@SuppressWarnings("deprecation")
	public List<Supplements> getSupplementsByItem(int idItem) {
		if (!s.isOpen()) {
			openSession();
		}
		Query query = s.createQuery("select S from Supplements S where S.idItem = :idItem");
		query.setInteger("idItem", idItem);
		query.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
		List<Supplements> list = query.list();
		return list;
	}

}
