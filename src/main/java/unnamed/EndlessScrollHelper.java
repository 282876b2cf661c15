package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Pages a list: when its last row is on screen, asks the listener for more. It asks once for each
 * length of the list, so a page still on its way is not asked for again; a list that shrinks (a
 * refresh clears it) starts over.
 */
public class EndlessScrollHelper extends RecyclerView.OnScrollListener {

    public OnLoadMoreListener listener;
    /**
     * The number of rows when more was last asked for, or -1.
     */
    public int askedAt = -1;

    public EndlessScrollHelper attach(RecyclerView recyclerView, OnLoadMoreListener listener) {
        this.listener = listener;
        recyclerView.addOnScrollListener(this);
        return this;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The list must use a LinearLayoutManager or a subclass of it such as GridLayoutManager;
        // any other manager fails this cast.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int count = layoutManager.getItemCount();
        if (count < askedAt) {
            askedAt = -1;
        }
        // Example: with 20 rows and row 19 visible, it asks and sets askedAt to 20. It won't ask
        // again until the count changes, say to 40, and row 39 shows. An empty list never asks.
        if (count > 0 && count != askedAt && layoutManager.findLastVisibleItemPosition() == count - 1) {
            askedAt = count;
            listener.onLoadMore();
        }
    }
}
