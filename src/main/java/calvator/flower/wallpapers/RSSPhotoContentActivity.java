/*
 * Shows one feed item sent by a feed screen. It reads the serialized item and the feed's relaunch
 * intent from the extras and loads the photo through DefaultItemBindingUtils. With PHOTO_TEXT it
 * fills in the title and the HTML description. The PHOTO_WALLPAPER and PHOTO_DOWNLOAD extras
 * decide which menu actions show, and Up reopens the feed screen with CLEAR_TOP when a relaunch
 * intent came along.
 */
package calvator.flower.wallpapers;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import java.io.IOException;

/**
 * The photo screen: shows a feed item's photo and, with PHOTO_TEXT, its title and text; offers
 * Set as wallpaper with PHOTO_WALLPAPER and Download with PHOTO_DOWNLOAD.
 */
public class RSSPhotoContentActivity extends Activity {
    /**
     * Both come from the launching intent in onCreate and stay fixed for the screen's life.
     */
    private RSSActivityBase.FeedItem item;
    private Intent parentIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_content);
        // The intent must carry EXTRA_ITEM, as RSSActivityBase.onClick puts it; item's fields are
        // read below without a null check.
        item = (RSSActivityBase.FeedItem) getIntent().getSerializableExtra(RSSActivityBase.EXTRA_ITEM);
        parentIntent = getIntent().getParcelableExtra(RSSActivityBase.EXTRA_PARENT_INTENT);
        setTitle(item.title);
        // Every instance uses the same static loader threads, so a new binder here adds no
        // threads.
        new DefaultItemBindingUtils().bindPhoto(findViewById(R.id.photo), item.photoUrl);
        // All three flags default to false, so an intent without them shows only the photo, with
        // no text and no actions.
        if (getIntent().getBooleanExtra("PHOTO_TEXT", false)) {
            ((TextView) findViewById(R.id.photo_title)).setText(item.title);
            // A null description leaves the text view as the layout set it; otherwise the HTML is
            // shown as styled text.
            if (item.description != null) {
                ((TextView) findViewById(R.id.photo_text)).setText(
                        Html.fromHtml(item.description, Html.FROM_HTML_MODE_LEGACY));
            }
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null && parentIntent != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_content_menu, menu);
        menu.findItem(R.id.menu_set_wallpaper).setVisible(getIntent().getBooleanExtra("PHOTO_WALLPAPER", false));
        menu.findItem(R.id.menu_download).setVisible(getIntent().getBooleanExtra("PHOTO_DOWNLOAD", false));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // Up is handled only with a relaunch intent; without one, home goes to the framework.
        if (id == android.R.id.home && parentIntent != null) {
            // CLEAR_TOP brings back the feed screen already in the task and closes what is above
            // it, instead of stacking a new copy.
            startActivity(parentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        } else if (id == R.id.menu_set_wallpaper) {
            setWallpaper();
        } else if (id == R.id.menu_download) {
            download();
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
        // Every handled case, including Up with a parent, reports the item as consumed.
        return true;
    }

    /**
     * The fetch and WallpaperManager.setBitmap both block, so they run on a new thread. The
     * manager is got here on the UI thread first.
     */
    private void setWallpaper() {
        final WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    wallpaperManager.setBitmap(DefaultItemBindingUtils.loadBitmap(item.photoUrl));
                } catch (IOException e) {
                    // the photo could not be had; the wallpaper stays as it was
                }
            }
        }).start();
    }

    private void download() {
        // The file takes the URL's last path segment as its name and goes to the public Pictures
        // directory; the notification stays once the download completes.
        Uri uri = Uri.parse(item.photoUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setTitle(item.title)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, uri.getLastPathSegment());
        ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
    }
}
