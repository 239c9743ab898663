/*
 * Sets up one photo-feed screen on top of RSSActivityBase by overriding its hooks with fixed
 * values: the feed URL and title from the Rss91935 string resources, the photo feed type, a 16:9
 * photo adapter, grid sizes, theme and layout. onCreate looks up the swipe container and turns a
 * pull gesture into loadFeed(true), while startRefreshing and stopRefreshing show or hide its
 * spinner. addPhotoExtras puts three true flags on a given intent, and getContentActivity names
 * RSSPhotoContentActivity as the item screen. The only state shared across instances is a lazily
 * built binding helper and a reachability checker, both static.
 */
package calvator.flower.wallpapers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Rss91935 extends RSSActivityBase {
    /**
     * Static, so every instance of this screen shares one helper; it stays null until the first
     * getItemBindingUtils call.
     */
    private static DefaultItemBindingUtils itemBindingUtils;
    private static AndromoActivity.ParentThemeChecker reachabilityChecker = new AndromoActivity.ParentThemeChecker();
    /**
     * Null before onCreate and whenever the layout has no swipe_container view, which is why each
     * use checks for null first.
     */
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Final and always true, so addPhotoExtras writes the same three values on every call.
     */
    private final boolean isWallpaperEnabled = true;
    private final boolean isDownloadEnabled = true;
    private final boolean isTextEnabled = true;
    private boolean isCacheEnabled = true;
    private boolean isPreviewEnabled = true;

    @Override
    protected final int getFeedType() {
        return RSSActivityBase.FeedType.PHOTO;
    }

    @Override
    protected final void addPhotoExtras(Intent intent) {
        intent.putExtra("PHOTO_WALLPAPER", isWallpaperEnabled);
        intent.putExtra("PHOTO_DOWNLOAD", isDownloadEnabled);
        intent.putExtra("PHOTO_TEXT", isTextEnabled);
    }

    @Override
    protected final String getFeedUrl() {
        return getString(R.string.Rss91935_rss_feed_url);
    }

    @Override
    protected final String getFeedName() {
        return "RSS Photo Feed";
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The activity itself is passed for all three leading parameters, and the ratio is given
        // as the text "16:9".
        return new AspectRatioPhotoAdapter(this, this, this, "16:9");
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Rss91935_activity_title);
    }

    @Override
    protected final void stopRefreshing() {
        // Without this check, a refresh started before onCreate, or on a layout lacking the
        // container, would throw a NullPointerException.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    protected final void startRefreshing() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
    }

    @Override
    protected final Class<?> getContentActivity() {
        return RSSPhotoContentActivity.class;
    }

    @Override
    protected float getDecorationSize() {
        return 4.0F;
    }

    @Override
    protected int getDecorationType() {
        return 1;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public ItemBindingUtils getItemBindingUtils() {
        // The first call builds the helper; every later call, from any instance of Rss91935,
        // returns that same object.
        if (itemBindingUtils == null) {
            itemBindingUtils = new DefaultItemBindingUtils();
        }
        return itemBindingUtils;
    }

    @Override
    protected int getLayoutColumns() {
        return 3;
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize() {
        return true;
    }

    @Override
    protected float getLayoutMaxSpanSize() {
        return 0.0F;
    }

    @Override
    protected int getLayoutMaxSpansLandscape() {
        return 5;
    }

    @Override
    protected int getLayoutMaxSpansPortrait() {
        // Portrait allows at most 4 spans, the same value getLayoutMinSpans returns, while
        // landscape allows up to 5.
        return 4;
    }

    @Override
    protected float getLayoutMinSpanSize() {
        return 180.0F;
    }

    @Override
    protected int getLayoutMinSpans() {
        return 4;
    }

    @Override
    protected int getLayoutStyle() {
        return 1;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The array is read from resources on each call rather than cached.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final Intent createLaunchIntent() {
        return ActivityIntents.createIntent(this, Rss91935.class);
    }

    @Override
    public final int getThemeResId() {
        return R.style.ActivityTheme_Rss91935;
    }

    @Override
    protected boolean isParentReachable() {
        // Asks the shared static checker, passing this activity and the fixed key "material".
        return reachabilityChecker.isReachable(this, "material");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Rss91935_activity_title);
        // The lookup follows super.onCreate so it runs after any view setup the base class does
        // there; a missing view just leaves the field null.
        this.swipeRefresh = findViewById(R.id.swipe_container);
        if (this.swipeRefresh != null) {
            this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    // Reloads the feed on the enclosing Rss91935 instance, not on the anonymous
                    // listener.
                    Rss91935.this.loadFeed(true);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the list menu before delegating, so the base implementation receives a menu
        // that already holds these items.
        getMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Pass-through only; swipeRefresh is not saved or restored, it is looked up again in each
     * onCreate.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void setContentView() {
        // This screen uses photo_feed_main; that layout must hold swipe_container for
        // pull-to-refresh to be wired in onCreate.
        setContentView(R.layout.photo_feed_main);
    }
}
