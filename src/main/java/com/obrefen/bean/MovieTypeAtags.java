/*
 * A named type with its TagItem list, which starts empty rather than null.
 */
package com.obrefen.bean;

import java.util.ArrayList;

public class MovieTypeAtags {
    public String id ;
    public String name ;
    public ArrayList<TagItem> tags = new ArrayList<TagItem>();

}
