/*
 * Updates and looks up TagKitchenInfo rows through the current session of sessionFactory. Each
 * call runs in its own transaction, which is committed before the session is closed. When
 * sessionFactory is null both methods do nothing, and the lookup returns null.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.TagKitchenInfo;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class TagKitchenDao extends DaoConfig<TagKitchenInfo> {

	@Override
	protected Class<TagKitchenInfo> classType() {

		return TagKitchenInfo.class;
	}

	public void updateTag(TagKitchenInfo mTagKitchenInfo) {

		if( sessionFactory != null ) {

		Session session = sessionFactory.getCurrentSession();

		Transaction tx = session.beginTransaction();

		String hqlUpdate = "update TagKitchenInfo t set t.name = :name, t.number = :number where t.id = :id ";
		// Bulk update keyed by id: name and number are copied from the argument, and an id with no
		// row changes nothing.
		session.createQuery(hqlUpdate)
				.setString("name", mTagKitchenInfo.getName())
				.setInteger("number", mTagKitchenInfo.getNumber())
				.setInteger("id", mTagKitchenInfo.getId())
				.executeUpdate();

		tx.commit();
		session.close();}
	}

	public TagKitchenInfo findByNumber(int number) {

		if( sessionFactory != null ) {
		Session session = sessionFactory.getCurrentSession();
		Transaction tx = session.beginTransaction();
		Object o = null;

		Query q = session.createQuery("from TagKitchenInfo t where t.number = :number");
		q.setParameter("number", number);
		// Takes the first match, or null when none.
		o = q.list() != null && !q.list().isEmpty() ? q.list().get(0) : null;
		tx.commit();
		session.close();
		if (o != null) {
			return (TagKitchenInfo) o;
		}
		}
		return null;
	}
}
