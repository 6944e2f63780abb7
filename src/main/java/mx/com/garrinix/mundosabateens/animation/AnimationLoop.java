/*
 * Runs a drawing thread that, until stopThread clears its flag, repeatedly locks the holder's
 * canvas, lets the AnimationView draw on it under the holder's lock, then posts it.
 */
package mx.com.garrinix.mundosabateens.animation;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class AnimationLoop extends Thread{
	private boolean threadRun = true;
	private SurfaceHolder surfaceHolder;
	private AnimationView surfaceView;
	public AnimationLoop (SurfaceHolder surfaceHolder, AnimationView surfaceView){
		this.surfaceHolder = surfaceHolder;
		this.surfaceView = surfaceView;
	}
	public void stopThread(){
		threadRun = false;
	}
	@Override
	public void run() {
		Canvas c;
		while(threadRun){
			c =null;
			try{
				c= surfaceHolder.lockCanvas(null);
				synchronized(surfaceHolder){
					surfaceView.onDraw(c);
				}
			}finally{
				// lockCanvas can return null when the surface is not available, so only a canvas
				// actually obtained is posted back.
				if(c!= null){
					surfaceHolder.unlockCanvasAndPost(c);
				}
			}
		}
	}
	public boolean isRunning(){
		return threadRun;
	}
}
