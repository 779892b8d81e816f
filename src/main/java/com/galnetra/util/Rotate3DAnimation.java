/*
 * Rotates a view about a vertical axis by an angle that moves linearly from fromDegrees to
 * toDegrees as interpolated time goes from 0 to 1. initialize creates the Camera and may reset the
 * pivot, so it must run before applyTransformation.
 */
package com.galnetra.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** Turns a view about the vertical axis through (centerX, centerY). */
public class Rotate3DAnimation extends Animation {

	private final float fromDegrees, toDegrees;
	/**
	 * Not final, because initialize replaces a (0, 0) centre with the view's midpoint.
	 */
	private float centerX, centerY;
	private Camera camera;

	public Rotate3DAnimation(float fromDegrees, float toDegrees, float centerX, float centerY) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
		// A view not yet measured when the animation was made gives a centre of 0.
		if (centerX == 0 && centerY == 0) {
			// A 200 by 100 view gets the pivot (100, 50).
			centerX = width / 2f;
			centerY = height / 2f;
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		Matrix matrix = t.getMatrix();
		// save and restore undo this frame's rotation, so angles don't add up frame after frame.
		camera.save();
		// From 0 to 90 degrees at time 0.5, this gives 45.
		camera.rotateY(fromDegrees + (toDegrees - fromDegrees) * interpolatedTime);
		camera.getMatrix(matrix);
		camera.restore();
		// The pre-translate moves the pivot to the origin before the rotation, and the
		// post-translate moves it back; without both, the view turns about its top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
