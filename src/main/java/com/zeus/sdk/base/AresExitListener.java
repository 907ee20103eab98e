/*
 * Single-method callback invoked when the game is to exit.
 */
package com.zeus.sdk.base;

public interface AresExitListener {
    void onGameExit();
}
