/*
 * Writes the licence identifiers of an existing InfoLicenceGenerated row. updateLicence sets
 * activation_id and licence_id together for the row matching the object's id, inside a transaction
 * on the current session. It does nothing when sessionFactory is null.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.InfoLicenceGenerated;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class InfoLicenceGeneratedDao extends DaoConfig<InfoLicenceGenerated> {

	@Override
	protected Class<InfoLicenceGenerated> classType() {
		return InfoLicenceGenerated.class;
	}
	
	
	
	public void updateLicence(InfoLicenceGenerated mInfoLicenceGenerated) {
		if (sessionFactory != null) {

			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();

			Query q = session.createQuery("UPDATE InfoLicenceGenerated I SET I.activation_id = :activation_id, I.licence_id = :licence_id WHERE I.id = :id");
			q.setParameter("activation_id", mInfoLicenceGenerated.getActivation_id());
			q.setParameter("licence_id", mInfoLicenceGenerated.getLicence_id());
			q.setParameter("id", mInfoLicenceGenerated.getId());
			// The updated-row count is discarded, so an id with no matching row completes without
			// any signal.
			q.executeUpdate();

			tx.commit();
				
		}
		
		
		
	}

}
