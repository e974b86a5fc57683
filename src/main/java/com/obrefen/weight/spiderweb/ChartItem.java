package com.obrefen.weight.spiderweb;

/**
 * One axis of a spider web chart: its label and its value, where 10 reaches the outer ring.
 */
public class ChartItem {

    private final String label;
    private final float value;

    public ChartItem(String label, float value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public float getValue() {
        return value;
    }
}
