/*
 * Tests the back-office DAOs against the Hibernate-backed database: the till opened and closed
 * through update calls, delivery cities, per-platform setting rows, timetable days with their
 * shifts, licence ids and deleted basket items. Most tests store two rows, change one of them
 * through a DAO update, and check both, so every assertion also proves the untouched row kept its
 * values. The person helper commits a PeopleInfo in its own transaction before any till update
 * refers to it. Update calls that return a count are checked against 1 for an existing row and 0
 * for a row that was never saved.
 */
package fr.brivevio.procaisse.dao.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.brivevio.procaisse.dao.config.HibernateUtils;
import fr.brivevio.procaisse.dao.entities.BasketDeletedItem;
import fr.brivevio.procaisse.dao.entities.CaisseInfo;
import fr.brivevio.procaisse.dao.entities.CityDeliveryInfo;
import fr.brivevio.procaisse.dao.entities.DeliverooInfo;
import fr.brivevio.procaisse.dao.entities.DeliverooTimeTableInfo;
import fr.brivevio.procaisse.dao.entities.DeliverooWorkShiftInfo;
import fr.brivevio.procaisse.dao.entities.InfoDishop;
import fr.brivevio.procaisse.dao.entities.InfoLicenceGenerated;
import fr.brivevio.procaisse.dao.entities.InfoRushour;
import fr.brivevio.procaisse.dao.entities.PeopleInfo;

import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.Test;

/** The till, delivery cities and platforms, licence ids, deleted basket items. */
class BackOfficeDaoTest {

    /**
     * Order is kept, so list assertions built with this helper also check the order the DAO
     * returned.
     */
    private static <T, R> List<R> map(List<T> rows, Function<T, R> f) {
        return rows.stream().map(f).collect(Collectors.toList());
    }

    /**
     * The row is committed and the session closed before returning, so DAO calls made later can
     * refer to this person.
     */
    private static PeopleInfo person(String id, String name) {
        PeopleInfo p = new PeopleInfo(id, name);
        Session session = HibernateUtils.getSession();
        Transaction tx = session.beginTransaction();
        session.save(p);
        tx.commit();
        session.close();
        return p;
    }

    @Test
    void tillIsOpenedAndClosedByIdWithRoundedFloat() {
        CaisseInfoDao dao = new CaisseInfoDao();
        PeopleInfo ann = person("A13-ann", "Ann");
        CaisseInfo till = new CaisseInfo("A13-token");
        dao.save(till);
        // A second till gives the test a row that must stay closed when the first one is opened.
        dao.save(new CaisseInfo("A13-other"));

        till.setDateOpen(new Date(1700000000000L));
        till.setFondCaisse(100.455);
        till.setUser_open(ann);
        // doOpenCaisse returns the number of rows it updated, 1 for the saved till.
        assertEquals(1, dao.doOpenCaisse(till));
        CaisseInfo opened = dao.findByToken("A13-token");
        assertTrue(opened.isOuverte());
        // The float is stored rounded to two decimals: 100.455 reads back as 100.46, and the close
        // value 80.004 below reads back as 80.0.
        assertEquals(100.46, opened.getFondCaisse());
        assertEquals("Ann", opened.getUser_open().getName());
        assertFalse(dao.findByToken("A13-other").isOuverte());

        till.setDateClose(new Date(1700040000000L));
        till.setFondClose(80.004);
        till.setUser_close(person("A13-bob", "Bob"));
        assertEquals(1, dao.doCloseCaisse(till));
        CaisseInfo closed = dao.findByToken("A13-token");
        assertFalse(closed.isOuverte());
        assertEquals(80.0, closed.getFondClose());
        assertEquals("Bob", closed.getUser_close().getName());
        // Closing must not change the opening date written earlier.
        assertEquals(new Date(1700000000000L), closed.getDateOpen());

        CaisseInfo unsaved = new CaisseInfo("A13-none");
        unsaved.setUser_open(ann);
        // A till that was never saved matches no row, so the update returns 0 and creates nothing,
        // as the null lookup below confirms.
        assertEquals(0, dao.doOpenCaisse(unsaved));
        assertNull(dao.findByToken("A13-none"));
    }

