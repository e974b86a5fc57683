package com.google.android.gms.appindexing;

/** Stand-in for Google app indexing (not served here): a user action on a page. */
public class Action {
    public static class Builder {
        public Builder(String actionType) {
        }

        public Builder setObject(Thing object) {
            return this;
        }

        public Builder setActionStatus(String status) {
            return this;
        }

        public Action build() {
            return new Action();
        }
    }
}
