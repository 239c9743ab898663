/*
 * Exercises the feed screens under Robolectric against a server that FeedServer starts over a
 * folder of feed and photo files. AppHost.idleUntil waits for the background loads to land. The
 * tests cover the first load into the grid, a refresh that sees a changed file, a failing load,
 * the parser on its own and the landscape span count. stopServer stops whatever server a test
 * started.
 */
package calvator.flower.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParserException;

import server.AppHost;
import server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class RSSActivityBaseTest {
    /**
     * A fresh empty folder for each test, served when a test must change files or serve nothing.
     */
    @Rule
    public TemporaryFolder served = new TemporaryFolder();
    /**
     * Stays null in tests that start no server, so stopServer skips it then.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            // Stops with no delay, without waiting for open exchanges to finish.
            server.stop(0);
        }
    }

    static RecyclerView grid(RSSActivityBase screen) {
        return screen.findViewById(R.id.photo_grid);
    }

    static boolean photosShown(RecyclerView grid, int count) {
        // Adapter items, laid-out children and the cells AppHost.shown counts must all equal
        // count, so the wait lasts until the photos themselves have arrived.
        return grid.getAdapter().getItemCount() == count && grid.getChildCount() == count && AppHost.shown(grid) == count;
    }

    @Test
    public void openedScreenShowsTheFeedsPhotosInTheGrid() throws Exception {
        server = FeedServer.start(Paths.get("stubs"));
        Rss91934 screen = Robolectric.buildActivity(Rss91934.class).setup().get();
        RecyclerView grid = grid(screen);
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_container);

        assertTrue(AppHost.idleUntil(() -> photosShown(grid, 3)));
        // The refresh indicator must be off once the result is shown.
        assertFalse(swipe.isRefreshing());
        // The tag is the URL bindPhoto set, so it tells which item each cell shows, in feed order.
        assertEquals("http://feeds.example.com/photos/red.png", grid.getChildAt(0).getTag());
        assertEquals("http://feeds.example.com/photos/purple.png", grid.getChildAt(2).getTag());
        // A real bitmap width shows the served image was decoded and set, not just tagged.
        assertEquals(160, ((BitmapDrawable) ((ImageView) grid.getChildAt(0)).getDrawable()).getBitmap().getWidth());
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // 16:9 cells
        assertEquals(grid.getChildAt(0).getWidth() * 9 / 16, grid.getChildAt(0).getHeight());
    }

    @Test
    public void refreshShowsTheFeedAsServedNow() throws Exception {
        // The feed is served from a copy so the test can replace it between loads.
        Path feed = served.getRoot().toPath().resolve("flowers1.xml");
        Files.copy(Paths.get("stubs/flowers1.xml"), feed);
        Files.createDirectory(served.getRoot().toPath().resolve("photos"));
        for (String photo : new String[] {"red.png", "yellow.png", "purple.png"}) {
            Files.copy(Paths.get("stubs/photos", photo), served.getRoot().toPath().resolve("photos/" + photo));
        }
        server = FeedServer.start(served.getRoot().toPath());
        Rss91937 screen = Robolectric.buildActivity(Rss91937.class).setup().get();
        RecyclerView grid = grid(screen);
        assertTrue(AppHost.idleUntil(() -> photosShown(grid, 3)));

        // Replacing the served file before refreshing checks that the refresh fetches anew and
        // does not reuse the first answer.
        Files.copy(Paths.get("stubs/flowers3.xml"), feed, StandardCopyOption.REPLACE_EXISTING);
        assertTrue(shadowOf(screen).clickMenuItem(R.id.menu_refresh));
        // The replaced feed yields a single photo item, whose photo is the red one.
        assertTrue(AppHost.idleUntil(() -> photosShown(grid, 1)));
        assertEquals("http://feeds.example.com/photos/red.png", grid.getChildAt(0).getTag());
    }

    @Test
    public void failedLoadNamesTheFeedAndStopsRefreshing() throws Exception {
        // Nothing is served from the empty folder, so the load fails.
        server = FeedServer.start(served.getRoot().toPath());
        Rss91945 screen = Robolectric.buildActivity(Rss91945.class).setup().get();
        assertTrue(AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        // The message is feed_load_failed filled with this screen's getFeedName().
        assertEquals("RSS Photo Feed could not be loaded", ShadowToast.getTextOfLatestToast());
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.swipe_container)).isRefreshing());
        // A failed load leaves the adapter with its initial empty list.
        assertEquals(0, grid(screen).getAdapter().getItemCount());
    }

    @Test
    public void parserTakesEnclosureMediaContentOrImgAndLeavesOutItemsWithoutPhoto() throws Exception {
        List<RSSActivityBase.FeedItem> items;
        try (InputStream in = new FileInputStream("stubs/flowers1.xml")) {
            // Parsed directly, with no server and no activity.
            items = RSSActivityBase.parseFeed(in, RSSActivityBase.FeedType.PHOTO);
        }
        // Items come in document order; any item without a photo was dropped before this count.
        assertEquals(3, items.size());
        assertEquals("Red flower", items.get(0).title);
        assertEquals("http://feeds.example.com/red.html", items.get(0).link);
        assertEquals("http://feeds.example.com/photos/red.png", items.get(0).photoUrl);
        assertEquals("http://feeds.example.com/photos/yellow.png", items.get(1).photoUrl);
        assertEquals("http://feeds.example.com/photos/purple.png", items.get(2).photoUrl);
        // The description is kept as raw HTML text.
        assertTrue(items.get(2).description.startsWith("<p>A purple flower"));
    }

    @Test(expected = XmlPullParserException.class)
    public void parserRefusesADocumentThatIsNotRss() throws Exception {
        // Holds an img tag that the fallback would match, so only the root check can refuse the
        // document.
        byte[] html = "<html><body><img src=\"http://x/a.png\"></body></html>".getBytes(StandardCharsets.UTF_8);
        RSSActivityBase.parseFeed(new ByteArrayInputStream(html), RSSActivityBase.FeedType.PHOTO);
    }

    @Test
    @Config(qualifiers = "w1000dp-h400dp-land")
    public void landscapeGridTakesAsManySpansAsFitUpToItsMaximum() throws Exception {
        // The span count is fixed in onCreate, so the empty folder's failing load plays no part.
        server = FeedServer.start(served.getRoot().toPath());
        Rss91942 screen = Robolectric.buildActivity(Rss91942.class).setup().get();
        // As many minimum span widths as fit in 1000 dp, within the landscape bounds, give five
        // spans.
        assertEquals(5, ((GridLayoutManager) grid(screen).getLayoutManager()).getSpanCount());
    }
}
