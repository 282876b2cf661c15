/*
 * Feeds a RecyclerView with blog categories. setCategories swaps in a list and redraws it.
 * onCreateViewHolder inflates a row and hands it the adapter's listener. onBindViewHolder passes
 * each category to its holder's bind, which sets the name and the tap handler. Every holder shares
 * the one listener given to the constructor.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydatec.app.R;
import com.cydatec.app.modules.blog.model.BlogCategoryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The blog's category strip: one name a category; a tap goes to the listener.
 */
public class BlogCategoryAdapter extends RecyclerView.Adapter<BlogCategoryAdapter.CategoryViewHolder> {

    public List<BlogCategoryModel> categories = new ArrayList<>();
    public CategoryViewHolder.OnCategoryClickListener listener;

    public BlogCategoryAdapter(CategoryViewHolder.OnCategoryClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the given list object itself, not a copy, so later changes to it show only after the
     * next notify. notifyDataSetChanged redraws every row, not just the ones that changed.
     */
    public void setCategories(List<BlogCategoryModel> list) {
        this.categories = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.blog_category_item, viewGroup, false);
        return new CategoryViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.bind(categories.get(position));
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public OnCategoryClickListener listener;

        public CategoryViewHolder(View itemView, OnCategoryClickListener listener) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_blog_category_item_name);
            this.listener = listener;
        }

        /**
         * The click handler is set on each bind because a recycled holder still carries the
         * category of its previous row. The category is captured final so a tap reports the row
         * shown now. The listener must be set before any tap.
         */
        public void bind(final BlogCategoryModel category) {
            name.setText(category.getName());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCategoryClick(category);
                }
            });
        }

        public interface OnCategoryClickListener {
            void onCategoryClick(BlogCategoryModel category);
        }
    }
}
