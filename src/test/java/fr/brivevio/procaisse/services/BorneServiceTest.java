/*
 * Tests BorneService, reached through its singleton, on kiosk records: renaming, moving, blocking
 * and disabling one kiosk at a time, storing the payment switch, and renaming generated equipment
 * names. The added helper stores a new kiosk, and stored reloads it from getBornes by id, so every
 * check reads what was persisted. The payment test starts a separate Java process listening on
 * port 9095 and expects the switch to be stored only after that process has answered.
 */
package fr.brivevio.procaisse.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.brivevio.procaisse.dao.entities.BorneInfo;

import java.io.IOException;
import java.net.Socket;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** Kiosks, and the payment switch told to the kiosk stand-in. */
class BorneServiceTest {

    /**
     * The same service instance is shared by every test.
     */
    private final BorneService service = BorneService.getInstance();

    private BorneInfo added(String name, String ip) {
        BorneInfo b = new BorneInfo();
        b.setName_borne(name);
        b.setAddress_ip(ip);
        service.addBorne(b);
        return b;
    }

    private BorneInfo stored(BorneInfo b) {
        // The ids are compared with equals because getId returns an object, and get() throws if
        // the kiosk was not stored.
        return service.getBornes().stream().filter(x -> x.getId().equals(b.getId())).findFirst().get();
    }

    private static Process startKiosk() throws Exception {
        // The JVM running the tests also launches the source file, which is run directly without
        // compiling it first.
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        Process kiosk = new ProcessBuilder(java, "stubs/KioskStandIn.java", "9095").inheritIO().start();
        // The port is probed up to 300 times, 100 ms apart, so about 30 seconds. The first
        // connection that succeeds ends the wait, and the probe socket is closed straight away.
        for (int i = 0; i < 300; i++) {
            try (Socket probe = new Socket("127.0.0.1", 9095)) {
                return kiosk;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        // The process is destroyed before failing, so it cannot outlive a startup that never
        // completes.
        kiosk.destroy();
        throw new IllegalStateException("kiosk stand-in did not start");
    }

    @Test
    void bornesAreRenamedMovedBlockedAndDisabledOneByOne() {
        BorneInfo till = added("A14 caisse", "10.0.14.1");
        BorneInfo kiosk = added("A14 borne", "10.0.14.2");
        till.setName_borne("A14 comptoir");
        service.setName(till);
        till.setAddress_ip("10.0.14.9");
        service.setAddress(till);
        till.setBlocked(true);
        service.changeBorneStatus(till);
        kiosk.setEquipment_disabled(true);
        // Each setter persists only its own field: the second kiosk keeps its name and stays
        // unblocked, while the first keeps all three of its changes.
        service.setDisableEquipment(kiosk);

        BorneInfo tillBack = stored(till), kioskBack = stored(kiosk);
        assertEquals("A14 comptoir", tillBack.getName_borne());
        assertEquals("10.0.14.9", tillBack.getAddress_ip());
        assertTrue(tillBack.isBlocked());
        assertEquals("A14 borne", kioskBack.getName_borne());
        assertFalse(kioskBack.isBlocked());
        List<Integer> enabled = service.getEnabledBornes().stream().map(BorneInfo::getId).collect(Collectors.toList());
        assertTrue(enabled.contains(till.getId()));
        // getEnabledBornes leaves out a kiosk whose equipment is disabled, even though it is not
        // blocked.
        assertFalse(enabled.contains(kiosk.getId()));
    }

    @Test
    void paymentSwitchIsStoredOnlyOnceTheKioskHasAnswered() throws Exception {
        BorneInfo borne = added("A14 paiement", "127.0.0.1");
        borne.setPayment_enabled(true);
        // Nothing listens yet, so the call throws IOException, and the stored flag must stay false
        // even though the object's flag is already true.
        assertThrows(IOException.class, () -> service.setPaymentEnabled(borne));
        assertFalse(stored(borne).isPayment_enabled());

        Process kiosk = startKiosk();
        try {
            service.setPaymentEnabled(borne);
        } finally {
            // The process is destroyed in finally, so it stops even when the call fails.
            kiosk.destroy();
        }
        assertTrue(stored(borne).isPayment_enabled());
    }

    @Test
    void generatedEquipmentNamesBecomeBorneNames() {
        BorneInfo numbered = added("Equipement 3", "10.0.14.3");
        BorneInfo oneWord = added("Equipement", "10.0.14.4");
        // "Equipement N" becomes "Borne N", while a name without a number is left unchanged.
        service.checkNamesBornes();
        assertEquals("Borne 3", stored(numbered).getName_borne());
        assertEquals("Equipement", stored(oneWord).getName_borne());
    }
}
