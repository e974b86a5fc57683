/*
 * Holds one string, url_view, for a papers page.
 */
package com.obrefen.bean;

public class PapersBean {
    public String url_view;
}
