/*
 * The launcher list. onCreate turns each title resource into a string and shows the titles as
 * plain one-line rows, and a tap opens the screen class at the same index. SCREENS and TITLES are
 * parallel arrays, so row i maps to SCREENS[i] and TITLES[i].
 */
package calvator.flower.wallpapers;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher screen, and the feed screens' parent: lists the fifteen feed screens by title and
 * opens the tapped one.
 */
public class MainActivity extends ListActivity {
    /**
     * Must keep the same length and order as TITLES: the rows come from TITLES, and a tapped row
     * indexes this array directly.
     */
    private static final Class<?>[] SCREENS = {
            Rss91934.class, Rss91935.class, Rss91936.class, Rss91937.class, Rss91938.class,
            Rss91940.class, Rss91941.class, Rss91942.class, Rss91943.class, Rss91944.class,
            Rss91945.class, Rss91946.class, Rss91947.class, Rss91948.class, Rss91949.class};
    private static final int[] TITLES = {
            R.string.Rss91934_activity_title, R.string.Rss91935_activity_title, R.string.Rss91936_activity_title,
            R.string.Rss91937_activity_title, R.string.Rss91938_activity_title, R.string.Rss91940_activity_title,
            R.string.Rss91941_activity_title, R.string.Rss91942_activity_title, R.string.Rss91943_activity_title,
            R.string.Rss91944_activity_title, R.string.Rss91945_activity_title, R.string.Rss91946_activity_title,
            R.string.Rss91947_activity_title, R.string.Rss91948_activity_title, R.string.Rss91949_activity_title};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // The list position picks the class; position 5 opens Rss91940, as the launcher test
        // checks.
        startActivity(ActivityIntents.createIntent(this, SCREENS[position]));
    }
}
