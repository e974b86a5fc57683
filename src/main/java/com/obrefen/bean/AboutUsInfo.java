/*
 * Plain holder of an int image id and two text strings; the private fields are reached from
 * outside only through the matching getters and setters.
 */
package com.obrefen.bean;

public class AboutUsInfo {
    private int imgid;
    private String info_1;
    private String info_2;

    public int getImgid() {
        return imgid;
    }

    public void setImgid(int imgid) {
        this.imgid = imgid;
    }

    public String getInfo_1() {
        return info_1;
    }

    public void setInfo_1(String info_1) {
        this.info_1 = info_1;
    }

    public String getInfo_2() {
        return info_2;
    }

    public void setInfo_2(String info_2) {
        this.info_2 = info_2;
    }
}
