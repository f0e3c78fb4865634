/*
 * Reads and deletes Optionsticket rows with the same selection rules ItemTicketDao applies to
 * Itemsticket: by a fixed sourceOrder with or without a creation cutoff, or by ticket id, each
 * through a Ticketlines subquery. Each method takes the current session from sessionFactory, runs
 * one HQL statement in its own transaction, commits and closes the session, and does nothing when
 * sessionFactory is null. Because the subqueries read Ticketlines, these deletes only take effect
 * while the matching lines still exist.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.Optionsticket;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

public class OptionTicketDao extends DaoConfig<Optionsticket> {

	@Override
	protected Class<Optionsticket> classType() {
		return Optionsticket.class;
	}

	public void deleteOldSupplement(Date date) {
		Session session = null;
		Transaction tx = null;
		if (this.sessionFactory != null) {
			session = this.sessionFactory.getCurrentSession();
			// created < date is strict: with a cutoff at midnight, a ticket created exactly at
			// midnight keeps its options.
			String hqlUpdate = "delete from Optionsticket S WHERE S.idLine IN "
					+ "(select L from Ticketlines L JOIN L.idTicket O where O.sourceOrder = :sourceOrder and O.created < :date)";
			tx = session.beginTransaction();
			session.createQuery(hqlUpdate)
			       .setParameter("sourceOrder", "Tabletto")
			       .setParameter("date", date)
			       .executeUpdate();
			tx.commit();
			session.close();
		}
	}

	public void deleteAllSupplement() {
		Session session = null;
		Transaction tx = null;
		if (this.sessionFactory != null) {
			session = this.sessionFactory.getCurrentSession();
			// No date filter, so every Optionsticket row under a ticket with the fixed sourceOrder
			// is removed.
			String hqlUpdate = "delete from Optionsticket S WHERE S.idLine IN "
					+ "(select L from Ticketlines L JOIN L.idTicket O where O.sourceOrder = :sourceOrder)";
			tx = session.beginTransaction();
			session.createQuery(hqlUpdate)
			       .setParameter("sourceOrder", "Tabletto")
			       .executeUpdate();
			tx.commit();
			session.close();
		}
	}

	/**
	 * No age filter is applied: every option of the line is returned. Unlike
	 * ItemTicketDao.getItems, a missing sessionFactory gives an empty list, not null.
	 */
	@SuppressWarnings("unchecked")
	public List<Optionsticket> getOldOptionByLine(int idLine) {
		Session session = null;
		Transaction tx = null;
		List<Optionsticket> options = new ArrayList<>();
		if (this.sessionFactory != null) {
			session = this.sessionFactory.getCurrentSession();
			tx = session.beginTransaction();
			Query<Optionsticket> query = 
					session.createQuery("select O from Optionsticket O where O.idLine = :idLine ");
			query.setInteger("idLine", idLine);
			options = query.list();
			tx.commit();
			session.close();
		}
		return options;
	}

	public void deleteSupplements(int idTicket) {
		Session session = null;
		Transaction tx = null;
		if (this.sessionFactory != null) {
			session = this.sessionFactory.getCurrentSession();
			// Matches on the ticket id alone, with no sourceOrder filter.
			String hqlUpdate = "delete from Optionsticket S WHERE S.idLine IN "
					+ "(select L from Ticketlines L where L.idTicket.id = :idTicket)";
			tx = session.beginTransaction();
			session.createQuery(hqlUpdate)
			       .setParameter("idTicket", idTicket)
			       .executeUpdate();
			tx.commit();
			session.close();
		}
	}
}
