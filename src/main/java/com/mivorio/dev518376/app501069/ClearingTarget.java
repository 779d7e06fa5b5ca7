/*
 * Glide target that ignores every load and lifecycle callback and holds no resource. Its only
 * state is a RequestProvider, and setRequest and getRequest are forwarded to it, so the request
 * lives wherever that provider keeps it.
 */
package com.mivorio.dev518376.app501069;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;

public final class ClearingTarget<Z> implements com.bumptech.glide.request.target.Target<Z> {

    private RequestProvider delegate;

    public ClearingTarget(final RequestProvider delegate) {
        this.delegate = delegate;
    }

    public void onLoadStarted(Drawable drawable) {
    }
    public void getSize(com.bumptech.glide.request.target.SizeReadyCallback g) {
        // The size callback gets Integer.MIN_VALUE for both width and height, and it has already
        // returned when the exception below reaches the caller.
        g.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
        throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
    }
    public void onLoadCleared(Drawable drawable) {
    }
    public void onLoadFailed(Exception e, Drawable drawable) {
    }
    public void onResourceReady(Z resource, com.bumptech.glide.request.animation.GlideAnimation<? super Z> transition) {
    }
    public void onDestroy() {
    }
    public void setRequest(Request request) {
        delegate.setRequest(request);
    }
    public Request getRequest() {
        return delegate.getRequest();
    }
    public void onStart() {
    }
    public void onStop() {
    }
}
