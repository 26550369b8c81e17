/*
 * Exposes alpha, pivot, rotation, scale and X/Y position on a FrameLayout at every SDK level by
 * sending each property to one of two backends. On SDK 11 and above, each overridden getter and
 * setter calls the framework's own View implementation. On SDK 10 and below, it goes instead to
 * the nineoldandroids AnimatorProxy obtained by wrapping this view, which keeps the values itself.
 * Callers, such as property animators, can therefore use the same methods everywhere.
 * setVisibility always calls the framework and only adds a redraw on old levels.
 */
package com.dalbeto.control;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.nineoldandroids.view.animation.AnimatorProxy;

public class JKFrameLayout extends FrameLayout {

	@Override
	public float getAlpha() {
		// View gained these properties in SDK 11, and below that the super call does not exist at
		// run time, so every method here tests the same SDK_INT > 10 boundary.
		if (Build.VERSION.SDK_INT > 10)
			return super.getAlpha();

		// On old levels the value is read back from the proxy, so a getter returns what the
		// matching setter stored there rather than a framework field.
		return AnimatorProxy.wrap(this).getAlpha();
	}

	@Override
	public float getPivotX() {
		if (Build.VERSION.SDK_INT > 10)
			return super.getPivotX();

		return AnimatorProxy.wrap(this).getPivotX();
	}

	@Override
	public float getPivotY() {
		if (Build.VERSION.SDK_INT > 10)
			return super.getPivotY();

		return AnimatorProxy.wrap(this).getPivotY();
	}

	@Override
	public float getRotation() {
		if (Build.VERSION.SDK_INT > 10)
			return super.getRotation();

		return AnimatorProxy.wrap(this).getRotation();
	}

	@Override
	public float getRotationX() {
		if (Build.VERSION.SDK_INT > 10)
			return super.getRotationX();

		return AnimatorProxy.wrap(this).getRotationX();
	}

	@Override
	public float getRotationY() {
		if (Build.VERSION.SDK_INT > 10)
			return super.getRotationY();

		return AnimatorProxy.wrap(this).getRotationY();
	}

	@Override
	public float getScaleX() {
		if (Build.VERSION.SDK_INT > 10)
			return super.getScaleX();

		return AnimatorProxy.wrap(this).getScaleX();
	}

	@Override
	public float getScaleY() {
		if (Build.VERSION.SDK_INT > 10)
			return super.getScaleY();

		return AnimatorProxy.wrap(this).getScaleY();
	}

	@Override
	public float getX() {
		if (Build.VERSION.SDK_INT > 10)
			return super.getX();

		return AnimatorProxy.wrap(this).getX();
	}

	@Override
	public float getY() {
		if (Build.VERSION.SDK_INT > 10)
			return super.getY();

		return AnimatorProxy.wrap(this).getY();
	}

	public JKFrameLayout(Context context) {
		super(context);
	}

	public JKFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAlpha(float alpha) {
		// The setters mirror the getters: a value set on an old level is held by the proxy, not by
		// the framework View, so it must be read back through the getters of this class.
		if (Build.VERSION.SDK_INT > 10)
			super.setAlpha(alpha);
		else
			AnimatorProxy.wrap(this).setAlpha(alpha);
	}

	@Override
	public void setPivotX(float pivotX) {
		if (Build.VERSION.SDK_INT > 10)
			super.setPivotX(pivotX);
		else
			AnimatorProxy.wrap(this).setPivotX(pivotX);
	}

	@Override
	public void setPivotY(float pivotY) {
		if (Build.VERSION.SDK_INT > 10)
			super.setPivotY(pivotY);
		else
			AnimatorProxy.wrap(this).setPivotY(pivotY);
	}

	@Override
	public void setRotation(float rotation) {
		if (Build.VERSION.SDK_INT > 10)
			super.setRotation(rotation);
		else
			AnimatorProxy.wrap(this).setRotation(rotation);
	}

	@Override
	public void setRotationX(float rotationX) {
		if (Build.VERSION.SDK_INT > 10)
			super.setRotationX(rotationX);
		else
			AnimatorProxy.wrap(this).setRotationX(rotationX);
	}

	@Override
	public void setRotationY(float rotationY) {
		if (Build.VERSION.SDK_INT > 10)
			super.setRotationY(rotationY);
		else
			AnimatorProxy.wrap(this).setRotationY(rotationY);
	}

	@Override
	public void setScaleX(float scaleX) {
		if (Build.VERSION.SDK_INT > 10)
			super.setScaleX(scaleX);
		else
			AnimatorProxy.wrap(this).setScaleX(scaleX);
	}

	@Override
	public void setScaleY(float scaleY) {
		if (Build.VERSION.SDK_INT > 10)
			super.setScaleY(scaleY);
		else
			AnimatorProxy.wrap(this).setScaleY(scaleY);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

		// Only SDK 10 and below request an explicit redraw after the visibility change; newer
		// levels rely on the framework alone.
		if (Build.VERSION.SDK_INT <= 10)
			invalidate();
	}

	@Override
	public void setX(float x) {
		if (Build.VERSION.SDK_INT > 10)
			super.setX(x);
		else
			AnimatorProxy.wrap(this).setX(x);
	}

	@Override
	public void setY(float y) {
		if (Build.VERSION.SDK_INT > 10)
			super.setY(y);
		else
			AnimatorProxy.wrap(this).setY(y);
	}

}
