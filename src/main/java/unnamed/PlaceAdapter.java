/*
 * Feeds the region picker's list. setPlaces swaps in the list of places and redraws. Each row is
 * the platform's one-line text item holding a place name. A tap passes that place to the listener
 * given at construction.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydatec.app.datamodel.Place;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the region picker: one place name each; a tap reports the place.
 */
public class PlaceAdapter extends RecyclerView.Adapter<PlaceAdapter.PlaceViewHolder> {

    public Context context;
    public PlaceAdapterCallbacks.OnPlaceClickListener listener;
    public List<Place> places = new ArrayList<>();

    public PlaceAdapter(Context context, PlaceAdapterCallbacks.OnPlaceClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setPlaces(List<Place> places) {
        this.places = places;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    @Override
    public PlaceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The root of simple_list_item_1 is a TextView, which is why bind can cast itemView
        // straight to one.
        View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, viewGroup, false);
        return new PlaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlaceViewHolder holder, int position) {
        final Place place = places.get(position);
        ((TextView) holder.itemView).setText(place.getName());
        // Set on each bind, since a recycled row would otherwise report the place it showed
        // before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPlaceSelected(place);
            }
        });
    }

    public static class PlaceViewHolder extends RecyclerView.ViewHolder {
        public PlaceViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface PlaceAdapterCallbacks {
        interface OnPlaceClickListener {
            void onPlaceSelected(Place place);
        }
    }
}
