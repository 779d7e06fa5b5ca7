/*
 * Gives every screen the same start. Subclasses answer the abstract questions (layout, toolbar,
 * parent, detail style, analytics names), and onCreate asks them in a fixed order: the theme style
 * before super.onCreate, the layout before the toolbar lookup, and the screen-view event last. Up
 * navigation uses ParentHelper, which turns the subclass's list of parent class names into the
 * first class that loads and is not the screen itself.
 */
package com.mivorio.dev518376.app501069;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of every screen: applies the detail style, sets the layout's toolbar as action bar, shows
 * Up when a parent screen can be reached and logs a screen view.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Finds the parent screen among the class names an activity lists.
     */
    public static class ParentHelper {
        /**
         * True when the activity's parent array names a class that loads and is not the activity
         * itself.
         */
        public boolean isParentReachable(MivorioActivity activity, String navType) {
            return getParentClass(activity) != null;
        }

        static Class<?> getParentClass(MivorioActivity activity) {
            // Names are tried in array order. With {the activity's own class name, a name that
            // does not load, a valid name}, the first is skipped as itself, the second because it
            // fails to load, and the third is returned.
            for (String name : activity.getParentClassNamesArray()) {
                try {
                    Class<?> parent = Class.forName(name);
                    if (parent != activity.getClass()) {
                        return parent;
                    }
                } catch (ClassNotFoundException e) {
                    // not part of this build
                }
            }
            // Null when every name is missing or names the activity itself.
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The style goes onto the theme before super.onCreate and setContentView, so views
        // inflated from the layout pick up its attributes.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // With no toolbar in the layout, or with the toolbar turned off, setSupportActionBar is
        // skipped; getSupportActionBar may then be null, and setToolbarTitle checks for that.
        if (isToolbarEnabled() && toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
        Analytics.trackEvent("Screen view", getActivityTypeForAnalytics(), getActivityTitleForAnalytics());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The target class comes from ParentHelper, not from isParentReachable, so a subclass must
        // keep its isParentReachable answer in step with its parent name array.
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            Intent intent = new Intent(this, ParentHelper.getParentClass(this));
            // CLEAR_TOP returns to a parent instance already in the task and removes the screens
            // above it, and finish closes this one, so Up does not stack a second copy of the
            // parent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int resId) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(resId);
        }
    }

    /** Called when ads become available after the screen was created. */
    public void onDelayedAdLoad() {
    }

    protected int getDetailOverridesResId() {
        // Default style for detail screens; it is read only when isDetailActivity is true, and
        // subclasses override it to pick another.
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    protected abstract boolean isDetailActivity();

    protected abstract boolean getHandleCustomWindowColor();

    /**
     * Fully qualified class names, since ParentHelper loads each one with Class.forName.
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();
}