    @Test
    void citiesAreChangedAndFoundByZoneAndZipCode() {
        CityDeliveryInfoDao dao = new CityDeliveryInfoDao();
        CityDeliveryInfo lyon = new CityDeliveryInfo("Lyon", "A15-69001", 1501);
        dao.save(lyon);
        dao.save(new CityDeliveryInfo("Bron", "A15-69500", 1501));

        CityDeliveryInfo changed = new CityDeliveryInfo("Villeurbanne", "A15-69100", 1502);
        // The new object carries the first city's id, so both update calls target that row.
        changed.setId(lyon.getId());
        dao.change(changed);
        // After both calls the row has the new city, zip code and zone 1502, which leaves only the
        // other city in zone 1501.
        dao.setZone(changed);

        assertEquals(List.of("Bron"), map(dao.findByZone(1501), CityDeliveryInfo::getCity));
        assertEquals(List.of("Villeurbanne"), map(dao.findByZone(1502), CityDeliveryInfo::getCity));
        assertEquals(lyon.getId(), dao.findByZipCod("A15-69100").getId());
        // Lookup is by the current zip code, so the old one no longer finds anything.
        assertNull(dao.findByZipCod("A15-69001"));
    }

    @Test
    void platformSettingsAreUpdatedOnTheirOwnRow() {
        DeliverooInfoDao deliveroo = new DeliverooInfoDao();
        deliveroo.addDeliverooInfo(new DeliverooInfo("L1", "B1"));
        DeliverooInfo second = new DeliverooInfo("L2", "B2");
        deliveroo.addDeliverooInfo(second);
        DeliverooInfo changed = new DeliverooInfo("L2b", "B2b");
        changed.setId(second.getId());
        // Each setter writes one column of the row with the given id; both are called, so both
        // columns change on the second row.
        deliveroo.setLocationId(changed);
        deliveroo.setBrandId(changed);
        assertEquals("B1", deliveroo.firstElement().getBrand_id());
        assertEquals("L2b", deliveroo.find(second.getId()).getLocation_id());
        assertEquals("B2b", deliveroo.find(second.getId()).getBrand_id());

        InfoDishopDao dishop = new InfoDishopDao();
        dishop.addDishopInfo(new InfoDishop("D1"));
        InfoDishop dishop2 = new InfoDishop("D2");
        dishop.addDishopInfo(dishop2);
        InfoDishop dishopChanged = new InfoDishop("D2b");
        dishopChanged.setId(dishop2.getId());
        dishop.setLocationId(dishopChanged);
        // The first row keeps "D1" while the second shows the changed value, in the order the rows
        // were added.
        assertEquals(List.of("D1", "D2b"), map(dishop.list(), InfoDishop::getLocation_id));

        InfoRushourDao rushour = new InfoRushourDao();
        rushour.addInfoRushour(new InfoRushour("R1"));
        InfoRushour rushour2 = new InfoRushour("R2");
        rushour.addInfoRushour(rushour2);
        InfoRushour rushourChanged = new InfoRushour("R2b");
        rushourChanged.setId(rushour2.getId());
        rushour.setStoreId(rushourChanged);
        assertEquals("R1", rushour.firstElement().getStore_id());
        assertEquals("R2b", rushour.find(rushour2.getId()).getStore_id());
    }

