/*
 * Sets up one photo-grid RSS screen on top of RSSActivityBase. The feed type is PHOTO, the feed
 * address and title come from string resources, and the grid adapter draws items at a 16:9 ratio.
 * getContentActivity names RSSPhotoContentActivity as the content screen, and addPhotoExtras adds
 * three boolean flags to the intent it is given. A SwipeRefreshLayout looked up in onCreate
 * triggers loadFeed(true), and startRefreshing and stopRefreshing turn its spinner on and off. The
 * other overrides return fixed grid, decoration, theme and parent values for the base class to
 * read.
 */
package calvator.flower.wallpapers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Rss91942 extends RSSActivityBase {
    /**
     * Static, so all Rss91942 instances share one object, which getItemBindingUtils creates on
     * first use.
     */
    private static DefaultItemBindingUtils bindingUtils;
    private static AndromoActivity.ParentThemeChecker parentChecker = new AndromoActivity.ParentThemeChecker();
    /**
     * Null until onCreate assigns it, and it stays null if the layout has no swipe_container view.
     */
    private SwipeRefreshLayout swipeRefresh;

    /**
     * These three are final and true, so addPhotoExtras always sends true.
     */
    private final boolean isWallpaperEnabled = true;
    private final boolean isDownloadEnabled = true;
    private final boolean isTextEnabled = true;
    private boolean isCacheEnabled = true;
    private boolean isPreviewEnabled = true;

    @Override
    protected final int getFeedType() {return RSSActivityBase.FeedType.PHOTO;}

    @Override
    protected final void addPhotoExtras(Intent intent) {
        intent.putExtra("PHOTO_WALLPAPER", isWallpaperEnabled);
        intent.putExtra("PHOTO_DOWNLOAD", isDownloadEnabled);
        intent.putExtra("PHOTO_TEXT", isTextEnabled);
    }

    @Override
    protected final String getFeedUrl() {
        return getString(R.string.Rss91942_rss_feed_url);
    }

    @Override
    protected final String getFeedName() {
        return "RSS Photo Feed";
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The activity fills all three leading constructor arguments, and "16:9" is passed on as
        // the aspect-ratio text.
        return new AspectRatioPhotoAdapter(this, this, this, "16:9");
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Rss91942_activity_title);
    }

    @Override
    protected final void stopRefreshing() {
        // The null check covers the time before onCreate assigns the view and layouts that lack
        // it.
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
    protected float getDecorationSize() {return 4f;}

    @Override
    protected int getDecorationType() {return 1;}

    @Override
    protected boolean getHandleCustomWindowColor() {return false;}

    @Override
    public ItemBindingUtils getItemBindingUtils() {
        // The first call from any instance builds the object, and every later call gets that same
        // one.
        if (bindingUtils == null) {
            bindingUtils = new DefaultItemBindingUtils();
        }
        return bindingUtils;
    }

    @Override
    protected int getLayoutColumns() {return 3;}

    @Override
    protected boolean getLayoutMatchNaturalSpanSize() {return true;}

    @Override
    protected float getLayoutMaxSpanSize() {return 0;}

    @Override
    protected int getLayoutMaxSpansLandscape() {return 5;}

    @Override
    protected int getLayoutMaxSpansPortrait() {return 4;}

    @Override
    protected float getLayoutMinSpanSize() {return 180f;}

    @Override
    protected int getLayoutMinSpans() {return 4;}

    @Override
    protected int getLayoutStyle() {return 1;}

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final Intent createLaunchIntent() {
        return ActivityIntents.createIntent(this, Rss91942.class);
    }

    @Override
    public final int getThemeResId() {
        return R.style.ActivityTheme_Rss91942;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Rss91942_activity_title);

        // A null result skips the listener, so the refresh methods then do nothing.
        swipeRefresh = findViewById(R.id.swipe_container);
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    // Plain this would mean the anonymous listener here, so the outer activity is
                    // named explicitly.
                    Rss91942.this.loadFeed(true);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
        // The menu is inflated first, and it is shown only if the base class's answer is true.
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
        setContentView(R.layout.photo_feed_main);
    }
}
