package unnamed;

/**
 * Told by EndlessScrollHelper that the end of a list is on screen and the next page is wanted.
 */
public interface OnLoadMoreListener {
    /**
     * This is called from the scroll callback, at most once for each list length.
     */
    void onLoadMore();
}
