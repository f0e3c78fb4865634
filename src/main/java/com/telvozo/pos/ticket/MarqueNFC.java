package com.telvozo.pos.ticket;

import com.procaisse.db.connection.Settings;
import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

/**
 * The till's certification record (MARQUE_NFC): its SIRET, certificate and software version.
 */
public class MarqueNFC {

    private int id;
    /**
     * The SIRET is held as text here, unlike the long SIRET of the loyalty rows.
     */
    private String siret;
    private String certificate;
    private String version;

    public MarqueNFC(String siret, String certificate, String version) {
        this.siret = siret;
        this.certificate = certificate;
        this.version = version;
    }

    /** Columns: ID, SIRET, CERTIFICATE, VERSION. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Columns are read by position 2 to 4; the id is set afterwards because the
                // constructor does not take one.
                MarqueNFC m = new MarqueNFC(dr.getString(2), dr.getString(3), dr.getString(4));
                m.id = dr.getInt(1);
                return m;
            }
        };
    }

    /**
     * The stored record; when there is none, one is stored first from the settings "siret",
     * "certificate" and "version", or null is returned while the "siret" setting is empty.
     */
    public static MarqueNFC fetchOrStore(DataLogicSales dlSales) throws BasicException {
        MarqueNFC marque = dlSales.loadMarqueNFC();
        // isEmpty is called on the setting, so a null "siret" setting would throw
        // NullPointerException.
        if (marque == null && !Settings.get("siret").isEmpty()) {
            dlSales.addMarqueNFC(new MarqueNFC(Settings.get("siret"), Settings.get("certificate"), Settings.get("version")));
            // The record is reloaded rather than the new object returned, so the result carries
            // the id the database gave it.
            marque = dlSales.loadMarqueNFC();
        }
        return marque;
    }

    public String getSiret() {
        return siret;
    }

    public String getCertificate() {
        return certificate;
    }

    public String getVersion() {
        return version;
    }
}
