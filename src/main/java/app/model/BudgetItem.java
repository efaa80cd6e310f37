/*
 * Holds one catalogue row as BudgetLoader reads it: name, unit, code, notes, quantity and unit
 * price, all fixed at construction since no setters exist.
 */
package app.model;

public class BudgetItem {
    private double quantity, price;
    private String name, unit, code, notes;


    public BudgetItem(String name, String unit, String code, String notes, double quantity, double price) {
        this.name = name;
        this.unit = unit;
        this.code = code;
        this.notes = notes;
        this.quantity = quantity;
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * The total is computed on each call and never stored; quantity 2.5 at price 40 gives 100.
     */
    public double getTotal() {
        return quantity * price;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public double getQuantity() {
        return quantity;
    }

    public String getNotes() {
        return notes;
    }

}
