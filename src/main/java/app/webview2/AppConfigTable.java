package app.webview2;

import java.util.Properties;

/**
 * The raw key/value pairs of the shipped configuration (assets/config.properties), filled by AppConfig.load.
 */
public final class AppConfigTable {
    /**
     * AppConfig.load clears and refills it while locked on this object, so a reader holding that
     * lock never sees it half filled.
     */
    public static final Properties values = new Properties();
}
