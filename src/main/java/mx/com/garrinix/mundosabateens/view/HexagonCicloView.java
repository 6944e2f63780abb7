/*
 * Draws a cycle as two hexagon rings: an outer ring that fills with the month's progress and an
 * inner ring where flow and fertility segments grow. onSizeChanged sizes everything from the view
 * width and paints both empty rings once into a cached bitmap. It then builds the month path and
 * rebuilds any segment arrays whose lists were set earlier, because setFlujos and setFerts only
 * build them once smallRadius is nonzero. Callers then drive setProgress, setFlujosShow and
 * setFertShow, where positions along a ring run from 0 to 1; stopFlujos and stopFerts paint
 * finished segments into the bitmap and drop them.
 */
package mx.com.garrinix.mundosabateens.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

import mx.com.garrinix.mundosabateens.util.Calculos;
import mx.com.garrinix.mundosabateens.util.Linea;
import mx.com.garrinix.mundosabateens.util.PartialHex;

public class HexagonCicloView extends View{
	private PartialHex mes;
	private PartialHex[] fertsHex;
	private PartialHex[] flujosHex;
	private Bitmap fondos;
	private Paint textPaint;
	private float radius;
	private float smallRadius;
	private float cicloWidth;
	private ArrayList<Linea> flujos;
	private ArrayList<Linea> ferts;
	/**
	 * Width and height of the view, handed to every PartialHex so the paths are laid out on the
	 * same area.
	 */
	private int dimens[];
	private float[] startCords;
	private String dia_s;
	private int dia;
	private final int color_fondo =0x264EBFF0;
	private final int color_mes = 0xFFC198F0;
	private final int color_flujo= 0xFFFFED52;
	/**
	 * Same hue as color_flujo at lower alpha, used for the part of a line that wraps past the end
	 * of the cycle; color_fertilidad_next does the same for fertility.
	 */
	private final int color_flujo_next= 0x77FFED52;
	private final int color_fertilidad= 0xFFF393CF;
	private final int color_fertilidad_next = 0x77F393CF;
	/**
	 * Last animated position: the integer part selects the segment and the fraction is how much of
	 * it is drawn.
	 */
	private float flujosShow;
	private float fertShow;
	private float progress=0f;
	public HexagonCicloView(Context context) {
		super(context);
		init();
	}
	public HexagonCicloView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public HexagonCicloView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public void recycle(){
		if(fertsHex!=null)
			for(PartialHex hex:fertsHex){
				if(hex!=null)
					hex.recycle();
			}
		if(flujosHex!=null)
			for(PartialHex hex:flujosHex){
				if(hex!=null)
					hex.recycle();
			}
		if(mes!=null)
			mes.recycle();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(fondos!=null){
			canvas.drawBitmap(fondos, 0, 0, null);
			// mes is only drawn once a day has been set; mes and fondos are both created in
			// onSizeChanged, so the fondos check also covers mes.
			if(dia>0)
				mes.draw(canvas);
			if(fertsHex!=null)
				for(PartialHex hex:fertsHex){
					if(hex!=null)
						hex.draw(canvas);
				}
			if(flujosHex!=null)
				for(PartialHex hex:flujosHex)
					if(hex!=null)
						hex.draw(canvas);
			
			// A quarter of the ring width, used to shift the labels so they sit on the ring.
			float km=cicloWidth/4;
			if(dia>0){
				canvas.drawText("1", startCords[0]+dimens[0]/2-km, startCords[1]+dimens[1]/2+km, textPaint);
				float[] cords=mes.getFinalCords();
				// The day number follows the end point of the month path, so it is drawn only
				// after progress has started.
				if(dia>1&&progress>0){
					dia_s=""+dia;
					canvas.drawText(dia_s, dimens[0]/2+cords[0]-textPaint.measureText(dia_s)/2, cords[1]+dimens[1]/2+km, textPaint);
				}
			}
			
		}
		
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Ignores the measure specs and takes 90% of the screen width, with a height 10% larger; a
		// 1080 px wide screen gives 972 by 1069.
		int w=(int)(display.getWidth()*0.9);
		setMeasuredDimension(w, (int)(w*1.1));
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Integer arithmetic on the larger side: for 972 by 1069 this is (1069-15)/2 = 527.
		radius=(Math.max(w, h)-15)/2;
		// The ring is about 5.93% of the width, truncated to whole pixels: 972 gives 57.
		cicloWidth=(int)(w*0.0593220338983051);
		textPaint.setTextSize((float) (cicloWidth*0.6));
		// The inner ring sits inside the outer one, clear of its width plus a 5 dp gap.
		smallRadius=radius-cicloWidth-Calculos.toDp(5);
		dimens=new int[]{w,h};
		PartialHex hexG=new PartialHex(dimens,color_fondo,cicloWidth,radius,0f,1f);
		// Start point of the outer ring, where onDraw places the "1" label.
		startCords=hexG.getStartCords();
		PartialHex hexS=new PartialHex(dimens,color_fondo,cicloWidth/2f,smallRadius,0f,1f);
		// Both empty rings are drawn once into this bitmap, so onDraw copies it instead of drawing
		// them again each frame.
		fondos=Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(fondos);
		
		hexG.draw(canvas);
		hexS.draw(canvas);
		hexG.recycle();
		hexS.recycle();
		// The month path starts empty and grows through setProgress.
		mes=new PartialHex(dimens,color_mes,cicloWidth,radius,0f,0f);
		// Lists set before the size was known were stored without segments, so their segments are
		// built now.
		if(flujos!=null)
			setFlujos(flujos);
		if(ferts!=null)
			setFerts(ferts);
		invalidate();
	}

