/*
 * Manages Screen rows and clears the item, supplement and line tables used by screens. getScreens
 * and updateScreen work through the current session of sessionFactory and do nothing when it is
 * null; the other methods use s, call openSession first when s is not open, and close s when done.
 * deleteScreen only flags a screen as deleted and getScreens leaves flagged screens out, so a
 * deleted screen disappears from the list while its row remains.
 */
package fr.brivevio.kitchen.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.kitchen.dao.entities.Screen;
import fr.brivevio.kitchen.dao.entities.ScreenItem;
import fr.brivevio.kitchen.dao.entities.ScreenLine;
import fr.brivevio.kitchen.dao.entities.ScreenSupplement;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

public class ScreenDao extends DaoConfig<Screen> {

	@Override
	protected Class<Screen> classType() {
		return Screen.class;
	}
	
	@SuppressWarnings("unchecked")
	public List<Screen> getScreens() {
		Session session = null;
		Transaction tx = null;
		List<Screen> screens = new ArrayList<>();
		if (this.sessionFactory != null) {
			session = this.sessionFactory.getCurrentSession();
			tx = session.beginTransaction();
			// Filtering on deleted = false hides screens flagged by deleteScreen; an empty list
			// comes back when sessionFactory is null.
			Query<Screen> q = session.createQuery("from Screen s WHERE  s.deleted = :deleted");
			q.setParameter("deleted", false);
			screens = q.list();
			tx.commit();
			session.close();
		}
		return screens;
	}

	public void updateScreen(Screen mScreen) {
		Session session = null;
		Transaction tx = null;
		if (this.sessionFactory != null) {
			session = this.sessionFactory.getCurrentSession();
			// Writes only name and number for the screen with mScreen's id; the deleted flag is
			// not touched, so a flagged screen stays hidden after an update.
			String hqlUpdate = "update Screen s set s.name = :name, s.number = :number where s.id = :id ";
			tx = session.beginTransaction();
			session.createQuery(hqlUpdate)
			       .setString("name", mScreen.getName())
			       .setInteger("number", mScreen.getNumber())
			       .setInteger("id", mScreen.getId())
			       .executeUpdate();
			tx.commit();
			session.close();
		}
	}

	public void deleteScreen(int id_screen) {
		if(!s.isOpen()) {
			openSession();
		}
		// Soft delete: the row is kept and only its flag is set, which getScreens then filters on.
		String hqlUpdate = "update Screen s set s.deleted = :deleted where s.id = :id ";
		Transaction tx = s.beginTransaction();
		s.createQuery(hqlUpdate)
		   .setParameter("deleted", true)
		   .setInteger("id", id_screen)
		   .executeUpdate();
		tx.commit();
		s.close();
	}

	public void deleteOldScreenItem() {
		if(!s.isOpen()) {
			openSession();
		}
		Transaction tx = s.beginTransaction();
		// Native SQL with no WHERE clause, so every row of screen_item is removed, not only old
		// ones.
		Query query = s.createSQLQuery("delete  from screen_item").addEntity(ScreenItem.class);
		query.executeUpdate();
		tx.commit();
		s.close();
	}

	public void deleteOldScreenSupplement() {
		if(!s.isOpen()) {
			openSession();
		}
		Transaction tx = s.beginTransaction();
		// Same unconditional native delete, here emptying SCREEN_SUPPLEMENT.
		Query query = s.createSQLQuery("delete  from SCREEN_SUPPLEMENT").addEntity(ScreenSupplement.class);
		query.executeUpdate();
		tx.commit();
		s.close();
	}

	public void deleteOldScreenLine() {
		if(!s.isOpen()) {
			openSession();
		}
		Transaction tx = s.beginTransaction();
		// Same unconditional native delete, here emptying SCREEN_LINE.
		Query query = s.createSQLQuery("delete  from SCREEN_LINE").addEntity(ScreenLine.class);
		query.executeUpdate();
		tx.commit();
		s.close();
	}
	
}
