/*
 * Deletes, reads and marks as paid Ticketlines rows, keyed by ticket id or line id. The bulk
 * deletes either clear all lines of one ticket or purge the lines of tickets from one fixed source
 * order, optionally only those created before a given date. Payment is tracked in unit_paid, which
 * is either raised by an amount or set to the line quantity. Every method is a no-op when
 * sessionFactory is null.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.Ticketlines;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

/**
 * Data access for Ticketlines; each method opens and commits its own transaction and closes the
 * session afterwards. A failing delete rolls back, which also closes and unbinds the session, and
 * is rethrown.
 */
public class TicketLinesDao extends DaoConfig<Ticketlines> {

	@Override
	protected Class<Ticketlines> classType() {

		return Ticketlines.class;
	}

	public void deleteOldLines(Date date) {

		if (sessionFactory != null) {

			Session session = sessionFactory.getCurrentSession();

			Transaction tx = session.beginTransaction();

			// The subquery selects tickets from the fixed source whose created is strictly before
			// date; only their lines are removed, and the tickets themselves stay.
			String hqlUpdate = "delete from Ticketlines L WHERE L.idTicket IN "
					+ "(select O from Tickets O where O.sourceOrder = :sourceOrder and O.created < :date)";
			try {
				session.createQuery(hqlUpdate).setParameter("sourceOrder", "Tabletto").setParameter("date", date)
						.executeUpdate();

				tx.commit();
			} catch (RuntimeException e) {
				tx.rollback();
				throw e;
			}
			session.close();
		}

	}

	public void deleteOAllLines() {
		if (sessionFactory != null) {

			Session session = sessionFactory.getCurrentSession();

			Transaction tx = session.beginTransaction();

			// Same purge as deleteOldLines without the date bound, so every line of every ticket
			// from that source is deleted.
			String hqlUpdate = "delete from Ticketlines L WHERE L.idTicket IN (select O from Tickets O where O.sourceOrder = :sourceOrder)";
			try {
				session.createQuery(hqlUpdate).setParameter("sourceOrder", "Tabletto").executeUpdate();

				tx.commit();
			} catch (RuntimeException e) {
				tx.rollback();
				throw e;
			}
			session.close();
		}

	}

	public List<Ticketlines> getLines(int idTicket) {
		// Starts empty so that a null sessionFactory yields an empty list rather than null.
		List<Ticketlines> lines = new ArrayList<Ticketlines>();
		if (sessionFactory != null) {

			Session session = sessionFactory.getCurrentSession();

			Transaction tx = session.beginTransaction();
			Query query = session.createQuery("select L from Ticketlines L where L.idTicket = :idTicket ");
			query.setInteger("idTicket", idTicket);
			lines = query.list();

			tx.commit();
			session.close();
		}
		return lines;
	}

	public void paidTicketLine(int id_line, double unit_paid) {

		if (sessionFactory != null) {

		Session session = sessionFactory.getCurrentSession();
		// Adds to the paid count instead of overwriting it: unit_paid 1 plus a payment of 2 leaves
		// 3.
		String hqlUpdate = "update Ticketlines T set  T.unit_paid = T.unit_paid + :unit_paid where T.id = :id ";
		Transaction tx = session.beginTransaction();

		session.createQuery(hqlUpdate).setInteger("id", id_line).setDouble("unit_paid", unit_paid).executeUpdate();

		tx.commit();
		session.close();}

	}

	public void paidAllTicketLine(int id_ticket) {
		if (sessionFactory != null) {

			Session session = sessionFactory.getCurrentSession();
			// Marks each line of the ticket fully paid by copying quantity into unit_paid,
			// whatever was paid before.
			String hqlUpdate = "update Ticketlines T set  T.unit_paid = T.quantity where T.idTicket = :idTicket ";
			Transaction tx = session.beginTransaction();

			session.createQuery(hqlUpdate).setInteger("idTicket", id_ticket).executeUpdate();

			tx.commit();
			session.close();
		}

	}
	public void deleteLines(int idTicket) {
		if (sessionFactory != null) {

			Session session = sessionFactory.getCurrentSession();
			// Matches on the ticket's id through the idTicket association.
			String hqlUpdate = "delete from Ticketlines L WHERE L.idTicket.id = :idTicket";
			Transaction tx = session.beginTransaction();

			try {
				session.createQuery(hqlUpdate).setParameter("idTicket", idTicket).executeUpdate();

				tx.commit();
			} catch (RuntimeException e) {
				tx.rollback();
				throw e;
			}
			session.close();
		}

	}
}
