/*
 * Holds one home feed card and its items with no setters on the card itself. Every value, counts
 * and flags included, is a String, so card_type and data_type are compared as text. getData
 * returns the bean's own list rather than a copy, so a caller that adds or removes items changes
 * the card.
 */
package com.obrefen.bean;

import java.util.ArrayList;

/**
 * A card of the home feed. card_type picks its layout; data holds the movies, weis, users or ads
 * shown on it (data_type 1 movie, 2 wei, 3 paper, 4 video, 5 user).
 */
public class RecommendDataBean {
    private String card_id;
    private String card_type;
    private String title;
    private String icon;
    private String btn_title;
    private String btn_action;
    /**
     * Initialised so a card without items gives an empty list instead of null, provided the filler
     * does not overwrite it with null.
     */
    private ArrayList<DataBean> data = new ArrayList<DataBean>();

    public String getCard_id() {
        return card_id;
    }

    public String getCard_type() {
        return card_type;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getBtn_title() {
        return btn_title;
    }

    public String getBtn_action() {
        return btn_action;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    /**
     * One item of a card, with a single flat set of fields shared by every data_type; fields that
     * do not apply to an item stay null.
     */
    public static class DataBean {
        private String data_id;
        private String data_type;
        private String name;
        private String subtitle;
        private String pic;
        private String tag;
        private String user_name;
        private String played;
        private String ding;
        private String level;
        private String badge_text;
        private String badge_color;
        private String channel;
        private String db_score;
        private String vol_count;
        private String ad_area;
        private String script;
        private String is_follow;

        public String getData_id() {
            return data_id;
        }

        public String getData_type() {
            return data_type;
        }

        public String getName() {
            return name;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getPic() {
            return pic;
        }

        public String getTag() {
            return tag;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getPlayed() {
            return played;
        }

        public String getDing() {
            return ding;
        }

        public String getLevel() {
            return level;
        }

        public String getBadge_text() {
            return badge_text;
        }

        public String getBadge_color() {
            return badge_color;
        }

        public String getChannel() {
            return channel;
        }

        public String getDb_score() {
            return db_score;
        }

        public String getVol_count() {
            return vol_count;
        }

        public String getAd_area() {
            return ad_area;
        }

        public String getScript() {
            return script;
        }

        public String getIs_follow() {
            return is_follow;
        }

        /**
         * The only setter in the file: is_follow is the one value a caller can change on an item
         * after it is filled.
         */
        public void setIs_follow(String is_follow) {
            this.is_follow = is_follow;
        }
    }
}
