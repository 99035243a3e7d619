package com.elrolia.vwifi.setting.wheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Wheel view that passes 4 to setDrawable; 4 equals StringConstUtil.WHEEL_RIGHT_RIGHT.
 */
public class WheelViewRightMins extends WheelView {
    public WheelViewRightMins(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        // Every constructor repeats this call, so each inflation path gets it.
        setDrawable(4);
    }

    public WheelViewRightMins(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDrawable(4);
    }

    public WheelViewRightMins(Context context) {
        super(context);
        setDrawable(4);
    }
}
