/*
 * Read-only holder of an id and a name, with no setters.
 */
package com.obrefen.bean;

public class UpdateTitleBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
