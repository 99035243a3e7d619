/*
 * Callbacks that receive the wheel whose scrolling starts or finishes.
 */
package com.elrolia.vwifi.setting.wheel;

public interface OnWheelScrollListener {
    
    void onScrollingStarted(WheelView wheel);
    
    void onScrollingFinished(WheelView wheel);
}
