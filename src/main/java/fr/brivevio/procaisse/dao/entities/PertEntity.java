package fr.brivevio.procaisse.dao.entities;

import java.util.List;

/**
 * A loss entry and its lines, as the financial report reads it.
 */
public class PertEntity {

    /**
     * The report's total loss adds every line of every entry, e.g. entries (2.5, 1.5) and (3) give
     * 7.0.
     */
    private final List<PertInfo> pertInfoCollection;

    public PertEntity(List<PertInfo> pertInfoCollection) {
        this.pertInfoCollection = pertInfoCollection;
    }

    public List<PertInfo> getPertInfoCollection() {
        return pertInfoCollection;
    }
}
