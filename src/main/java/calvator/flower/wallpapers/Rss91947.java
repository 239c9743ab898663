package calvator.flower.wallpapers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

/**
 * Photo feed screen; the base class does the work and calls these overrides for its settings.
 */
public class Rss91947 extends RSSActivityBase {
    /**
     * Static, so every instance of this activity shares one helper, created on the first
     * getItemBindingUtils call.
     */
    private static DefaultItemBindingUtils sharedBindingUtils;
    private static AndromoActivity.ParentThemeChecker parentThemeChecker = new AndromoActivity.ParentThemeChecker();
    /**
     * These three are final and true, so addPhotoExtras always sends true for each flag.
     */
    private final boolean isWallpaperEnabled = true;
    private final boolean isDownloadEnabled = true;
    private final boolean isTextEnabled = true;
    private SwipeRefreshLayout swipeContainer;
    private boolean isCacheEnabled = true;
    private boolean isPreviewEnabled = true;

    /**
     * Gets the feed type ID.
     *
     * @return type of the feed
     */
    @Override
    protected final int getFeedType() {
        return RSSActivityBase.FeedType.PHOTO;
    }

    /**
     * This allows to add extra parameters if you need to.
     *
     * @param intent Intent to be extended by extra parameters
     */
    @Override
    protected final void addPhotoExtras(Intent intent) {
        // Extras are looked up by key string, so a receiver must read these exact keys as
        // booleans.
        intent.putExtra("PHOTO_WALLPAPER", isWallpaperEnabled);
        intent.putExtra("PHOTO_DOWNLOAD", isDownloadEnabled);
        intent.putExtra("PHOTO_TEXT", isTextEnabled);
    }

    /**
     * This has to be implemented in subclasses to specify the feed URL
     *
     * @return feed URL
     */
    @Override
    protected final String getFeedUrl() {
        return getString(R.string.Rss91947_rss_feed_url);
    }

    /**
     * @return Name of the feed
     */
    @Override
    protected final String getFeedName() {
        return "RSS Photo Feed";
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The ratio is passed as text in width:height form, here 16:9.
        return new AspectRatioPhotoAdapter(this, this, this, "16:9");
    }

    /**
     * @return screen title
     */
    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Rss91947_activity_title);
    }

    /**
     * This stops the pull-to refresh
     */
    @Override
    protected final void stopRefreshing() {
        // swipeContainer is null until onCreate finds it, and stays null if the layout has no
        // swipe_container, so refresh calls do nothing then.
        if (swipeContainer != null) swipeContainer.setRefreshing(false);
    }

    /**
     * This starts the pull-to refresh
     */
    @Override
    protected final void startRefreshing() {
        if (swipeContainer != null) swipeContainer.setRefreshing(true);
    }

    /**
     * @return the class to display item details
     */
    @Override
    protected final Class<?> getContentActivity() {
        return RSSPhotoContentActivity.class;
    }

    /**
     * Size of the list decoration.
     */
    @Override
    protected float getDecorationSize() {
        return 4f;
    }

    /**
     * The type of the decoration to apply
     */
    @Override
    protected int getDecorationType() {
        return 1;
    }

    /**
     * Whether the activity handles custom window colour itself.
     */
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Returns the shared item binding helper, creating it on first use.
     */
    @Override
    public ItemBindingUtils getItemBindingUtils() {
        // Created lazily; any later call, from any instance, returns the same object.
        if (sharedBindingUtils == null) sharedBindingUtils = new DefaultItemBindingUtils();
        return sharedBindingUtils;
    }

    /**
     * Number of columns in the grid.
     */
    @Override
    protected int getLayoutColumns() {
        return 3;
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize() {
        return true;
    }

    /**
     * Maximum span size.
     */
    @Override
    protected float getLayoutMaxSpanSize() {
        return 0;
    }

    /**
     * Maximum number of spans in landscape mode.
     */
    @Override
    protected int getLayoutMaxSpansLandscape() {
        return 5;
    }

    /**
     * Maximum number of spans in portrait mode.
     */
    @Override
    protected int getLayoutMaxSpansPortrait() {
        return 4;
    }

    /**
     * Minimum desired span size.
     */
    @Override
    protected float getLayoutMinSpanSize() {
        return 180f;
    }

    /**
     * Minimum number of spans to be displayed.
     */
    @Override
    protected int getLayoutMinSpans() {

        return 4;
    }

    /**
     * Specifies the style of the list layout.
     */
    @Override
    protected int getLayoutStyle() {
        return 1;
    }

    /**
     * Parent class names of this activity.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * @return an intent which launches the current activity
     */
    @Override
    protected final Intent createLaunchIntent() {
        // Targets this class by name, so a copy of this screen must change it here too.
        return ActivityIntents.createIntent(this, Rss91947.class);
    }

    /**
     * @return the style ID for the activity
     */
    @Override
    public final int getThemeResId() {
        return R.style.ActivityTheme_Rss91947;
    }

    /**
     * @return true if the parent activity is reachable by upward navigation, false otherwise
     */
    @Override
    protected boolean isParentReachable() {
        return parentThemeChecker.isReachable(this, "material");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Rss91947_activity_title);
        // This class never calls setContentView() itself, so the view can only exist after
        // super.onCreate, and this lookup must follow it.
        swipeContainer = findViewById(R.id.swipe_container);
        // Setup refresh listener which triggers new data loading
        if (swipeContainer != null) swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // Qualified with the outer class, since inside the listener a plain this is the
                // listener.
                Rss91947.this.loadFeed(true);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) { // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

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
        // The lookup in onCreate needs a swipe_container view in this layout, or pull-to-refresh
        // is never wired.
        setContentView(R.layout.photo_feed_main);
    }
}
