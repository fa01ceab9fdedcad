package com.example.netkreport.http;

/**
 * Stand-in for the maker's HTTP-config module: the backend base URL. DEV comes from the setting
 * basemode.backend.url (a system property), by default the backend stand-in on this machine.
 */
public class NetConfig {
    public enum Environment {
        DEV
    }

    private static String sBaseUrl = "";

    public static void setBase_Url(Environment environment) {
        if (environment == Environment.DEV) {
            sBaseUrl = System.getProperty("basemode.backend.url", "http://127.0.0.1:8787/");
        }
    }

    public static String getBase_Url() {
        return sBaseUrl;
    }
}
