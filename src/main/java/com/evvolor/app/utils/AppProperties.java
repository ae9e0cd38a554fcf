package com.evvolor.app.utils;

/**
 * Base URLs of the services the app calls, plus the SDK's start values. Each is read once from
 * the Java system property "app." + field name (e.g. -Dapp.SHOP_API_URL=...), defaulting to the
 * value the code names, so tests and local runs can point the app at a server on this machine.
 */
public class AppProperties {
    public static final String SHOP_API_URL = System.getProperty("app.SHOP_API_URL", "https://api.shop.example/v3");
    public static final String LOGGER_API_URL = System.getProperty("app.LOGGER_API_URL", "http://api.shop.example/v3");
    public static final String STRIPE_CHARGE_URL = System.getProperty("app.STRIPE_CHARGE_URL", SHOP_API_URL + "/charges");
    public static final String STARTUP_API_URL = System.getProperty("app.STARTUP_API_URL", "https://api.photoshop-service.example/v3");
    public static final String UPLOADS_API_URL = System.getProperty("app.UPLOADS_API_URL", "https://api.uploads.example/v3");
    public static final String FACEBOOK_GRAPH_URL = System.getProperty("app.FACEBOOK_GRAPH_URL", "https://graph.facebook.com/v2.4");
    public static final String INSTAGRAM_API_URL = System.getProperty("app.INSTAGRAM_API_URL", "https://api.instagram.com");
    public static final String BRINOREN_CONFIG_URL = System.getProperty("app.BRINOREN_CONFIG_URL", "https://api.brinoren.example/v1/settings");
    public static final String BRINOREN_API_KEY = System.getProperty("app.BRINOREN_API_KEY", "photo-fly-android");
    public static final String GCM_SENDER_ID = System.getProperty("app.GCM_SENDER_ID", "photo-fly-sender");
}
