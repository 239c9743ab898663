/*
 * Shared base for the app's screens. onCreate applies the subclass's theme, lets the subclass set
 * its content, and shows Up in the action bar when isParentReachable() says so. Tapping Up asks
 * ParentThemeChecker.findParent for the first name in getParentClassNamesArray() that the package
 * manager knows as an activity of this app. It opens that screen with CLEAR_TOP and finishes this
 * one. When no name resolves, the tap goes on to the framework.
 */
package calvator.flower.wallpapers;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies the theme, sets the content through the no-argument
 * setContentView() hook and offers Up when a parent screen of this app is reachable.
 */
public abstract class AndromoActivity extends Activity {

    public abstract int getThemeResId();

    /** Sets this screen's content view; called from onCreate. */
    protected abstract void setContentView();

    /** Class names of the screens that Up may open, first reachable one wins. */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isParentReachable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and before any view is inflated, as Android needs
        // for the theme to take effect on the window and views.
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getActionBar();
        if (actionBar != null && isParentReachable()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item looks for a parent; any other item gives null and falls through to
        // the framework.
        String parent = item.getItemId() == android.R.id.home ? ParentThemeChecker.findParent(this) : null;
        if (parent != null) {
            startActivity(new Intent().setClassName(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Tells whether a screen's parent, by getParentClassNamesArray(), is an activity of this app. */
    public static class ParentThemeChecker {

        public boolean isReachable(AndromoActivity activity, String style) {
            return findParent(activity) != null;
        }

        static String findParent(AndromoActivity activity) {
            for (String name : activity.getParentClassNamesArray()) {
                try {
                    // getActivityInfo throws NameNotFoundException for a name that is not a
                    // declared activity of this package, so reaching the return means the name can
                    // be opened.
                    activity.getPackageManager().getActivityInfo(new ComponentName(activity, name), 0);
                    return name;
                } catch (PackageManager.NameNotFoundException e) {
                    // not an activity of this app; try the next name
                }
            }
            return null;
        }
    }
}
