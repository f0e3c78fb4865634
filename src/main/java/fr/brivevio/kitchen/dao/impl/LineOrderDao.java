/*
 * Works on LinesOrder rows: removeLine deletes one by id, updateLine rewrites the status and
 * quantities of one row, and getLines lists the rows belonging to one ticket line id.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.LinesOrder;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

/**
 * DAO for LinesOrder. removeLine uses its own transaction, rolled back (which also closes and
 * unbinds the session) and rethrown when the delete fails, but updateLine and getLines use the
 * shared session s and neither open nor commit a transaction.
 */
public class LineOrderDao extends DaoConfig<LinesOrder>{

	@Override
	protected Class<LinesOrder> classType() {
		return LinesOrder.class;
	}
	
	public void removeLine(int idLine) {
		Session session = null;
		Transaction tx = null;
		if (this.sessionFactory != null) {
			session = this.sessionFactory.getCurrentSession();
			// The idLine argument is matched against L.id, the row's own identifier; an id with no
			// row deletes nothing.
			String hqlUpdate = "delete from LinesOrder L WHERE L.id = :idLine";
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
	
	public void updateLine(LinesOrder line) {
		String hqlUpdate;
		if(s != null) {
			// Sets only status, quantity and old_quantity, taken from the given object and matched
			// by its getId(); every other column keeps its stored value. A null line throws
			// NullPointerException at the first getter call.
			hqlUpdate = "update LinesOrder L set "
					+ "L.status = :status, L.quantity = :quantity, L.old_quantity = :old_quantity "
					+ "WHERE L.id = :idLine";
			s.createQuery(hqlUpdate)
			    .setParameter("status", line.getStatus())
			    .setParameter("quantity", line.getQuantity())
			    .setParameter("old_quantity", line.getOld_quantity())
			    .setParameter("idLine", line.getId())
			    .executeUpdate();
		}
	}

	@SuppressWarnings("unchecked")
	public List<LinesOrder> getLines(int id_ticket_line) {
    	// Stays empty when s is null, so callers always get a list.
    	List<LinesOrder> lines = new ArrayList<>();
    	if(s != null) {
	    	Query<LinesOrder> query = s.createQuery("select L from LinesOrder L where L.id_ticket_line = :id_ticket_line ");
	    	query.setInteger("id_ticket_line", id_ticket_line);
	    	// DISTINCT_ROOT_ENTITY keeps each LinesOrder once in the returned list.
	    	query.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
	    	lines = query.list();
    	}
    	return lines;
    }
}
