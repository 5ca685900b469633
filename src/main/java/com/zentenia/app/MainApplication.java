package com.zentenia.app;

import android.app.Application;

import com.zentenia.app.shareprefclass.ServerManager;

/**
 * Sets up the server URL setting before any screen reads it, then looks for a newer server URL.
 */
public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ServerManager.init(this);
        ServerManager.checkForUrlUpdate();
    }
}
