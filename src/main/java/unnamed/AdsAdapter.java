/*
 * RecyclerView adapter that shows a list of Ads, inflating one row layout per holder and letting
 * AdViewHolder.bind fill it. The adapter owns the list: addAds appends to it, clear empties it,
 * and each of them refreshes every row. Every holder gets the same AdClickListener passed to the
 * constructor, and a tap on a row hands that row's Ads object to it. The premium label, highlight
 * colour and fallback image URL come from SettingsStore.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydatec.app.R;
import com.cydatec.app.datamodel.Ads;

import java.util.ArrayList;
import java.util.List;

public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.AdViewHolder> {

    /**
     * Backing list for getItemCount and onBindViewHolder; positions index straight into it.
     */
    public List<Ads> ads = new ArrayList();
    public AdViewHolder.AdClickListener listener;



    public AdsAdapter( AdViewHolder.AdClickListener listener) {
        this.listener = listener;

    }


    /**
     * Appends rather than replaces, so loading further pages keeps earlier items;
     * notifyDataSetChanged redraws all rows, not just the new ones.
     */
    public void addAds(List<Ads> list) {
        this.ads.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        this.ads.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        return ads.size();
    }

    @Override
    public AdViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still applies its layout params.
        View view = inflater.inflate(R.layout.activity_ads_item_recyclerview, viewGroup, false);
        return new AdViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(AdViewHolder adViewHolder, int position) {
        // Holders are recycled, so bind must set every view state it touches for both branches, or
        // old values from another ad would show.
        adViewHolder.bind(ads.get(position));
    }


    public static class AdViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public ImageView ladderIcon;
        public TextView title;
        public TextView date;
        public TextView price;
        public TextView location;
        public TextView typeLabel;
        public LinearLayout container;

        public AdClickListener listener;

        public AdViewHolder(View itemView, AdClickListener listener) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_ads_item_img);
            ladderIcon = itemView.findViewById(R.id.iv_ads_item_ladder);
            title = itemView.findViewById(R.id.tv_ads_item_title);
            date = itemView.findViewById(R.id.tv_ads_item_date);
            price = itemView.findViewById(R.id.tv_ads_item_price);
            location = itemView.findViewById(R.id.tv_ads_item_location);
            typeLabel = itemView.findViewById(R.id.tv_ads_item_type);
            container = itemView.findViewById(R.id.ll_ads_item_linearLayout);
            this.listener = listener;
        }

        /**
         * Fills one row and sets the visibility of each optional view on every path, which matters
         * because the view may last have shown a different ad.
         */
        public void bind(final Ads ad) {
            title.setText(ad.getTitle());
            date.setText(ad.getHumanTime());
            // The price shows only when the price status is 1; otherwise the text is cleared, not
            // left as the previous ad's price.
            if (ad.getPriceStatus() == 1)
                price.setText(ad.getPrice());
            else
                price.setText("");
            // Region and city are joined with an Arabic comma, e.g. region "A" and city "B" give
            // "A،B".
            location.setText(ad.getRegion() + "،" + ad.getCity());
            if (ad.getGotop() == 1)
                ladderIcon.setVisibility(View.VISIBLE);
            else
                ladderIcon.setVisibility(View.GONE);
            // Premium ads show the type label in place of the date; non-premium ads hide the label
            // and show the date again.
            if (ad.getPremium() == 1) {
                typeLabel.setVisibility(View.VISIBLE);
                // The bundled premium_label string is the default when no label is stored.
                String premiumLabel = SettingsStore.readString(itemView.getContext(), "PREMIUM_LABEL", itemView.getContext().getString(R.string.premium_label));
                // an empty stored label falls back to the bundled one
                if (premiumLabel.equals("") || premiumLabel.isEmpty())
                    premiumLabel = itemView.getContext().getString(R.string.premium_label);
                typeLabel.setText(premiumLabel);
                date.setVisibility(View.GONE);
            } else {
                typeLabel.setVisibility(View.GONE);
                date.setVisibility(View.VISIBLE);
            }

            String backColor;
            if (ad.getHighlight() == 1) {
                // Color.parseColor throws IllegalArgumentException on a stored value it cannot
                // parse, e.g. a colour name without "#" that Android does not know.
                backColor = new SettingsStore(itemView.getContext()).getString("HIGHLIGHT_BACKGROUND_COLOR", "#fff000");
                container.setBackgroundColor(Color.parseColor(backColor));
            } else {
                // Non-highlighted rows are set back to white so a recycled highlighted row does
                // not keep its colour.
                backColor = "#ffffff";
                container.setBackgroundColor(Color.parseColor(backColor));
            }

            String url;
            // Uses the first image of the ad, or a configured default URL when the ad has none;
            // the default may be an empty string if nothing is stored.
            if (ad.getImg().isEmpty()) {
                url = new SettingsStore(itemView.getContext()).getString("URL_DEFAULT_ADS_PIC", "");
            } else {
                url = ad.getImg().get(0).getUrl();
            }


            Glide.with(itemView.getContext()).load(url).into(image);

            // The listener captures this bind call's ad, and binding again replaces it, so a tap
            // always reports the ad currently shown.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getListener().onAdClick(ad);
                }
            });
        }


        AdClickListener getListener() {
            return listener;
        }

        /**
         * Host callback for row taps, shared by every holder of one adapter.
         */
        public interface AdClickListener {
            void onAdClick(Ads ad);
        }
    }
}
