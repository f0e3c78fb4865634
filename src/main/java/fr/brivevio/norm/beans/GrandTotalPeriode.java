package fr.brivevio.norm.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.Sql;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

import java.util.Date;

/**
 * A day ("j") or month ("m") closing (a row of GRAND_TOTAL_PERIODE) with its totals, VAT by rate,
 * platform order count, Uber VAT and its sync flags.
 */
public class GrandTotalPeriode {

    private String id;
    private String type;
    private Date date;
    private double totalTTC;
    private double totalHT;
    private double totalTVA;
    private double tva0;
    private double tva5_5;
    private double tva10;
    private double tva20;
    private int nbOrders;
    private int nbOrdersPlatform;
    private double uberTva10;
    private double uberTva5_5;
    private double cumulPerpetual;
    private double cumulPerpetualReel;
    private boolean synchro;
    private boolean toUpdate;
    private boolean nbPlatformToUpdate;
    private boolean tvaUberToUpdate;

    /**
     * Columns: ID, TYPE, DATE, TOTAL_TTC, TOTAL_HT, TOTAL_TVA, TVA_0, TVA_5_5, TVA_10, TVA_20,
     * NB_ORDERS, NUMBER_ORDERS_PLATFORM, UBER_TVA_10, UBER_TVA_5_5, CUMUL_PERPETUAL,
     * CUMUL_PERPETUAL_REEL, IS_SYNCHRO, TO_UPDATE, NB_PLATFORM_TO_UPDATE, TVA_UBER_TO_UPDATE.
     */
    public static SerializerRead getSerializerRead() {
        // Each call returns a new reader that holds no state of its own.
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Column indexes are 1-based and must follow the column list above; a query whose
                // columns come in another order fills every field with the wrong value without any
                // error.
                GrandTotalPeriode g = new GrandTotalPeriode();
                g.id = dr.getString(1);
                g.type = dr.getString(2);
                // DATE is read as text and turned into a Date by Sql.toDate, so the column must
                // hold text that Sql.toDate can parse.
                g.date = Sql.toDate(dr.getString(3));
                g.totalTTC = dr.getDouble(4);
                g.totalHT = dr.getDouble(5);
                g.totalTVA = dr.getDouble(6);
                g.tva0 = dr.getDouble(7);
                g.tva5_5 = dr.getDouble(8);
                g.tva10 = dr.getDouble(9);
                g.tva20 = dr.getDouble(10);
                // The two order counts are read as ints, the amounts as doubles.
                g.nbOrders = dr.getInt(11);
                g.nbOrdersPlatform = dr.getInt(12);
                g.uberTva10 = dr.getDouble(13);
                g.uberTva5_5 = dr.getDouble(14);
                g.cumulPerpetual = dr.getDouble(15);
                g.cumulPerpetualReel = dr.getDouble(16);
                // The four flags are kept apart so the totals, the platform order count and the
                // Uber VAT can each be marked for sending again on their own.
                g.synchro = dr.getBoolean(17);
                g.toUpdate = dr.getBoolean(18);
                g.nbPlatformToUpdate = dr.getBoolean(19);
                g.tvaUberToUpdate = dr.getBoolean(20);
                return g;
            }
        };
    }

    public String getId() {
        return id;
    }

    /** "j" for a day, "m" for a month. */
    public String getType() {
        return type;
    }

    public Date getDate() {
        return date;
    }

    public double getTotalTTC() {
        return totalTTC;
    }

    public double getTotalHT() {
        return totalHT;
    }

    public double getTotalTVA() {
        return totalTVA;
    }

    public double getTva0() {
        return tva0;
    }

    public double getTva5_5() {
        return tva5_5;
    }

    public double getTva10() {
        return tva10;
    }

    public double getTva20() {
        return tva20;
    }

    public int getNbOrders() {
        return nbOrders;
    }

    public int getNbOrdersPlatform() {
        return nbOrdersPlatform;
    }

    public double getUberTva10() {
        return uberTva10;
    }

    public double getUberTva5_5() {
        return uberTva5_5;
    }

    public double getCumulPerpetual() {
        return cumulPerpetual;
    }

    public double getCumulPerpetualReel() {
        return cumulPerpetualReel;
    }

    /** Sent to the cloud. */
    public boolean isSynchro() {
        return synchro;
    }

    /** Its totals are to be sent again. */
    public boolean isToUpdate() {
        return toUpdate;
    }

    /** Its platform order count is to be sent again. */
    public boolean isNbPlatformToUpdate() {
        return nbPlatformToUpdate;
    }

    /** Its Uber VAT is to be sent again. */
    public boolean isTvaUberToUpdate() {
        return tvaUberToUpdate;
    }
}
