/*
 * Shows Glide drawables in an ImageView with a ColorMatrix color filter applied. When a resource
 * arrives, a still image that is nearly square in a nearly square view is wrapped in a
 * SquaringDrawable. The drawable is then mutated and filtered, shown, remembered, set to loop
 * without end and started. Drawables that come in through setDrawable get the same filter. onStart
 * and onStop start and stop the remembered drawable, and setColorMatrix filters it again and shows
 * it.
 */
package com.mivorio.dev518376.app501069;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

/** ImageView target that applies a ColorMatrix filter to the drawables it shows. */
public class ColorMatrixTarget extends com.bumptech.glide.request.target.ImageViewTarget<GlideDrawable> {

	/**
	 * This is the loop count Glide drawables treat as repeating without end; the constructor sets
	 * loopCount to it and nothing here changes it.
	 */
	private static final int LOOP_FOREVER = -1;
	private GlideDrawable drawable;
	private int loopCount;
	private ColorMatrix colorMatrix;

	public ColorMatrixTarget(ImageView view, ColorMatrix colorMatrix) {
		super(view);
		this.loopCount = LOOP_FOREVER;
		this.colorMatrix = colorMatrix;
	}

	@Override
	public void onLoadStarted(Drawable drawable) {
		super.onLoadStarted(drawable);
	}

	@Override
	public void onResourceReady(GlideDrawable resource,
			com.bumptech.glide.request.animation.GlideAnimation<? super GlideDrawable> transition) {
		// Animated resources skip the squaring check and keep their own size.
		if (!resource.isAnimated()) {
			// The float casts keep the ratio fractional. A view of height 0 gives Infinity or NaN,
			// which fails the 5% test, so nothing is wrapped.
			final float imageViewAspectRatio = (float) view.getWidth()
					/ (float) view.getHeight();
			final float drawableAspectRatio = (float) resource
					.getIntrinsicWidth()
					/ (float) resource.getIntrinsicHeight();
			// Both ratios must be within 5% of square, e.g. a 100x104 view (about 0.96) and a
			// 50x50 drawable. Then the resource is wrapped using the view's width.
			if (Math.abs(imageViewAspectRatio - 1f) <= 0.05f
					&& Math.abs(drawableAspectRatio - 1f) <= 0.05f) {
				resource = new com.bumptech.glide.request.target.SquaringDrawable(resource,
						view.getWidth());
			}
		}

		// Add colorMatrix
		if (resource != null && colorMatrix != null) {
			ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(
					colorMatrix);
			// mutate() comes before setColorFilter so the filter does not spread to other
			// drawables that share the same constant state, such as other uses of a cached image.
			resource.mutate();
			resource.setColorFilter(colorMatrixColorFilter);
		}

		// The possibly wrapped and filtered drawable is handed to the superclass to be shown.
		super.onResourceReady(resource, transition);
		// Kept so onStart() and onStop() can start and stop it and setColorMatrix can reapply the filter.
		this.drawable = resource;
		// Loop count and start are applied after display, each time a resource arrives.
		resource.setLoopCount(loopCount);
		resource.start();
	}

	@Override
	public void onLoadFailed(Exception e, Drawable drawable) {
		super.onLoadFailed(e, drawable);
	}

	@Override
	public final void onStart() {
		// drawable stays null until the first resource arrives, so a start or stop before then
		// does nothing.
		if (drawable != null) {
			drawable.start();
		}
	}

	@Override
	public final void onLoadCleared(Drawable drawable) {
		super.onLoadCleared(drawable);
	}

	@Override
	public final void onStop() {
		if (drawable != null) {
			drawable.stop();
		}
	}

	@Override
	public final void setResource(GlideDrawable drawable) {
		// Sets the drawable with no filter of its own; callers in this class pass drawables that
		// are already filtered.
		view.setImageDrawable(drawable);
	}

	@Override
	public final void setDrawable(Drawable drawable) {
		// Drawables passed here bypass onResourceReady, so the filter is applied here as well; a
		// null drawable skips the filter and clears the image.
		if (drawable != null && colorMatrix != null) {
			final ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(
					colorMatrix);
			drawable.mutate();
			drawable.setColorFilter(colorMatrixColorFilter);
		}

		view.setImageDrawable(drawable);
	}

	/**
	 * Stores the matrix for later loads. If a resource is already shown, it is filtered again, its
	 * loop count is reset and it is shown again. A null matrix leaves any filter already set and
	 * stops filtering of later drawables.
	 */
	public final void setColorMatrix(ColorMatrix colorMatrix) {
		this.colorMatrix = colorMatrix;
		if (drawable != null && colorMatrix != null) {
			final ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(
					colorMatrix);
			drawable.mutate();
			drawable.setColorFilter(colorMatrixColorFilter);
			drawable.setLoopCount(this.loopCount);
			setResource(drawable);
		}

	}
}
