package com.google.android.gms.common.api;

import android.content.Context;

/** Stand-in for Google Play services (not served here): there is no Play services to connect to. */
public class GoogleApiClient {
    public void connect() {
    }

    public void disconnect() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
