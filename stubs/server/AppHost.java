/*
 * Stand-in for the device that hosts the app: runs it in Robolectric with the stand-in feed server
 * (FeedServer) and prints what the screens show. Run by the README's start command; with
 * -Dopen=TITLE it also taps that title on the launcher screen and prints the feed screen it opens.
 */
package server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;

import calvator.flower.wallpapers.MainActivity;
import calvator.flower.wallpapers.R;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void start() throws Exception {
        HttpServer server = FeedServer.start(Paths.get("stubs"));
        try {
            MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
            ListView list = launcher.getListView();
            System.out.println("== " + launcher.getTitle());
            String open = System.getProperty("open");
            for (int i = 0; i < list.getCount(); i++) {
                System.out.println("  " + list.getItemAtPosition(i));
                if (list.getItemAtPosition(i).equals(open)) {
                    shadowOf(list).performItemClick(i);
                }
            }
            Intent started = shadowOf(launcher).getNextStartedActivity();
            if (started != null) {
                showFeed(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                        .asSubclass(Activity.class), started).setup().get());
            }
        } finally {
            server.stop(0);
        }
    }

    private static void showFeed(Activity feed) throws InterruptedException {
        final RecyclerView grid = feed.findViewById(R.id.photo_grid);
        idleUntil(() -> grid.getAdapter().getItemCount() > 0 && shown(grid) == grid.getChildCount());
        System.out.println("== " + feed.getTitle() + ": " + grid.getAdapter().getItemCount() + " photos");
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView cell = (ImageView) grid.getChildAt(i);
            BitmapDrawable photo = (BitmapDrawable) cell.getDrawable();
            System.out.println("  " + cell.getTag() + (photo == null ? " (not loaded)"
                    : " " + photo.getBitmap().getWidth() + "x" + photo.getBitmap().getHeight()));
        }
    }

    /** How many of the grid's cells show their photo. */
    public static int shown(RecyclerView grid) {
        int shown = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            shown += ((ImageView) grid.getChildAt(i)).getDrawable() instanceof BitmapDrawable ? 1 : 0;
        }
        return shown;
    }
}
