/*
 * Reads and updates DeliverooTimeTableInfo rows. listTimesTable and addTimeTable delegate to the
 * inherited list and save. changeTable, listTimeTable and listTimeTableorderByDay begin their own
 * transaction on sessionFactory.getCurrentSession(). The two list queries differ only in sort key,
 * id or day, and both print the result to standard output and close the session after committing.
 * Both return null when sessionFactory is null.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.DeliverooTimeTableInfo;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

public class DeliverooTimeTableInfoDao extends DaoConfig<DeliverooTimeTableInfo>{
	
	@Override
	protected Class<DeliverooTimeTableInfo> classType() {
		return DeliverooTimeTableInfo.class;
	}

	public List<DeliverooTimeTableInfo> listTimesTable() {
		return list();
	}

	public DeliverooTimeTableInfo addTimeTable(DeliverooTimeTableInfo mDeliverooTimeTableInfo) {
		 // Returns the same instance it was given after passing it to save().
		 save(mDeliverooTimeTableInfo);
		 return mDeliverooTimeTableInfo;
	}
	
	public void changeTable(DeliverooTimeTableInfo mDeliverooTimeTableInfo) {
		if (sessionFactory != null) {
			
			Session session = sessionFactory.getCurrentSession();	
			Transaction tx = session.beginTransaction();
			
			// Only day_off is updated, for the row with the object's id; other timetable fields on
			// the object are not written.
			String hqlUpdate = "update DeliverooTimeTableInfo T set T.day_off = :day_off where T.id = :id ";
			Query q = session.createQuery(hqlUpdate)
			  .setBoolean("day_off", mDeliverooTimeTableInfo.getDay_off())
			  .setInteger("id", mDeliverooTimeTableInfo.getId() );
			 q.executeUpdate();
			tx.commit(); 
			  
	    }
	}
	
	public List<DeliverooTimeTableInfo> listTimeTable() {
		if (sessionFactory != null) {

			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			org.hibernate.Query q = session.createQuery("from DeliverooTimeTableInfo d order by d.id ");
			List<DeliverooTimeTableInfo> result = q.list();
			System.out.println("result : " + result);
			tx.commit();
			session.close();
			return result;

		}
		return null;
	}
	
public List<DeliverooTimeTableInfo> listTimeTableorderByDay() {
	if (sessionFactory != null) {

		Session session = sessionFactory.getCurrentSession();
		Transaction tx = session.beginTransaction();
		// Sorts by day instead of id and is otherwise identical to listTimeTable.
		org.hibernate.Query q = session.createQuery("from DeliverooTimeTableInfo d order by d.day ");
		List<DeliverooTimeTableInfo> result = q.list();
		System.out.println("result : " + result);
		tx.commit();
		session.close();
		return result;

	}
	return null;
	}

}
