/*
 * Builds rotation animations that turn a view about its own centre; startRotateAnim uses
 * createRotateAnim for an endless, constant-speed 0 to 359 degree spin and starts it on the view
 * at once.
 */
package com.elrolia.vwifi.comm;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 动画管理
 * 
 */
public class CommAnimation {
	/**
	 * 旋转动画
	 * @param v
	 */
	public static void startRotateAnim(View v,int duration) {
		RotateAnimation rotateAnim = createRotateAnim(v, 0, 359, duration, Animation.INFINITE, Animation.RESTART);
		Interpolator lin = new LinearInterpolator();
		// A linear interpolator keeps the speed even through each turn and across restarts.
		rotateAnim.setInterpolator(lin);
		v.startAnimation(rotateAnim);
	}
	
	/**
	 * @param fromDegrees 开始角度
	 * @param toDegrees 结束角度
	 * @param duration 持续时间
	 * @param repeatCount 重复次数
	 * @param repeatMode 重复模式
	 * @return
	 */
	public static RotateAnimation createRotateAnim(View v, int fromDegrees,int toDegrees,int duration,int repeatCount, int repeatMode){
		// Both pivots at 0.5 relative to self put the centre of rotation in the middle of the
		// view.
		RotateAnimation rotateAnim = new RotateAnimation(fromDegrees, toDegrees,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnim.setDuration(duration);
		rotateAnim.setRepeatCount(repeatCount);
		rotateAnim.setRepeatMode(repeatMode);
		return rotateAnim;
	}
}
