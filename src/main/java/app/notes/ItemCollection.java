/*
 * Wraps a list of BudgetItems for lookups: the constructor stores the list and computes its
 * distinct names once, findByName uses those names as a gate before filtering, filterByTag selects
 * by code substring, and sumValues totals whatever sublist the caller passes in. Names are worked
 * out only at construction, so items added to the list afterwards are missing from the name gate.
 */
package app.notes;

import app.model.BudgetItem;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import java.util.ArrayList;

/**
 * Holds a list of BudgetItems together with the distinct names found among them.
 */

public class ItemCollection{
    private ArrayList<BudgetItem> items;
    /**
     * Distinct names in first-seen order, compared case-sensitively, so "Cemento" and "CEMENTO"
     * are both kept.
     */
    private ArrayList<String> names;


    public ItemCollection(ArrayList<BudgetItem> items) {
        this.items = items;

        names = collectNames(items);
    }

    /**
     * Returns a list of all the different item names
     */
    private ArrayList<String> collectNames(ArrayList<BudgetItem> items){

        ArrayList<String> names = new ArrayList<>();

        for (BudgetItem i : items) {
            if (!names.contains(i.getName())) {
                names.add(i.getName());
            }

        }
        return names;
    }

    /**
     * Keeps items whose code contains code as a substring; an empty code matches every item.
     * Iterables.filter returns a lazy view, so the loop copies it into a new list.
     */
    public ArrayList<BudgetItem> filterByTag(final String code){
        ArrayList<BudgetItem> filtered = new ArrayList();

        Iterable tagged = Iterables.filter(items, new Predicate<BudgetItem>() {


            @Override
            public boolean apply(BudgetItem budgetItem) {
                return budgetItem.getCode().contains(code);
            }

            // test repeats the apply check, so the result is the same whichever of the two a
            // caller uses.
            @Override
            public boolean test(BudgetItem budgetItem) {
                return budgetItem.getCode().contains(code);
            }
        });

        for (Object bI :
                tagged) {
            filtered.add((BudgetItem) bI);
        }
        return filtered;
    }

    public ArrayList<BudgetItem> getItems() {
        return items;
    }

    /**
     * Builds a sublist by material name
     */
    public ArrayList<BudgetItem> findByName(final String name){

        // The gate is case-sensitive while the filter ignores case: with names ["Cemento",
        // "CEMENTO"], asking for "cemento" gives an empty list, but "Cemento" gives the items of
        // both spellings.
        if (names.contains(name)) {
            ArrayList<BudgetItem> filtered = new ArrayList();
            Iterable result = Iterables.filter(items, new Predicate<BudgetItem>() {
                @Override
                public boolean apply(BudgetItem budgetItem) {
                    String itemName  = budgetItem.getName();
                    return itemName.equalsIgnoreCase(name);
                }

                @Override
                public boolean test(BudgetItem budgetItem) {
                    String itemName  = budgetItem.getName();
                    return itemName.equalsIgnoreCase(name);
                }
            });
            for (Object i :
                    result) {
                filtered.add((BudgetItem) i);
            }
            return filtered;
        }
        return new ArrayList<>();
    }

    /**
     * Adds the totals of a sublist
     * @return the sum of the totals
     */
    public double sumValues(ArrayList<BudgetItem> sublist){
        // An empty sublist gives 0.
        double valSum = 0;
        for (BudgetItem i : sublist) {
            valSum += i.getTotal();
        }
        return valSum;
    }

    public ArrayList<String> getNames() {
        return names;
    }
}
