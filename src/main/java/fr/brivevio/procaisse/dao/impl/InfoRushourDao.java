/*
 * Stores and reads the InfoRushour record inside transactions on
 * sessionFactory.getCurrentSession(). addInfoRushour saves a new record, and firstElement returns
 * the first row the unordered query yields, or null when the table is empty. setStoreId rewrites
 * store_id by id. Each method skips its work when sessionFactory is null and lets exceptions
 * propagate.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.InfoRushour;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class InfoRushourDao extends DaoConfig<InfoRushour>{

	@Override
	protected Class<InfoRushour> classType() {
		return InfoRushour.class;
	}
	
	public void addInfoRushour(InfoRushour mInfoRushour) {
		if (sessionFactory != null) {

			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			session.save(mInfoRushour);
			tx.commit();
				
		}
		
	}
	
	public InfoRushour firstElement() {

		InfoRushour mInfoRushour = null;
		if (sessionFactory != null) {
		Session session = sessionFactory.getCurrentSession();	
		Transaction tx = session.beginTransaction();

		// With no ORDER BY, which row comes first depends on the database when several exist.
		Query q = session.createQuery("from InfoRushour I");
		List results = q.getResultList();
		if (results != null && !results.isEmpty()) {
			mInfoRushour = (InfoRushour)results.get(0);
		}		
		tx.commit();
	    }
		return mInfoRushour;
	}
	
	public void setStoreId(InfoRushour mInfoRushour) {
		if (sessionFactory != null) {

			Session session = sessionFactory.getCurrentSession();	
			Transaction tx = session.beginTransaction();

			// Only store_id is written for the row with the object's id; the object's other fields
			// stay unchanged in the database.
			String hqlUpdate = "update InfoRushour I set I.store_id = :store_id  where I.id = :id ";

			session.createQuery(hqlUpdate)
			  .setString("store_id", mInfoRushour.getStore_id())
			  .setInteger("id", mInfoRushour.getId() ).executeUpdate();
			tx.commit(); 
				
		}
		
	}

}
