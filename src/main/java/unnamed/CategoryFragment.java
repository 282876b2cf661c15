package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydatec.app.R;
import com.cydatec.app.modules.category.activity.CategoryAdsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the categories saved by the splash. On the home screen (no listener) it shows the top
 * categories and a tap opens the category's ads. As a picker, the host is told when the view is
 * ready (onShowAllCategories, where it calls loadCategories), when a category with subcategories
 * or one without is tapped, and when the back arrow closes the level. The picker shares the region
 * picker's layout: a toolbar with back arrow and title over the list.
 */
public class CategoryFragment extends Fragment {

    public RecyclerView recyclerView;
    public TextView titleView;
    public Toolbar toolbar;
    public CategoryPickerListener listener;
    public AppDatabase categoryRepository;
    public List<Category> categories = new ArrayList<>();

    public void setCategoryPickerListener(CategoryPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_region_select, container, false);
        recyclerView = view.findViewById(R.id.fragment_region_select_recycler_view);
        titleView = view.findViewById(R.id.tv_fragment_region_select_title);
        toolbar = view.findViewById(R.id.toolbar_fragment_region_select);
        categoryRepository = new AppDatabase(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter reads this fragment's categories field directly. Replacing that field only
        // needs notifyDataSetChanged, not a new adapter.
        recyclerView.setAdapter(new CategoryAdapter());
        // setCategoryPickerListener must be called before the view is created. If it is set later,
        // this fragment has already been built as the home-screen list with no toolbar.
        if (listener == null) {
            toolbar.setVisibility(View.GONE);
            // Parent "0" is the top level. An empty mode leaves out the "all" entry.
            loadCategories("0", "", false);
        } else {
            view.findViewById(R.id.iv_fragment_region_select_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCategoryPickerClosed();
                }
            });
            // The views and categoryRepository are assigned by this point, so the host can call
            // loadCategories from inside this callback.
            listener.onShowAllCategories();
        }
        return view;
    }

    /**
     * Shows the children of parentId; mode "allCat" puts the "all" entry first. A sub level is
     * titled with its parent's name.
     */
    public void loadCategories(String parentId, String mode, Boolean subLevel) {
        // mode must not be null. Any value other than "allCat" gives the plain list.
        if (mode.equals("allCat")) {
            categories = categoryRepository.getCategoriesWithAll(parentId);
        } else {
            categories = categoryRepository.getCategories(parentId);
        }
        // subLevel is unboxed here, so it must not be null. For a sub level, parentId must name a
        // stored category, because that category's name becomes the title.
        titleView.setText(subLevel ? categoryRepository.getCategory(parentId).getCatName() : "انتخاب دسته بندی");
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * On the home screen the id travels as a string under "category_id", along with the category's
     * name.
     */
    public void onCategoryClick(Category category) {
        if (listener == null) {
            Intent intent = new Intent(getActivity(), CategoryAdsActivity.class);
            intent.putExtra("category_id", String.valueOf(category.getCatId()));
            intent.putExtra("category_name", category.getCatName());
            startActivity(intent);
        } else if (categoryRepository.getCategories(String.valueOf(category.getCatId())).isEmpty()) {
            listener.onCategorySelected(category);
        } else {
            listener.onSubCategorySelected(category);
        }
    }

    public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The root of simple_list_item_1 is a TextView, which is why the bind can cast
            // itemView to one.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(android.R.layout.simple_list_item_1, viewGroup, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Category category = categories.get(position);
            ((TextView) holder.itemView).setText(category.getCatName());
            // The listener is set again on every bind so that a recycled row opens its current
            // category.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCategoryClick(category);
                }
            });
        }
    }

    public interface CategoryPickerListener {
        void onSubCategorySelected(Category category);

        void onShowAllCategories();

        void onCategoryPickerClosed();

        void onCategorySelected(Category category);
    }
}
