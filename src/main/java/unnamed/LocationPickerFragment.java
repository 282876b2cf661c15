/*
 * Walks the user down a place hierarchy, one level per fragment instance, from country to region
 * to city according to the title strings. The arguments carry the level as a numeric string, a
 * mode in insertAds, the parent place and the places picked so far. loadPlaces queries AppDatabase
 * for that level and skips levels that offer a single choice. Picking a place stores it at its
 * level index and pushes a new instance onto the back stack. When a level has no places, the
 * collected list goes to the host, which onAttach requires to implement LocationPickerListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydatec.app.R;
import com.cydatec.app.datamodel.Place;

import java.util.ArrayList;
import java.util.List;

public class LocationPickerFragment extends Fragment implements PlaceAdapter.PlaceAdapterCallbacks.OnPlaceClickListener {

    public PlaceAdapter adapter;
    /**
     * Mode flag taken from the arguments; the code checks only for "OK" and "NO".
     */
    public String insertAds = "OK";
    public RecyclerView recyclerView;
    public ImageView backButton;
    public TextView titleView;
    public List<Place> places = new ArrayList<>();
    public String containerTag;
    public int containerId;
    public Toolbar toolbar;
    /**
     * Current depth as a string: "0" country, "1" region, "2" city. It also serves as the index in
     * savedPlaces where this level's pick goes.
     */
    public String count = "0";
    public AppDatabase placeRepository;
    public LocationPickerListener placesListener;
    public Place defaultPlace;
    /**
     * Places picked so far, indexed by level, handed on to each next fragment and finally to the
     * listener.
     */
    public ArrayList<Place> savedPlaces = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_region_select, container, false);
        initViews(view);
        return view;
    }

    /**
     * @param containerTag
     * name of the container layout; picks the matching container id used for the next fragment
     */

    public void setContainerTag(String containerTag) {
        this.containerTag = containerTag;

        // A null tag throws NullPointerException here. An unknown tag leaves containerId unchanged
        // (0 unless set before), and that id is then used by onPlaceSelected's replace.
        switch (containerTag) {
            case "frameLayout_activity_search_container":
                this.containerId = R.id.frameLayout_activity_search_container;
                break;
            case "frameLayout_add_ads_container":
                this.containerId = R.id.frameLayout_add_ads_container;
                break;
            case "activity_main_container":
                this.containerId = R.id.activity_main_container;
                break;
            case "frameLayout_edit_profile_container":
                this.containerId = R.id.frameLayout_edit_profile_container;
                break;
                default:
                    break;
        }
    }

    /**
     * @param view
     * finds the views, sets up the back button and applies the theme
     */
    public final void bindViews(View view) {
        recyclerView = view.findViewById(R.id.fragment_region_select_recycler_view);
        backButton = view.findViewById(R.id.iv_fragment_region_select_back);
        titleView = view.findViewById(R.id.tv_fragment_region_select_title);
        toolbar = view.findViewById(R.id.toolbar_fragment_region_select);
        // Back pops one fragment, returning to the previous level, whose own arguments still hold
        // its level and picks.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager != null)
                    fragmentManager.popBackStack();
            }
        });

        applyTheme();
    }
    public final void initViews(View view) {
        // Views must be bound before loadPlaces, which fills the recycler view and sets the title.
        bindViews(view);

        loadPlaces();
    }

    public void applyTheme() {
        // Colours come from ThemeUtils and must be parseable, or parseColor throws.
        titleView.setTextColor(Color.parseColor(ThemeUtils.getColor(getContext(), "action_bar_text")));
        toolbar.setBackgroundColor(Color.parseColor(ThemeUtils.getColor(getContext(), "primary")));
    }
    public final void updateTitle() {
        // Any other level value leaves the title as it is in the layout.
        switch (count) {
            case "0":
                titleView.setText(getResources().getString(R.string.place_fragment_country));
                break;
            case "1":
                titleView.setText(getResources().getString(R.string.place_fragment_region));
                break;
            case "2":
                titleView.setText(getResources().getString(R.string.place_fragment_city));
                break;
        }
    }
    /**
     * this method gets information from place database and put them to recycler view
     */

    public final void loadPlaces() {
        // getArguments() must be non-null and hold every key read here. A missing "insertAds",
        // "counts" or "placeDefault" throws NullPointerException further down.
        setContainerTag(getArguments().getString("container_id"));
        count = getArguments().getString("counts");
        insertAds = getArguments().getString("insertAds");
        defaultPlace = getArguments().getParcelable("placeDefault");

        // An absent "placeSave" keeps the empty list from the field.
        if (getArguments().getParcelableArrayList("placeSave") != null) {
            savedPlaces = getArguments().getParcelableArrayList("placeSave");
        }

        placeRepository = new AppDatabase(getContext());
        // "NO" loads the places of the parent for the current level, otherwise the parent's children
        if (insertAds.equals("NO")) {
            places = placeRepository.getPlaces(defaultPlace.getPlaceId(), count);
        } else {
            places = placeRepository.getPlacesByParent(defaultPlace.getPlaceId());
        }

        // No places at this level means the path is complete, so the picks go to the host and no
        // list is shown.
        if (places.isEmpty()) {
            placesListener.onPlacesSelected(savedPlaces);
        } else {
            // a level that offers only one place is picked automatically
            if ((places.size() < 2 && count.equals("0") && insertAds.equals("OK")) ||
                    (places.size() == 2 && count.equals("0") && insertAds.equals("NO"))) {
                // Example in OK mode: level "0" returns one country C, so C is stored at index 0,
                // the level becomes "1" and C's children are loaded. If those are a single region
                // R, R is stored at index 1 and the level becomes "2".
                count = String.valueOf(Integer.parseInt(count) + 1);
                if (insertAds.equals("NO")) {
                    // In NO mode the second entry of a two-item result is the one taken
                    // automatically.
                    savedPlaces.add(0, places.get(1));
                    places = placeRepository.getPlaces(places.get(1).getPlaceId(), count);
                } else {
                    savedPlaces.add(0, places.get(0));
                    places = placeRepository.getPlacesByParent(places.get(0).getPlaceId());
                }

                // The second auto-pick is checked only after a first one, so at most two levels
                // are skipped in a row.
                if ((places.size() == 1 && count.equals("1") && insertAds.equals("OK")) ||
                        (places.size() == 2 && count.equals("1") && insertAds.equals("NO"))) {
                    count = String.valueOf(Integer.parseInt(count) + 1);
                    if (insertAds.equals("NO")) {
                        savedPlaces.add(1, places.get(1));
                        places = placeRepository.getPlaces(places.get(1).getPlaceId(), count);
                    } else {
                        savedPlaces.add(1, places.get(0));
                        places = placeRepository.getPlacesByParent(places.get(0).getPlaceId());
                    }
                }
                // nothing left below the picked levels ends the picking too
                if (places.isEmpty()) {
                    placesListener.onPlacesSelected(savedPlaces);
                    return;
                }
            }

            updateTitle();

            // A grid with one vertical column lays the places out as a plain list.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false));
            recyclerView.setHasFixedSize(true);
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            adapter = new PlaceAdapter(getContext(), this);
            adapter.setPlaces(places);
            recyclerView.setAdapter(adapter);

        }

    }

    @Override
    public void onPlaceSelected(Place place) {
        // Drops picks left at this level or deeper, from earlier visits, so the new pick lands at
        // index count. add requires the list to hold at least count entries, or it throws
        // IndexOutOfBoundsException.
        truncateList(savedPlaces, Integer.valueOf(count));
        savedPlaces.add(Integer.parseInt(count), place);
        // Non-numeric level strings throw NumberFormatException here and in the lines above.
        count = String.valueOf(Integer.parseInt(count) + 1);

        Fragment fragment = new LocationPickerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("insertAds", insertAds);
        bundle.putParcelableArrayList("placeSave", savedPlaces);
        bundle.putString("counts", count);
        bundle.putString("container_id", containerTag);
        // The picked place becomes the parent whose children the next fragment loads.
        bundle.putParcelable("placeDefault", place);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment);
        // Putting the step on the back stack is what lets the back button return to this level.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Removes entries from the end until at most size remain. Example: 4 entries and size 2 remove
     * index 3, then index 2; a list already that short is left alone.
     */
    public void truncateList(ArrayList<Place> list, Integer size) {
        int len = list.size();
        for (int i = len; i > size; i--) {
            int index = i - 1;
            list.remove(index);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity has to implement LocationPickerListener, or attaching fails with a
            // ClassCastException.
            placesListener = (LocationPickerListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnArticleSelectedListener");
        }
    }

    public interface LocationPickerListener {
        void onPlacesSelected(ArrayList<Place> list);
    }


}
