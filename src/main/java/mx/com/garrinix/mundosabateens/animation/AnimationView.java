/*
 * Plays a sprite-sheet animation on a SurfaceView. setBitmap builds an AnimationSprite sized from
 * dimension resources. An AnimationLoop thread calls onDraw on every pass; it starts when the
 * surface is created and stops when the surface is destroyed or pause is called. onDraw advances
 * the sprite by wall-clock time and draws its current frame, and draws nothing until setBitmap has
 * supplied a sprite.
 */
package mx.com.garrinix.mundosabateens.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import mx.com.garrinix.mundosabateens.R;

public class AnimationView extends SurfaceView implements SurfaceHolder.Callback{

	private AnimationLoop thread;
	private AnimationSprite sprite;
	private long gameTime;
	/**
	 * Frames per second given to each new sprite; 12 gives a frame period of 1000 / 12 = 83 ms by
	 * integer division.
	 */
	private int fps=12;
	private int width;
	private int height;
	private SurfaceHolder holder;
	public AnimationView(Context context) {
		super(context);
		holder = getHolder();
		holder.setFormat(PixelFormat.RGBA_8888);
		holder.addCallback(this);
		thread = new AnimationLoop(getHolder(), this);
		width = (int) getResources().getDimension(R.dimen.animation_width);
		height = (int) getResources().getDimension(R.dimen.animation_height);
	}

	public AnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height) {}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A Thread can run only once, so a loop started before, finished or still finishing its
		// last pass, is replaced before starting again.
		if(thread.getState()!= Thread.State.NEW){
			thread = new AnimationLoop(getHolder(), this);
		}
		thread.start();
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		thread.stopThread();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		gameTime = System.currentTimeMillis();
		if(sprite !=null){
			sprite.update(gameTime);
			sprite.draw(canvas);
		}
	}
	/**
	 * Needs setBitmap to have run first, since the sprite is only created there.
	 */
	public int getCurrentFrame(){
		return sprite.getCurrentFrame();
	}
	public void setBitmap(Bitmap bitmap){
		sprite = new AnimationSprite(bitmap, fps, width, height);
	}

	public void pause() {
		thread.stopThread();
	}
	public boolean isRunning(){
		return thread.isRunning();
	}
}
