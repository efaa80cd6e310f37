/*
 * Screen given a list of item names along with a list of positions.
 */
package com.telvovex.projectLogbook.OutterLayer.views;

import java.util.List;

public interface ItemsView {
    void showItems(List<String> names, List<Integer> positions);
}
