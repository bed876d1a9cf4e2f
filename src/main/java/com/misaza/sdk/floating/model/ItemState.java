/*
 * A mutable holder for one item: a label, a selected flag and a count, which start as null, false
 * and 0 until set.
 */
package com.misaza.sdk.floating.model;

public class ItemState {

    private String label;
    private boolean selected;
    private int count;

    public String getLabel() {
        return label;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getCount() {
        return count;
    }

    public boolean isSelected() {
        return selected;
    }
}
