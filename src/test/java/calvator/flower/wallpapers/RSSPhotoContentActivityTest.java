/*
 * Robolectric tests of the photo screen, RSSPhotoContentActivity: how a feed screen's grid
 * launches it with an item and three boolean flags, what it shows for each flag, and what its
 * wallpaper, download and Up actions do. Each test gets its own FeedServer, which answers the
 * sample feed and photo URLs from the stubs folder. open() builds the photo screen straight from a
 * hand-made intent, while tapCell() reaches it by clicking a feed grid. Work that finishes later,
 * such as photo loading, is awaited with AppHost.idleUntil, which pumps the main looper.
 */
package calvator.flower.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import server.AppHost;
import server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class RSSPhotoContentActivityTest {
    /**
     * Photo URL of the item that open() builds; the download test expects its last path segment,
     * red.png, as the saved file name.
     */
    private static final String RED = "http://feeds.example.com/photos/red.png";
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // The server is started again for every test on a new free port, and start() points the
        // HTTP proxy properties at it, so the app's feed URLs reach it unchanged.
        server = FeedServer.start(Paths.get("stubs"));
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, so the next test's server does not wait on it.
        server.stop(0);
    }

    /**
     * Builds the photo screen without a feed screen: a fixed "Red flower" item whose photo is RED,
     * a parent intent for Rss91946, and the three flags exactly as passed.
     */
    private static RSSPhotoContentActivity open(boolean wallpaper, boolean download, boolean text) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = ActivityIntents.createIntent(context, RSSPhotoContentActivity.class)
                .putExtra(RSSActivityBase.EXTRA_ITEM, new RSSActivityBase.FeedItem("Red flower",
                        "http://feeds.example.com/red.html", "A <b>red</b> flower.", RED))
                .putExtra(RSSActivityBase.EXTRA_PARENT_INTENT, ActivityIntents.createIntent(context, Rss91946.class))
                .putExtra("PHOTO_WALLPAPER", wallpaper)
                .putExtra("PHOTO_DOWNLOAD", download)
                .putExtra("PHOTO_TEXT", text);
        // setup() drives the activity through create, start and resume, so its views and options
        // menu exist when it is returned.
        return Robolectric.buildActivity(RSSPhotoContentActivity.class, intent).setup().get();
    }

    /** Taps a cell of a two-photo feed and checks that it starts the photo screen with all three flags. */
    private static Intent tapCell(RSSActivityBase feed, int index) throws InterruptedException {
        // Only feeds with exactly two items can be used here, so index must be 0 or 1; idleUntil
        // gives false after its time limit and the assertTrue then fails.
        RecyclerView grid = feed.findViewById(R.id.photo_grid);
        assertTrue(AppHost.idleUntil(() -> grid.getChildCount() == 2));
        grid.getChildAt(index).performClick();

        // Gives null when the click started nothing, which makes the next line throw instead of
        // failing an assertion.
        Intent started = shadowOf(feed).getNextStartedActivity();
        assertEquals(RSSPhotoContentActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("PHOTO_WALLPAPER", false));
        assertTrue(started.getBooleanExtra("PHOTO_DOWNLOAD", false));
        assertTrue(started.getBooleanExtra("PHOTO_TEXT", false));
        return started;
    }

    @Test
    public void tappedCellOpensThePhotoScreenWithItsItemAndFlags() throws Exception {
        // Index 1 is the second cell of the Rss91942 feed, whose item is expected to be "Purple
        // bloom".
        Intent started = tapCell(Robolectric.buildActivity(Rss91942.class).setup().get(), 1);
        RSSActivityBase.FeedItem item = (RSSActivityBase.FeedItem) started.getSerializableExtra(RSSActivityBase.EXTRA_ITEM);
        assertEquals("Purple bloom", item.title);
        assertEquals("http://feeds.example.com/photos/purple.png", item.photoUrl);

        RSSPhotoContentActivity photo = Robolectric.buildActivity(RSSPhotoContentActivity.class, started).setup().get();
        ImageView photoView = photo.findViewById(R.id.photo);
        // The photo arrives from the server later, so the test polls until the view holds a
        // decoded bitmap.
        assertTrue(AppHost.idleUntil(() -> photoView.getDrawable() instanceof BitmapDrawable));
        assertEquals("Purple bloom", ((TextView) photo.findViewById(R.id.photo_title)).getText().toString());
        assertEquals("A purple bloom.", ((TextView) photo.findViewById(R.id.photo_text)).getText().toString());
        assertTrue(shadowOf(photo).getOptionsMenu().findItem(R.id.menu_set_wallpaper).isVisible());
        assertTrue(shadowOf(photo).getOptionsMenu().findItem(R.id.menu_download).isVisible());
    }

    @Test
    public void poppiesScreenPutsThePhotoFlagsThroughTheBasesHooks() throws Exception {
        Rss91945 feed = Robolectric.buildActivity(Rss91945.class).setup().get();
        Intent started = tapCell(feed, 0);
        // The parent intent names the feed class that was tapped, which is the intent Up later
        // uses to go back.
        assertEquals(Rss91945.class.getName(),
                ((Intent) started.getParcelableExtra(RSSActivityBase.EXTRA_PARENT_INTENT)).getComponent().getClassName());
        assertEquals("Poppies", feed.getTitle().toString());
    }

    @Test
    public void setAsWallpaperHandsThePhotoToTheWallpaperService() throws Exception {
        RSSPhotoContentActivity photo = open(true, true, true);
        // clickMenuItem gives true only when the activity handled the item.
        assertTrue(shadowOf(photo).clickMenuItem(R.id.menu_set_wallpaper));
        WallpaperManager wallpapers = WallpaperManager.getInstance(photo);
        // Setting the wallpaper finishes later, so the test polls the shadow WallpaperManager
        // until a system wallpaper bitmap is present.
        assertTrue(AppHost.idleUntil(() -> shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != null));
        Bitmap wallpaper = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // 160x90 is the size the test expects of the photo at RED, as it reaches the wallpaper
        // service.
        assertEquals(160, wallpaper.getWidth());
        assertEquals(90, wallpaper.getHeight());
    }

    @Test
    public void downloadRequestsThePhotoUrlIntoPictures() {
        RSSPhotoContentActivity photo = open(true, true, true);
        assertTrue(shadowOf(photo).clickMenuItem(R.id.menu_download));
        ShadowDownloadManager downloads = shadowOf((DownloadManager) photo.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(RED, request.getUri().toString());
        // Only the end of the path is checked, so the test does not depend on where the Pictures
        // folder lies.
        assertTrue(request.getDestination().getPath().endsWith("/Pictures/red.png"));
    }

    @Test
    public void falseFlagsHideTheirActionAndText() {
        // With wallpaper and text off but download on, each flag is checked on its own; the text
        // flag empties the title as well as the description.
        RSSPhotoContentActivity photo = open(false, true, false);
        assertFalse(shadowOf(photo).getOptionsMenu().findItem(R.id.menu_set_wallpaper).isVisible());
        assertTrue(shadowOf(photo).getOptionsMenu().findItem(R.id.menu_download).isVisible());
        assertEquals("", ((TextView) photo.findViewById(R.id.photo_title)).getText().toString());
        assertEquals("", ((TextView) photo.findViewById(R.id.photo_text)).getText().toString());
    }

    @Test
    public void upGoesBackToTheFeedThroughItsLaunchIntent() {
        RSSPhotoContentActivity photo = open(true, true, true);
        // android.R.id.home is the id the action bar's Up button sends.
        assertTrue(shadowOf(photo).clickMenuItem(android.R.id.home));
        Intent started = shadowOf(photo).getNextStartedActivity();
        assertNotNull(started);
        // Up starts the parent intent that open() stored, Rss91946, and then finishes the photo
        // screen.
        assertEquals(Rss91946.class.getName(), started.getComponent().getClassName());
        assertTrue(photo.isFinishing());
    }
}
