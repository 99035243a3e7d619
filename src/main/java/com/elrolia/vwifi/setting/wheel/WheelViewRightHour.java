package com.elrolia.vwifi.setting.wheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Wheel view that passes 3 to setDrawable; 3 equals StringConstUtil.WHEEL_RIGHT_LEFT.
 */
public class WheelViewRightHour extends WheelView {
    public WheelViewRightHour(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        // Every constructor repeats this call, so each inflation path gets it.
        setDrawable(3);
    }

    public WheelViewRightHour(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDrawable(3);
    }

    public WheelViewRightHour(Context context) {
        super(context);
        setDrawable(3);
    }

}
