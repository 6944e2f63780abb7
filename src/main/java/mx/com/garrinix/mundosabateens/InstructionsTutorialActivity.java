/*
 * Runs a six-page tutorial screen. A horizontal swipe or the back key moves a page index, and
 * updateImage redraws the shared views for that index: the instruction text, which menu item is
 * highlighted, where the pointer indicator sits, the step number and the page bullets. onCreate
 * must look up every view and load the text array before its first updateImage call, because that
 * method touches all of them. The start and skip labels share one click handler that ends the
 * tutorial, and it first opens InitialConfigActivity when the launching intent set triggerClass.
 */
package mx.com.garrinix.mundosabateens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import mx.com.garrinix.mundosabateens.view.FontTextView;

/**
 * Activity creada para mostrar el tutoral de la aplicación. 
 * El usuario puede usar el swipe para navegar entre las pantallas, o puede ir directamente a la pantalla final.
 * 
 */
public class InstructionsTutorialActivity extends Activity implements ViewSwitcher.ViewFactory, View.OnClickListener {

	/**
	 * Page count. It sizes the bullet row and caps swipe navigation at index 5, and it has to line
	 * up with cases 0 to 5 in updateImage and with at least six entries in the tutorial_texts
	 * array.
	 */
	private final int STEPS = 6;
	private FontTextView instruction;
	private FontTextView instruction_below;
	private ImageView arrow_mundosaba;
	private FontTextView numberStep;
	private FontTextView btnStart, btnSkip;
	private String[] instructions;
	/**
	 * Current page, changed only by swipes and the back key; updateImage reads the instruction
	 * text from this field, so it is updated before each redraw.
	 */
	private int index = 0;
	private ImageView indicator;
	private ImageView mainButton;
	private FontTextView itemsMenu1, itemsMenu2, itemsMenu3;

	// Permite identificar de donde se esta llamando a esta activity.
	private Boolean triggerClass;

	/**
	 * Horizontal touch positions at finger down and finger up; only their order matters, so any
	 * nonzero drag counts as a swipe and a tap with equal values changes nothing.
	 */
	private float x1, x2;

