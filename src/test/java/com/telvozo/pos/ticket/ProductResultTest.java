/*
 * Checks how ProductResult names a kitchen product and compares its removed ingredients, which are
 * ItemOrderInfo values built by one helper. A size is appended after " - ". Removed ingredients
 * are listed as "(sans …, …)" using each alias, or the name when the alias is blank or null.
 * checkIngredients matches two lists by supplement id.
 */
package com.telvozo.pos.ticket;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Kitchen product summary. */
class ProductResultTest {

    /**
     * Only the supplement id, name and alias vary; every other constructor argument is fixed.
     */
    private static ItemOrderInfo ingredient(int supplement, String name, String alias) {
        return new ItemOrderInfo(1, 2, supplement, name, "Pizza", "Menu", 0, alias, null, true);
    }

    @Test
    void namesWithSizeAndRemovedIngredients() {
        ItemOrderInfo onion = ingredient(11, "Oignon", "Oignons rouges");
        // A blank alias and a null alias both fall back to the ingredient's name in the printed
        // list.
        List<ItemOrderInfo> removed = List.of(onion, ingredient(12, "Olives", "  "), ingredient(13, "Basilic", null));
        ProductResult pizza = new ProductResult(1, "Pizza", 2, 1, removed, "L", 1);
        assertEquals("Pizza - L", pizza.printName());
        assertEquals("(sans Oignons rouges, sans Olives, sans Basilic)", pizza.getNameIngredients());
        // printName(false) gives the plain name, not the alias.
        assertEquals("Oignon", onion.printName(false));

        // With no size and no removed ingredients, the name stays bare and the ingredient text is
        // empty.
        ProductResult plain = new ProductResult(2, "Salade", 1, 1, new ArrayList<>(), null, 2);
        assertEquals("Salade", plain.printName());
        assertEquals("", plain.getNameIngredients());
    }

    @Test
    void checkIngredientsComparesSupplementIds() {
        ProductResult pizza = new ProductResult(1, "Pizza", 1, 1,
                List.of(ingredient(11, "Oignon", null), ingredient(12, "Olives", null)), null, 1);
        // Order and names don't matter: ids 12 and 11 match 11 and 12.
        assertTrue(pizza.checkIngredients(List.of(ingredient(12, "x", null), ingredient(11, "y", null))));
        assertFalse(pizza.checkIngredients(List.of(ingredient(11, "Oignon", null), ingredient(13, "Olives", null))));
        assertFalse(pizza.checkIngredients(List.of(ingredient(11, "Oignon", null))));
        assertTrue(new ProductResult(2, "Salade", 1, 1, new ArrayList<>(), null, 2).checkIngredients(new ArrayList<>()));
        // Two null lists match, but a null list never matches a non-null one, even an empty one.
        assertTrue(new ProductResult(2, "Salade", 1, 1, null, null, 2).checkIngredients(null));
        assertFalse(pizza.checkIngredients(null));
        assertFalse(new ProductResult(2, "Salade", 1, 1, null, null, 2).checkIngredients(new ArrayList<>()));
    }
}
