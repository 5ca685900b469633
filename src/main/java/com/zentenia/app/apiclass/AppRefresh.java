/*
 * Callback type whose single method, recall, takes no arguments and returns nothing.
 */
package com.zentenia.app.apiclass;

public interface AppRefresh {
    void recall();
}
