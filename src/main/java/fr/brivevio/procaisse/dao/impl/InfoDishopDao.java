/*
 * Stores and reads the InfoDishop record inside transactions on
 * sessionFactory.getCurrentSession(). addDishopInfo saves a new record, and firstElement returns
 * the first row the unordered query yields, or null if none. setLocationId rewrites location_id by
 * id. Each method does nothing when sessionFactory is null, and none of them catches exceptions.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.InfoDishop;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class InfoDishopDao extends DaoConfig<InfoDishop>{

	@Override
	protected Class<InfoDishop> classType() {
		return InfoDishop.class;
	}
	
	public void addDishopInfo(InfoDishop mInfoDishop) {
		if (sessionFactory != null) {

			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			session.save(mInfoDishop);
			tx.commit();
				
		}
		
	}
	
	public InfoDishop firstElement() {

		InfoDishop mInfoDishop = null;
		if (sessionFactory != null) {
		Session session = sessionFactory.getCurrentSession();	
		Transaction tx = session.beginTransaction();

		Query q = session.createQuery("from InfoDishop I");
		// Every row is loaded, but only the first is kept.
		List results = q.getResultList();
		if (results != null && !results.isEmpty()) {
			mInfoDishop = (InfoDishop)results.get(0);
		}		
		tx.commit();
	    }
		return mInfoDishop;
	}
	
	public void setLocationId(InfoDishop mInfoDishop) {
		if (sessionFactory != null) {

			Session session = sessionFactory.getCurrentSession();	
			Transaction tx = session.beginTransaction();

			// The object's id selects the row, so it must be the id of a stored record, such as
			// one returned by firstElement; only location_id is copied from it.
			String hqlUpdate = "update InfoDishop I set I.location_id = :location_id  where I.id = :id ";

			session.createQuery(hqlUpdate)
			  .setString("location_id", mInfoDishop.getLocation_id())
			  .setInteger("id", mInfoDishop.getId() ).executeUpdate();
			tx.commit(); 
				
		}
		
	}

}
