/*
 * Groups two read-only holders for the notice page; NotiBean itself has no fields, so callers use
 * HListBean and VListBean directly.
 */
package com.obrefen.bean;

/** The notice page: h_list holds the four counters, v_list the latest conversations. */
public class NotiBean {

    public static class HListBean {
        private String unread;

        public String getUnread() {
            return unread;
        }
    }

    public static class VListBean {
        private String type;
        private String icon;
        private String name;
        private String content;
        private String time;
        /**
         * Kept as a String, as in HListBean, so a numeric check needs parsing first.
         */
        private String unread;

        public String getType() {
            return type;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public String getUnread() {
            return unread;
        }
    }
}
