/*
 * Persists and reads the DeliverooInfo record through sessionFactory.getCurrentSession().
 * addDeliverooInfo inserts a record, and firstElement returns the first row the query yields.
 * setLocationId and setBrandId each rewrite one column of an existing row by id. Every method
 * begins and commits its own transaction and does nothing, or returns null, when sessionFactory is
 * null. Exceptions are not caught, so a failure propagates before the commit.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.DeliverooInfo;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class DeliverooInfoDao extends DaoConfig<DeliverooInfo> {

	
	@Override
	protected Class<DeliverooInfo> classType() {
		return DeliverooInfo.class;
	}
	
	
	public void addDeliverooInfo(DeliverooInfo mDeliverooInfo) {
		if (sessionFactory != null) {

			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			session.save(mDeliverooInfo);
			tx.commit();
				
		}
		
	}
	
	public DeliverooInfo firstElement() {

		DeliverooInfo mDeliverooInfo = null;
		if (sessionFactory != null) {
		Session session = sessionFactory.getCurrentSession();	
		Transaction tx = session.beginTransaction();

		// With no ORDER BY, the 'first' row among several is whatever the database returns; the
		// result is null for an empty table.
		Query q = session.createQuery("from DeliverooInfo D");
		List results = q.getResultList();
		if (results != null && !results.isEmpty()) {
			mDeliverooInfo = (DeliverooInfo)results.get(0);
		}		
		tx.commit();
	    }
		return mDeliverooInfo;
	}
	
	public void setLocationId(DeliverooInfo mDeliverooInfo) {
		if (sessionFactory != null) {

			Session session = sessionFactory.getCurrentSession();	
			Transaction tx = session.beginTransaction();

			// Only location_id is written, taken from the passed object, for the row matching its
			// id; other fields of the object are ignored.
			String hqlUpdate = "update DeliverooInfo D set D.location_id = :location_id  where D.id = :id ";

			session.createQuery(hqlUpdate)
			  .setString("location_id", mDeliverooInfo.getLocation_id())
			  .setInteger("id", mDeliverooInfo.getId() ).executeUpdate();
			tx.commit(); 
				
		}
		
	}
	
public void setBrandId(DeliverooInfo mDeliverooInfo) {
		
		if (sessionFactory != null) {

			Session session = sessionFactory.getCurrentSession();	
			Transaction tx = session.beginTransaction();

			// Only brand_id is written, and an id with no row changes nothing without any error.
			String hqlUpdate = "update DeliverooInfo D set D.brand_id = :brand_id  where D.id = :id ";

			session.createQuery(hqlUpdate)
			  .setString("brand_id", mDeliverooInfo.getBrand_id())
			  .setInteger("id", mDeliverooInfo.getId() ).executeUpdate();
			tx.commit(); 
				
		}
		
	}
	
}
