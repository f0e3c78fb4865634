/*
 * Reads and writes BasketDeletedItem rows and their is_synch flag. The methods that use the static
 * session s wrap one query in a transaction and then close s, so the next DaoConfig call reopens
 * it through its isOpen check. findDeletedItemsByTimeRange uses the factory's current session
 * instead.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.BasketDeletedItem;

import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

public class BasketDeletedItemDao extends DaoConfig<BasketDeletedItem> {

    @Override
    protected Class<BasketDeletedItem> classType() {
        return BasketDeletedItem.class;
    }

    /**
     * get only items whose is_synch flag is set to true
     *
     * @return list of items
     */
    public List<BasketDeletedItem> getUploadedItems() {
        if (!s.isOpen()) {
            openSession();
        }
        Transaction tx = s.beginTransaction();
        Query q = s.createQuery("from BasketDeletedItem b WHERE b.is_synch = :is_synch");
        q.setParameter("is_synch", true);
        List<BasketDeletedItem> deletedItems = q.list();
        tx.commit();
        // Closing here closes the session shared by every DaoConfig subclass, which is why each
        // method that uses s first checks isOpen.
        s.close();
        return deletedItems;
    }

    /**
     * Add new Item deleted
     *
     * @param item
     */
    public void addDeletedItem(BasketDeletedItem item) {
        this.save(item);
    }

    /**
     * update an item from deleted
     *
     * @param item
     */
    public void updateDeletedItem(BasketDeletedItem item) {
        if (!s.isOpen()) {
            openSession();
        }
        Transaction tx = s.beginTransaction();
        // Bulk update by id: is_synch is set to true whatever the item's own flag holds, and type
        // is copied from the item; entities already loaded into a session are not refreshed.
        String hqlUpdate = "update BasketDeletedItem b set b.is_synch = :is_synch, b.type = :type where b.id = :id";
        s.createQuery(hqlUpdate)
                .setBoolean("is_synch", true)
                .setParameter("type", item.getType())
                .setInteger("id", item.getId()).executeUpdate();
        tx.commit();
        s.close();
    }

    /**
     * delete an item
     *
     * @param item
     */
    public void deleteItem(BasketDeletedItem item) {
        if (!s.isOpen()) {
            openSession();
        }
        Transaction tx = s.beginTransaction();
        String hqlUpdate = "delete from  BasketDeletedItem b  where b.id = :id";
        s.createQuery(hqlUpdate)
                .setInteger("id", item.getId()).executeUpdate();
        tx.commit();
        s.close();
    }

    /**
     * Deleted Items filter by date
     *
     * @param dateStart
     * @param dateEnd
     * @return list of items
     */
    public List<BasketDeletedItem> findDeletedItemsByTimeRange(Date dateStart, Date dateEnd) {
        // Stays null, not an empty list, when there is no session factory.
        List<BasketDeletedItem> result = null;
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Both bounds are inclusive: with dateStart 10:00 and dateEnd 12:00, an item deleted
            // at exactly 12:00 is returned; the newest ids come first.
            Query query = session.createQuery("from BasketDeletedItem b WHERE  b.dateDeleted <= :dateEnd AND b.dateDeleted >= :dateStart order by id desc");
            query.setParameter("dateStart", dateStart);
            query.setParameter("dateEnd", dateEnd);
            result = query.list();
            tx.commit();
        }
        return result;
    }
}
