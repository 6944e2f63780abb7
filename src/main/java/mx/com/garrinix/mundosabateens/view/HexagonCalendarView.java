/*
 * Draws a hexagon outline split into coloured parts over the text of a FontTextView, one equal
 * part per signal value. setSignals and onSizeChanged each store half of the state (the signal
 * list, or the view size and radius) and both call updateBitmaps, which renders only once both
 * halves are set. The outline is painted by PartialHex onto an offscreen bitmap, and onDraw lays
 * that bitmap over the text.
 */
package mx.com.garrinix.mundosabateens.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.util.ArrayList;

import mx.com.garrinix.mundosabateens.util.PartialHex;

public class HexagonCalendarView
    extends FontTextView
{
   private int[]  dimens = null;
   private int[]  marcas;
   private Bitmap lineas;
   private int    radius;

   public HexagonCalendarView( Context context )
   {
      super( context );
   }


   public HexagonCalendarView( Context context, AttributeSet attrs )
   {
      super( context, attrs );
   }


   public HexagonCalendarView( Context context, AttributeSet attrs,
         int defStyle )
   {
      super( context, attrs, defStyle );
   }


   public void setSignals(ArrayList<Integer> signals)
   {
      marcas = new int[ signals.size() ];
      int c = signals.size();
      for( int i = 0; i < c; i++ )
         marcas[ i ] = signals.get( i );
      updateBitmaps();
   }


   /**
    * Signal values 0 to 7 map to ARGB colours; any other value gives 0, a fully transparent
    * colour.
    */
   public int getColor(int c)
   {
      switch( c )
      {
      case 0:
         return 0xAAFFED52;
      case 1:
         return 0xFFFFED52;
      case 2:
         return 0xFFFF32A5;
      case 3:
         return 0xFFFF915E;
      case 4:
         return 0xFF8044DA;
      case 5:
         return 0xFF089EE4;
      case 6:
         return 0xFF57F79B;
      case 7:
         return 0xFFF393CF;
      default:
         return 0;
      }
   }


   @Override
   public void onDraw( Canvas canvas )
   {
      super.onDraw( canvas );
      if( lineas != null )
         canvas.drawBitmap( lineas, 0, 0, null );
   }


   private void updateBitmaps()
   {
      if( dimens == null || marcas == null )
         return;
      float p, b;
      
      // The old bitmap is recycled before it is replaced, so its pixel memory is freed at once.
      if(lineas!=null)
         lineas.recycle();
      lineas = Bitmap.createBitmap( getWidth(), getHeight(), Bitmap.Config.ARGB_8888 );

      Canvas canv = new Canvas( lineas );

      // Each signal fills an equal share of the hexagon outline
      p = 0;
      // Example: three signals give b = 1/3, so the parts run from 0 to 1/3, 1/3 to 2/3 and 2/3 to
      // 1.
      b = 1f / marcas.length;
      for( int i = 0; i < marcas.length; i++ )
      {
         PartialHex hex = new PartialHex( dimens, getColor( marcas[ i ] ), radius, p, p + b );
         hex.draw( canv );
         hex.recycle();
         p += b;
      }

      invalidate();
   }


   @Override
   protected void onSizeChanged( int w, int h, int oldw, int oldh )
   {
      super.onSizeChanged( w, h, oldw, oldh );

      radius = Math.min( w, h ) / 2;
      radius+=2;
      dimens = new int[] { w, h };

      updateBitmaps();
   }

}
