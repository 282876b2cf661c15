/*
 * A TextView that edits a list of OptionItem in place. A tap opens a multi-choice dialog. Each
 * tick writes the option's selected flag straight into the list and redraws the text.
 * getSelectedItems hands back that same list, so the caller reads each option's flag from it.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A multi-choice field: shows the chosen titles (or its title while none is chosen) and opens a
 * dialog of check boxes on a tap. getSelectedItems gives every option with its selected flag.
 */
public class MultiSelectView extends TextView {

    /**
     * Shown as the text when no option is chosen, and used as the dialog's title.
     */
    public String title = "";
    public ArrayList<OptionItem> items = new ArrayList<>();

    public MultiSelectView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    public void setTitle(String title) {
        this.title = title;
        updateText();
    }

    public void setItems(ArrayList<OptionItem> items) {
        this.items = items;
        updateText();
    }

    public ArrayList<OptionItem> getSelectedItems() {
        return items;
    }

    public void showDialog() {
        // Both arrays are filled in list order, so which in the click handler is also an index
        // into items.
        CharSequence[] titles = new CharSequence[items.size()];
        boolean[] checked = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            titles[i] = items.get(i).toString();
            checked[i] = items.get(i).isSelected();
        }
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMultiChoiceItems(titles, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Changes take effect at once, so OK only closes the dialog, and closing
                        // it any other way keeps the ticks too.
                        items.get(which).selected = isChecked;
                        updateText();
                    }
                })
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void updateText() {
        ArrayList<String> chosen = new ArrayList<>();
        for (OptionItem item : items)
            if (item.isSelected())
                chosen.add(item.toString());
        // For chosen titles A and B, the text becomes "A، B".
        setText(chosen.isEmpty() ? title : TextUtils.join("، ", chosen));
    }
}
