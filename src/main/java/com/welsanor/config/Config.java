package com.welsanor.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * App settings from res/raw/config (key=value lines), loaded once by IxraVelApplication.
 */
public class Config {
    public static String HOST = "http://127.0.0.1:8089";
    public static String API_KEY = "";
    public static boolean DEBUG = false;
    public static boolean MOBCLICKAGENT = false;
    public static String INTERFACE = HOST + "/index?";
    public static String DES_KEY = "";
    public static String DES_IV = "";

    public static void init(InputStream in) {
        Properties p = new Properties();
        try {
            p.load(in);
            in.close();
        } catch (IOException e) {
            return;
        }
        HOST = p.getProperty("HOST", HOST);
        API_KEY = p.getProperty("API_KEY", API_KEY);
        DEBUG = Boolean.parseBoolean(p.getProperty("DEBUG", String.valueOf(DEBUG)));
        MOBCLICKAGENT = Boolean.parseBoolean(p.getProperty("MOBCLICKAGENT", String.valueOf(MOBCLICKAGENT)));
        INTERFACE = HOST + "/index?";
        DES_KEY = p.getProperty("DES_KEY", DES_KEY);
        DES_IV = p.getProperty("DES_IV", DES_IV);
    }
}
