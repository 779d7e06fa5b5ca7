/*
 * Stores itself in a static field in onCreate so that helpers such as DeviceCapabilities and
 * ApiSupport can reach a Context; getInstance returns null until then.
 */
package com.mivorio.dev518376.app501069;

import android.app.Application;

/**
 * The app's Application: keeps the running instance for code that has no Context of its own.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
