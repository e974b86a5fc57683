/*
 * Groups two read-only holders for a ranking list page; RankingListBean itself has no fields.
 */
package com.obrefen.bean;

/** Parts of a ranking list page: its periods (tags) and banner ads. */
public class RankingListBean {

    public static class PeriodsBean {
        private String period_id;
        private String name;

        public String getPeriod_id() {
            return period_id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Carries a script, tag text and tag colour beside its picture; like PeriodsBean it has
     * getters only, so whatever fills it must write the private fields directly.
     */
    public static class BannerAdsBean {
        private String id;
        private String area;
        private String pic;
        private String script;
        private String tag;
        private String tagcolor;

        public String getId() {
            return id;
        }

        public String getArea() {
            return area;
        }

        public String getPic() {
            return pic;
        }

        public String getScript() {
            return script;
        }

        public String getTag() {
            return tag;
        }

        public String getTagcolor() {
            return tagcolor;
        }
    }
}
