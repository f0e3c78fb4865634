/*
 * Reads and updates CustomerInfo rows on top of DaoConfig. Most queries return only customers with
 * visible true and removed false. There is a soft delete and a hard delete, and there are
 * in-database updates of turnover, order count and last order date. Two session styles are mixed
 * here. Most lookups reuse the inherited field s and call openSession() first when s is not open.
 * The counter updates, findOneByPhone, fetchNotSynchronizedCostumors and updateNameCustomer
 * instead take sessionFactory.getCurrentSession() inside their own transaction and roll back on an
 * exception. Those methods return 0 or null both when sessionFactory is null and when the query
 * fails.
 */
package fr.brivevio.procaisse.dao.impl;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.CustomerInfo;

import java.util.Date;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class CustomerInfoDao extends DaoConfig<CustomerInfo> {

	@Override
	protected Class<CustomerInfo> classType() {
		return CustomerInfo.class;
	}

	/**
	 * Uses the same filter as getCustomers but has no ORDER BY, so rows come back in whatever
	 * order the database gives.
	 */
	public List<CustomerInfo> findAllVisibledAndNotRemoved() {
		// openSession() runs only when s is closed; most methods here that use s begin with this
		// same guard.
		if (!s.isOpen()) {
			openSession();
		}
		Query q = s.createQuery("from CustomerInfo c WHERE c.visible = :isVisibled AND c.removed = :isRemoved");
		q.setParameter("isVisibled", true);
		q.setParameter("isRemoved", false);
		return q.list();
	}

	public List<CustomerInfo> getCustomers() {
		if (!s.isOpen()) {
			openSession();
		}
		Query q = s.createQuery("from CustomerInfo c WHERE c.visible = :isVisibled AND c.removed = :isRemoved ORDER BY c.name");
		q.setParameter("isVisibled", true);
		q.setParameter("isRemoved", false);
		return q.list();
	}

	public List<CustomerInfo> findByName(String name) {
		if (!s.isOpen()) {
			openSession();
		}
		Query q = s.createQuery("from CustomerInfo c WHERE c.visible = :isVisibled AND c.removed = :isRemoved AND c.name LIKE :name ORDER BY c.name");
		q.setParameter("isVisibled", true);
		q.setParameter("isRemoved", false);
		// The name is wrapped in % on both sides, so 'Dup' matches any name containing Dup, such
		// as 'Dupont'; unlike filterByPhoneOrName, neither side is upper-cased.
		q.setParameter("name", "%" + name + "%");
		return q.list();
	}

	public void onlyUpdate(CustomerInfo customerInfo) {
		if (!s.isOpen()) {
			openSession();
		}
		// The instance is detached from s before update() reattaches it. No transaction is begun
		// or committed here, so when the write reaches the database depends on the caller.
		s.detach(customerInfo);
		s.update(customerInfo);
	}

	public CustomerInfo findOneByName(String name) {
		if (!s.isOpen()) {
			openSession();
		}
		Query q = s.createQuery("from CustomerInfo c WHERE c.visible = :isVisibled AND c.removed = :isRemoved AND c.name = :name");
		q.setParameter("isVisibled", true);
		q.setParameter("isRemoved", false);
		q.setParameter("name", name);
		List<CustomerInfo> result = q.list();
		// When several customers share the exact name, only the first row returned is used; null
		// means no match.
		if (result != null && result.size() > 0)
			return result.get(0);
		return null;
	}

	/**
	 * Soft delete that accepts either a CustomerInfo or an Integer id resolved through find(). Any
	 * other type, or an id that find() does not resolve, does nothing. The row stays in the table
	 * with removed true and visible false, so every query here that filters on removed stops
	 * returning it.
	 */
	@Override
	public void remove(Object o) {
		CustomerInfo m = null;
		if (o instanceof CustomerInfo) {
			m = (CustomerInfo) o;
		} else if (o instanceof Integer) {
			m = find(o);
		}
		if (m != null) {
			try {
				m.setRemoved(true);
				m.setVisible(false);
				// The flags are set on m before the transaction opens. On failure the transaction
				// is rolled back and the error is logged, but m keeps the changed flags in memory.
				s.getTransaction().begin();
				s.merge(m);
				s.getTransaction().commit();
			} catch (Exception e) {
				s.getTransaction().rollback();

				LogToFile.log("severe", e.getMessage(), e);
			}
		}
	}

	/**
	 * Hard delete with the same CustomerInfo-or-Integer input as remove; unlike the soft delete,
	 * it throws BasicException when nothing is resolved.
	 */
	public void forceRemove(Object o) throws BasicException {
		CustomerInfo m = null;
		if (o instanceof CustomerInfo) {
			m = (CustomerInfo) o;
		} else if (o instanceof Integer) {
			m = find(o);
		}
		if (m == null) {
			throw new BasicException();
		}
		// super.remove is required here, because calling remove(m) would dispatch to the soft
		// delete above.
		super.remove(m);

	}

	/**
	 * Builds the extra WHERE text only from the filters that are non-null and non-empty; with
	 * neither given, it returns all visible, non-removed customers ordered by name.
	 */
	public List<CustomerInfo> filterByPhoneOrName(String phone, String name) {
		if (!s.isOpen()) {
			openSession();
		}
		String qW = "";
		if(phone!=null && !phone.isEmpty()) {
			// One :phone parameter serves both phone and phone2, so a partial match in either
			// number is enough.
			qW += " AND (c.phone LIKE :phone OR c.phone2 LIKE :phone) ";
		}
		if(name!=null && !name.isEmpty()) {
			qW += " AND UPPER(c.name) LIKE :name ";
		}
		
		Query q = s.createQuery("from CustomerInfo c WHERE c.visible = :isVisibled AND c.removed = :isRemoved "+qW+" ORDER BY c.name");
		q.setParameter("isVisibled", true);
		q.setParameter("isRemoved", false);
		// Parameters are bound under exactly the conditions that added them to the query text,
		// because binding a name the text lacks would fail.
		if(phone!=null && !phone.isEmpty()) {
			q.setParameter("phone", "%" + phone + "%");
		}
		if(name!=null && !name.isEmpty()) {
			// Both sides are upper-cased, so the name match ignores case: 'dup' becomes '%DUP%',
			// which matches UPPER('Dupont') = 'DUPONT'.
			q.setParameter("name", "%" + name.toUpperCase() + "%");
		}
		return q.list();
	}

	public List<CustomerInfo> getCustomersAsType(String type) {
		if (!s.isOpen()) {
			openSession();
		}
		// Visibility is not checked here, so customers that are hidden but not removed are
		// included for the given type.
		Query q = s.createQuery("from CustomerInfo c WHERE c.removed = :isRemoved AND c.type = :type ORDER BY c.name");
		q.setParameter("isRemoved", false);
		q.setParameter("type", type);
		return q.list();
	}

	/**
	 * Increase customer turnover
	 * 
	 * @param turnover
	 * @param id_customer
	 * @return number of updated rows, 0 on failure
	 */
	public int increaseTurnover(double turnover, int id_customer) {

		int result = 0;

		// The addition runs as a bulk HQL UPDATE in the database, not on a loaded CustomerInfo, so
		// entities already held in a session keep their old turnover. Example: stored 120.0 plus
		// turnover 30.5 gives 150.5, and result is 1 when the id exists and 0 when it does not.
		if (sessionFactory != null) {

			Transaction tx = null;

			try {

				Session session = sessionFactory.getCurrentSession();

				tx = session.beginTransaction();

				Query q = session.createQuery("UPDATE CustomerInfo c SET c.turnover = c.turnover" + " + :turnover" + " WHERE c.id = :id");

				q.setParameter("turnover", turnover);
				q.setParameter("id", id_customer);

				result = q.executeUpdate();

				tx.commit();

			} catch (Exception exception) {
				if (tx != null) {
					tx.rollback();
				}

				// The exception is dropped without logging; rollback runs only when
				// beginTransaction had succeeded and tx is set.
				result = 0;
			}

		}
		return result;
	}

	/**
	 * Subtract the given amount from the customer turnover stored in DB
	 * 
	 * @param turnover
	 * @param id_customer
	 * @return number of updated rows, 0 on failure
	 */
	public int decreaseTurnover(double turnover, int id_customer) {

		int result = 0;

		if (sessionFactory != null) {

			Transaction tx = null;

			try {

				Session session = sessionFactory.getCurrentSession();

				tx = session.beginTransaction();

				// Works the same way as increaseTurnover but subtracts: a stored 20.0 minus 30.5
				// is stored as -10.5.
				Query q = session.createQuery("UPDATE CustomerInfo c SET c.turnover = c.turnover" + " - :turnover" + " WHERE c.id = :id");

				q.setParameter("turnover", turnover);
				q.setParameter("id", id_customer);

				result = q.executeUpdate();

				tx.commit();

			} catch (Exception exception) {
				if (tx != null) {
					tx.rollback();
				}

				result = 0;
			}

		}
		return result;
	}

	public int increaseNBOrders(int id_customer) {

		int result = 0;

		if (sessionFactory != null) {

			Transaction tx = null;

			try {

				Session session = sessionFactory.getCurrentSession();

				tx = session.beginTransaction();

				// The count is incremented by a bound 1 inside the UPDATE statement, so the
				// current value is never read into Java first.
				Query q = session.createQuery("UPDATE CustomerInfo c SET c.nb_orders = c.nb_orders" + " + :nb_order" + " WHERE c.id = :id");

				q.setParameter("nb_order", 1);
				q.setParameter("id", id_customer);

				result = q.executeUpdate();

				tx.commit();

			} catch (Exception exception) {
				if (tx != null) {
					tx.rollback();
				}

				result = 0;
			}

		}
		return result;
	}

	/**
	 * Decrement the customer order count stored in DB
	 * 
	 * @param id_customer
	 * @return number of updated rows, 0 on failure
	 */
	public int decreaseNBOrders(int id_customer) {

		int result = 0;

		if (sessionFactory != null) {

			Transaction tx = null;

			try {

				Session session = sessionFactory.getCurrentSession();

				tx = session.beginTransaction();

				// Subtracts a bound 1 in the database; the result is 0 both for an unknown id and
				// for a failure.
				Query q = session.createQuery("UPDATE CustomerInfo c SET c.nb_orders = c.nb_orders" + " - :nb_order" + " WHERE c.id = :id");

				q.setParameter("nb_order", 1);
				q.setParameter("id", id_customer);

				result = q.executeUpdate();

				tx.commit();

			} catch (Exception exception) {
				if (tx != null) {
					tx.rollback();
				}

				result = 0;
			}

		}
		return result;
	}

	public int changeLastOrder(int id_customer, Date date_last_order) {

		int result = 0;

		if (sessionFactory != null) {

			Transaction tx = null;

			try {

				Session session = sessionFactory.getCurrentSession();

				tx = session.beginTransaction();

				// Overwrites last_order with the given date whatever the current value is, so an
				// older date moves it backwards.
				org.hibernate.query.Query q = session.createQuery("UPDATE CustomerInfo c SET c.last_order = :last_order WHERE c.id = :id");

				q.setParameter("last_order", date_last_order);
				q.setParameter("id", id_customer);

				result = q.executeUpdate();

				tx.commit();

			} catch (Exception exception) {
				if (tx != null) {
					tx.rollback();
				}

				result = 0;
			}

		}
		return result;
	}

	public CustomerInfo findOneByPhone(String phone) {
		if (sessionFactory != null) {

			Transaction tx = null;

			try {

				Session session = sessionFactory.getCurrentSession();

				tx = session.beginTransaction();

				// Compares phone exactly and ignores phone2, returning the first match. Any
				// exception gives null, the same as no match.
				org.hibernate.query.Query q = session.createQuery("from CustomerInfo c WHERE c.visible = :isVisibled AND c.removed = :isRemoved AND c.phone = :phone");
				q.setParameter("isVisibled", true);
				q.setParameter("isRemoved", false);
				q.setParameter("phone", phone);
				List<CustomerInfo> result = q.list();

				tx.commit();

				if (result != null && result.size() > 0) {
					return result.get(0);
				} else {
					return null;
				}

			} catch (Exception exception) {
				if (tx != null) {
					tx.rollback();
				}

				return null;
			}

		}
		return null;
	}

	public CustomerInfo findOneByPhoneName(String phone, String name) {
		if (!s.isOpen()) {
			openSession();
		}
		// Both phone and name must match exactly for a row to count.
		Query q = s.createQuery("from CustomerInfo c WHERE c.visible = :isVisibled AND c.removed = :isRemoved AND c.phone = :phone AND c.name = :name");
		q.setParameter("isVisibled", true);
		q.setParameter("isRemoved", false);
		q.setParameter("phone", phone);
		q.setParameter("name", name);
		List<CustomerInfo> result = q.list();
		if (result != null && result.size() > 0)
			return result.get(0);
		return null;
	}

	public CustomerInfo findOneByPhoneSiret(String siret) {
		if (!s.isOpen()) {
			openSession();
		}
		// Matches on siret alone; no phone value is part of this query.
		Query q = s.createQuery("from CustomerInfo c WHERE c.visible = :isVisibled AND c.removed = :isRemoved AND c.siret = :siret");
		q.setParameter("isVisibled", true);
		q.setParameter("isRemoved", false);
		q.setParameter("siret", siret);
		List<CustomerInfo> result = q.list();
		if (result != null && result.size() > 0)
			return result.get(0);
		return null;
	}

	/**
	 * Retrieve all costumors not synchronized
	 * 
	 * @return List<CustomerInfo>
	 */
	public List<CustomerInfo> fetchNotSynchronizedCostumors() {
		// Returns null rather than an empty list when sessionFactory is null or the query throws,
		// so callers have to check for null before iterating.
		if (sessionFactory != null) {

			Transaction tx = null;

			try {

				Session session = sessionFactory.getCurrentSession();

				tx = session.beginTransaction();

				org.hibernate.query.Query q = session.createQuery("from CustomerInfo c WHERE c.isSynchro = :isSynchro and c.visible = :isVisibled AND c.removed = :isRemoved");
				q.setParameter("isSynchro", false);
				q.setParameter("isVisibled", true);
				q.setParameter("isRemoved", false);
				List<CustomerInfo> result = q.list();

				tx.commit();

				return result;

			} catch (Exception exception) {
				if (tx != null) {
					tx.rollback();
				}

				return null;
			}

		}
		return null;

	}

	/**
	 * Update the customer name.
	 */
	public void updateNameCustomer(CustomerInfo mCustomerInfo) {

		// Writes only the name column, from getName(), for the row with getId(); other changed
		// fields of the object are not persisted. The session is closed after a successful commit,
		// and on failure the error is logged before the rollback.
		if (sessionFactory != null) {
			Transaction tx = null;
			try {
				Session session = sessionFactory.getCurrentSession();
				tx = session.beginTransaction();

				org.hibernate.query.Query q = session.createQuery("UPDATE CustomerInfo c SET c.name = :name WHERE c.id = :id");

				q.setParameter("name", mCustomerInfo.getName());
				q.setParameter("id", mCustomerInfo.getId());
				q.executeUpdate();

				tx.commit();
				session.close();
			} catch (Exception exception) {
				LogToFile.log("severe", exception.getMessage(), exception);
				if (tx != null) {
					tx.rollback();
				}
			}
		}

	}

}
