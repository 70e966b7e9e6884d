/*
 * Adds pixel sizing and outline drawing to overlay views. The constructor turns the overlay's
 * ratio bounds into a pixel width and height against a screen size. Subclasses then build
 * stroke-only path drawables from corner lists given in 0..1 units, scaled by those sizes.
 */
package by.alretia.catalog.pdf.ui.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;

import by.alretia.catalog.pdf.R;
import by.alretia.catalog.pdf.overlay.OverlayData;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for overlays on page that have its own rectangle border
 */
public abstract class BorderedOverlayView extends OverlayView {

    private static final int EXTERNAL_ANGLES_COUNT = 4;

    protected static final int DEFAULT_BORDER_COLOR = R.color.overlay_highlighting_border;

    protected int overlayWidth;
    protected int overlayHeight;

    public BorderedOverlayView(Context context, OverlayData config, Point screenSize) {
        super(context, config);
        initOverlaySize(screenSize);
    }

    /**
     * Screen 1080x1920 and bounds 0 to 0.3 by 0.775 to 1 give 324 by 432 pixels, with fractions
     * truncated by the cast. With no screen size, both stay 0.
     */
    private Point initOverlaySize(Point screenSize) {
        float relativeWidth = getInitRight() - getInitLeft();
        float relativeHeight = getInitBottom() - getInitTop();
        overlayWidth = screenSize != null ? (int) (screenSize.x * relativeWidth) : 0;
        overlayHeight = screenSize != null ? (int) (screenSize.y * relativeHeight) : 0;
        return new Point(overlayWidth, overlayHeight);
    }


    /**
     * The path and the shape both use w by h, so a drawable sized to that area draws the outline
     * at unit scale. The 1 px stroke outlines the polygon without filling it.
     */
    protected ShapeDrawable getBorderDrawable(List<PointF> angles, float w, float h, int strokeColorRes) {
        Path path = drawPath(angles, w, h);
        ShapeDrawable border = new ShapeDrawable(new PathShape(path, w, h));
        border.getPaint().setStyle(Paint.Style.STROKE);
        border.getPaint().setColor(getColor(strokeColorRes));
        border.getPaint().setStrokeWidth(1f);
        return border;
    }

    private Path drawPath(List<PointF> angles, float w, float h) {
        Path path = new Path();

        if (angles != null && !angles.isEmpty()) {
            PointF start = angles.get(0);
            path.moveTo(start.x * w, start.y * h);

            for (int i = 1; i < angles.size(); i++) {
                PointF point = angles.get(i);
                path.lineTo(point.x * w, point.y * h);
            }
            // The line back to the first corner closes the outline. Corners
            // (0,0),(0,1),(1,1),(1,0) at 200x100 trace 0,0 to 0,100 to 200,100 to 200,0 and back.
            // Null or empty corners give an empty path.
            path.lineTo(start.x * w, start.y * h);
        }

        return path;
    }

    private int getColor(int strokeColorRes) {
        return getContext() != null ? getContext().getResources().getColor(strokeColorRes) : DEFAULT_BORDER_COLOR;
    }

    /**
     * Create list of angles, that describes bounds of {@link View}.
     *
     * @return list of PointF, that represent angles of {@link View}
     */
    protected List<PointF> getExternalAngles() {
        List<PointF> angles = new ArrayList<PointF>(EXTERNAL_ANGLES_COUNT);
        angles.add(new PointF(0f, 0f));
        angles.add(new PointF(0f, 1f));
        angles.add(new PointF(1f, 1f));
        angles.add(new PointF(1f, 0f));
        return angles;
    }

    public Drawable getEmptyDrawable(int w, int h) {
        Drawable d = new ColorDrawable(Color.TRANSPARENT);
        d.setBounds(0, 0, w, h);
        return d;
    }


}
