/*
 * A setter and a getter for one Request, so the implementing class owns that value.
 */
package com.mivorio.dev518376.app501069;

import com.bumptech.glide.request.Request;

/** Holds the Glide request of a target that keeps none itself, such as ClearingTarget. */
public interface RequestProvider {
    void setRequest(Request request);

    Request getRequest();
}
