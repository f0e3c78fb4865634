/*
 * Tests CustomerInfoDao and AddressInfoDao on the stored database: search by phone or name, the
 * soft remove versus the hard forceRemove, lookups by type and SIRET, counter updates, and address
 * matching. Customers are saved through the saved helper, and every name or value carries a test
 * prefix. The tests compare lists of ids, so each assertion checks both which rows are found and
 * their order.
 */
package fr.brivevio.procaisse.dao.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.basic.BasicException;

import fr.brivevio.procaisse.dao.entities.AddressInfo;
import fr.brivevio.procaisse.dao.entities.CustomerInfo;
import fr.brivevio.procaisse.services.CustomerService;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** Customers and their addresses. */
class CustomerInfoDaoTest {

    private final CustomerInfoDao dao = new CustomerInfoDao();

    private CustomerInfo saved(String name, String phone, String phone2) {
        CustomerInfo c = new CustomerInfo(name, phone, phone2);
        dao.save(c);
        return c;
    }

    private static List<Integer> ids(List<CustomerInfo> customers) {
        return customers.stream().map(CustomerInfo::getId).collect(Collectors.toList());
    }

    /**
     * Every field is fixed except the street and the customer, so the street is what tells two
     * addresses apart.
     */
    private static AddressInfo address(String street, CustomerInfo customer) {
        return new AddressInfo(street, "Lyon", "69001", "B", "1234", "2", "21", "Dupont", customer);
    }

    @Test
    void customersAreFoundByPhoneOrNameThenHiddenThenDeleted() throws Exception {
        CustomerInfo dupont = saved("A12 Dupont", "0612000001", "0712999001");
        CustomerInfo martin = saved("A12 Martin", "0612000002", null);

        // "12999" appears only in the first customer's second phone, so the search also looks
        // inside the second phone.
        assertEquals(List.of(dupont.getId()), ids(dao.filterByPhoneOrName("12999", null)));
        // An empty name matches only the second customer, like a null name, rather than matching
        // every row.
        assertEquals(List.of(martin.getId()), ids(dao.filterByPhoneOrName("12000002", "")));
        // The name match ignores case: "a12 dUP" finds "A12 Dupont".
        assertEquals(List.of(dupont.getId()), ids(dao.filterByPhoneOrName(null, "a12 dUP")));
        // The phone prefix matches both customers and the name narrows the result to the second,
        // so both conditions must hold.
        assertEquals(List.of(martin.getId()), ids(dao.filterByPhoneOrName("0612000", "a12 mar")));

        // remove hides the customer from searches and phone lookups, but find by id still returns
        // the row.
        dao.remove(dupont.getId());
        assertTrue(dao.filterByPhoneOrName(null, "A12 DUP").isEmpty());
        assertNull(dao.findOneByPhone("0612000001"));
        assertNotNull(dao.find(dupont.getId()));

        // forceRemove deletes the row itself, and calling it again on the missing id throws
        // BasicException.
        dao.forceRemove(martin.getId());
        assertNull(dao.find(martin.getId()));
        assertThrows(BasicException.class, () -> dao.forceRemove(martin.getId()));
    }

    @Test
    void typeAndSiretFindTheCustomer() {
        CustomerInfo pro = new CustomerInfo("A12 Pro", "0612000005", null);
        pro.setType("A12-pro");
        pro.setSiret("A12-40123456700011");
        dao.save(pro);
        saved("A12 Particulier", "0612000006", null);

        assertEquals(List.of(pro.getId()), ids(dao.getCustomersAsType("A12-pro")));
        assertTrue(dao.getCustomersAsType("A12-other").isEmpty());
        assertEquals(pro.getId(), dao.findOneByPhoneSiret("A12-40123456700011").getId());
        // Only the exact SIRET finds the customer, so a different number returns null.
        assertNull(dao.findOneByPhoneSiret("A12-40123456700029"));
    }

    @Test
    void nameSearchIgnoresCaseAndOnlyUpdateIsFlushedWithoutTransaction() {
        CustomerInfo first = saved("Kdupont A12", "0612000007", null);
        CustomerInfo second = saved("Lekdup A12", "0612000008", null);
        // "kdup" is found at the start of one name and inside the other, regardless of case, and
        // the results come in save order.
        assertEquals(List.of(first.getId(), second.getId()), ids(dao.findByName("kdup")));

        CustomerInfo detached = dao.find(first.getId());
        // Clearing detaches the loaded customer, so the rename can reach the database only through
        // onlyUpdate followed by the explicit flush.
        dao.clear();
        detached.setName("Kdupont B12");
        dao.onlyUpdate(detached);
        dao.flush();
        assertEquals("Kdupont B12", dao.find(first.getId()).getName());
    }

    @Test
    void countersLastOrderAndNameAreWrittenByUpdates() {
        CustomerInfo c = saved("A12 Petit", "0612000003", null);
        int id = c.getId();
        // Each counter update returns the number of rows changed. The turnover ends at 12.5 - 2.5
        // = 10.0, and the order count at 2 - 1 = 1.
        assertEquals(1, dao.increaseTurnover(12.5, id));
        assertEquals(1, dao.decreaseTurnover(2.5, id));
        dao.increaseNBOrders(id);
        dao.increaseNBOrders(id);
        assertEquals(1, dao.decreaseNBOrders(id));
        Date last = new Date(1700000000000L);
        assertEquals(1, dao.changeLastOrder(id, last));
        c.setName("A12 Grand");
        dao.updateNameCustomer(c);
        // No customer has id -1, so the update changes no row and returns 0.
        assertEquals(0, dao.increaseTurnover(1, -1));

        CustomerInfo back = dao.find(id);
        assertEquals(10.0, back.getTurnover());
        assertEquals(1, back.getNb_orders());
        assertEquals(last, back.getLast_order());
        assertEquals("A12 Grand", back.getName());
    }

    @Test
    void addressesAreMatchedListedByCustomerAndPendingOnlyWithACustomer() {
        CustomerInfo c = saved("A12 Adresse", "0612000004", null);
        // A newly saved customer appears among the customers not yet synchronized.
        assertTrue(ids(CustomerService.getInstance().fetchNotSynchronizedCostumors()).contains(c.getId()));

        AddressInfoDao addresses = new AddressInfoDao();
        AddressInfo home = address("1 rue A12", c);
        AddressInfo orphan = address("2 rue A12", null);
        addresses.save(home);
        addresses.save(orphan);

        // The probe has no customer yet matches the stored address, so the customer is not part of
        // the match.
        assertEquals(home.getId(), addresses.findAddress(address("1 rue A12", null)).getId());
        // When nothing matches, findAddress returns an address whose id is null rather than null
        // itself, so getId() can be called here.
        assertNull(addresses.findAddress(address("3 rue A12", null)).getId());
        assertEquals(List.of(home.getId()), addresses.findByCustomer(c.getId()).stream().map(AddressInfo::getId).collect(Collectors.toList()));
        List<Integer> pending = addresses.fetchNotSynchronizedAdress().stream().map(AddressInfo::getId).collect(Collectors.toList());
        assertTrue(pending.contains(home.getId()));
        // An address without a customer is never listed as pending.
        assertFalse(pending.contains(orphan.getId()));
    }
}
