/*
 * Holds till-wide state in public static fields that the host application assigns and that other
 * classes read directly. The loyalty writers, for example, run their SQL through dlSales. Nothing
 * here synchronizes access to these fields, and the private constructor keeps the class from being
 * instantiated.
 */
package com.telvozo.pos.forms;

import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.keen.pojo.Costumer_Fidelite;

import fr.brivevio.procaisse.dao.entities.PeopleInfo;

/**
 * State of the running till, set by the application that hosts this library.
 */
public class AppLocal {

    /**
     * Must be set before any loyalty writer runs, because their queries take its current session.
     */
    public static DataLogicSales dlSales;
    public static DataLogicItems dlItems;

    /** "Caisse", "Borne", ... */
    public static String modeCaisse;
    /** "Maitre" or "Esclave" */
    public static String modelCaisse;
    public static String source_order;

    public static boolean CUSTOMER_LOYALTY;
    public static String CUSTOMER_LOYALTY_ID;
    /**
     * The loyalty customer currently attached to the till, if one has been set.
     */
    public static Costumer_Fidelite currentCustomerLoyalty;

    public static boolean CLICK_COLLECT_V5;
    public static boolean MODULE_UBER_EATS;

    public static PeopleInfo user;
    public static PeopleInfo user_maintenance;

    public static String CURRENT_SESSION_ID;
    public static String CURRENT_ECR_STAN;
    public static String CURRENT_ECR_DATE_TIME;

    private AppLocal() {
    }
}
