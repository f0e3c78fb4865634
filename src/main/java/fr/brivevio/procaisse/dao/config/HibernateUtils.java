/*
 * Configures Hibernate on an H2 database and builds one shared SessionFactory when the class is
 * first loaded; getSession then opens sessions on it. The connection settings come from Settings
 * and the mapped classes from ENTITIES, and the schema is updated to match those classes at build
 * time.
 */
package fr.brivevio.procaisse.dao.config;

import com.procaisse.db.connection.Settings;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * Builds the one SessionFactory of the back-office and kitchen entities, on the database of
 * procaisse.properties. Connections are autocommit, so what DaoConfig saves without a
 * transaction is seen by the other sessions, and updates may be flushed outside a transaction
 * (DaoConfig's update and persist open none); current sessions are bound to the thread.
 */
public class HibernateUtils {

    /**
     * Each class here is registered by addAnnotatedClass; one left out is not mapped, so sessions
     * cannot load or save it and no table is created for it.
     */
    private static final Class<?>[] ENTITIES = {
        fr.brivevio.procaisse.dao.entities.AddressInfo.class,
        fr.brivevio.procaisse.dao.entities.BasketDeletedItem.class,
        fr.brivevio.procaisse.dao.entities.BorneInfo.class,
        fr.brivevio.procaisse.dao.entities.CaisseInfo.class,
        fr.brivevio.procaisse.dao.entities.CityDeliveryInfo.class,
        fr.brivevio.procaisse.dao.entities.CustomerInfo.class,
        fr.brivevio.procaisse.dao.entities.DeliverooInfo.class,
        fr.brivevio.procaisse.dao.entities.DeliverooTimeTableInfo.class,
        fr.brivevio.procaisse.dao.entities.DeliverooWorkShiftInfo.class,
        fr.brivevio.procaisse.dao.entities.InfoDishop.class,
        fr.brivevio.procaisse.dao.entities.InfoLicenceGenerated.class,
        fr.brivevio.procaisse.dao.entities.InfoRushour.class,
        fr.brivevio.procaisse.dao.entities.PeopleInfo.class,
        fr.brivevio.procaisse.dao.entities.TransactionMoney.class,
        fr.brivevio.kitchen.dao.entities.Items.class,
        fr.brivevio.kitchen.dao.entities.Itemsticket.class,
        fr.brivevio.kitchen.dao.entities.LinesOrder.class,
        fr.brivevio.kitchen.dao.entities.Optionsticket.class,
        fr.brivevio.kitchen.dao.entities.Orders.class,
        fr.brivevio.kitchen.dao.entities.Payments.class,
        fr.brivevio.kitchen.dao.entities.Screen.class,
        fr.brivevio.kitchen.dao.entities.ScreenItem.class,
        fr.brivevio.kitchen.dao.entities.ScreenItemNew.class,
        fr.brivevio.kitchen.dao.entities.ScreenLine.class,
        fr.brivevio.kitchen.dao.entities.ScreenLineNew.class,
        fr.brivevio.kitchen.dao.entities.ScreenSupplement.class,
        fr.brivevio.kitchen.dao.entities.Supplements.class,
        fr.brivevio.kitchen.dao.entities.TagKitchenInfo.class,
        fr.brivevio.kitchen.dao.entities.TagLine.class,
        fr.brivevio.kitchen.dao.entities.Ticketlines.class,
        fr.brivevio.kitchen.dao.entities.Tickets.class
    };

    /**
     * Built during static initialization, so a failure in the build surfaces as an
     * ExceptionInInitializerError on the first use of the class.
     */
    public static SessionFactory sessionFactory = buildSessionFactory();

    private HibernateUtils() {
    }

    private static SessionFactory buildSessionFactory() {
        // The URL, user and password are read from Settings once, here, so a change to them takes
        // effect only in a newly built factory; hbm2ddl.auto=update creates missing tables and
        // columns for the entities without dropping any.
        Configuration configuration = new Configuration()
                .setProperty("hibernate.connection.driver_class", "org.h2.Driver")
                .setProperty("hibernate.connection.url", Settings.get("db.url"))
                .setProperty("hibernate.connection.username", Settings.get("db.user"))
                .setProperty("hibernate.connection.password", Settings.get("db.password"))
                .setProperty("hibernate.connection.autocommit", "true")
                .setProperty("hibernate.allow_update_outside_transaction", "true")
                .setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect")
                .setProperty("hibernate.hbm2ddl.auto", "update")
                .setProperty("hibernate.current_session_context_class", "thread");
        for (Class<?> entity : ENTITIES) {
            configuration.addAnnotatedClass(entity);
        }
        return configuration.buildSessionFactory();
    }

    public static Session getSession() {
        // Opens a new session on each call rather than the thread-bound current one, so the caller
        // owns it and must close it.
        return sessionFactory.openSession();
    }
}
