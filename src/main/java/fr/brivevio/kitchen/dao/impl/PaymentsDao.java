/*
 * Reads and deletes Payments rows and totals them by payment method over a period. Each method
 * takes the current session from sessionFactory, runs one HQL statement in its own transaction,
 * then commits and closes the session. loadPayment turns grouped rows into PaymentLine objects,
 * while getTicketPaymentS returns the entities themselves.
 */
package fr.brivevio.kitchen.dao.impl;

import com.telvozo.pos.ticket.PaymentLine;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.Payments;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

public class PaymentsDao extends DaoConfig<Payments>{

	@Override
	protected Class<Payments> classType() {
		return Payments.class;
	}

	public void deletePayments(int idTicket) {
		Session session = null;
		Transaction tx = null;
		if (this.sessionFactory != null) {
			session = this.sessionFactory.getCurrentSession();
			// Removes every payment attached to the ticket with this id; if there are none,
			// nothing happens.
			String hqlUpdate = "delete from Payments P where P.idTicket.id = :id ";
			tx = session.beginTransaction();
			session.createQuery(hqlUpdate).setParameter("id", idTicket).executeUpdate();
			tx.commit();
			session.close();
		}
	}

    @SuppressWarnings("unchecked")
	public List<PaymentLine> loadPayment(Date date_open, Date date_close) {
		Session session = null;
		Transaction tx = null;
		List<PaymentLine> payments = new ArrayList<>();
		if (this.sessionFactory != null) {
			session = this.sessionFactory.getCurrentSession();
			tx = session.beginTransaction();
			// Only tickets with paid = 1, canceled = 0 and created within date_open to date_close,
			// both ends included, are counted. Each group row holds the payment value, the summed
			// total and the row count; for example, two matching payments of 10.0 and 5.5 under
			// one method give a row with 15.5 and 2.
			Query query = session.createQuery("select payment, SUM(P.total), count(P.id)  from Payments P where P.idTicket.paid = 1 "
					+ " and P.idTicket.canceled  = 0 "
					+ " and P.idTicket.created >= :date_open and P.idTicket.created <= : date_close GROUP BY P.payment");
			query.setParameter("date_open", date_open);
			query.setParameter("date_close", date_close);
			List<Object[]> payments_result = (List<Object[]>) query.getResultList();
			for(Object[] payment : payments_result) {
				// The casts follow the select order: the payment name, SUM read as Double, and
				// COUNT read as Long and narrowed to int.
				payments.add(new PaymentLine((String)payment[0],(Double)payment[1],((Long)payment[2]).intValue()));
			}
			tx.commit();
			session.close();
		}
		return payments;
    }

	/**
	 * Returns null rather than an empty list when sessionFactory is null, unlike loadPayment.
	 */
	@SuppressWarnings("unchecked")
	public List<Payments> getTicketPaymentS(int idTicket) {
		Session session = null;
		Transaction tx = null;
		if (this.sessionFactory != null) {
			session = this.sessionFactory.getCurrentSession();
			tx = session.beginTransaction();
			Query<Payments> query = 
					session.createQuery("select P from Payments P where P.idTicket.id = :idTicket");
			query.setParameter("idTicket", idTicket);
			List<Payments> payments = query.list();
			tx.commit();
			session.close();
			return payments;
		}
		return null;
	}

}
