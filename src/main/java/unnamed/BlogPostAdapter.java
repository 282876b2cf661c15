/*
 * Feeds a RecyclerView with blog posts that arrive page by page. addPosts appends each page to one
 * list, and clear empties it before a fresh load. Each holder's bind fills the title, date and
 * picture and reports taps to the shared listener. Because clear shrinks the item count, an
 * EndlessScrollHelper on the same list starts asking for pages again.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydatec.app.R;
import com.cydatec.app.modules.blog.model.BlogModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The blog's post list: picture, title and date of each post; a tap goes to the listener.
 */
public class BlogPostAdapter extends RecyclerView.Adapter<BlogPostAdapter.PostViewHolder> {

    public List<BlogModel> posts = new ArrayList<>();
    public PostViewHolder.OnPostClickListener listener;

    public BlogPostAdapter(PostViewHolder.OnPostClickListener listener) {
        this.listener = listener;
    }

    /**
     * Appends a page of posts.
     */
    public void addPosts(List<BlogModel> list) {
        // Appends rather than replaces, so the same page added twice shows its posts twice. An
        // empty page leaves the rows as they were.
        this.posts.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        this.posts.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.blog_post_item, viewGroup, false);
        return new PostViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(PostViewHolder holder, int position) {
        holder.bind(posts.get(position));
    }

    public static class PostViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView title;
        public TextView date;
        public OnPostClickListener listener;

        public PostViewHolder(View itemView, OnPostClickListener listener) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_blog_post_item_img);
            title = itemView.findViewById(R.id.tv_blog_post_item_title);
            date = itemView.findViewById(R.id.tv_blog_post_item_date);
            this.listener = listener;
        }

        public void bind(final BlogModel post) {
            title.setText(post.getTitle());
            date.setText(AppUtils.formatNumber(post.getDate()));
            // Glide replaces any earlier load on this view, so a recycled row ends with its new
            // post's picture rather than the previous one.
            Glide.with(itemView.getContext()).load(post.getImg()).into(image);
            // The handler is set anew on each bind, with the post captured final, so a tap reports
            // the post this row shows now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onPostClick(post);
                }
            });
        }

        public interface OnPostClickListener {
            void onPostClick(BlogModel post);
        }
    }
}
