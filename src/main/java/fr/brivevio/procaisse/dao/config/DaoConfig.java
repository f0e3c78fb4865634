package fr.brivevio.procaisse.dao.config;

import com.telvozo.pos.util.LogToFile;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;

/**
 * One static Session is shared by every DAO subclass, so closing or clearing it in one DAO affects
 * all others.
 */
public abstract class DaoConfig<T> {
    protected static Session s = HibernateUtils.getSession();
    protected static SessionFactory sessionFactory = HibernateUtils.sessionFactory;

    protected abstract Class<T> classType();

    /**
     * Reopens only when the shared session exists but is closed; a null session stays null.
     */
    protected void openSession() {
        if (s != null) {
            if (!s.isOpen()) {
                s = HibernateUtils.getSession();
            }
        }
    }

    /**
     * get current session
     *
     * @return
     */
    public Session getCurrentSession() {
        if (!s.isOpen()) {
            openSession();
        }
        return s;
    }

    /**
     * close session
     */
    public void close() {
        if (s != null) {
            s.close();
        }
    }

    /**
     * list all
     *
     * @return
     */
    public List<T> list() {
        if (!s.isOpen()) {
            openSession();
        }
        // Clearing detaches every entity held by the shared session, so later reads come from the
        // database rather than the session cache.
        s.clear();
        Query query = s.createQuery("from " + classType().getName());
        return query.list();
    }

    /**
     * find by id
     *
     * @param _id
     * @return entity T
     */
    @SuppressWarnings("unchecked")
    public T find(Object _id) {
        if (!s.isOpen()) {
            openSession();
        }
        // Clearing forces a fresh load, but any unflushed changes pending in the shared session
        // are discarded.
        s.clear();
        return (T) s.find(classType(), _id);
    }

    /**
     * Save entity
     *
     * @param o entity
     */
    public void save(Object o) {
        if (!s.isOpen()) {
            openSession();
        }
        if (o != null) {
            // No transaction is opened here, so the insert reaches the database only when the
            // caller flushes or commits.
            s.save(o);
        }
    }

    /**
     * update entity
     *
     * @param o entity
     */
    public void update(Object o) {
        if (!s.isOpen()) {
            openSession();
        }
        if (o != null) {
            // Clearing first avoids a conflict when another instance with the same identifier is
            // already attached to the session.
            s.clear();
            s.update(o);
        }
    }

    /**
     * remove entity
     *
     * @param o entity
     */
    public void remove(Object o) {
        if (!s.isOpen()) {
            openSession();
        }
        if (o != null) {
            // Failures are logged and rolled back rather than rethrown, so callers cannot tell
            // that a delete did not happen.
            Transaction tx = null;
            try {
                s.clear();
                tx = s.beginTransaction();
                s.remove(o);
                tx.commit();
            } catch (Exception e) {
                LogToFile.log("severe", e.getMessage(), e);
                if (tx != null)
                    tx.rollback();
            }
        }
    }

    /**
     * remove entity by primary key
     *
     * @param _id primary key
     */
    public void removeById(Object _id) {
        // An unknown id makes find return null, and the method then does nothing.
        T o = this.find(_id);
        if (o != null) {
            remove(o);
        }
    }

    /**
     * make entity persistent
     *
     * @param o entity
     */
    public void persist(Object o) {
        if (!s.isOpen()) {
            openSession();
        }
        if (o != null) {
            s.persist(o);
        }
    }

    /**
     * copy the state of a given object onto the persistent object with the same identifier
     *
     * @param o entity
     * @return entity
     */
    @SuppressWarnings("unchecked")
    public T merge(Object o) {
        if (!s.isOpen()) {
            openSession();
        }
        if (o != null) {
            return (T) s.merge(o);
        }
        // A null input yields null instead of a merged entity.
        return null;
    }

    /**
     * Flush
     */
    public void flush() {
        if (s != null) {
            s.flush();
        }
    }

    /**
     * Session cache will clear
     */
    public void clear() {
        if (s != null) {
            s.clear();
        }
    }

    /**
     * Get session factory
     *
     * @return
     */
    public SessionFactory getSessionFactory() {
        return sessionFactory;
    }
}
