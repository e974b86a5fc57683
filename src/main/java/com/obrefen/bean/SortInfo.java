/*
 * Wraps a single sortname string behind a getter and setter, and the value starts null.
 */
package com.obrefen.bean;

public class SortInfo {
    private String sortname;

    public String getSortname() {
        return sortname;
    }

    public void setSortname(String sortname) {
        this.sortname = sortname;
    }

}
