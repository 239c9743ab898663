/*
 * Lets the grid adapter bind photos without knowing how they are fetched; the provider is asked
 * for the binder to use.
 */
package calvator.flower.wallpapers;

import android.widget.ImageView;

/**
 * Binds a feed item's photo into a view.
 */
public interface ItemBindingUtils {

    /** Shows the photo at photoUrl in view once it is fetched. */
    void bindPhoto(ImageView view, String photoUrl);

    /** What hands an adapter the binding utils to use. */
    interface Provider {
        ItemBindingUtils getItemBindingUtils();
    }
}
