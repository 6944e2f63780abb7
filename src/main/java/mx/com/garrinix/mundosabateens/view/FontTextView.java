/*
 * Each constructor calls init, which applies the shared default font once TypefaceManager has
 * loaded it and otherwise keeps the system font.
 */
package mx.com.garrinix.mundosabateens.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import mx.com.garrinix.mundosabateens.util.TypefaceManager;

/**
 * A TextView in the app's font, as TypefaceManager loaded it.
 */
public class FontTextView extends TextView {

	public FontTextView(Context context) {
		super(context);
		init();
	}

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		Typeface font = TypefaceManager.getTypeface(TypefaceManager.DEFAULT);
		// The font is null before initialize runs or when the xml lists no font named "saba". In
		// that case the view keeps its normal typeface.
		if (font != null) {
			setTypeface(font);
		}
	}
}
