/*
 * Robolectric tests for the shared screen shell: each screen's toolbar title, whether its action
 * bar shows the up arrow, and where up leads. The gallery home screen has no up. The web and photo
 * screens answer the home item by starting Gallery67340 and finishing themselves.
 */
package com.mivorio.dev518376.app501069;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    private static boolean showsUp(MivorioActivity activity) {
        // Only the DISPLAY_HOME_AS_UP bit is tested, so other display options do not affect the
        // result.
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void homeScreenHasItsTitleAndNoUp() {
        Gallery67340 gallery = Robolectric.setupActivity(Gallery67340.class);
        assertEquals(gallery.getString(R.string.Gallery67340_activity_title), ((Toolbar) gallery.findViewById(R.id.toolbar)).getTitle());
        assertFalse(showsUp(gallery));
    }

    @Test
    public void upFromEitherScreenReturnsToTheGallery() {
        MivorioActivity[] screens = {Robolectric.setupActivity(Website646754.class), Robolectric.setupActivity(Gallery67340_Content.class)};
        for (MivorioActivity screen : screens) {
            assertTrue(showsUp(screen));
            // android.R.id.home is the item the up arrow sends; true means the screen handled it
            // itself.
            assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
            Intent up = shadowOf(screen).getNextStartedActivity();
            assertEquals(Gallery67340.class.getName(), up.getComponent().getClassName());
            assertTrue(screen.isFinishing());
        }
        assertEquals(screens[0].getString(R.string.Website646754_activity_title), ((Toolbar) screens[0].findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void photoScreenAppliesItsPinnedDetailStyle() {
        Gallery67340_Content content = Robolectric.setupActivity(Gallery67340_Content.class);
        // The photo screen resolves a different theme colour from the gallery, showing its own
        // style overrides the app's.
        assertEquals(0xFF212121, ThemeResolver.getThemeColor(content));
        assertEquals(0xFF3F51B5, ThemeResolver.getThemeColor(Robolectric.setupActivity(Gallery67340.class)));
    }
}
