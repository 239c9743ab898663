/*
 * Runs the launcher under Robolectric and checks its fifteen rows and their first and last titles.
 * It taps the sixth row and checks the screen class it starts. It then builds that screen from the
 * same intent to check its title, theme and layout views.
 */
package calvator.flower.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tappedTitleOpensThatScreenWithItsThemeTitleAndLayout() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = launcher.getListView();
        assertEquals(15, list.getCount());
        assertEquals("Roses", list.getItemAtPosition(0));
        assertEquals("Hydrangeas", list.getItemAtPosition(14));

        // Position 5 is the sixth entry of SCREENS, Rss91940.
        shadowOf(list).performItemClick(5);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Rss91940.class.getName(), started.getComponent().getClassName());

        // Building from the started intent opens the screen as the launcher's tap would.
        Rss91940 screen = Robolectric.buildActivity(Rss91940.class, started).setup().get();
        assertEquals("Sunflowers", screen.getTitle());
        assertEquals(R.style.ActivityTheme_Rss91940, screen.getThemeResId());
        // Finding the swipe container and the grid shows that the subclass's own layout was
        // inflated through the base setContentView() hook.
        assertNotNull(screen.findViewById(R.id.swipe_container));
        assertNotNull(screen.findViewById(R.id.photo_grid));
    }
}
