/*
 * Common base of the feed screens. onCreate builds the grid from the subclass's span and spacing
 * hooks and installs its adapter. onPostCreate starts the first load, and the refresh item starts
 * another that skips cached answers. Each load fetches and parses on a new thread and posts the
 * items, or null on failure, to the UI thread. There showFeed stops the indicator and fills the
 * adapter or shows a toast naming the feed. A tapped cell opens the photo screen with the item, a
 * relaunch intent and the subclass's photo flags.
 */
package calvator.flower.wallpapers;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.util.Xml;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A feed screen: loads its RSS feed off the main thread and shows the items in a grid through the
 * adapter of createAdapter(); a tapped item opens getContentActivity(). Subclasses give the feed,
 * the grid's numbers and the photo screen through the hooks below.
 */
public abstract class RSSActivityBase extends AndromoActivity
        implements View.OnClickListener, ItemBindingUtils.Provider {
    /** Intent extras of the photo screen: the tapped item and the intent that reopens this feed. */
    public static final String EXTRA_ITEM = "ITEM";
    public static final String EXTRA_PARENT_INTENT = "PARENT_INTENT";
    /**
     * Applies separately to connecting and to each read, for feeds and photos alike, since
     * openStream serves both.
     */
    private static final int TIMEOUT_MILLIS = 15000;
    /**
     * A content element counts as a photo only when its namespace is this one.
     */
    private static final String MEDIA_NAMESPACE = "http://search.yahoo.com/mrss/";
    /**
     * Captures the src of the first img tag, quoted with double or single quotes, in any case:
     * from <IMG alt="x" SRC='a.png'> group 1 is a.png.
     */
    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]+src\\s*=\\s*[\"']([^\"']+)[\"']",
            Pattern.CASE_INSENSITIVE);

    /**
     * Set in onCreate; showFeed and onClick rely on its adapter being the AspectRatioPhotoAdapter
     * from createAdapter().
     */
    private RecyclerView grid;

    /**
     * Values for getFeedType(); in parseFeed only PHOTO drops items without a photo, and any other
     * value keeps them all.
     */
    public static final class FeedType {
        /** A feed whose items are shown by their photos; an item without one is left out. */
        public static final int PHOTO = 1;

        private FeedType() {
        }
    }

    /** One item of a feed. */
    public static class FeedItem implements Serializable {
        /**
         * Serializable so a whole item can travel as an intent extra. Any field is null when the
         * item lacked that element, though parseFeed never keeps a PHOTO-feed item whose photoUrl
         * is null.
         */
        public final String title;
        public final String link;
        public final String description;
        public final String photoUrl;

        public FeedItem(String title, String link, String description, String photoUrl) {
            this.title = title;
            this.link = link;
            this.description = description;
            this.photoUrl = photoUrl;
        }
    }

    /**
     * Compared with FeedType.PHOTO in parseFeed.
     */
    protected abstract int getFeedType();

    /** Puts the photo screen's flags (PHOTO_WALLPAPER, PHOTO_DOWNLOAD, PHOTO_TEXT). */
    protected abstract void addPhotoExtras(Intent intent);

    protected abstract String getFeedUrl();

    /** Names the feed in messages. */
    protected abstract String getFeedName();

    /**
     * Must return an AspectRatioPhotoAdapter: showFeed and onClick cast the grid's adapter to it.
     */
    protected abstract RecyclerView.Adapter createAdapter();

    protected abstract String getActivityTitle();

    /**
     * startRefreshing runs on the UI thread at the start of every load, and stopRefreshing runs
     * when its result arrives, whether the load failed or not.
     */
    protected abstract void startRefreshing();

    protected abstract void stopRefreshing();

    protected abstract Class<?> getContentActivity();

    /** Space between the cells, in dp. */
    protected abstract float getDecorationSize();

    /** 1: cells spaced evenly by getDecorationSize(). */
    protected abstract int getDecorationType();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract int getLayoutColumns();

    protected abstract boolean getLayoutMatchNaturalSpanSize();

    protected abstract float getLayoutMaxSpanSize();

    protected abstract int getLayoutMaxSpansLandscape();

    protected abstract int getLayoutMaxSpansPortrait();

    /** The width in dp that a span wants at least. */
    protected abstract float getLayoutMinSpanSize();

    protected abstract int getLayoutMinSpans();

    protected abstract int getLayoutStyle();

    /** An intent that opens this screen again. */
    protected abstract Intent createLaunchIntent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass's setContentView(), run from the base onCreate inside super.onCreate, must
        // have inflated a layout holding photo_grid by now.
        grid = findViewById(R.id.photo_grid);
        grid.setLayoutManager(new GridLayoutManager(this, getSpanCount()));
        // Type 1 puts half the spacing around every cell and as grid padding, so neighbouring
        // cells are a full spacing apart and outer cells keep the same gap to the edge. For
        // example, 8 dp at density 2 is 16 px, which halves to 8 px per side.
        if (getDecorationType() == 1) {
            final int half = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getDecorationSize(),
                    getResources().getDisplayMetrics()) / 2;
            grid.setPadding(half, half, half, half);
            grid.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.set(half, half, half, half);
                }
            });
        }
        grid.setAdapter(createAdapter());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // After the subclass's onCreate, so that its refresh indicator is there to start.
        loadFeed(false);
    }

    /** The screen's width in spans of getLayoutMinSpanSize(), within the bounds for its orientation. */
    int getSpanCount() {
        Configuration configuration = getResources().getConfiguration();
        int maxSpans = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? getLayoutMaxSpansLandscape() : getLayoutMaxSpansPortrait();
        // The cast drops a partial span: 1000 dp over a 180 dp minimum is 5.55, giving 5.
        int spans = (int) (configuration.screenWidthDp / getLayoutMinSpanSize());
        // Clamped to the orientation's maximum, then raised to getLayoutMinSpans(); if the minimum
        // exceeds the maximum, the minimum wins.
        return Math.max(getLayoutMinSpans(), Math.min(maxSpans, spans));
    }

    /** Loads the feed off the main thread and shows it; refresh skips cached answers. */
    protected void loadFeed(final boolean refresh) {
        // Runs on the UI thread before the worker starts; each call starts its own thread and
        // posts its own result.
        startRefreshing();
        // Read here on the UI thread, so the worker never calls the subclass's hooks.
        final String url = getFeedUrl();
        final int feedType = getFeedType();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<FeedItem> loaded;
                // A refresh passes useCaches false so the connection skips cached responses; the
                // first load allows them. The stream is closed whatever happens.
                try (InputStream in = openStream(url, !refresh)) {
                    loaded = parseFeed(in, feedType);
                } catch (IOException | XmlPullParserException e) {
                    // Network and parse failures both become null, which showFeed reports with a
                    // toast.
                    loaded = null;
                }
                final List<FeedItem> result = loaded;
                // The adapter and the toast must be touched on the UI thread, so the result is
                // posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFeed(result);
                    }
                });
            }
        }).start();
    }

    private void showFeed(List<FeedItem> loaded) {
        stopRefreshing();
        // On failure the grid keeps the items it had; an empty list, by contrast, clears it.
        if (loaded == null) {
            Toast.makeText(this, getString(R.string.feed_load_failed, getFeedName()), Toast.LENGTH_SHORT).show();
            return;
        }
        ((AspectRatioPhotoAdapter) grid.getAdapter()).setItems(loaded);
    }

    /**
     * Shared by feed and photo loads. It blocks, so callers run it off the main thread, and the
     * caller owns the returned stream and must close it, as both callers do with
     * try-with-resources.
     */
    static InputStream openStream(String url, boolean useCaches) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.setUseCaches(useCaches);
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        return connection.getInputStream();
    }

    /**
     * Reads the items of an RSS document. An item's photo is its enclosure or media:content url,
     * else the first img src in its description.
     */
    static List<FeedItem> parseFeed(InputStream in, int feedType) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        // A null encoding leaves the parser to detect the encoding from the document itself.
        parser.setInput(in, null);
        // The first tag must be rss, or the whole document is refused; an HTML page thus fails
        // instead of yielding items from its img tags.
        if (parser.nextTag() != XmlPullParser.START_TAG || !"rss".equals(parser.getName())) {
            throw new XmlPullParserException("Not an RSS document");
        }
        List<FeedItem> result = new ArrayList<>();
        // These hold the item being read and are reset at each item start, so no field carries
        // over from one item to the next.
        String title = null, link = null, description = null, photoUrl = null;
        boolean inItem = false;
        // getName() is null for text events, so the name comparisons below simply fail for them.
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            String name = parser.getName();
            if (event == XmlPullParser.START_TAG && "item".equals(name)) {
                inItem = true;
                title = link = description = photoUrl = null;
            } else if (event == XmlPullParser.START_TAG && inItem) {
                if ("title".equals(name)) {
                    // nextText() reads the element's text and moves to its end tag; an element
                    // nested inside title, link or description makes it throw.
                    title = parser.nextText();
                } else if ("link".equals(name)) {
                    link = parser.nextText();
                } else if ("description".equals(name)) {
                    description = parser.nextText();
                } else if (photoUrl == null && ("enclosure".equals(name)
                        || "content".equals(name) && MEDIA_NAMESPACE.equals(parser.getNamespace()))) {
                    // Reads the url attribute with no namespace; an element without it leaves
                    // photoUrl null, so a later enclosure or the img fallback can still supply
                    // one.
                    photoUrl = parser.getAttributeValue(null, "url");
                }
            } else if (event == XmlPullParser.END_TAG && "item".equals(name)) {
                inItem = false;
                // The img fallback runs only at the item's end, after every enclosure was seen, so
                // an explicit photo always wins over one in the description.
                if (photoUrl == null && description != null) {
                    Matcher img = IMG_SRC.matcher(description);
                    if (img.find()) {
                        photoUrl = img.group(1);
                    }
                }
                // In a PHOTO feed an item with no photo from either source is dropped; other feed
                // types keep every item.
                if (photoUrl != null || feedType != FeedType.PHOTO) {
                    result.add(new FeedItem(title, link, description, photoUrl));
                }
            }
        }
        // A feed without items gives an empty list, not null, so it clears the grid instead of
        // reporting a failure.
        return result;
    }

    @Override
    public void onClick(View cell) {
        // The cell's adapter position picks the item; every cell has this activity as its click
        // listener through the adapter.
        FeedItem item = ((AspectRatioPhotoAdapter) grid.getAdapter()).getItem(grid.getChildAdapterPosition(cell));
        Intent intent = ActivityIntents.createIntent(this, getContentActivity());
        intent.putExtra(EXTRA_ITEM, item);
        // The relaunch intent lets the photo screen's Up return to this feed screen.
        intent.putExtra(EXTRA_PARENT_INTENT, createLaunchIntent());
        // Added last, so the subclass's flags go on after the item and relaunch extras.
        addPhotoExtras(intent);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only refresh is handled here; other items, Up included, go on to AndromoActivity.
        if (item.getItemId() == R.id.menu_refresh) {
            loadFeed(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
