/*
 * Holds one product with its quantity, sort positions, size and removed ingredients, and renders
 * it as text. printName and getNameIngredients build display strings. checkIngredients compares
 * this product's ingredient list with another list by supplement id.
 */
package com.telvozo.pos.ticket;

import java.util.List;

public class ProductResult {
    private int id;
    private String name;
    private double quantity;
    private int orderCategory;
    private int orderProduct;
    private List<ItemOrderInfo> ingredients;
    private String sizeProduct;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public int getOrderCategory() {
        return orderCategory;
    }

    public void setOrderCategory(int orderCategory) {
        this.orderCategory = orderCategory;
    }

    public ProductResult(int id, String name, double quantity, int orderCategory, List<ItemOrderInfo> ingredients, String sizeProduct,int orderProduct) {
        this.id = id;
        this.name = name;
        this.quantity = quantity;
        this.orderCategory = orderCategory;
        this.orderProduct = orderProduct;
        this.ingredients = ingredients;
        this.sizeProduct = sizeProduct;
    }

    public List<ItemOrderInfo> getIngredients() {
        return ingredients;
    }

    public void setIngredients(List<ItemOrderInfo> ingredients) {
        this.ingredients = ingredients;
    }

    /**
     * Lists every ingredient as "sans " followed by its printName(true), comma-separated inside
     * parentheses; for example, ingredients A and B give "(sans A, sans B)". A null or empty list
     * gives "".
     */
    public String getNameIngredients() {
        if (ingredients != null && !ingredients.isEmpty()) {
            StringBuilder nameIngredientsBuilder = new StringBuilder();
            nameIngredientsBuilder.append("(");
            boolean firstIngredient = true;
            for (ItemOrderInfo ingredient : ingredients) {
                if (!firstIngredient) {
                    nameIngredientsBuilder.append(", ");
                }
                firstIngredient = false;
                nameIngredientsBuilder.append("sans ");
                nameIngredientsBuilder.append(ingredient.printName(true));
            }
            nameIngredientsBuilder.append(")");
            return nameIngredientsBuilder.toString();

        } else {
            return "";
        }
    }

    public String getSizeProduct() {
        return sizeProduct;
    }

    public void setSizeProduct(String sizeProduct) {
        this.sizeProduct = sizeProduct;
    }

    /**
     * Adds " - size" only when sizeProduct is non-null; for example "Pizza" with "L" gives "Pizza
     * - L", while an empty size gives "Pizza - ".
     */
    public String printName() {
        StringBuilder nameBuilder = new StringBuilder();
        nameBuilder.append(name);
        if (sizeProduct != null) {
            nameBuilder.append(" - ").append(sizeProduct);
        }
        return nameBuilder.toString();

    }

    public int getOrderProduct() {
        return orderProduct;
    }

    public void setOrderProduct(int orderProduct) {
        this.orderProduct = orderProduct;
    }

    /**
     * True when both lists are null or both are empty; false when only one is null; otherwise the
     * lists are compared by supplement id.
     */
    public boolean checkIngredients(List<ItemOrderInfo> ingredientsToCheck){
        if((this.ingredients == null && ingredientsToCheck ==null) || (this.ingredients != null && ingredientsToCheck != null && this.ingredients.isEmpty() && ingredientsToCheck.isEmpty())){
            return true;
        }else if(this.ingredients != null && ingredientsToCheck != null && sameIngredients(this.ingredients,ingredientsToCheck)){
            return true;
        }
        return false;
    }

    /**
     * Counts every pair whose getSupplement() values match with == and requires that count to
     * equal the list size, so order does not matter; for example, [3, 5] against [5, 3] gives 2
     * matches and true. Lists of different sizes are rejected at once.
     */
    private boolean sameIngredients(List<ItemOrderInfo> ingredients,List<ItemOrderInfo> ingredientsToCheck){
        if(ingredients.size() == ingredientsToCheck.size()){
            int sameIngredient=0;
            for(ItemOrderInfo ingredient :ingredients){
                for(ItemOrderInfo ingredientToCheck :ingredientsToCheck){
                    if(ingredientToCheck.getSupplement() == ingredient.getSupplement()){
                        sameIngredient++;
                    }
                }
            }
            return sameIngredient == ingredients.size();
        }
        return false;
    }
}
