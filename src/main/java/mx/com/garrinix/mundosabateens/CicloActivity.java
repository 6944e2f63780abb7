package mx.com.garrinix.mundosabateens;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Calendar;

import mx.com.garrinix.mundosabateens.animation.AnimationView;
import mx.com.garrinix.mundosabateens.animation.StillFrameView;
import mx.com.garrinix.mundosabateens.db.DatabaseHelper;
import mx.com.garrinix.mundosabateens.util.Linea;
import mx.com.garrinix.mundosabateens.view.HexagonCicloView;

/**
 * Pantalla principal: el mes en el hexágono, con el avance hasta hoy, los días de periodo y los
 * fértiles, y el avatar en medio. Un toque al avatar lo anima y otro lo detiene.
 */
public class CicloActivity extends MundoSabaActivity implements ViewTreeObserver.OnGlobalLayoutListener {

	private HexagonCicloView hexagon;
	private StillFrameView avatar;
	private FrameLayout avatarContainer;
	private AnimationView animation;
	private ArrayList<Linea> flujos;
	private ArrayList<Linea> ferts;
	private Calendar today;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ciclo);
		super.onCreate(savedInstanceState);

		// Days are stored at 00:00, so the month is read from today at 00:00.
		today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		DatabaseHelper db = new DatabaseHelper(this);
		flujos = db.getMonthPeriodos(today);
		ferts = db.getMonthFert(today);

		hexagon = (HexagonCicloView) findViewById(R.id.hexagonCiclo);
		hexagon.setDia(today.get(Calendar.DATE));
		hexagon.getViewTreeObserver().addOnGlobalLayoutListener(this);

		avatar = (StillFrameView) findViewById(R.id.avatar);
		avatar.setStandBy(BitmapFactory.decodeResource(getResources(), R.drawable.avatar));
		avatarContainer = (FrameLayout) findViewById(R.id.avatarContainer);
		avatarContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleAvatar();
			}
		});
	}

	/**
	 * The rings exist only once the view has its size, so they are filled and animated then.
	 */
	@Override
	public void onGlobalLayout() {
		hexagon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		hexagon.setFlujos(flujos);
		hexagon.setFerts(ferts);

		float progress = today.get(Calendar.DATE) / (float) today.getActualMaximum(Calendar.DATE);
		ObjectAnimator mes = ObjectAnimator.ofFloat(hexagon, "progress", 0f, progress);
		ObjectAnimator flujosShow = ObjectAnimator.ofFloat(hexagon, "flujosShow", 0f, flujos.size());
		flujosShow.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				hexagon.stopFlujos();
			}
		});
		ObjectAnimator fertShow = ObjectAnimator.ofFloat(hexagon, "fertShow", 0f, ferts.size());
		fertShow.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				hexagon.stopFerts();
			}
		});
		AnimatorSet set = new AnimatorSet();
		set.playSequentially(mes, flujosShow, fertShow);
		set.setDuration(600);
		set.start();
	}

	/**
	 * Plays the avatar's sprite sheet over the still frame, or stops it and shows the still frame
	 * again.
	 */
	private void toggleAvatar() {
		if (animation == null) {
			animation = new AnimationView(this);
			animation.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.avatar_sprite));
			avatarContainer.addView(animation, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			avatar.setVisibility(View.INVISIBLE);
		} else {
			animation.pause();
			avatarContainer.removeView(animation);
			animation = null;
			avatar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		if (animation != null) {
			animation.pause();
		}
		hexagon.recycle();
		super.onDestroy();
	}
}
