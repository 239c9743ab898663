/*
 * Checks Up on the feed screens under Robolectric. A screen whose parent resolves shows the Up
 * affordance, and its Up opens the launcher. A screen whose only parent name is a class that is no
 * declared activity shows no Up and starts nothing.
 */
package calvator.flower.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndromoActivityTest {

    /** A feed screen whose only parent name is a class of the app that is no activity. */
    public static class OrphanScreen extends Rss91934 {
        @Override
        public String[] getParentClassNamesArray() {
            // A class of the app that exists but is no activity, so getActivityInfo throws and
            // findParent returns null.
            return new String[] {DefaultItemBindingUtils.class.getName()};
        }
    }

    private static boolean showsUp(AndromoActivity screen) {
        // DISPLAY_HOME_AS_UP is the display-option bit that setDisplayHomeAsUpEnabled(true) sets.
        return (screen.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void feedScreenShowsUpAndUpOpensTheLauncher() {
        Rss91947 screen = Robolectric.buildActivity(Rss91947.class).setup().get();
        assertTrue(showsUp(screen));
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void parentThatIsNoActivityOfTheAppGivesNoUp() {
        OrphanScreen screen = Robolectric.buildActivity(OrphanScreen.class).setup().get();
        assertFalse(showsUp(screen));
        shadowOf(screen).clickMenuItem(android.R.id.home);
        // Nothing started shows the tap fell through without navigating.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