	private ImageView[] bullets;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instructions_activity);
		triggerClass = getIntent().getBooleanExtra("triggerClass", false);
		LinearLayout pagers = (LinearLayout) findViewById(R.id.pageIndicators);
		// One bullet per page is created in code and appended to the pageIndicators row, all
		// starting off; updateImage later lights the one matching the page.
		bullets = new ImageView[STEPS];
		for (int i = 0; i < bullets.length; i++) {
			bullets[i] = new ImageView(this);
			bullets[i].setImageResource(R.drawable.bullet_pink_off);
			bullets[i].setPadding(5, 0, 5, 0);
			pagers.addView(bullets[i]);
		}

		arrow_mundosaba = (ImageView) findViewById(R.id.arrow_mundosaba);
		instruction = (FontTextView) findViewById(R.id.inst_above);
		instruction_below = (FontTextView) findViewById(R.id.inst_below);
		// The lower text is set only here; updateImage just toggles its visibility, showing it on
		// page 0.
		instruction_below.setText(Html.fromHtml(getString(R.string.tutorial_text1_1)));

		numberStep = (FontTextView) findViewById(R.id.number_step);
		instructions = getResources().getStringArray(R.array.tutorial_texts);
		indicator = (ImageView) findViewById(R.id.indicator);
		mainButton = (ImageView) findViewById(R.id.mainButton);
		itemsMenu1 = (FontTextView) findViewById(R.id.cicloButton);
		itemsMenu2 = (FontTextView) findViewById(R.id.calendarioButton);
		itemsMenu3 = (FontTextView) findViewById(R.id.configButton);
		btnStart = (FontTextView) findViewById(R.id.btnStart);
		btnStart.setOnClickListener(this);

		btnSkip = (FontTextView) findViewById(R.id.skipText);
		btnSkip.setOnClickListener(this);
		// First draw of page 0, which must stay after all the lookups above because updateImage
		// dereferences every view field.
		updateImage(index);

	}

	/**
	 * Turns a finger-down/finger-up pair into a page change: moving right goes back one page
	 * (ignored on page 0) and moving left goes forward one. Going forward past the last page is
	 * undone, e.g. on index 5 a left swipe sets 6, fails the 6 <= 5 check and resets to 5 with no
	 * redraw. Returns true so the activity claims each touch.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent touchevent) {
		switch (touchevent.getAction()) {
		// when user first touches the screen we get the x coordinate
			case MotionEvent.ACTION_DOWN: {
				x1 = touchevent.getX();
				break;
			}
			case MotionEvent.ACTION_UP: {
				x2 = touchevent.getX();

				// if left to right sweep event on screen
				if (x1 < x2) {
					if (index > 0) {
						index = index - 1;
						updateImage(index);
					}
				}

				// if right to left sweep event on screen
				if (x1 > x2) {
					index = index + 1;
					if (index <= (STEPS - 1)) {
						updateImage(index);
					} else {
						index = STEPS - 1;
					}

				}
				break;
			}
		}
		return true;
	}

	/**
	 * Redraws the shared screen for one page. Start/skip visibility is reset first so only page 5
	 * shows start, and a fresh LayoutParams is built on each call so positioning rules from the
	 * previous page do not pile up on the indicator. Pages 1 and 5 put the normal indicator right
	 * of and below the main button; pages 2 to 4 put the mirrored indicator left of and below the
	 * menu item being explained, drawn with its active icon and cyan text while the others are
	 * inactive and pink_disabled.
	 */
	private void updateImage(int position) {
		instruction.setText(Html.fromHtml(instructions[index]));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		btnStart.setVisibility(View.INVISIBLE);
		btnSkip.setVisibility(View.VISIBLE);
		switch (position) {
			// Page 0 hides the indicator and the three menu items; the block after the switch
			// reverses the indicator and lower-text changes for any later page.
			case 0:
				instruction_below.setVisibility(View.VISIBLE);
				indicator.setVisibility(View.INVISIBLE);
				itemsMenu1.setVisibility(View.INVISIBLE);
				itemsMenu2.setVisibility(View.INVISIBLE);
				itemsMenu3.setVisibility(View.INVISIBLE);
				arrow_mundosaba.setImageResource(R.drawable.mundo_saba);
				break;
			// Page 1 keeps the items hidden but resets item 1 to its inactive look, so coming back
			// from page 2 does not leave it highlighted.
			case 1:
				mainButton.setImageResource(R.drawable.menu_arriba);
				itemsMenu1.setVisibility(View.INVISIBLE);
				itemsMenu2.setVisibility(View.INVISIBLE);
				itemsMenu3.setVisibility(View.INVISIBLE);
				itemsMenu1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_ciclo_inactive, 0, 0);
				itemsMenu1.setTextColor(getResources().getColor(R.color.pink_disabled));
				params.addRule(RelativeLayout.RIGHT_OF, mainButton.getId());
				params.addRule(RelativeLayout.BELOW, mainButton.getId());
				indicator.setImageResource(R.drawable.instruction_indicator);
				indicator.setLayoutParams(params);
				break;
			case 2:
				indicator.setImageResource(R.drawable.instruction_indicator_inverse);
				mainButton.setImageResource(R.drawable.menu_regresar_inactive);
				params.addRule(RelativeLayout.LEFT_OF, itemsMenu1.getId());
				params.addRule(RelativeLayout.BELOW, itemsMenu1.getId());
				indicator.setLayoutParams(params);
				itemsMenu1.setVisibility(View.VISIBLE);
				itemsMenu2.setVisibility(View.VISIBLE);
				itemsMenu3.setVisibility(View.VISIBLE);
				itemsMenu1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_ciclo, 0, 0);
				itemsMenu1.setTextColor(getResources().getColor(R.color.cyan));
				itemsMenu2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_calendario_inactive, 0, 0);
				itemsMenu2.setTextColor(getResources().getColor(R.color.pink_disabled));
				itemsMenu3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_ajustes_inactive, 0, 0);
				itemsMenu3.setTextColor(getResources().getColor(R.color.pink_disabled));
				break;
			case 3:
				mainButton.setImageResource(R.drawable.menu_regresar_inactive);
				params.addRule(RelativeLayout.LEFT_OF, itemsMenu2.getId());
				params.addRule(RelativeLayout.BELOW, itemsMenu2.getId());
				indicator.setImageResource(R.drawable.instruction_indicator_inverse);
				indicator.setLayoutParams(params);
				itemsMenu1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_ciclo_inactive, 0, 0);
				itemsMenu1.setTextColor(getResources().getColor(R.color.pink_disabled));
				itemsMenu2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_calendario, 0, 0);
				itemsMenu2.setTextColor(getResources().getColor(R.color.cyan));
				itemsMenu3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_ajustes_inactive, 0, 0);
				itemsMenu3.setTextColor(getResources().getColor(R.color.pink_disabled));
				break;
			case 4:
				mainButton.setImageResource(R.drawable.menu_regresar_inactive);
				params.addRule(RelativeLayout.LEFT_OF, itemsMenu3.getId());
				params.addRule(RelativeLayout.BELOW, itemsMenu3.getId());
				indicator.setImageResource(R.drawable.instruction_indicator_inverse);
				indicator.setLayoutParams(params);
				itemsMenu1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_ciclo_inactive, 0, 0);
				itemsMenu1.setTextColor(getResources().getColor(R.color.pink_disabled));
				itemsMenu2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_calendario_inactive, 0, 0);
				itemsMenu2.setTextColor(getResources().getColor(R.color.pink_disabled));
				itemsMenu3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_ajustes, 0, 0);
				itemsMenu3.setTextColor(getResources().getColor(R.color.cyan));
				break;
			case 5:
				mainButton.setImageResource(R.drawable.menu_regresar);
				params.addRule(RelativeLayout.RIGHT_OF, mainButton.getId());
				params.addRule(RelativeLayout.BELOW, mainButton.getId());
				indicator.setImageResource(R.drawable.instruction_indicator);
				indicator.setLayoutParams(params);
				itemsMenu1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_ciclo_inactive, 0, 0);
				itemsMenu1.setTextColor(getResources().getColor(R.color.pink_disabled));
				itemsMenu2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_calendario_inactive, 0, 0);
				itemsMenu2.setTextColor(getResources().getColor(R.color.pink_disabled));
				itemsMenu3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_ajustes_inactive, 0, 0);
				itemsMenu3.setTextColor(getResources().getColor(R.color.pink_disabled));
				btnStart.setVisibility(View.VISIBLE);
				btnSkip.setVisibility(View.INVISIBLE);
				break;
		}
		// Shared by every page after the first: hides the lower text, dims the arrow image and
		// shows the indicator that page 0 hid.
		if (position > 0) {
			instruction_below.setVisibility(View.INVISIBLE);
			arrow_mundosaba.setImageResource(R.drawable.mundo_saba_inactive);
			indicator.setVisibility(View.VISIBLE);
		}

		// The step label is 1-based, e.g. position 2 shows "3".
		numberStep.setText("" + (position + 1));
		for (int i = 0; i < bullets.length; i++) {
			if (position == i) {
				bullets[i].setImageResource(R.drawable.bullet_pink_on);
			}
			else {
				bullets[i].setImageResource(R.drawable.bullet_pink_off);
			}
		}

	}

	/**
	 * ViewSwitcher.ViewFactory callback that builds a new wrap-content ImageView whenever a
	 * switcher using this activity as its factory asks for a child.
	 */
	@Override
	public View makeView() {
		ImageView i = new ImageView(this);
		i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		return i;
	}

	/**
	 * Shared by btnStart and btnSkip: when triggerClass is true, InitialConfigActivity opens
	 * before finishing; otherwise the activity just finishes.
	 */
	@Override
	public void onClick(View v) {
		if (triggerClass) {
			Intent intent = new Intent(this, InitialConfigActivity.class);
			startActivity(intent);
		}

		finish();
	}

	/**
	 * Back steps to the previous page; only on page 0 does the default behaviour run and leave the
	 * tutorial.
	 */
	@Override
	public void onBackPressed() {
		if (index == 0) {
			super.onBackPressed();
		}
		else {
			index = index - 1;
			updateImage(index);
		}

	}
}
