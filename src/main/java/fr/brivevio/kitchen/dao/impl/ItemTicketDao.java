/*
 * Reads and deletes Itemsticket rows, picked either by line or through the Ticketlines of a
 * ticket. Each method takes the current session from sessionFactory, runs one HQL statement in its
 * own transaction, commits and closes the session, and does nothing when sessionFactory is null.
 * The three delete methods differ only in how tickets are chosen: by a fixed sourceOrder value
 * with or without a creation cutoff, or by ticket id.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.Itemsticket;

import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

public class ItemTicketDao extends DaoConfig<Itemsticket> {

	@Override
	protected Class<Itemsticket> classType() {
		return Itemsticket.class;
	}

	/**
	 * Returns null, not an empty list, when sessionFactory is null, so callers have to check for
	 * null.
	 */
	@SuppressWarnings("unchecked")
	public List<Itemsticket> getItems(int idLine) {
		Session session = null;
		Transaction tx = null;
		if (this.sessionFactory != null) {
			session = this.sessionFactory.getCurrentSession();
			tx = session.beginTransaction();
			Query<Itemsticket> query = 
					session.createQuery("select I from Itemsticket I where I.idLine = :idLine ");
			query.setInteger("idLine", idLine);
			List<Itemsticket> items = query.list();
			tx.commit();
			session.close();
			return items;
		}
		return null;
	}

	public void deleteOldItems (Date date) {
		Session session = null;
		Transaction tx = null;
		if (this.sessionFactory != null) {
			session = this.sessionFactory.getCurrentSession();
			// The subquery selects lines whose ticket has the fixed sourceOrder and was created
			// strictly before date; a ticket created exactly at date keeps its items. It reads
			// Ticketlines, so it only finds rows while those lines still exist.
			String hqlUpdate = "delete from Itemsticket I WHERE I.idLine IN "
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

	public void deleteAllItems() {
		Session session = null;
		Transaction tx = null;
		if (this.sessionFactory != null) {
			session = this.sessionFactory.getCurrentSession();
			// Same filter as deleteOldItems without the date, so every Itemsticket row under a
			// ticket with that sourceOrder is removed, whatever its age.
			String hqlUpdate = "delete from Itemsticket I WHERE I.idLine IN "
					+ "(select L from Ticketlines L JOIN L.idTicket O where O.sourceOrder = :sourceOrder)";
			tx = session.beginTransaction();
			session.createQuery(hqlUpdate)
			       .setParameter("sourceOrder", "Tabletto")
			       .executeUpdate();
			tx.commit();
			session.close();
		}		
	}

	public void deleteItems(int idTicket) {
		Session session = null;
		Transaction tx = null;
		if (this.sessionFactory != null) {
			session = this.sessionFactory.getCurrentSession();
			// Uses the ticket id directly, with no sourceOrder filter, so it reaches the lines of
			// a ticket from any source.
			String hqlUpdate = "delete from Itemsticket I WHERE I.idLine IN "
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
