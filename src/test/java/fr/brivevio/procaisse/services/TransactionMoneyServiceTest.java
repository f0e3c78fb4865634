/*
 * Tests TransactionMoneyService, which journals cash machine events for the user given by an
 * AppView. The person is committed first, and the view's AppUserView builds an AppUser from that
 * person, which is the user the service records. One entry dated at epoch 0 is saved before the
 * period and three are saved inside it, so the period query must return exactly those three, in
 * save order. The view objects returned for the same period must carry the same ids and the user's
 * name.
 */
package fr.brivevio.procaisse.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.controlFX.TransactionMoneyView;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.AppUserView;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.UserInfo;

import fr.brivevio.procaisse.dao.config.HibernateUtils;
import fr.brivevio.procaisse.dao.entities.PeopleInfo;
import fr.brivevio.procaisse.dao.entities.TransactionMoney;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.Test;

/** The cash machine (Glory) journal, written for the logged-in user. */
class TransactionMoneyServiceTest {

    @Test
    void gloryEventsAreJournaledForTheUserAndReadBackByPeriod() {
        PeopleInfo carla = new PeopleInfo("A19-carla", "Carla");
        Session session = HibernateUtils.getSession();
        Transaction tx = session.beginTransaction();
        session.save(carla);
        tx.commit();
        session.close();
        // AppUserView has a single method here, so a lambda builds it. It wraps the committed
        // person, and the journal entries are expected to show that person's name.
        AppUserView userView = () -> new AppUser(new UserInfo(carla));
        TransactionMoneyService service = TransactionMoneyService.getInstance(new AppView() {
            public Object getBean(String beanName) {
                // The test's view provides no beans, so any bean lookup returns null.
                return null;
            }

            public AppUserView getAppUserView() {
                return userView;
            }
        });

        // This entry is dated at epoch 0, before the period, so it must appear in the full list
        // but not in the period query.
        service.saveTransaction(new TransactionMoney(service.TERMINAL_GLORY, service.TRANSACTION_VENTE, 3, new Date(0), "A19 old", carla));
        // from and to are read from the clock around the three saves, so the period covers exactly
        // those entries.
        Date from = new Date();
        service.saveVenteGloryTransaction(12.5, "A19 sale");
        service.saveResetGloryTransaction("A19 reset");
        service.saveLostAmountGloryTransaction(0.4, "A19 lost");
        Date to = new Date();

        List<TransactionMoney> period = service.getTransactionGloryBetween(from, to);
        assertEquals(List.of("A19 sale", "A19 reset", "A19 lost"), period.stream().map(TransactionMoney::getDescription).collect(Collectors.toList()));
        // Each save method sets its own label, and the reset entry is stored with amount 0.0.
        assertEquals(List.of("Vente", "Réenitialisation", "Argents perdus"), period.stream().map(TransactionMoney::getLibelle).collect(Collectors.toList()));
        assertEquals(List.of(12.5, 0.0, 0.4), period.stream().map(TransactionMoney::getAmount).collect(Collectors.toList()));
        assertTrue(service.getTransactionGlory().stream().anyMatch(t -> "A19 old".equals(t.getDescription())));

        List<TransactionMoneyView> views = service.getOListTransactionGloryBetween(from, to);
        // The view list must follow the same ids in the same order as the entity list for the same
        // period.
        assertEquals(period.stream().map(TransactionMoney::getId).collect(Collectors.toList()), views.stream().map(TransactionMoneyView::getId).collect(Collectors.toList()));
        assertEquals(List.of("Carla", "Carla", "Carla"), views.stream().map(TransactionMoneyView::getUser).collect(Collectors.toList()));
    }
}
