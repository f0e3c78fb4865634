/*
 * Applies status changes to Orders rows through HQL bulk updates: cancelling, marking paid,
 * attaching a ticket identifier, disabling updates and stamping the update time. Each method takes
 * the current session from sessionFactory, runs one update in its own transaction, commits and
 * closes the session, and does nothing when sessionFactory is null. Orders are matched either by
 * numeric id or by the idTicket string; setIdTicketCaisse writes that string, and cancelOrder and
 * paidOrderByTicket match on it. Every method except disableUpdate also sets updatedAt to the
 * current time.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.Orders;

import java.util.Date;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

public class OrderDao extends DaoConfig<Orders>{


	@Override
	protected Class<Orders> classType() {
		return Orders.class;
	}

	/**
	 * Matches by the idTicket string, so every order carrying that ticket is cancelled, not just
	 * one; canceled becomes 1 and sourceCancel a fixed string. A ticket string held by no order
	 * updates nothing and raises no error.
	 */
	public void cancelOrder(String idTicket) {
		Session session = null;
		Transaction tx = null;
		if (this.sessionFactory != null) {
			session = this.sessionFactory.getCurrentSession();
			String hqlUpdate = "update Orders O set O.canceled = 1, O.sourceCancel = 'caisse', O.updatedAt = :updatedAt where O.idTicket = :idTicket ";
			tx = session.beginTransaction();
			session.createQuery(hqlUpdate).setParameter("idTicket", idTicket).setParameter("updatedAt", new Date()).executeUpdate();
			tx.commit();
			session.close();
		}
	}
	
	/**
	 * Sets paid to 1 on the order with this id and leaves canceled unchanged.
	 */
	public void paidOrder(int id) {
		Session session = null;
		Transaction tx = null;
		if (this.sessionFactory != null) {
			session = this.sessionFactory.getCurrentSession();
			String hqlUpdate = "update Orders O set O.paid = 1,  O.updatedAt = :updatedAt where O.id = :id ";
			tx = session.beginTransaction();
			session.createQuery(hqlUpdate).setParameter("id", id).setParameter("updatedAt", new Date()).executeUpdate();
			tx.commit();
			session.close();
		}
	}
	
	/**
	 * Stores id_ticket as the order's idTicket, overwriting any previous value; a null id_ticket
	 * clears the column.
	 */
	public void setIdTicketCaisse(int id, String id_ticket) {
		Session session = null;
		Transaction tx = null;
		if (this.sessionFactory != null) {
			session = this.sessionFactory.getCurrentSession();
			String hqlUpdate = "update Orders O set O.idTicket = :idTicket,  O.updatedAt = :updatedAt where O.id = :id ";
			tx = session.beginTransaction();
			session.createQuery(hqlUpdate).setParameter("idTicket", id_ticket).setParameter("updatedAt", new Date()).setParameter("id", id).executeUpdate();
			tx.commit();
			session.close();
		}
	}

	/**
	 * Same change as cancelOrder but matched on the order's numeric id, so at most one row is
	 * affected.
	 */
	public void cancelOrderById(int id_order) {
		Session session = null;
		Transaction tx = null;
		if (this.sessionFactory != null) {
			session = this.sessionFactory.getCurrentSession();
			String hqlUpdate = "update Orders O set O.canceled = 1, O.sourceCancel = 'caisse', O.updatedAt = :updatedAt where O.id = :id";
			tx = session.beginTransaction();
			session.createQuery(hqlUpdate).setParameter("id", id_order).setParameter("updatedAt", new Date()).executeUpdate();
			tx.commit();
			session.close();
		}
	}

	/**
	 * Counterpart of paidOrder keyed by idTicket, marking every order that carries that ticket as
	 * paid.
	 */
	public void paidOrderByTicket(String idTicket) {
		Session session = null;
		Transaction tx = null;
		if (this.sessionFactory != null) {
			session = this.sessionFactory.getCurrentSession();
			String hqlUpdate = "update Orders O set O.paid = 1,  O.updatedAt = :updatedAt where O.idTicket = :idTicket ";
			tx = session.beginTransaction();
			session.createQuery(hqlUpdate).setParameter("idTicket", idTicket).setParameter("updatedAt", new Date()).executeUpdate();
			tx.commit();
			session.close();
		}
	}

	/**
	 * Touches only updatedAt. A null idOrder matches no row, since id = null is never true in SQL.
	 */
	public void setOrderUpdateDate(Integer idOrder) {
		Session session = null;
		Transaction tx = null;
		if (this.sessionFactory != null) {
			session = this.sessionFactory.getCurrentSession();
			tx = session.beginTransaction();
			Query q = session.createQuery( "UPDATE Orders o SET o.updatedAt = :updatedAt WHERE o.id = :id" ); 
			q.setParameter( "id", idOrder ); 
			Date date_update = new Date();
			System.out.println("++++++++ date update : " + date_update);
			q.setParameter("updatedAt", new Date());
			q.executeUpdate();
			tx.commit(); 
			session.close();
		}
	}

	/**
	 * Sets updatable to 0 and, unlike every other method here, leaves updatedAt unchanged.
	 */
	public void disableUpdate(Integer idOrder) {
		Session session = null;
		Transaction tx = null;
		if (this.sessionFactory != null) {
			session = this.sessionFactory.getCurrentSession();
			tx = session.beginTransaction();
			Query q = session.createQuery( "UPDATE Orders o SET o.updatable = 0 WHERE o.id = :id" ); 
			q.setParameter( "id", idOrder ); 
			q.executeUpdate();
			tx.commit(); 
			session.close();
		}
	}

	/**
	 * Overload that also stores update_reason next to the new updatedAt; a null reason clears that
	 * column.
	 */
	public void setOrderUpdateDate(Integer idOrder, String update_reason) {
		Session session = null;
		Transaction tx = null;
		if (this.sessionFactory != null) {
			session = this.sessionFactory.getCurrentSession();
			tx = session.beginTransaction();
			Query q = session.createQuery( "UPDATE Orders o SET o.updatedAt = :updatedAt, o.update_reason = :update_reason WHERE o.id = :id" ); 
			q.setParameter( "id", idOrder ); 
			q.setParameter("update_reason", update_reason);
			Date date_update = new Date();
			System.out.println("++++++++ date update : " + date_update);
			q.setParameter("updatedAt", new Date());
			q.executeUpdate();
			tx.commit(); 
			session.close();
		}
	}
}
