/*
 * Dialog that shows the seven bubble styles in a grid so that one can be picked. It must be
 * created with the "fid" and "bubbleStyle" arguments, and the second is resolved through
 * BubbleStyle.fromKey. Each grid entry records whether it is the current style. The adapter
 * renders the entries, and a tap goes to BubbleStyleItemClickListener together with fid.
 */
package com.fenvetia.facetts.ui.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BubbleStyle;

import java.util.ArrayList;
import java.util.List;

public class BubbleColorDialogFragment extends DialogFragment {

    private GridView gridView;
    BubbleColorAdapter adapter;
    /**
     * Holds the position of the current style in the grid. It is 0 until onCreateView parses it
     * from the style key.
     */
    int selectedIndex = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_bubblechooser, container);

        getDialog().setTitle(getResources().getString(R.string.bubble_color_menu_title));
        getDialog().setCanceledOnTouchOutside(true);
        final String fid = getArguments().getString("fid");
        final BubbleStyle style = BubbleStyle.fromKey(getArguments().getString("bubbleStyle"));

        gridView = (GridView) view.findViewById(R.id.grid);
        List<BubbleStyleSelection> bubbleStyleSelections = new ArrayList<>();
        // the style key ends with its index digit
        selectedIndex = Integer.parseInt("" + style.getKey().charAt(style.getKey().length() - 1));
        // The entries are compared by reference, so only an entry identical to the resolved style
        // is marked. The order of the list fixes the grid positions 0 to 6, which matches the
        // parsed index when style N sits at position N.
        bubbleStyleSelections.add(new BubbleStyleSelection(this, BubbleStyle.style0, BubbleStyle.style0 == style));
        bubbleStyleSelections.add(new BubbleStyleSelection(this,BubbleStyle.style1, BubbleStyle.style1 == style));
        bubbleStyleSelections.add(new BubbleStyleSelection(this,BubbleStyle.style2, BubbleStyle.style2 == style));
        bubbleStyleSelections.add(new BubbleStyleSelection(this,BubbleStyle.style3, BubbleStyle.style3 == style));
        bubbleStyleSelections.add(new BubbleStyleSelection(this,BubbleStyle.style4, BubbleStyle.style4 == style));
        bubbleStyleSelections.add(new BubbleStyleSelection(this,BubbleStyle.style5, BubbleStyle.style5 == style));
        bubbleStyleSelections.add(new BubbleStyleSelection(this,BubbleStyle.style6, BubbleStyle.style6 == style));

        adapter = new BubbleColorAdapter(getActivity(), bubbleStyleSelections);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new BubbleStyleItemClickListener(this, fid));
        return view;
    }
}
