/*
 * Feeds the ad form's picture grid. setItems adds pictures to the adapter's own list, and clear
 * empties it. Each bind draws one picture with its upload wheel. A tap on the remove mark passes
 * the row's current position to the listener, which decides what to remove; the adapter itself
 * never removes an item.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cydatec.app.R;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of the ad form in a grid: each from its bitmap when it has one, else from its url,
 * with a wheel while it uploads and a remove mark that tells the listener its position.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder> {

    public Context context;
    public List<AdsImageItem> items = new ArrayList<>();
    public ImageGridAdapterCallbacks.OnImageRemovedListener listener;

    public ImageGridAdapter(Context context, ImageGridAdapterCallbacks.OnImageRemovedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public interface ImageGridAdapterCallbacks {
        interface OnImageRemovedListener {
            void onImageRemoved(int position);
        }
    }

    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public void setItems(List<AdsImageItem> list) {
        // Adds to whatever is already there, so a full replace needs clear first. The given items
        // are copied into the adapter's own list.
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_grid_item, viewGroup, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        AdsImageItem item = items.get(position);
        // A picture that has a bitmap is shown from it at once. One without a bitmap is loaded
        // from its url by Glide.
        if (item.getBitmap() != null) {
            holder.image.setImageBitmap(item.getBitmap());
        } else {
            Glide.with(context).load(item.getUrl()).into(holder.image);
        }
        // Only an uploaded value of exactly "no" shows the wheel. Any other value, null included,
        // hides it.
        holder.progress.setVisibility("no".equals(item.getUploaded()) ? View.VISIBLE : View.GONE);
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position at tap time rather than the position from bind, so taps still
                // match the right row after earlier rows are removed.
                listener.onImageRemoved(holder.getAdapterPosition());
            }
        });
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public ProgressWheel progress;
        public ImageView remove;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image_grid_item_img);
            progress = itemView.findViewById(R.id.pw_image_grid_item_progress);
            remove = itemView.findViewById(R.id.iv_image_grid_item_remove);
        }
    }
}
