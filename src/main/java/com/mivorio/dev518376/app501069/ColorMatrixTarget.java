package com.mivorio.dev518376.app501069;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.a.b;

/** ImageView target that applies a ColorMatrix filter to the drawables it shows. */
public class ColorMatrixTarget extends com.bumptech.glide.f.b.c<b> {

	private static final int LOOP_FOREVER = -1;
	private b drawable;
	private int loopCount;
	private ColorMatrix colorMatrix;

	public ColorMatrixTarget(ImageView view, ColorMatrix colorMatrix) {
		super(view);
		this.loopCount = LOOP_FOREVER;
		this.colorMatrix = colorMatrix;
	}

	@Override
	public void a(Drawable drawable) {
		super.a(drawable);
	}

	@Override
	public void a(b resource,
			com.bumptech.glide.f.a.c<? super b> transition) {
		if (!resource.a()) {
			final float imageViewAspectRatio = (float) h.getWidth()
					/ (float) h.getHeight();
			final float drawableAspectRatio = (float) resource
					.getIntrinsicWidth()
					/ (float) resource.getIntrinsicHeight();
			// Both ratios must be within 5% of square, e.g. a 100x104 view (about 0.96) and a
			// 50x50 drawable. Then the resource is wrapped using h's width.
			if (Math.abs(imageViewAspectRatio - 1f) <= 0.05f
					&& Math.abs(drawableAspectRatio - 1f) <= 0.05f) {
				resource = new com.bumptech.glide.f.b.h(resource,
						h.getWidth());
			}
		}

		// Add colorMatrix
		if (resource != null && colorMatrix != null) {
			ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(
					colorMatrix);
			// mutate() before setColorFilter keeps the filter off other drawables sharing the same
			// state.
			resource.mutate();
			resource.setColorFilter(colorMatrixColorFilter);
		}

		super.a(resource, transition);
		// Kept so b() and c() can start and stop it and setColorMatrix can reapply the filter.
		this.drawable = resource;
		resource.a(loopCount);
		resource.start();
	}

	@Override
	public void a(Exception e, Drawable drawable) {
		super.a(e, drawable);
	}

	@Override
	public final void b() {
		if (drawable != null) {
			drawable.start();
		}
	}

	@Override
	public final void b(Drawable drawable) {
		super.b(drawable);
	}

	@Override
	public final void c() {
		if (drawable != null) {
			drawable.stop();
		}
	}

	@Override
	public final void a(b drawable) {
		((ImageView) h).setImageDrawable(drawable);
	}

	@Override
	public final void c(Drawable drawable) {
		if (drawable != null && colorMatrix != null) {
			final ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(
					colorMatrix);
			drawable.mutate();
			drawable.setColorFilter(colorMatrixColorFilter);
		}

		((ImageView) h).setImageDrawable(drawable);
	}

	/**
	 * A null matrix is stored but leaves the current filter on the drawable unchanged.
	 */
	public final void setColorMatrix(ColorMatrix colorMatrix) {
		this.colorMatrix = colorMatrix;
		if (drawable != null && colorMatrix != null) {
			final ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(
					colorMatrix);
			drawable.mutate();
			drawable.setColorFilter(colorMatrixColorFilter);
			drawable.a(this.loopCount);
			a(drawable);
		}

	}
}
