package com.telvozo.pos.forms;

/**
 * The running application, handed in by the host.
 */
public interface AppView {

    /**
     * @param beanName class name of the bean, e.g. "com.telvozo.dao.DataLogicSales"
     */
    Object getBean(String beanName);

    /**
     * The view it returns can still give a null user.
     */
    AppUserView getAppUserView();
}