	/**
	 * Needs onSizeChanged to have run, because mes does not exist before it.
	 */
	public void setProgress(float per){
		progress=per;
		mes.updatePath(0f,progress);
		invalidate();
	}
	public float getProgress(){
		return progress;
	}
	public float getFlujosShow() {
		return flujosShow;
	}
	public void setFlujosShow(float flujosShow) {
		int index=(int)Math.floor(flujosShow);
		// Positions at or past the number of lines leave the state and the stored position
		// unchanged.
		if(index<flujos.size()){
			Linea linea=flujos.get(index);
			float end= linea.getInit()+(linea.getEnd()-linea.getInit())*(flujosShow%1);
			flujosHex[index].updatePath(linea.getInit(),end);
			
			// complete the previous segment when the animation moves on to the next one
			int previousIndex=(int)Math.floor(this.flujosShow);
			if(previousIndex<index){
				linea=flujos.get(previousIndex);
				flujosHex[previousIndex].updatePath(linea.getInit(),linea.getEnd());
			}
			this.flujosShow = flujosShow;
			invalidate();
		}
	}
	
	/**
	 * Paints every segment at full length into fondos so it stays visible after the arrays are
	 * dropped; i follows the list because a null slot is skipped but still counted.
	 */
	public void stopFlujos(){
		Canvas canvas=new Canvas(fondos);
		int i=0;
		if(flujosHex!=null)
			for(PartialHex hex:flujosHex){
				if(hex!=null){
					Linea linea=flujos.get(i);
					hex.updatePath(linea.getInit(),linea.getEnd());
					hex.draw(canvas);
					hex.recycle();
				}
				i++;
			}
		// setFlujos has to be called again before setFlujosShow can be used.
		flujos=null;
		flujosHex=null;
	}
	
	public void stopFerts(){
		Canvas canvas=new Canvas(fondos);
		int i=0;
		if(fertsHex!=null){
			for(PartialHex hex:fertsHex){
				if(hex!=null){
					Linea linea=ferts.get(i);
					hex.updatePath(linea.getInit(),linea.getEnd());
					hex.draw(canvas);
					hex.recycle();
				}
				i++;
			}
			// This clears the list passed to setFerts, which is held by reference and not copied.
			ferts.clear();
		}
		fertsHex=null;
	}
	
	public void setFerts(ArrayList<Linea> ferts) {
		this.ferts = ferts;
		if(smallRadius!=0f){
			// The extra slot holds the wrapped part. Only the first line ending past 1 is split,
			// e.g. 0.9 to 1.2 becomes 0.9 to 1 plus 0 to 0.2, appended to the caller's list; the
			// lines after it still get their segments. Segments start empty and grow through
			// setFertShow.
			fertsHex=new PartialHex[ferts.size()+1];
			int i=0;
			// Loops over a copy because the body appends the wrapped line to the list being read.
			for(Linea l:new ArrayList<Linea>(ferts)){
				fertsHex[i]=new PartialHex(dimens,color_fertilidad,cicloWidth/2f,smallRadius,l.getInit(),l.getInit());
				// a line that goes past the end of the cycle continues from the start
				if(l.getEnd()>1 && fertsHex[fertsHex.length-1]==null){
					this.ferts.add(new Linea(0, l.getEnd()%1, 0, 0));
					fertsHex[fertsHex.length-1]=new PartialHex(dimens,color_fertilidad_next,cicloWidth/2f,smallRadius,0f,0f);
					l.setEnd(1f);
					this.ferts.set(i, l);
				}
				i++;
			}
		}
			
	}
	public float getFertShow() {
		return fertShow;
	}
	public void setFertShow(float fertShow) {
		// Works the same way as setFlujosShow, but on the fertility segments.
		int index=(int)Math.floor(fertShow);
		if(index<ferts.size()){
			Linea linea=ferts.get(index);
			float end= linea.getInit()+(linea.getEnd()-linea.getInit())*(fertShow%1);
			fertsHex[index].updatePath(linea.getInit(),end);
			
			int previousIndex=(int)Math.floor(this.fertShow);
			if(previousIndex<index){
				linea=ferts.get(previousIndex);
				fertsHex[previousIndex].updatePath(linea.getInit(),linea.getEnd());
			}
			this.fertShow = fertShow;
			invalidate();
		}
	}
	/**
	 * Does not invalidate, so the new day appears on the next redraw.
	 */
	public void setDia(int diaActual){
		dia=diaActual;
	}
	private void init(){
		dia=0;
		textPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(Calculos.toDp(10));
		textPaint.setColor(Color.WHITE);
	}

	
	public void setFlujos(ArrayList<Linea> flujos) {
		this.flujos = flujos;
		if(smallRadius!=0f){
			flujosHex=new PartialHex[flujos.size()+1];
			int i=0;
			// Loops over a copy because the body appends the wrapped line to the list being read.
			for(Linea l:new ArrayList<Linea>(flujos)){
				flujosHex[i]=new PartialHex(dimens,color_flujo,cicloWidth/2f,smallRadius,l.getInit(),l.getInit());
				// a line that goes past the end of the cycle continues from the start
				if(l.getEnd()>1 && flujosHex[flujosHex.length-1]==null){
					this.flujos.add(new Linea(0, l.getEnd()%1, 0, 0));
					flujosHex[flujosHex.length-1]=new PartialHex(dimens,color_flujo_next,cicloWidth/2f,smallRadius,0f,0f);
					l.setEnd(1f);
					this.flujos.set(i, l);
				}
				i++;
			}
			
		}
		
	}
	
}
