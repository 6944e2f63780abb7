/*
 * Reveals a hexagon outline progressively. createBG builds the closed outline as a Path, and
 * updatePath walks it with a PathMeasure, stamping circles into an offscreen mask bitmap from the
 * last stamped distance up to the fraction end of its length. draw strokes the whole outline but
 * keeps only pixels under the mask. The mask only grows: setRadius alone erases it, and recycle
 * frees it.
 */
package mx.com.garrinix.mundosabateens.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * Partially drawn hexagon outline with rounded corners
 */
public class PartialHex {
    private final int sides = 6;
    /**
     * Evaluated before either constructor body, so Calculos.DENSITY must already be set; the
     * six-argument constructor then overrides it.
     */
    private float radius, start, end, thickness = Calculos.toDp(2);
    private int[] dimens;
    private Paint paint, decorPaint, maskPaint;
    private Path path;
    private PathMeasure pm;
    /**
     * distance is half the curve length of one rounded corner; startPoint lies that far back from
     * the path end plus half a stroke, near the middle of the final corner, the one around
     * (radius, 0).
     */
    private float startPoint, distance;
    private Matrix mxTransform;
    private Bitmap maskBitmap;
    private Canvas maskcanvas;
    private float[] movement;
    /**
     * Progress along the path in length units; it persists between updatePath calls so stamping
     * resumes where it stopped.
     */
    private float dist;
    private RectF rectF;

    public PartialHex(int[] dimens, int color, float radius, float start, float end) {
        this.start = start;
        this.end = end;
        this.radius = radius;
        this.dimens = dimens;

        initPath(color);
    }

    public PartialHex(int[] dimens, int color, float thickness, float radius, float start, float end) {
        this.thickness = thickness;
        this.start = start;
        this.end = end;
        this.radius = radius;
        this.dimens = dimens;

        initPath(color);
    }

    public void setThickness(float thickness) {
        this.thickness = thickness;

        if (path != null) {
            paint.setStrokeWidth(thickness);
        }
    }

    private void initPath(int color) {
        path = new Path();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(thickness);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);

        rectF = new RectF(-radius - 15, -radius, radius + 15, radius);

        decorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        decorPaint.setStyle(Paint.Style.FILL);
        decorPaint.setColor(Color.BLACK);

        maskPaint = new Paint();
        maskPaint.setColor(Color.RED);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        maskBitmap = Bitmap.createBitmap(dimens[1], dimens[1], Bitmap.Config.ARGB_8888);
        maskcanvas = new Canvas(maskBitmap);

        mxTransform = new Matrix();
        // createBG must run first, because the next two lines read the pm and distance it
        // produces.
        createBG();

        dist = pm.getLength() * start;
        startPoint = pm.getLength() - distance + thickness / 2;

