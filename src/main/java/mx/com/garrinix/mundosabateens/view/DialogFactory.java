/*
 * Builds each text view that a ViewSwitcher shows: a FontTextView that fills its frame, with
 * centred text in the aqua colour, side padding of 15 and text size and bottom padding read from
 * dimension resources once, when the factory is made.
 */
package mx.com.garrinix.mundosabateens.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import mx.com.garrinix.mundosabateens.R;

public class DialogFactory implements ViewSwitcher.ViewFactory {
	
	public Context context;
	public float size;
	public float bottomPadding=20;
	
	public DialogFactory(Context context) {
		this.context = context;
		size = context.getResources().getDimension(R.dimen.text_size);
		bottomPadding = context.getResources().getDimension(R.dimen.marginBottomBallon);
	}
	
	@Override
	public View makeView() {
		FontTextView text = new FontTextView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		text.setLayoutParams(params);
		text.setPadding(15,0,15,(int)bottomPadding);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(context.getResources().getColor(R.color.aqua));
		// getDimension already returns pixels, so the size is set with COMPLEX_UNIT_PX to keep it
		// from being scaled a second time.
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		return text;
	}

}
