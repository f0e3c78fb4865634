package fr.brivevio.procaisse.dao.entities;

/**
 * Money put into ("entrer") or taken out of ("sortie") the till, as the financial report reads it.
 */
public class MoneyMouvement {

    /**
     * Only "entrer" and "sortie" count toward the report's in and out totals; another type such as
     * "fond" is left out of both.
     */
    private final String type;
    private final double total;

    public MoneyMouvement(String type, double total) {
        this.type = type;
        this.total = total;
    }

    public String getType() {
        return type;
    }

    public double getTotal() {
        return total;
    }
}
