/*
 * Plain holder for a movie's public id, title, cover URL and description.
 */
package com.obrefen.bean;

public class MovieItem {
    public String publicId;
    public String title;
    public String coverUrl;
    public String description;
}
