package com.zentenia.app.shareprefclass;

import android.content.BroadcastReceiver;

/**
 * Shared app-wide objects. myReceiver is the receiver that the dashboard unregisters when it
 * pauses; it stays null while none is registered.
 */
public class Utility {
    /**
     * Static, so one receiver at a time is shared by every activity of the process.
     */
    public static BroadcastReceiver myReceiver;
}
