/*
 * Three constructors cover a view built in code, one inflated from a layout, and one inflated with
 * a default style. Each runs the matching WheelView constructor and then hands over the value 3.
 * So every creation path ends with the same setDrawable argument, applied after the superclass
 * constructor has finished.
 */
package com.elrolia.vwifi.setting.wheel;

import android.content.Context;
import android.util.AttributeSet;

import com.elrolia.vwifi.util.StringConstUtil;

/**
 * Wheel view that passes StringConstUtil.WHEEL_RIGHT_LEFT to setDrawable.
 */
public class WheelViewRightHour extends WheelView {
    public WheelViewRightHour(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        // Java requires the super call to come first, so this argument always reaches a view whose
        // base construction is already complete.
        setDrawable(StringConstUtil.WHEEL_RIGHT_LEFT);
    }

    public WheelViewRightHour(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDrawable(StringConstUtil.WHEEL_RIGHT_LEFT);
    }

    public WheelViewRightHour(Context context) {
        super(context);
        setDrawable(StringConstUtil.WHEEL_RIGHT_LEFT);
    }

}
