/*
 * Feeds a RecyclerView grid of feed items, one ImageView per item, each as high as its width times
 * the configured ratio. The constructor parses the "W:H" string once. setItems swaps the list and
 * redraws, onBindViewHolder hands the photo URL to whatever ItemBindingUtils the provider gives,
 * and every cell shares one click listener, which finds its item through getItem.
 */
package calvator.flower.wallpapers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Collections;
import java.util.List;

/**
 * A grid cell a feed item: its photo, as high as the width and the "W:H" ratio give.
 */
public class AspectRatioPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final View.OnClickListener clickListener;
    private final ItemBindingUtils.Provider bindingUtilsProvider;
    private final int ratioWidth;
    private final int ratioHeight;
    private List<RSSActivityBase.FeedItem> items = Collections.emptyList();

    public AspectRatioPhotoAdapter(Context context, View.OnClickListener clickListener,
            ItemBindingUtils.Provider bindingUtilsProvider, String ratio) {
        this.context = context;
        this.clickListener = clickListener;
        this.bindingUtilsProvider = bindingUtilsProvider;
        // The ratio must have the form W:H with two integers, spaces around them allowed, so "16 :
        // 9" gives 16 and 9; a string without a colon or with a non-number throws here, at
        // construction.
        String[] parts = ratio.split(":");
        this.ratioWidth = Integer.parseInt(parts[0].trim());
        this.ratioHeight = Integer.parseInt(parts[1].trim());
    }

    public void setItems(List<RSSActivityBase.FeedItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public RSSActivityBase.FeedItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView cell = new ImageView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The height follows the width the grid gives and ignores the height spec: a 360
                // px wide cell at 16:9 gets 360 * 9 / 16 = 202 px, the integer division dropping
                // the fraction.
                int width = MeasureSpec.getSize(widthMeasureSpec);
                setMeasuredDimension(width, width * ratioHeight / ratioWidth);
            }
        };
        // WRAP_CONTENT height leaves the real height to the onMeasure above.
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.setOnClickListener(clickListener);
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The provider is asked on every bind, so it decides at that moment which binder loads the
        // photo.
        bindingUtilsProvider.getItemBindingUtils().bindPhoto((ImageView) holder.itemView, items.get(position).photoUrl);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
