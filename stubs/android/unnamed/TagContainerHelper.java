// Stand-in for the androidtagview library's TagView, which no registry serves: only its click
// listener, which TagContainerLayout reports to.
package unnamed;

public class TagContainerHelper {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);

        void onSelectedTagDrag(int position, String text);
    }
}
