/*
 * Turns Realm results into a list with a header row before each run of facetts that share a first
 * letter. buildSections flattens the data into two lists of equal length. In rows, -1 marks a
 * header and any other value is an index into adapterData; letters holds each row's letter.
 * Counting, view types, items and section queries all read these lists, so notifyDataSetChanged
 * rebuilds them before notifying.
 */
package com.fenvetia.facetts.ui.common;

import android.app.Activity;

import com.fenvetia.facetts.model.Facett;

import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of facetts sorted by name, with a letter row (view type 0) before each initial.
 */
public abstract class SectionedRealmAdapter extends RealmBaseAdapter<Facett> {

    private final List<Integer> rows = new ArrayList<>();
    private final List<String> letters = new ArrayList<>();

    public SectionedRealmAdapter(Activity activity, RealmResults<Facett> list) {
        super(activity, list);
        buildSections();
    }

    private static String letterOf(Facett facett) {
        String name = facett.getDisplayName();
        return name == null || name.length() == 0 ? "#" : name.substring(0, 1).toUpperCase();
    }

    private void buildSections() {
        rows.clear();
        letters.clear();
        String current = null;
        int size = adapterData == null ? 0 : adapterData.size();
        for (int i = 0; i < size; i++) {
            String letter = letterOf(adapterData.get(i));
            // A header is added only when the letter changes. For example, Ann, Amy, Bob gives
            // rows -1,0,1,-1,2 and letters A,A,A,B,B, while a letter that comes back later gets a
            // second header.
            if (!letter.equals(current)) {
                current = letter;
                rows.add(-1);
                letters.add(letter);
            }
            rows.add(i);
            letters.add(letter);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        buildSections();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) < 0 ? 0 : 1;
    }

    @Override
    public Facett getItem(int position) {
        // Header rows and out-of-range positions return null rather than a facett.
        if (position < 0 || position >= rows.size() || rows.get(position) < 0) {
            return null;
        }
        return adapterData.get(rows.get(position));
    }

    public String getSectionLetter(int position) {
        return letters.get(position);
    }

    public boolean isLastInSection(int position) {
        return position + 1 >= rows.size() || rows.get(position + 1) < 0;
    }
}
