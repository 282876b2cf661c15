/*
 * Shows the ad's detail rows in a RecyclerView whose rows are built in code, with no layout file.
 * onCreateViewHolder assembles one row of title, value, check box and divider and hands those four
 * views to the holder. bind then uses the item's type to choose whether the value or the check box
 * is visible. The adapter keeps the list it is given, so that list's size sets the row count.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The ad page's details list: a title on the right and its value (or a check box) on the left,
 * with a divider under every row whose end flag is 1.
 */
public class CustomFieldAdapter extends RecyclerView.Adapter<CustomFieldAdapter.InfoViewHolder> {

    public Context context;
    public List<InfoItem> items;

    public CustomFieldAdapter(Context context, List<InfoItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public InfoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Converts 8 dp to pixels for the inner padding. The cast drops the fraction, so density
        // 2.0 gives 16 px and 1.5 gives 12 px.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        // With right-to-left direction, the first child (the title) sits on the right, and the
        // value and check box follow to its left.
        row.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout line = new LinearLayout(context);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setGravity(Gravity.CENTER_VERTICAL);
        line.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setTextColor(Color.DKGRAY);
        // Width 0 with weight 1 lets the title take all the space the value and check box leave
        // over.
        line.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        TextView value = new TextView(context);
        value.setTextColor(Color.BLACK);
        line.addView(value);

        CheckBox check = new CheckBox(context);
        // Disabled so the box only shows a state and a tap cannot change it.
        check.setEnabled(false);
        line.addView(check);

        View divider = new View(context);
        divider.setBackgroundColor(Color.LTGRAY);

        row.addView(line);
        row.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return new InfoViewHolder(row, title, value, check, divider);
    }

    @Override
    public void onBindViewHolder(InfoViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public static class InfoViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView value;
        public CheckBox check;
        public View divider;

        public InfoViewHolder(View itemView, TextView title, TextView value, CheckBox check, View divider) {
            super(itemView);
            this.title = title;
            this.value = value;
            this.check = check;
            this.divider = divider;
        }

        public void bind(InfoItem item) {
            title.setText(item.title);
            value.setText(item.value);
            // Both views are shown or hidden on every bind, since holders are recycled between
            // rows of different types. For example, type 1 hides the value and shows a ticked box,
            // and type 2 shows an empty box.
            value.setVisibility(item.type == 0 ? View.VISIBLE : View.GONE);
            check.setVisibility(item.type == 0 ? View.GONE : View.VISIBLE);
            check.setChecked(item.type == 1);
            divider.setVisibility(item.end == 1 ? View.VISIBLE : View.GONE);
        }
    }
}
