/*
 * Reads and updates CityDeliveryInfo rows grouped by delivery zone. findByZone reads through the
 * static shared session s without a transaction. change and setZone run bulk updates on s and then
 * close it. findByZipCod uses the factory's current session in its own transaction.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.CityDeliveryInfo;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class CityDeliveryInfoDao extends DaoConfig<CityDeliveryInfo> {

    @Override
    protected Class<CityDeliveryInfo> classType() {
        return CityDeliveryInfo.class;
    }

    /**
     * Find cities by zone
     *
     * @param zone_id
     * @return
     */
    public List<CityDeliveryInfo> findByZone(int zone_id) {
        if (!s.isOpen()) {
            openSession();
        }
        // Leaves s open, unlike the update methods below, so the returned cities stay attached to
        // the shared session.
        Query q = s.createQuery("from CityDeliveryInfo c WHERE c.idZoneDelivery = :zone_id");
        q.setParameter("zone_id", zone_id);
        List<CityDeliveryInfo> cities = q.getResultList();
        return cities;
    }

    /**
     * update an city
     *
     * @param city
     */
    public void change(CityDeliveryInfo city) {
        if (!s.isOpen()) {
            openSession();
        }
        // Only city and zipCode are written; the zone is changed separately through setZone.
        String hqlUpdate = "update CityDeliveryInfo c set c.city = :city, c.zipCode = :zipCode where c.id = :id ";
        Transaction tx = s.beginTransaction();
        s.createQuery(hqlUpdate)
                .setString("city", city.getCity())
                .setString("zipCode", city.getZipCode())
                .setInteger("id", city.getId())
                .executeUpdate();
        tx.commit();
        // Closes the session shared by all DaoConfig subclasses; later calls reopen it through
        // their isOpen check.
        s.close();
    }

    /**
     * update an city zone
     *
     * @param city
     */
    public void setZone(CityDeliveryInfo city) {
        if (!s.isOpen()) {
            openSession();
        }
        String hqlUpdate = "update CityDeliveryInfo c set c.idZoneDelivery = :idZoneDelivery where c.id = :id ";
        Transaction tx = s.beginTransaction();
        s.createQuery(hqlUpdate)
                .setInteger("idZoneDelivery", city.getIdZoneDelivery())
                .setInteger("id", city.getId())
                .executeUpdate();
        tx.commit();
        s.close();
    }

    /**
     * find by zipcod
     *
     * @param zipCode
     * @return
     */
    public CityDeliveryInfo findByZipCod(String zipCode) {
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            Query q = session.createQuery("from CityDeliveryInfo c WHERE c.zipCode = :zipCode");
            q.setParameter("zipCode", zipCode);
            List<CityDeliveryInfo> cities = q.list();
            tx.commit();
            // Several cities may share a zip code; only the first row returned is used, and no
            // match gives null.
            return cities != null && !cities.isEmpty() ? cities.get(0) : null;
        }
        return null;
    }
}
