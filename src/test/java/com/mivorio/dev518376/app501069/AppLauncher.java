/*
 * Runs under Robolectric and asks the package manager which activities in this package answer a
 * MAIN intent with the LAUNCHER category. Each one is built and taken through its start-up, and
 * the main looper runs for a while so background photo loads can post their results. Then the
 * window's view tree is printed and drawn into a PNG. Native graphics mode is needed for the
 * drawing to produce real pixels.
 */
package com.mivorio.dev518376.app501069;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start: starts each MAIN/LAUNCHER activity of the manifest as a phone's launcher does,
 * prints what its screen shows and saves a screenshot under target/screens/.
 * Run: mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            // The explicit component, with the action and category copied over, gives the same
            // intent a home screen would send.
            Intent intent = new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name);
            // setup() takes the activity through create, start, postCreate, resume and visible, so
            // the layout is attached and measured before it is drawn.
            Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent)
                    .setup().get();
            // Twenty rounds of idling with a 50 ms pause, about one second in all, let AsyncTask
            // work finish on its background threads and let its onPostExecute run on the main
            // looper.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + info.activityInfo.name);
            print(root, "  ");
            File dir = new File("target/screens");
            dir.mkdirs();
            // The bitmap takes the decor view's measured size, so it matches the laid-out window.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Files are named by the activity's simple class name, so another run overwrites the
            // earlier screenshot.
            File png = new File(dir, activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  screenshot: " + png);
        }
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Toolbar) {
            // "(Up)" marks a toolbar that has a navigation icon, which it gets from
            // setDisplayHomeAsUpEnabled(true).
            System.out.println(indent + "toolbar: " + ((Toolbar) view).getTitle()
                    + (((Toolbar) view).getNavigationIcon() != null ? " (Up)" : ""));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text: " + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            ImageView image = (ImageView) view;
            System.out.println(indent + "image " + image.getDrawable().getIntrinsicWidth() + "x"
                    + image.getDrawable().getIntrinsicHeight() + " shown " + view.getWidth() + "x" + view.getHeight());
        } else if (view instanceof WebView) {
            System.out.println(indent + "web page: " + ((WebView) view).getUrl());
        }
        // A toolbar's children are not walked, so its title, already printed, does not appear a
        // second time as a TextView.
        if (view instanceof ViewGroup && !(view instanceof Toolbar)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children keep the same indent, so the printout is a flat list rather than a
                // tree.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
