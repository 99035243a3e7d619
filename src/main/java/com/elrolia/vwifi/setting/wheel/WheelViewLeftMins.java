package com.elrolia.vwifi.setting.wheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Wheel view that passes 2 to setDrawable; 2 equals StringConstUtil.WHEEL_LEFT_RIGHT.
 */
public class WheelViewLeftMins extends WheelView {
    public WheelViewLeftMins(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        // Every constructor repeats this call, so each inflation path gets it.
        setDrawable(2);
    }

    public WheelViewLeftMins(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDrawable(2);
    }

    public WheelViewLeftMins(Context context) {
        super(context);
        setDrawable(2);
    }
}
