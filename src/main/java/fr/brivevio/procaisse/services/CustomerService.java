/*
 * Hands out one shared CustomerService, created on the first getInstance call. Its only operation
 * forwards to its own CustomerInfoDao to fetch the customers still waiting to be synchronized.
 */
package fr.brivevio.procaisse.services;

import fr.brivevio.procaisse.dao.entities.CustomerInfo;
import fr.brivevio.procaisse.dao.impl.CustomerInfoDao;

import java.util.List;

public class CustomerService {

    private static CustomerService m_instance;

    private final CustomerInfoDao mCustomerInfoDao = new CustomerInfoDao();

    private CustomerService() {
    }

    public static CustomerService getInstance() {
        // The first call builds the instance; every later call returns that same one.
        if (m_instance == null) {
            m_instance = new CustomerService();
        }
        return m_instance;
    }

    /**
     * @return the visible, not removed customers not yet synchronized; null when the query fails
     */
    public List<CustomerInfo> fetchNotSynchronizedCostumors() {
        return mCustomerInfoDao.fetchNotSynchronizedCostumors();
    }
}
