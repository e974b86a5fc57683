/*
 * Lists search suggestions one keyword a row and highlights the one last passed to
 * selectSuggestion.
 */
package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrefen.bean.SearchSuggestion;
import com.obrefen.moviepic.R;

import java.util.ArrayList;

/**
 * The search suggestions. Each row carries its suggestion in its tag, and its arrow hands the
 * tap to the screen; selectSuggestion marks the chosen one.
 */
public class SuggestAdapter extends BaseUserAdapter {
    private final View.OnClickListener arrowListener;
    private SearchSuggestion selected;

    public SuggestAdapter(Context context, View.OnClickListener arrowListener) {
        super(context, new ArrayList<SearchSuggestion>());
        this.arrowListener = arrowListener;
    }

    public void selectSuggestion(SearchSuggestion suggestion) {
        // The highlight compares by reference, so the suggestion must be the same object held in
        // the list; null clears the highlight. The refresh redraws every row.
        selected = suggestion;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflate(convertView, R.layout.cell_suggest_item, parent);
        SearchSuggestion suggestion = (SearchSuggestion) items.get(position);
        TextView word = (TextView) view.findViewById(R.id.tv_keyword);
        word.setText(suggestion.keyword);
        word.setSelected(suggestion == selected);
        View arrow = view.findViewById(R.id.suggest_item_arrow);
        // The arrow carries its suggestion as tag, so the one shared arrowListener can tell which
        // row was tapped from the view it receives.
        arrow.setTag(suggestion);
        arrow.setOnClickListener(arrowListener);
        view.setTag(suggestion);
        return view;
    }
}
