/*
 * Reads and writes TransactionMoney rows with Hibernate. Each method takes the session bound to
 * the current context, opens a transaction, runs its save or HQL query and commits before
 * returning. Both queries filter on the terminal and sort by timestamp, using the id as
 * tie-breaker. Rows stamped at the same instant therefore come back in id order.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.TransactionMoney;

import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

/**
 * Each method runs on the factory's current session in its own transaction, so rows read back
 * come from the database with their user loaded.
 */
public class TransactionMoneyDao extends DaoConfig<TransactionMoney> {

    @Override
    protected Class<TransactionMoney> classType() {
        return TransactionMoney.class;
    }

    public void saveTransactionMoney(TransactionMoney tm) {
        Session session = sessionFactory.getCurrentSession();
        Transaction tx = session.beginTransaction();
        // With the IDENTITY strategy the insert runs here, so tm holds its generated id before the
        // commit.
        session.save(tm);
        tx.commit();
    }

    public List<TransactionMoney> findByTerminal(String terminal) {
        Session session = sessionFactory.getCurrentSession();
        Transaction tx = session.beginTransaction();
        Query<TransactionMoney> q = session.createQuery("from TransactionMoney t WHERE t.terminal = :terminal order by t.timestampgdh, t.id", TransactionMoney.class);
        q.setParameter("terminal", terminal);
        // Listed before the commit, so every row is loaded while the transaction is still open.
        List<TransactionMoney> result = q.list();
        tx.commit();
        return result;
    }

    /**
     * Both bounds are inclusive; oldest first (then by id).
     */
    public List<TransactionMoney> findTransactionByTerminalAndBetween(String terminal, Date from, Date to) {
        Session session = sessionFactory.getCurrentSession();
        Transaction tx = session.beginTransaction();
        Query<TransactionMoney> q = session.createQuery("from TransactionMoney t WHERE t.terminal = :terminal AND t.timestampgdh >= :dateFrom AND t.timestampgdh <= :dateTo order by t.timestampgdh, t.id", TransactionMoney.class);
        q.setParameter("terminal", terminal);
        // Passing the same instant as from and to returns only the rows stamped at exactly that
        // instant.
        q.setParameter("dateFrom", from);
        q.setParameter("dateTo", to);
        List<TransactionMoney> result = q.list();
        tx.commit();
        return result;
    }
}
