/*
 * Turns the view once around its vertical axis, drawn in perspective by android.graphics.Camera
 * and centred on the pivot given to the constructor. The Camera is created in initialize, which
 * the animation framework calls before the first applyTransformation.
 */
package com.selrono.pp.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * 绕 Y 轴翻转一整圈的 3D 动画（抢红包的“开”按钮），中心点为 (centerX, centerY)。
 * 每次播放 DURATION 毫秒；循环由调用方在 onAnimationEnd 中重新开始。
 */
public class RotateAnimation extends Animation {

	private static final long DURATION = 600;

	private final float centerX;

	private final float centerY;

	/**
	 * true 时反向翻转（360° 到 0°）
	 */
	private final boolean reverse;

	private Camera camera;

	public RotateAnimation(float centerX, float centerY, boolean reverse) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.reverse = reverse;
		setDuration(DURATION);
		setInterpolator(new LinearInterpolator());
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The linear interpolator makes the angle grow evenly: at interpolatedTime 0.25 the view
		// is at 90° (edge-on), or at 270° when reversed.
		float degrees = reverse ? 360f * (1 - interpolatedTime) : 360f * interpolatedTime;
		Matrix matrix = t.getMatrix();
		// save and restore stop rotations from piling up in the Camera across frames, so each
		// frame starts from an unrotated camera.
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Camera rotates about the origin, so the matrix first moves the pivot to the origin and
		// afterwards moves it back.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
