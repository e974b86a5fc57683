package com.google.android.gms.common.api;

/** Stand-in for Google Play services (not served here): names an API. */
public class Api {
}
