// Stand-in for the searchablespinnerlibrary's SearchableSpinner, which no registry serves: a
// spinner whose tap opens a dialog with the given title, a search box that filters the entries, the
// list of entries and a closing button with the given text.
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SearchableSpinner extends AppCompatSpinner {

    public String title = "";
    public String positiveButton = "";

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPositiveButton(String positiveButton) {
        this.positiveButton = positiveButton;
    }

    @Override
    public boolean performClick() {
        if (getAdapter() == null)
            return super.performClick();
        final List<String> entries = new ArrayList<>();
        for (int i = 0; i < getAdapter().getCount(); i++)
            entries.add(String.valueOf(getAdapter().getItem(i)));
        final List<Integer> shown = new ArrayList<>();
        final ArrayAdapter<String> listAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(getContext());
        ListView list = new ListView(getContext());
        list.setAdapter(listAdapter);
        content.addView(search);
        content.addView(list);
        filter(entries, "", shown, listAdapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(title).setView(content);
        if (!positiveButton.isEmpty())
            builder.setPositiveButton(positiveButton, null);
        final AlertDialog dialog = builder.show();

        search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(entries, s.toString(), shown, listAdapter);
            }

            public void afterTextChanged(Editable s) {
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection(shown.get(position));
                dialog.dismiss();
            }
        });
        return true;
    }

    public static void filter(List<String> entries, String query, List<Integer> shown, ArrayAdapter<String> listAdapter) {
        shown.clear();
        listAdapter.clear();
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).toLowerCase().contains(query.toLowerCase())) {
                shown.add(i);
                listAdapter.add(entries.get(i));
            }
        }
    }
}
