/*
 * Holds a download list entry in private fields; the page count and total size are kept as
 * strings, so callers parse them before doing any sums.
 */
package com.obrefen.bean;

public class DownListBean {
    private int id;
    private String name;
    private String total_page;
    private String total_size;
    private String bpic;
    private String json;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTotal_page() {
        return total_page;
    }

    public String getTotal_size() {
        return total_size;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * bpic and json can be set but have no getters, so outside code cannot read them back through
     * this class.
     */
    public void setBpic(String bpic) {
        this.bpic = bpic;
    }

    public void setTotal_page(String total_page) {
        this.total_page = total_page;
    }

    public void setTotal_size(String total_size) {
        this.total_size = total_size;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
