/*
 * Shows a screen with no title bar that takes its content from the sview_showimg_empty layout and
 * adds a GestureImageView filling the container with id layout. Subclasses reach the image view
 * through the protected field.
 */
package ht.sview.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.polites.android.GestureImageView;

import ht.sview.frame.R;

public class StandardImageProgrammatic extends Activity {

	protected GestureImageView view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.sview_showimg_empty);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		
		view = new GestureImageView(this);
		view.setLayoutParams(params);

		// The layout must contain a ViewGroup with id layout, or the addView call fails.
		ViewGroup layout1 = (ViewGroup) this.findViewById(R.id.layout);
		layout1.addView(view);

		
	}
}
