/*
 * Gives the app's screens one place to build an explicit intent that opens a given activity class
 * of this app.
 */
package calvator.flower.wallpapers;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the intents that open the app's screens.
 */
public final class ActivityIntents {

    private ActivityIntents() {
    }

    public static Intent createIntent(Context context, Class<?> activityClass) {
        return new Intent(context, activityClass);
    }
}
