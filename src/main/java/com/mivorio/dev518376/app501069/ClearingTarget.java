package com.mivorio.dev518376.app501069;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.b_2;

/**
 * A target whose callbacks do nothing except pass the request to and from the given
 * RequestProvider. It draws nothing.
 */
public final class ClearingTarget<Z> implements com.bumptech.glide.f.b.i<Z> {

    private RequestProvider delegate;

    public ClearingTarget(final RequestProvider delegate) {
        this.delegate = delegate;
    }

    public void a(Drawable drawable) {
    }
    public void a(com.bumptech.glide.f.b.g g) {
        g.a(Integer.MIN_VALUE, Integer.MIN_VALUE);
        throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
    }
    public void b(Drawable drawable) {
    }
    public void a(Exception e, Drawable drawable) {
    }
    public void a(Z resource, com.bumptech.glide.f.a.c<? super Z> transition) {
    }
    public void e_() {
    }
    public void a(b_2 request) {
        delegate.setRequest(request);
    }
    public b_2 a() {
        return delegate.getRequest();
    }
    public void b() {
    }
    public void c() {
    }
}
