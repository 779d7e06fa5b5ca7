/*
 * A one-method listener that receives the position of the photo that was picked.
 */
package com.mivorio.dev518376.app501069;

/** Told which photo of an index was picked. */
public interface IndexCallback {
    void onIndexSelected(int index);
}
