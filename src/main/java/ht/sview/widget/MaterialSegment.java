/*
 * Two-option toggle made of two text segments, with the first selected at start. Tapping the
 * segment that is not selected selects it, clears the other one, and tells the listener its
 * position, 0 or 1. Tapping the segment that is already selected does nothing.
 */
package ht.sview.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ht.sview.frame.R;

import org.xmlpull.v1.XmlPullParser;

public class MaterialSegment extends LinearLayout {

	public interface onSegmentViewClickListener {
		void onSegmentViewClick(View view, int pos);
	}

	private TextView textView0;
	private TextView textView1;

	private onSegmentViewClickListener listener;

	public MaterialSegment(Context context) {
        super(context);
        // In the layout editor init is skipped, so the segments are built only at run time.
        if(!isInEditMode())
        	init();
	}

	public MaterialSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode())
        	init();
	}

	private void init() {
		textView0 = new TextView(getContext());
		textView1 = new TextView(getContext());

		// Each segment has the same weight of 1, so the two share the width equally.
		LayoutParams params = new LayoutParams(150, LayoutParams.WRAP_CONTENT,
				1);
		LayoutParams params2 = new LayoutParams(150,
				LayoutParams.WRAP_CONTENT, 1);

		textView0.setLayoutParams(params);
		textView1.setLayoutParams(params2);
		textView0.setText(getResources().getString(R.string.material_diamond));
		textView1.setText(getResources().getString(R.string.material_metal));
		// The text colours come from a colour state list in an XML resource, so each segment's
		// colour follows its selected state.
		XmlPullParser xmlColors = getResources().getXml(
				R.drawable.sview_seg_text_color);
		// If the colour list cannot be parsed, the error is ignored and the default text colours
		// stay; the parser is closed either way.
		try {
			ColorStateList colorStateList = ColorStateList
					.createFromXml(getResources(), xmlColors);
			textView0.setTextColor(colorStateList);
			textView1.setTextColor(colorStateList);
		} catch (Exception e) {
		} finally {
			((XmlResourceParser) xmlColors).close();
		}
		textView0.setGravity(Gravity.CENTER);
		textView1.setGravity(Gravity.CENTER);
		textView0.setPadding(15, 10, 5, 10);
		textView1.setPadding(5, 10, 15, 10);
		setSegmentTextSize(12);

		textView0.setBackgroundResource(R.drawable.sview_seg_right);
		textView1.setBackgroundResource(R.drawable.sview_seg_left);

		textView0.setSelected(true);

		removeAllViews();
		addView(textView0);
		addView(textView1);
		invalidate();

		textView0.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!textView0.isSelected()) {
					textView0.setSelected(true);
					textView1.setSelected(false);
					if (listener != null) {
						listener.onSegmentViewClick(textView0, 0);
					}
				}
			}
		});
		textView1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!textView1.isSelected()) {
					textView0.setSelected(false);
					textView1.setSelected(true);
					if (listener != null) {
						listener.onSegmentViewClick(textView1, 1);
					}
				}
			}
		});
	}

	/**
	 * The size is set in dp for both segments.
	 */
	public void setSegmentTextSize(int unit) {
		textView0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unit);
		textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unit);
	}

	public void setOnSegmentViewClickListener(onSegmentViewClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Positions other than 0 and 1 are ignored.
	 */
	public void setSegmentText(CharSequence text, int position) {
		if (position == 0)
			textView0.setText(text);
		if (position == 1)
			textView1.setText(text);
	}

	/**
	 * Selects the first segment again without calling the listener.
	 */
	public void restore() {
		textView0.setSelected(true);
		textView1.setSelected(false);
	}
}
