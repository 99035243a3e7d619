/*
 * Supplies a wheel's item count, the text for each index, and a maximum length.
 */
package com.elrolia.vwifi.setting.wheel;

public interface WheelAdapter {

    int getItemsCount();

    String getItem(int index);

    int getMaximumLength();
}
