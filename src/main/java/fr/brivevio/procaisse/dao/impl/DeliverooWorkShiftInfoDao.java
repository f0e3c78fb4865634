/*
 * Updates and lists DeliverooWorkShiftInfo rows inside transactions on
 * sessionFactory.getCurrentSession(). updateWorkShift writes start_shift and end_shift for one row
 * by id. listWorkSHift returns the shifts whose timetable equals the given id, prints them, and
 * closes the session after the commit.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.DeliverooWorkShiftInfo;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class DeliverooWorkShiftInfoDao extends DaoConfig<DeliverooWorkShiftInfo>{
	
	@Override
	protected Class<DeliverooWorkShiftInfo> classType() {
		return DeliverooWorkShiftInfo.class;
	}
	
	public void updateWorkShift(DeliverooWorkShiftInfo workShiftInfo) {
		if (sessionFactory != null) {
			
			Session session = sessionFactory.getCurrentSession();	
			Transaction tx = session.beginTransaction();
			
			// Both columns are overwritten in one statement, so the object has to carry both
			// bounds even when only one changes.
			String hqlUpdate = "update DeliverooWorkShiftInfo W set W.start_shift = :start_shift, W.end_shift = :end_shift where W.id = :id ";
			session.createQuery(hqlUpdate)
			  .setString("start_shift", workShiftInfo.getStart_shift())
			  .setString("end_shift", workShiftInfo.getEnd_shift())
			  .setInteger("id", workShiftInfo.getId() ).executeUpdate();
			tx.commit(); 
			  
		}
	}

/**
 * Returns null when sessionFactory is null; when the factory is present but no shifts match, the
 * list is empty instead.
 */
public List<DeliverooWorkShiftInfo> listWorkSHift(int id){
	if (sessionFactory != null) {

		Session session = sessionFactory.getCurrentSession();
		Transaction tx = session.beginTransaction();
		Query q = session.createQuery("from DeliverooWorkShiftInfo d where d.timetable = :id ");
		q.setInteger("id", id);
		List<DeliverooWorkShiftInfo> result = q.list();
		System.out.println("result : " + result);
		tx.commit();
		session.close();
		return result;
		
	}
	return null;
}

}
