/*
 * Draws a single still avatar image into a computed rectangle and redraws through invalidate.
 * setStandBy scales a whole bitmap relative to a 320x480 frame and anchors it near the bottom,
 * recording its top. setNoAnimation draws a bitmap at its own size from the corner. setBitmap cuts
 * one frame from a row-major sprite sheet and stretches it over the resource-defined size. Nothing
 * is drawn until one of these supplies a bitmap.
 */
package mx.com.garrinix.mundosabateens.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import mx.com.garrinix.mundosabateens.R;

public class StillFrameView extends View {

	/**
	 * Size of one sprite-sheet cell; AnimationSprite also uses these values to slice frames.
	 */
	public static final int frameWidth = 320;
	public static final int frameHeight = 480;
	private Bitmap bitmap = null;
	private Rect sourceRect;
	private Rect dst;
	private int width;
	private int height;
	private float avatarWidth = 180f;
	private float avatarHeight = 222f;
	private int top = 0;


	public StillFrameView(Context context) {
		super(context);
		init();
	}
	public StillFrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public int getAvatarTop(){
		return top;
	}
	private void init(){
		width = (int) getResources().getDimension(R.dimen.animation_width);
		height = (int) getResources().getDimension(R.dimen.animation_height);
	}
	public void setStandBy(Bitmap theBitmap){
		bitmap = theBitmap;
		sourceRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// For example, a 160-pixel-wide bitmap is half a frame, so w becomes half the view width.
		int w = (int)(width * (bitmap.getWidth() / (float)frameWidth));
		int h = (int)(height * (bitmap.getHeight() / (float)frameHeight));
		int left = (width - w)/2;
		top = (int)(height - h - getContext().getResources().getDimension(R.dimen.hexa_marginbottom_avatar));
		dst = new Rect(left, top, (left+w), (top+h));
		invalidate();
	}
	public void setNoAnimation(Bitmap theBitmap){
		if(theBitmap!=null){
			bitmap = theBitmap;
			sourceRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			invalidate();
		}
	}
	public void setAvatarSize(float w, float h){
		avatarWidth = w;
		avatarHeight = h;
	}
	public void setBitmap(Bitmap theBitmap, int frame){
		bitmap = theBitmap;

		int mNoOfCols = bitmap.getWidth() / frameWidth;
		// With 3 columns, frame 4 is row 1, column 1, so the source rectangle starts at left 320,
		// top 480.
		int row = frame / mNoOfCols;
		// the source frame rect
		sourceRect = new Rect();
		sourceRect.top = row * frameHeight;
		sourceRect.left = (frame - mNoOfCols * row) * frameWidth;
		sourceRect.right = sourceRect.left + frameWidth;
		sourceRect.bottom = sourceRect.top + frameHeight;
		dst = new Rect(0, 0, width, height);
		invalidate();

	}
	@Override
	protected void onDraw(Canvas canvas) {
		if(bitmap!=null)
			canvas.drawBitmap(bitmap, sourceRect, dst, null);
	}
}
