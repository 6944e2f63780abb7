package mx.com.garrinix.mundosabateens.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;

public class AnimationSprite {
	private Bitmap mBitmap; // the animation frames
	private Rect mSourceRect;
	private int mCurrentFrame;
	private long mFrameTimer;
	private int mFramePeriod;
	private Rect dest;
	// to hold the desired width of our animation
	private int rWidth;
	// to hold the desired height of our animation
	private int rHeight;
	private int mNoOfCols;
	private int mNoOfRows;
	private int mNoOfFrames;
	/**
	 * The bitmap is a grid of 320x480 frames, read left to right and then top to bottom. fps must
	 * be positive; for example, 12 gives an 83 ms period.
	 */
	public AnimationSprite(Bitmap bitmap, int fps,int w, int h){
		mBitmap = bitmap;
		mCurrentFrame = 0;
		mNoOfCols = mBitmap.getWidth() / StillFrameView.frameWidth;
		mNoOfRows = mBitmap.getHeight() / StillFrameView.frameHeight;
		mNoOfFrames = mNoOfCols * mNoOfRows;
		mFramePeriod = 1000 / fps;// calculate the length of a single frame
		// set the size of a single frame
		mSourceRect = new Rect(0, 0, StillFrameView.frameWidth, StillFrameView.frameHeight);
		rWidth = w;
		rHeight = h;
		dest = new Rect(0, 0, rWidth, rHeight);
	}
	public void update(long gameTime){
		// Advances at most one frame per call, however late the call, and wraps to the first frame
		// after the last.
		if (gameTime > mFrameTimer + mFramePeriod) {
			mFrameTimer = gameTime;
			mCurrentFrame += 1;
			if (mCurrentFrame >= mNoOfFrames) {
				mCurrentFrame = 0;
			}
		}
		// With 3 columns, frame 4 is row 1, column 1, so its source rect starts at (320, 480).
		int row = mCurrentFrame / mNoOfCols;
		// the source frame rect
		mSourceRect.top = row * StillFrameView.frameHeight;
		mSourceRect.left = (mCurrentFrame - mNoOfCols * row) * StillFrameView.frameWidth;
		mSourceRect.right = mSourceRect.left + StillFrameView.frameWidth;
		mSourceRect.bottom = mSourceRect.top + StillFrameView.frameHeight;

	}
	public void draw(Canvas canvas) {
		if(canvas != null)  {
			// Clears to transparent first so the previous frame cannot show through this one.
			canvas.drawColor(0, android.graphics.PorterDuff.Mode.CLEAR);
			canvas.drawBitmap(mBitmap, mSourceRect, dest, null);
		}
	}
	public int getCurrentFrame() {
		return mCurrentFrame;
	}
}