    @Test
    void timetableDaysAndTheirShifts() {
        DeliverooTimeTableInfoDao days = new DeliverooTimeTableInfoDao();
        // addTimeTable returns the stored entity, whose id is used below.
        DeliverooTimeTableInfo sunday = days.addTimeTable(new DeliverooTimeTableInfo(7, false));
        DeliverooTimeTableInfo monday = days.addTimeTable(new DeliverooTimeTableInfo(1, false));
        DeliverooTimeTableInfo off = new DeliverooTimeTableInfo(7, true);
        off.setId(sunday.getId());
        // The update turns day 7 into a day off, keeping its id.
        days.changeTable(off);
        // The assertions expect these two rows only: listTimeTable returns them in id order, while
        // listTimeTableorderByDay puts day 1 before day 7.
        assertEquals(List.of(sunday.getId(), monday.getId()), map(days.listTimeTable(), DeliverooTimeTableInfo::getId));
        assertEquals(List.of(monday.getId(), sunday.getId()), map(days.listTimeTableorderByDay(), DeliverooTimeTableInfo::getId));
        // listTimesTable follows id order, so the day-7 row, now a day off, comes first.
        assertEquals(List.of(true, false), map(days.listTimesTable(), DeliverooTimeTableInfo::getDay_off));

        DeliverooWorkShiftInfoDao shifts = new DeliverooWorkShiftInfoDao();
        shifts.save(new DeliverooWorkShiftInfo("09:00", "12:00", monday));
        DeliverooWorkShiftInfo evening = new DeliverooWorkShiftInfo("18:00", "22:00", monday);
        shifts.save(evening);
        shifts.save(new DeliverooWorkShiftInfo("10:00", "14:00", sunday));
        DeliverooWorkShiftInfo later = new DeliverooWorkShiftInfo("19:00", "23:00", monday);
        later.setId(evening.getId());
        // The update rewrites the start and end of the evening shift under its id.
        shifts.updateWorkShift(later);
        assertEquals(List.of("09:00-12:00", "19:00-23:00"),
                map(shifts.listWorkSHift(monday.getId()), w -> w.getStart_shift() + "-" + w.getEnd_shift()).stream().sorted().collect(Collectors.toList()));
    }

    @Test
    void licenceIdsAreOverwrittenTogether() {
        InfoLicenceGeneratedDao dao = new InfoLicenceGeneratedDao();
        InfoLicenceGenerated first = new InfoLicenceGenerated("act-1", "lic-1");
        InfoLicenceGenerated second = new InfoLicenceGenerated("act-2", "lic-2");
        dao.save(first);
        dao.save(second);
        // A null licence id is passed on purpose: updateLicence writes both columns, so the stored
        // licence id becomes null.
        InfoLicenceGenerated changed = new InfoLicenceGenerated("act-2b", null);
        changed.setId(second.getId());
        dao.updateLicence(changed);
        assertEquals("act-2b", dao.find(second.getId()).getActivation_id());
        assertNull(dao.find(second.getId()).getLicence_id());
        assertEquals("lic-1", dao.find(first.getId()).getLicence_id());
    }

    @Test
    void deletedItemsAreMarkedUploadedFilteredByDateAndDeleted() {
        BasketDeletedItemDao dao = new BasketDeletedItemDao();
        BasketDeletedItem early = new BasketDeletedItem("deleted", new Date(1600000000000L));
        BasketDeletedItem late = new BasketDeletedItem("deleted", new Date(1600100000000L));
        dao.addDeletedItem(early);
        dao.addDeletedItem(late);
        // This item is one millisecond after the range end used below, so it shows where the upper
        // bound stops.
        dao.addDeletedItem(new BasketDeletedItem("deleted", new Date(1600100000001L)));

        late.setType("modified");
        // Updating the item both stores its new type and makes it the only one getUploadedItems
        // returns.
        dao.updateDeletedItem(late);
        List<BasketDeletedItem> uploaded = dao.getUploadedItems();
        assertEquals(List.of(late.getId()), map(uploaded, BasketDeletedItem::getId));
        assertEquals("modified", uploaded.get(0).getType());

        Date from = new Date(1600000000000L), to = new Date(1600100000000L);
        // Both bounds are inclusive: the early item sits on the start and the late one on the end.
        // Results come newest first.
        assertEquals(List.of(late.getId(), early.getId()), map(dao.findDeletedItemsByTimeRange(from, to), BasketDeletedItem::getId));
        dao.deleteItem(early);
        assertEquals(List.of(late.getId()), map(dao.findDeletedItemsByTimeRange(from, to), BasketDeletedItem::getId));
    }
}
