/*
 * Small static helpers for the Robolectric screen tests: running the paused main looper, building
 * context menu items, reading streams and assets, and unwrapping a chooser's intent.
 */
package com.mivorio.dev518376.app501069;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.fakes.RoboMenuItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

/** Test helpers shared by the screen tests. */
final class Screens {
    /** Runs the main looper until the condition holds, waiting for background work between rounds. */
    static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of idling then a 20 ms sleep, about two seconds in all, which lets
        // background threads post results that the next idle runs.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    static RoboMenuItem contextItem(int groupId, int itemId) {
        RoboMenuItem item = new RoboMenuItem(itemId);
        item.setGroupId(groupId);
        return item;
    }

    static byte[] read(InputStream in) throws IOException {
        // The try closes the stream it was given, so callers hand over ownership; transferTo needs
        // Java 9 or later.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            input.transferTo(out);
            return out.toByteArray();
        }
    }

    static byte[] asset(Context context, String path) throws IOException {
        return read(context.getAssets().open(path));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent a chooser offers. */
    static Intent target(Intent chooser) {
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
