/*
 * Names the two playback states used with audio: Playing and Paused.
 */
package com.mivorio.dev518376.app501069;

public final class AudioStateHolder {
    public enum PlaybackState {
        Playing,
        Paused
    }
}
