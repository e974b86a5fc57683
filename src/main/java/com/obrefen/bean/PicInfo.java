package com.obrefen.bean;

import java.io.Serializable;

/**
 * A page of a movie or a wei: its picture, text and the script a tap runs. errCount counts
 * failed downloads of the picture.
 */
public class PicInfo implements Serializable {
    public String id;
    public String image;
    public String intro;
    public String script;
    public String popCount;
    public String popsCount;
    public String type;
    public String imgwidth;
    public String imgHeight;
    public String imgtype;
    public String imgsize;
    public String desc;
    public String imageUrl;
    public String picUrl;
    public String pageIndex;
    public String pageText;
    public String text;
    public String pIndex;
    public int errCount;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public void setpIndex(String pIndex) {
        this.pIndex = pIndex;
    }
}
