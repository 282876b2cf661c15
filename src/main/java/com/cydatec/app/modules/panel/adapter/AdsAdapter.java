/*
 * Keeps a growing list of ads that the caller fills with addItems and empties with clear, each
 * call redrawing the whole list. Rows are built by a holder that extends
 * unnamed.AdsAdapter.AdViewHolder. A tap on the row goes through that base class to onItemClick.
 * The three buttons are wired again on every bind to the ad now shown, so all four actions reach
 * the one ItemListener given at construction.
 */
package com.cydatec.app.modules.panel.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cydatec.app.R;
import com.cydatec.app.datamodel.Ads;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own ads: each row is the common ad row with edit, payment and delete buttons under
 * it.
 */
public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.ViewHolder> {

    /**
     * Filled only by addItems and emptied by clear, each followed by a full redraw; changing it
     * elsewhere also needs a notify call, or the shown rows go stale.
     */
    public List<Ads> ads = new ArrayList<>();
    public ViewHolder.ItemListener listener;

    public AdsAdapter(ViewHolder.ItemListener listener) {
        this.listener = listener;
    }

    public void clear() {
        ads.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends, so paged results add to what is already shown; call clear first to reload from
     * scratch.
     */
    public void addItems(List<Ads> list) {
        ads.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_ads_list_item, viewGroup, false);
        return new ViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.bind(ads.get(position));
    }

    public static class ViewHolder extends unnamed.AdsAdapter.AdViewHolder {

        public Button editButton;
        public Button paymentButton;
        public Button deleteButton;
        public ItemListener itemListener;

        public ViewHolder(View itemView, final ItemListener itemListener) {
            // The base holder reports a tap on the row itself through its own listener; this
            // forwards it to onItemClick of the same ItemListener the buttons use.
            super(itemView, new unnamed.AdsAdapter.AdViewHolder.AdClickListener() {
                @Override
                public void onAdClick(Ads ad) {
                    itemListener.onItemClick(ad);
                }
            });
            editButton = itemView.findViewById(R.id.button_ads_list_item_edit);
            paymentButton = itemView.findViewById(R.id.button_ads_list_item_payment);
            deleteButton = itemView.findViewById(R.id.button_ads_list_item_delete);
            this.itemListener = itemListener;
        }

        @Override
        public void bind(final Ads ad) {
            // The base bind fills the common ad views first; the buttons then get new listeners so
            // a recycled holder acts on the ad it now shows, not on the one it showed before.
            super.bind(ad);
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemListener.onEditClick(ad);
                }
            });
            paymentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemListener.onPaymentClick(ad);
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemListener.onDeleteClick(ad);
                }
            });
        }

        public interface ItemListener {
            void onItemClick(Ads ad);

            void onEditClick(Ads ad);

            void onPaymentClick(Ads ad);

            void onDeleteClick(Ads ad);
        }
    }
}
