package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for UMeng share (not rebuilt): one service per descriptor, as the SDK keeps them. */
public class UMServiceFactory {
    private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = services.get(descriptor);
        if (service == null) {
            service = new UMSocialService();
            services.put(descriptor, service);
        }
        return service;
    }

    public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
        return getUMSocialService(descriptor);
    }
}
