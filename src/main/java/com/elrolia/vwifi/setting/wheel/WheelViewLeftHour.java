package com.elrolia.vwifi.setting.wheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Wheel view that passes 1 to setDrawable; 1 equals StringConstUtil.WHEEL_LEFT_LEFT.
 */
public class WheelViewLeftHour extends WheelView {
    public WheelViewLeftHour(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        // Every constructor repeats this call, so each inflation path gets it.
        setDrawable(1);
    }

    public WheelViewLeftHour(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDrawable(1);
    }

    public WheelViewLeftHour(Context context) {
        super(context);
        setDrawable(1);
    }
}
