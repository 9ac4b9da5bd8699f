/*
 * A TextView that takes its font from the shared FlowController's bold or regular typeface, and
 * resolves a string-resource reference in its XML text itself. Each constructor runs
 * applyCustomAttributes unless the view is in the layout editor, where the singleton fonts are not
 * touched.
 */
package com.fenvetia.facetts.ui.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenvetia.facetts.controller.FlowController;

public class FacettsTextView extends TextView
{

	public FacettsTextView(Context context)
	{
		super(context);
		if (!isInEditMode())
		{
			applyCustomAttributes(null);
		}
	}


	public FacettsTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if (!isInEditMode())
		{
			applyCustomAttributes(attrs);
		}
	}


	public FacettsTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		if (!isInEditMode())
		{
			applyCustomAttributes(attrs);
		}
	}


	

	
	/**
	 * Scans the raw XML attributes by name and reads only "text" and "textStyle"; with null attrs
	 * both stay empty, so the regular typeface is used.
	 */
	private void applyCustomAttributes(AttributeSet attrs)
	{
		String text = "";
		
		String textStyle = "";
		int textStyleInt = 0;
		
		if (attrs != null)
		{
			int c = attrs.getAttributeCount();
	        for (int i = 0; i < c; i++)
	        {
	        	String attrName = attrs.getAttributeName(i);
	        	String attrValue = attrs.getAttributeValue(i);
	        	
	        	if (attrName.equals("text"))
	        	{
	        		text = attrValue;
	        	}
	        	if (attrName.equals("textStyle"))
	        	{
	        		textStyle = attrValue;
	        	}
	        }
		
	        if(text.length() > 0)
	        {
	        	// A value such as "@123" is parsed as a numeric resource id and its string is set;
	        	// a non-numeric tail or an unknown id is caught, leaving the text the superclass
	        	// set.
	        	if (text.substring(0, 1).equals("@"))
	        	{
	        		String value = text.substring(1);
	        		try
		        	{
	        			int id = Integer.parseInt(value);
	        			setText(getResources().getString(id));
		        	}
		        	catch (Exception e)
		        	{
		        		// нет такого ресурса
		        	}
	        	}
	        }
	        
	        if (textStyle.length() > 0)
	        {
	        	// Integer.decode accepts decimal or hex such as "0x1"; only the value 1 selects
	        	// bold, and any other, such as 3, falls to regular.
	        	textStyleInt = Integer.decode(textStyle);
	        }
		}
		FlowController fController = FlowController.getInstance();
		if (textStyleInt == 1)
		{
			setTypeface(fController.getBoldTypeface(), Typeface.NORMAL);
		}
		else
		{
			setTypeface(fController.getRegularTypeface());
		}
		
		
	}
    
}
