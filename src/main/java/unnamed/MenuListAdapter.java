package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydatec.app.R;

import java.util.ArrayList;

/**
 * The drawer's rows: icon, title and value text of each MenuItem. A tap on a row goes to the
 * listener with the item and its position.
 */
public class MenuListAdapter extends ArrayAdapter<MenuItem> {

    public int layoutRes;
    public OnMenuItemClickListener listener;

    /**
     * layoutRes must contain the title, value and image ids that getView looks up.
     */
    public MenuListAdapter(Context context, int layoutRes, ArrayList<MenuItem> items, OnMenuItemClickListener listener) {
        super(context, layoutRes, items);
        this.layoutRes = layoutRes;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused as it is; only the text, the icon and the click target are set
        // again.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        }
        final MenuItem item = getItem(position);
        ((TextView) view.findViewById(R.id.tv_menu_list_item_title)).setText(item.title);
        ((TextView) view.findViewById(R.id.tv_menu_list_item_value)).setText(item.valueText);
        ImageView icon = view.findViewById(R.id.iv_menu_list_item_img);
        // an entry without a picture keeps the row's own icon
        if (!item.img.equals("")) {
            Glide.with(getContext()).load(item.img).into(icon);
        }
        // The listener is set on every call so that a reused row reports its current item and
        // position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped row view is passed too, along with the item and its index.
                listener.onMenuItemClick(item, position, v);
            }
        });
        return view;
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(MenuItem item, int index, View view);
    }
}
