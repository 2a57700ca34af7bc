package com.torvavel.diamondprice.util;

/**
 * Listener invoked when the system is running low on memory.
 */
public interface OnLowMemoryListener {
    /**
     * Takes no arguments. Each implementation decides what to release.
     */
    void onLowMemoryReceived();
}
