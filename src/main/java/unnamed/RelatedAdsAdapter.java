/*
 * Builds the horizontal carousel cards in code: a fixed-width vertical LinearLayout holding a
 * cropped picture, a title of up to two lines and a price. setItems replaces the whole list and
 * redraws it. onBindViewHolder passes the ad at a position to ViewHolder.bind, which fills the
 * texts, picks the picture URL, loads it with Glide and sets a click that hands that ad to the
 * listener. Each holder reads the adapter's listener when it is created, so a listener assigned
 * later only reaches holders created after that.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydatec.app.datamodel.Ads;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad page's horizontal carousels of related and premium ads: a picture, the title and the
 * price of each; a tap reports the ad to the listener.
 */
public class RelatedAdsAdapter extends RecyclerView.Adapter<RelatedAdsAdapter.ViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 before the first setItems; setItems keeps the
     * caller's list itself, so later edits to that list only show after another notify.
     */
    public List<Ads> ads = new ArrayList<>();
    public ViewHolder.OnAdsClickListener listener;

    public RelatedAdsAdapter(ViewHolder.OnAdsClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the shown ads.
     */
    public void setItems(List<Ads> list) {
        this.ads = list;
        // The whole list is rebound because no per-item change is computed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and turned into pixels by density: at density 2.0 the padding is 8
        // px, the card 300 px wide and the picture 200 px tall.
        int pad = (int) (4 * density);

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(pad, pad, pad, pad);
        // The card is the item view the RecyclerView lays out, so it needs
        // RecyclerView.LayoutParams; the fixed width keeps cards even in the carousel while the
        // height follows the title's lines.
        card.setLayoutParams(new RecyclerView.LayoutParams((int) (150 * density), ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The grey background shows while Glide loads and wherever no picture arrives.
        image.setBackgroundColor(Color.LTGRAY);
        card.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (100 * density)));

        TextView title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setMaxLines(2);
        card.addView(title);

        TextView price = new TextView(context);
        price.setTextColor(Color.DKGRAY);
        card.addView(price);

        // The holder keeps direct references to the three views, so bind needs no view lookups.
        return new ViewHolder(card, image, title, price, listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(ads.get(position));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView title;
        public TextView price;
        public OnAdsClickListener listener;

        public ViewHolder(View itemView, ImageView image, TextView title, TextView price, OnAdsClickListener listener) {
            super(itemView);
            this.image = image;
            this.title = title;
            this.price = price;
            this.listener = listener;
        }

        public void bind(final Ads ad) {
            title.setText(ad.getTitle());
            // The price shows only when the price status is exactly 1; a null status or any other
            // value gives an empty text, which also clears a price left on a recycled card.
            price.setText(ad.getPriceStatus() != null && ad.getPriceStatus() == 1 ? ad.getPrice() : "");

            // The first image of the ad is used; with no images the synced setting
            // URL_DEFAULT_ADS_PIC is used instead, or an empty URL when the sync never stored it.
            String url;
            // ads without images use the configured default picture
            if (ad.getImg() == null || ad.getImg().isEmpty())
                url = new SettingsStore(itemView.getContext()).getString("URL_DEFAULT_ADS_PIC", "");
            else
                url = ad.getImg().get(0).getUrl();
            Glide.with(itemView.getContext()).load(url).into(image);

            // The click is set again on every bind, so a recycled card reports the ad it shows now
            // rather than the one it was first bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAdsClick(ad);
                }
            });
        }

        public interface OnAdsClickListener {
            void onAdsClick(Ads ads);
        }
    }
}
