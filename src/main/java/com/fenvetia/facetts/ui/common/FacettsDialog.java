/*
 * Shows a transparent, title-free dialog with a title, a message and OK/Cancel buttons, taking
 * both texts from the fragment's argument bundle under the keys "title" and "content". The caller
 * sets the arguments and optionally a listener, then calls showIn, which shows it under the fixed
 * tag "facetts_dialog". onCreateDialog builds the window, and onCreateView fills the inflated
 * layout and hands this fragment to separate click-listener objects.
 */
package com.fenvetia.facetts.ui.common;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facetts.messaging.R;

public class FacettsDialog extends DialogFragment
{
    
    /**
     * Package-private so the click-listener classes in this package can reach it; it stays null if
     * setListener is never called.
     */
    DialogListener listener;

    public void showIn(FragmentManager fm)
    {
    	show(fm, "facetts_dialog");
    }

    public void setListener(DialogListener listener)
	{
		this.listener = listener;
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_Transparent);
        // The no-title feature has to be requested before any content is attached to the window,
        // so it is set here, before onCreateView's layout is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate and set the layout for the dialog
    	View rootView = inflater.inflate(R.layout.dialog_generic, container);
        TextView title = (TextView)rootView.findViewById(R.id.title);
        TextView content = (TextView)rootView.findViewById(R.id.content);
        Button cancel = (Button)rootView.findViewById(R.id.cancel);
        Button ok = (Button)rootView.findViewById(R.id.ok);
        LinearLayout titleSeparator = (LinearLayout)rootView.findViewById(R.id.title_separator);
        
        // Arguments must be set before showing, or getArguments() returns null and this throws; a
        // missing or empty title hides both the title view and its separator line.
        String titleStr = getArguments().getString("title", "");
        if (titleStr.length() > 0)
        {
        	title.setText(titleStr);
        }
        else
        {
        	title.setVisibility(View.GONE);
        	titleSeparator.setVisibility(View.GONE);
        }
        
        content.setText(getArguments().getString("content", ""));
        
        cancel.setOnClickListener(new CancelClickListener(this));
        ok.setOnClickListener(new OkClickListener(this));
        
        return rootView;
    }
    


}
