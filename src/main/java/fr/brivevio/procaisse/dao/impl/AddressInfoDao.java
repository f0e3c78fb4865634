/*
 * Queries AddressInfo rows on top of the generic DaoConfig operations. findByCustomer and both
 * findAddress variants begin and commit a transaction on the session factory's current session,
 * while fetchNotSynchronizedAdress reuses the static shared session s without a transaction. The
 * findAddress variants return no new entity: they copy the id of the first exact match onto the
 * caller's object, so the caller can tell whether an identical address already exists.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.AddressInfo;
import fr.brivevio.procaisse.dao.entities.CustomerInfo;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class AddressInfoDao extends DaoConfig<AddressInfo> {

    @Override
    protected Class<AddressInfo> classType() {
        return AddressInfo.class;
    }

    /**
     * find all by customer
     *
     * @param id
     * @return
     */
    public List<AddressInfo> findByCustomer(Integer id) {
        // Starts empty, so a missing session factory or an unknown customer yields an empty list
        // rather than null.
        List<AddressInfo> result = new ArrayList<>();
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // The customer is checked first; if no CustomerInfo has this id, the transaction is
            // rolled back and the empty list is returned without running the address query.
            CustomerInfo customer = session.get(CustomerInfo.class, id);
            if (customer == null) {
                tx.rollback();
                return result;
            }
            Query q = session.createQuery("from AddressInfo a WHERE a.customer.id = :customer_id");
            q.setParameter("customer_id", id);
            result = q.getResultList();
            tx.commit();
        }
        return result;
    }

    /**
     * find address
     *
     * @param mAddressInfo
     * @return
     */
    public AddressInfo findAddress(AddressInfo mAddressInfo) {
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // All eight fields are compared with =, so a field passed as null matches no row under
            // SQL null semantics, and an address that differs in any one field, say etage, counts
            // as not found.
            Query q = session.createQuery("from AddressInfo a WHERE a.address = :address AND a.city = :city AND a.zipcode = :zipcode AND a.batiment = :batiment AND a.entrycode = :entrycode AND a.etage = :etage AND a.appartement = :appartement AND a.interphone = :interphone ");
            q.setParameter("address", mAddressInfo.getAddress());
            q.setParameter("city", mAddressInfo.getCity());
            q.setParameter("zipcode", mAddressInfo.getZipcode());
            q.setParameter("batiment", mAddressInfo.getBatiment());
            q.setParameter("entrycode", mAddressInfo.getEntrycode());
            q.setParameter("etage", mAddressInfo.getEtage());
            q.setParameter("appartement", mAddressInfo.getAppartement());
            q.setParameter("interphone", mAddressInfo.getInterphone());
            List<AddressInfo> result = q.list();
            tx.commit();
            // When several rows match, only the first one's id is copied; with no match the object
            // comes back with whatever id it already had.
            if (result != null && result.size() > 0) {
                mAddressInfo.setId(result.get(0).getId());
            }
        }
        return mAddressInfo;
    }

    public List<AddressInfo> fetchNotSynchronizedAdress() {
        List<AddressInfo> result = new ArrayList<>();
        if (!s.isOpen()) {
            openSession();
        }
        Query q = s.createQuery("from AddressInfo a WHERE a.isSynchro = :isSynchro");
        q.setParameter("isSynchro", false);
        List<AddressInfo> unsynchronizedAddresses = q.list();
        // Keeps only addresses linked to a customer, so an unsynchronized address with a null
        // customer is left out of the result.
        for (AddressInfo address : unsynchronizedAddresses) {
            CustomerInfo customer = address.getCustomer();
            if (customer != null) {
                result.add(address);
            }
        }
        return result;
    }

    /**
     * find address
     *
     * @param mAddressInfo
     * @return
     */
    public AddressInfo findAddress(AddressInfo mAddressInfo, Integer id) {
        if (sessionFactory != null) {
            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();
            // Same comparison as the single-argument findAddress plus the customer id, so an
            // identical address that belongs to another customer is not reported as a match.
            Query q = session.createQuery("from AddressInfo a WHERE a.address = :address AND a.city = :city AND a.zipcode = :zipcode AND a.batiment = :batiment AND a.entrycode = :entrycode AND a.etage = :etage AND a.appartement = :appartement AND a.interphone = :interphone AND a.customer.id = :customer_id ");
            q.setParameter("address", mAddressInfo.getAddress());
            q.setParameter("city", mAddressInfo.getCity());
            q.setParameter("zipcode", mAddressInfo.getZipcode());
            q.setParameter("batiment", mAddressInfo.getBatiment());
            q.setParameter("entrycode", mAddressInfo.getEntrycode());
            q.setParameter("etage", mAddressInfo.getEtage());
            q.setParameter("appartement", mAddressInfo.getAppartement());
            q.setParameter("interphone", mAddressInfo.getInterphone());
            q.setParameter("customer_id", id);
            List<AddressInfo> result = q.list();
            tx.commit();
            if (result != null && result.size() > 0) {
                mAddressInfo.setId(result.get(0).getId());
            }
        }
        return mAddressInfo;
    }
}
