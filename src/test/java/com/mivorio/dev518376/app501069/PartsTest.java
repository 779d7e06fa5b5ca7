/*
 * Robolectric tests for several small app parts, each driven directly rather than through a whole
 * screen. The Glide tests load one bundled asset photo through a real Gallery67340 activity. They
 * then poll with Screens.idleUntil, because decoding finishes on background threads and reaches
 * the main looper later. The pool test traces slot moves across successive ensureCapacity calls on
 * fresh pools. The audio test drives static fields of InterstitialHelperBase in a set order, so
 * each step depends on the one before.
 */
package com.mivorio.dev518376.app501069;

import static com.mivorio.dev518376.app501069.Screens.idleUntil;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Native graphics mode is needed because the colour checks read real decoded and drawn pixels;
 * without it the bitmaps would not hold the photo's colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartsTest {
    private static final Uri PHOTO = Uri.parse("file:///android_asset/Gallery67340/gallery_0/red_circle.jpg");

    /** The colour the drawable paints at its centre. */
    private static int centreOf(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        // Drawing through the drawable applies any colour filter it carries, unlike reading its
        // bitmap directly. Fixed 480 by 480 bounds scale any image, so (240, 240) is always its
        // middle.
        drawable.setBounds(0, 0, 480, 480);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(240, 240);
    }

    @Test
    public void colorMatrixTargetShowsThePhotoFilteredAndReappliesANewMatrix() throws Exception {
        Gallery67340 activity = Robolectric.setupActivity(Gallery67340.class);
        ImageView view = new ImageView(activity);
        // Glide sizes a view target from its layout params when the view has no measured size.
        // This view is never attached, so without them the load would wait for a size that never
        // comes.
        view.setLayoutParams(new ViewGroup.LayoutParams(100, 50));
        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0);
        ColorMatrixTarget target = Glide.with(activity).load(PHOTO).into(new ColorMatrixTarget(view, grey));
        assertTrue(idleUntil(() -> view.getDrawable() instanceof GlideBitmapDrawable));

        GlideBitmapDrawable shown = (GlideBitmapDrawable) view.getDrawable();
        assertEquals(Bitmap.Config.ARGB_8888, shown.getBitmap().getConfig()); // GlideConfiguration
        // Reading the bitmap itself gives the unfiltered pixel. A red centre here beside a grey
        // drawn centre shows the matrix is applied when drawing, not baked into the bitmap.
        int red = shown.getBitmap().getPixel(shown.getBitmap().getWidth() / 2, shown.getBitmap().getHeight() / 2);
        assertTrue(Color.red(red) > 200 && Color.green(red) < 60);
        int greyed = centreOf(shown);
        assertEquals(Color.red(greyed), Color.green(greyed), 2);
        assertEquals(Color.red(greyed), Color.blue(greyed), 2);

        // Each colour channel c becomes 255 - c and alpha is kept; a centre of (230, 30, 30), for
        // example, would draw as (25, 225, 225).
        ColorMatrix inverted = new ColorMatrix(new float[] {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
        // The colours are read again from the view's current drawable with no new load, so
        // setColorMatrix must reapply the filter to the drawable already shown.
        target.setColorMatrix(inverted);
        int cyan = centreOf(view.getDrawable());
        assertEquals(255 - Color.red(red), Color.red(cyan), 2);
        assertEquals(255 - Color.green(red), Color.green(cyan), 2);
    }

    /**
     * Glide.clear takes the target's request, clears it, then sets the target's request to null.
     * Both asserts therefore show ClearingTarget passing those calls through to its provider.
     */
    @Test
    public void clearingTargetClearsTheRequestItsProviderHolds() throws Exception {
        Gallery67340 activity = Robolectric.setupActivity(Gallery67340.class);
        Request request = Glide.with(activity).load(PHOTO).into(new SimpleTarget<GlideDrawable>(10, 10) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
            }
        }).getRequest();
        RequestProvider provider = new RequestProvider() {
            Request held = request;

            public void setRequest(Request request) {
                held = request;
            }

            public Request getRequest() {
                return held;
            }
        };
        Glide.clear(new ClearingTarget<GlideDrawable>(provider));
        assertTrue(request.isCancelled());
        assertNull(provider.getRequest());
    }

    static final class Pool extends PositionalPool<Object> {
        final List<Object> recycled = new ArrayList<>();

        Pool() {
            super(4, 8); // grows in chunks of 4, direct up to 8 positions
        }

        protected Object createElement() {
            return new Object();
        }

        protected Object[] newArray(int length) {
            return new Object[length];
        }

        protected void recycleElement(Object element) {
            recycled.add(element);
        }
    }

    @Test
    public void positionalPoolGivesTheElementItPlaced() {
        Pool direct = new Pool();
        direct.ensureCapacity(5, 5);
        Object third = direct.obtain(3);
        assertNotNull(third);
        assertSame(third, direct.obtain(3));
        assertNotSame(third, direct.obtain(4));

        Pool wrapped = new Pool();
        wrapped.ensureCapacity(4, 10);
        // With 4 slots and positions beyond the direct range, the slot numbers in the comments
        // below match position modulo slot count: 6 and 2 both fall in slot 2.
        Object six = wrapped.obtain(6);
        assertNotNull(six);
        assertSame(six, wrapped.obtain(6));
        assertTrue(wrapped.recycled.isEmpty());
        assertSame(six, wrapped.obtain(2)); // slot 2 moves from position 6 to 2
        // When a slot changes position, its element goes through recycleElement once and is then
        // handed out again rather than replaced.
        assertEquals(Arrays.asList(six), wrapped.recycled);

        Pool grown = new Pool();
        grown.ensureCapacity(4, 10);
        Object seven = grown.obtain(7);                 // slot 3
        grown.ensureCapacity(5, 8);                     // 8 slots: position 7 moves to slot 7
        assertSame(seven, grown.obtain(7));
        Object one = grown.obtain(1);                   // direct now: slot 1 records no position
        grown.ensureCapacity(9, 20);                    // 12 slots: the free slot's element is recycled
        assertEquals(Arrays.asList(one), grown.recycled);
        assertSame(seven, grown.obtain(7));

        Pool clash = new Pool();
        clash.ensureCapacity(5, 20);                    // 5 slots
        Object zero = clash.obtain(0);
        Object eight = clash.obtain(8);                 // slot 3
        // In 5 slots position 8 sits in slot 3 (8 modulo 5), but in 8 slots both 0 and 8 map to
        // slot 0; zero's element is recycled and eight's kept.
        clash.ensureCapacity(6, 20);                    // 8 slots: both positions want slot 0
        assertEquals(Arrays.asList(zero), clash.recycled);
        assertSame(eight, clash.obtain(8));
    }

    @Test
    public void bitFlagsTestsTheBitOfValueEight() {
        // 12 is 8 plus 4, so the bit of value 8 is set; 4 alone lacks it.
        assertTrue(BitFlags.isFlagSet(12));
        assertFalse(BitFlags.isFlagSet(4));
    }

    @Test
    public void audioReceiverTakesOnlyTheFirstPauseAfterAwaitingIt() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        InterstitialHelperBase.awaitingPause = true;
        receiver.onReceive(null, new Intent("").putExtra("", "Playing"));
        assertTrue(InterstitialHelperBase.awaitingPause);

        receiver.onReceive(null, new Intent("").putExtra("", "Paused"));
        assertFalse(InterstitialHelperBase.awaitingPause);
        AudioItem recorded = new AudioItem();
        // currentAudio is set only after the flag has cleared, so the second Paused shows the
        // receiver leaves it alone once it has taken its pause.
        InterstitialHelperBase.currentAudio = recorded;
        receiver.onReceive(null, new Intent("").putExtra("", "Paused"));
        assertSame(recorded, InterstitialHelperBase.currentAudio);
    }

    @Test
    public void detachingRecyclerViewDropsItsAdapterWhenDetached() {
        Gallery67340 activity = Robolectric.setupActivity(Gallery67340.class);
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        assertNotNull(recycler.getAdapter());
        ((ViewGroup) recycler.getParent()).removeView(recycler);
        // setupActivity attaches the views to a window, so removeView above detaches the
        // RecyclerView, and its detach handling drops the adapter.
        assertNull(recycler.getAdapter());
    }
}
