/*
 * Stores the application in a static field during onCreate; getInstance returns null before that
 * has run.
 */
package com.mivorio.dev623845.app1072955;

import android.app.Application;

/**
 * Keeps the running application so static helpers can reach a Context.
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
