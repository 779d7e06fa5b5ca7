/*
 * Holds static playback state shared by every subclass and instance: the receiver below, on a
 * matching broadcast reporting the Paused state while awaitingPause is set, stores the AudioItem
 * carried in the intent as currentAudio and clears the flag. Nothing here creates or registers the
 * receiver or LocalBroadcastManager.
 */
package com.mivorio.dev518376.app501069;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    static AudioItem currentAudio;
    static boolean awaitingPause;
    static android.support.v4.content.LocalBroadcastManager localBroadcast;
    static AudioServiceReceiver audioReceiver;

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("".equals(action)) {
                String newState = intent.getStringExtra("");
                AudioStateHolder.PlaybackState playbackState;

                // valueOf throws IllegalArgumentException when the extra names no PlaybackState
                // constant, and NullPointerException when the extra is missing.
                playbackState = AudioStateHolder.PlaybackState.valueOf(newState);
                switch (playbackState) {
                    case Paused:
                        if (awaitingPause) {
                            currentAudio = intent.getParcelableExtra("");
                            awaitingPause = false;
                        }
                        break;
                    default:
                }
            }
        }
    }
}
