/*
 * Feeds an array of strings to a spinner, using one layout for the closed item and another for the
 * drop-down rows.
 */
package ht.sview.dialog.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import ht.sview.frame.R;

public class SpinnerAdapter extends ArrayAdapter<String> {

	public SpinnerAdapter(Context context,String[] array) {
		super(context, R.layout.simple_anim_spinner_item, array);
		this.setDropDownViewResource(R.layout.sview_dropdown_stytle);
	}
	
}