        updatePath();
    }

    public void draw(Canvas theCanvas) {
        theCanvas.save();

        float centerX = dimens[0] / 2f;
        float centerY = dimens[1] / 2f;

        theCanvas.translate(centerX, centerY);
        // Turns the path's angle-zero point, (radius, 0), to the top of the view.
        theCanvas.rotate(-90);
        theCanvas.saveLayer(rectF, null, Canvas.ALL_SAVE_FLAG);
        theCanvas.drawPath(path, paint);
        // Whatever is drawn in this second layer acts as a DST_IN mask when restored, keeping path
        // pixels only where the mask is opaque.
        theCanvas.saveLayer(rectF, maskPaint, Canvas.ALL_SAVE_FLAG);
        // The offset undoes the (centerY, centerX) shift that updatePath adds when stamping.
        theCanvas.drawBitmap(maskBitmap, -centerY, -centerX, null);

        // At start 0 a thin opaque strip across the stroke at the top point joins the mask.
        if (start == 0) {
            theCanvas.drawRect(new RectF(radius - thickness * 2, 0, radius + 10, thickness / 2), decorPaint);
        }

        theCanvas.restore();
        theCanvas.restore();
        theCanvas.restore();
    }

    public float[] getFinalCords() {
        return movement;
    }

    /**
     * Rotates about the origin; (radius, 0) by -90 gives (0, -radius), matching the canvas
     * rotation in draw.
     */
    private float[] rotateCords(double degrees, double x1, double y1) {
        float theta = (float) Math.toRadians(degrees);

        double x = x1;
        double y = y1;
        float cx = 0;
        float cy = 0;

        float[] point = new float[2];

        point[0] = (float) (cx + Math.cos(theta) * (x - cx) - Math.sin(theta) * (y - cy));
        point[1] = (float) (cy + Math.sin(theta) * (x - cx) + Math.cos(theta) * (y - cy));

        return point;
    }

    /**
     * start is stored but dist is not reset, so stamping continues from the last stop and nothing
     * is erased; a smaller end stamps nothing.
     */
    public void updatePath(float start, float end) {
        this.start = start;
        this.end = end;

        updatePath();
    }

    private void createBG() {
        float x1, x, y1, y, m;
        float angle = (float) Math.PI / 3f;

        x = radius;
        y = 0;

        // Example with radius 100: the first vertex is (50, 86.6), the edge slope is -1.732, and
        // the path starts 15% along that edge at (92.5, 12.99).
        x1 = (float) (radius * Math.cos(angle));
        y1 = (float) (radius * Math.sin(angle));

        m = (y1 - y) / (x1 - x);
        x1 = (x1 - x) * .15f + x;
        y1 = m * (x1 - x) + y;

        path.reset();
        path.moveTo(x1, y1);

        // Each pass draws an edge to 80% of its length, then rounds vertex i with a quadratic
        // curve to 20% along the next edge, its control point pushed 1.5% outward from the center.
        for (int i = 1; i <= 6; i++) {
            x1 = (float) (radius * Math.cos(angle * i));
            y1 = (float) (radius * Math.sin(angle * i));
            m = (y1 - y) / (x1 - x);

            float x2 = (x1 - x) * .8f + x;
            float y2 = m * (x2 - x) + y;
            path.lineTo(x2, y2);

            float x3 = (float) (radius * Math.cos(angle * (i + 1)));
            float y3 = (float) (radius * Math.sin(angle * (i + 1)));
            m = (y3 - y1) / (x3 - x1);

            x3 = (x3 - x1) * .2f + x1;
            y3 = m * (x3 - x1) + y1;

            float factor = 1.015f;
            path.quadTo(x1 * factor, y1 * factor, x3, y3);

            if (i == 1) {
                Path tmpPath = new Path();
                tmpPath.moveTo(x2, y2);
                tmpPath.quadTo(x1 * factor, y1 * factor, x3, y3);

                PathMeasure pm2 = new PathMeasure(tmpPath, false);
                distance = pm2.getLength() / 2;
            }

            x = x1;
            y = y1;
        }

        pm = new PathMeasure(path, false);
    }

    private void updatePath() {
        mxTransform.reset();

        float centerX = dimens[0] / 2;
        float centerY = dimens[1] / 2;

        float distFinal = pm.getLength() * end;

        float avance = thickness / 6;
        float procesDist;

        for (; dist <= distFinal; dist += avance) {
            // Progress below distance minus thickness is read from the path's tail, offset from
            // startPoint; the rest from its head, shifted back by distance. getMatrix pins
            // negative values to 0.
            if (dist < distance - thickness) {
                procesDist = startPoint + dist;
            } else {
                procesDist = dist - distance;
            }

            pm.getMatrix(procesDist, mxTransform, PathMeasure.POSITION_MATRIX_FLAG | PathMeasure.TANGENT_MATRIX_FLAG);

            // Mapping zeros through the matrix yields its translation, the point on the path, in
            // entries 2 and 3.
            float[] position = new float[4];
            mxTransform.mapPoints(position);

            maskcanvas.drawCircle(position[2] + centerY, position[3] + centerX, thickness / 2, decorPaint);

            // Keeps the last stamped point, rotated like the canvas; stays null if no circle was
            // ever stamped.
            movement = rotateCords(-90, position[2], position[3]);
        }
    }

    public void recycle() {
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
    }

    /**
     * Rebuilds the outline at the new radius and stamps it again from start to end.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        rectF = new RectF(-radius - 15, -radius, radius + 15, radius);
        createBG();
        // Circles stamped at the old radius would not follow the new outline.
        maskBitmap.eraseColor(Color.TRANSPARENT);
        dist = pm.getLength() * start;
        startPoint = pm.getLength() - distance + thickness / 2;
        updatePath();
    }

    public float[] getStartCords() {
        mxTransform.reset();
        pm.getMatrix(startPoint, mxTransform, PathMeasure.POSITION_MATRIX_FLAG | PathMeasure.TANGENT_MATRIX_FLAG);

        float[] position = new float[4];
        mxTransform.mapPoints(position);

        return rotateCords(-90, position[2], position[3]);
    }
}
