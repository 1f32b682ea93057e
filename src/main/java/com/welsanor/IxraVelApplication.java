/*
 * Stores its own instance for static access when the process creates it, then passes the stream of
 * a raw resource named config to Config.init when one exists.
 */
package com.welsanor;

import android.app.Application;

import com.welsanor.config.Config;

import java.io.InputStream;

public class IxraVelApplication extends Application {
    private static IxraVelApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        initConfig();
    }

    private void initConfig() {
        // getIdentifier returns 0 when no such resource exists, so a build without it skips
        // Config.init.
        final int configId = getResources().getIdentifier("config", "raw",
                getPackageName());
        final InputStream config = configId != 0 ? getResources()
                .openRawResource(configId) : null;

        if (config != null) {
            Config.init(config);
        }
    }

    /**
     * Returns null until onCreate has run.
     */
    public static IxraVelApplication getApplicationInstance() {
        return mInstance;
    }
}
