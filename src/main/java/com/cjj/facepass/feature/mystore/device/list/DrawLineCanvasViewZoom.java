/*
 * A custom Android view that lets the user place the left and right endpoints of a line and draws
 * them scaled to the view's size. Points are stored in a fixed resolution coordinate space,
 * 640x480 by default. onDraw derives pixel scale factors from the canvas size, and touch handling
 * divides by the view size to convert back. Two point pairs exist: drawPoint2Enabled picks which
 * pair the getters, setters and touches edit, and drawing shows the first pair plus, when enabled,
 * the second. In zoom mode a touch moves zoomPoint instead, and a listener receives the view's own
 * Point objects.
 */
package com.cjj.facepass.feature.mystore.device.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class DrawLineCanvasViewZoom extends View {
    public static int MODE_NONE = 0;
    /**
     * Endpoint the current gesture moves: set on touch down by selectNearestPoint, then read by
     * the move/up branch and by the guideline drawing.
     */
    protected int activePoint = POINT_LEFT;
    public static int MODE_ZOOM = 1;
    public static int MODE_DRAG = 2;

    private static int POINT_LEFT = 0;
    private static int POINT_RIGHT = 1;

    /**
     * First pair, in resolution units; a coordinate of 0 means unset, and every setter clamps to
     * at least 1, so a placed point is always positive.
     */
    private Point leftPoint;
    private Point rightPoint;

    /**
     * Second pair, edited instead of the first whenever drawPoint2Enabled is true.
     */
    private Point leftPoint2;
    private Point rightPoint2;

    private Point zoomPoint;

    private int resolutionWidth = 0;
    private int resolutionHeight = 0;

    private Paint leftPointPaint;
    private Paint rightPointPaint;
    private Paint bothPointsPaint;
    private Paint linePaint;
    private Paint dashPaint;

    private int viewWidth;
    private int viewHeight;
    /**
     * Pixels per resolution unit, recomputed each onDraw; with a 1280-pixel-wide view and width
     * 640, scaleX is 2, so x=100 draws at 200.
     */
    private float scaleX;
    private float scaleY;

    private int mode = MODE_NONE;
    private boolean touchable = false;
    private boolean drawPoint2Enabled = false;


    private DrawPointListener drawListener;

    public DrawLineCanvasViewZoom(Context context) {
        super(context);
        initialize();
    }

    public DrawLineCanvasViewZoom(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public DrawLineCanvasViewZoom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    // 두 점 사이의 거리를 구한다.
    private int getPointDistance(Point p1, Point p2) {
        // Euclidean distance truncated to int, e.g. (0,0) to (3,4) gives 5; the axis-aligned
        // branches return the same value without the square root.
        int value;

        // x자가 같으면 y축의 차이점을,
        // y자가 같으면 x축의 차이점을,
        // 모두 다르면 도형의 변의 길이를 반환한다.
        if (p1.x == p2.x) {
            value = Math.abs(p1.y - p2.y);
        } else if (p1.y == p2.y) {
            value = Math.abs(p1.x - p2.x);
        } else {
            value = (int) Math.sqrt(Math.pow(p1.y - p2.y, 2) + Math.pow(p1.x - p2.x, 2));
        }

        return value;
    }

    // 확대 상태일 때 확대될 지역을 표시한다.
    private void drawZoomRect(Canvas canvas) {
        // Draws a 60x60 square in resolution units centred on zoomPoint; at scale 2, zoomPoint
        // (100,100) gives pixels 140 to 260 on each axis, using whatever colour drawContent last
        // left on linePaint.
        canvas.drawRect((zoomPoint.x - 30) * scaleX, (zoomPoint.y - 30) * scaleY,
                (zoomPoint.x + 30) * scaleX, (zoomPoint.y + 30) * scaleY, linePaint);
    }

    // 가장 가까운 지점을 찾는다.
    private void selectNearestPoint(Point left, Point right, int x, int y) {
        int d1 = getPointDistance(left, new Point(x, y));
        int d2 = getPointDistance(right, new Point(x, y));

        // Left is chosen if it is unset, or if right is set and the touch is strictly closer to
        // left; otherwise right, so ties go right. A first tap therefore places left and a second
        // places right. Example: left (100,100), right (300,100), touch (150,100) gives d1=50 and
        // d2=150, so left moves. The coordinate is stored unclamped here; only the move/up branch
        // clamps.
        activePoint = (left.x <= 0 && left.y <= 0) || ((right.x > 0 || right.y > 0) && d1 < d2) ? POINT_LEFT : POINT_RIGHT;

        if (activePoint == POINT_LEFT) {
            left.x = x;
            left.y = y;
        } else {
            right.x = x;
            right.y = y;
        }
    }

    // 캔버스를 그린다.
    private void drawContent(Canvas canvas) {
        // Clears the whole canvas to transparent, since every frame is redrawn from the stored
        // points.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        Point p1 = getLeftPoint();
        Point p2 = getRightPoint();

        boolean drawLeft = (p1.x > 0 && p1.y > 0);
        boolean drawRight = (p2.x > 0 && p2.y > 0);

        // Replaces the 10/10 dash pattern set in initialize with 40 on, 40 off, phase 10, on every
        // draw.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{40, 40}, 10);
        dashPaint.setPathEffect(dashPathEffect);

        // draw guidelines
        if (activePoint == POINT_LEFT) {
            if (drawLeft) {
                canvas.drawLine(0, p1.y * scaleY, resolutionWidth * scaleX, p1.y * scaleY, dashPaint);
                canvas.drawLine(p1.x * scaleX, 0, p1.x * scaleX, resolutionHeight * scaleY, dashPaint);
            }
        } else {
            if (drawRight) {
                canvas.drawLine(0, p2.y * scaleY, resolutionWidth * scaleX, p2.y * scaleY, dashPaint);
                canvas.drawLine(p2.x * scaleX, 0, p2.x * scaleX, resolutionHeight * scaleY, dashPaint);
            }
        }

        /*********************** draw point1 ***********************/
        if (this.leftPoint.x > 0 && this.leftPoint.y > 0 && this.rightPoint.x > 0 && this.rightPoint.y > 0) {
            Log.e("TAG","draw Point1");
            // Overwrites the shared linePaint colour on each frame.
            linePaint.setColor(Color.GREEN);

            canvas.drawLine(this.leftPoint.x * scaleX, this.leftPoint.y * scaleY, this.rightPoint.x * scaleX, this.rightPoint.y * scaleY, linePaint);
            canvas.drawLine(this.leftPoint.x * scaleX, this.leftPoint.y * scaleY, this.leftPoint.x * scaleX, 0, linePaint);
            canvas.drawLine(this.rightPoint.x * scaleX, this.rightPoint.y * scaleY, this.rightPoint.x * scaleX, 0, linePaint);
        }

        /*********************** draw 2 ***********************/
        if (drawPoint2Enabled) {
            if (this.leftPoint2.x > 0 && this.leftPoint2.y > 0 && this.rightPoint2.x > 0 && this.rightPoint2.y > 0) {
                Log.e("TAG","draw Point2");
                linePaint.setColor(Color.YELLOW);

                canvas.drawLine(this.leftPoint2.x * scaleX, this.leftPoint2.y * scaleY, this.rightPoint2.x * scaleX, this.rightPoint2.y * scaleY, linePaint);
                canvas.drawLine(this.leftPoint2.x * scaleX, this.leftPoint2.y * scaleY, this.leftPoint2.x * scaleX, 0, linePaint);
                canvas.drawLine(this.rightPoint2.x * scaleX, this.rightPoint2.y * scaleY, this.rightPoint2.x * scaleX, 0, linePaint);
            }
        }

        if (drawLeft) {
            canvas.drawPoint(p1.x * scaleX, p1.y * scaleY, leftPointPaint);
        }

        if (drawRight) {
            canvas.drawPoint(p2.x * scaleX, p2.y * scaleY, rightPointPaint);
        }

        // When no mode is active and both points are set, the left dot is painted over in yellow.
        if (((mode == MODE_NONE) & drawLeft & drawRight)) {
            canvas.drawPoint(p1.x * scaleX, p1.y * scaleY, bothPointsPaint);
        }

    }

    public void initialize() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        leftPoint = new Point();
        rightPoint = new Point();
        leftPoint2 = new Point();
        rightPoint2 = new Point();
        zoomPoint = new Point();

        // All points start at 0, the unset marker used by the drawing and selection checks.
        leftPoint.x = leftPoint.y = 0;
        rightPoint.x = rightPoint.y = 0;
        leftPoint2.x = leftPoint2.y = 0;
        rightPoint2.x = rightPoint2.y = 0;
        zoomPoint.x = zoomPoint.y = 0;


        this.resolutionWidth = 640;
        this.resolutionHeight = 480;

        leftPointPaint = new Paint();
        leftPointPaint.setColor(Color.RED);
        leftPointPaint.setStyle(Style.STROKE);
        leftPointPaint.setStrokeWidth(20);
        leftPointPaint.setAntiAlias(true);
        leftPointPaint.setStrokeCap(Paint.Cap.ROUND);

        rightPointPaint = new Paint();
        rightPointPaint.setColor(Color.BLUE);
        rightPointPaint.setStyle(Style.STROKE);
        rightPointPaint.setStrokeWidth(20);
        rightPointPaint.setAntiAlias(true);
        rightPointPaint.setStrokeCap(Paint.Cap.ROUND);

        bothPointsPaint = new Paint();
        bothPointsPaint.setColor(Color.YELLOW);
        bothPointsPaint.setStyle(Style.STROKE);
        bothPointsPaint.setStrokeWidth(20);
        bothPointsPaint.setAntiAlias(true);
        bothPointsPaint.setStrokeCap(Paint.Cap.ROUND);

        linePaint = new Paint();
        linePaint.setColor(Color.GREEN);
        linePaint.setStyle(Style.STROKE);
        linePaint.setStrokeWidth(8);
        linePaint.setAntiAlias(true);

        dashPaint = new Paint();
        dashPaint.setColor(Color.WHITE);
        dashPaint.setStyle(Style.STROKE);
        dashPaint.setStrokeWidth(1);
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{10, 10}, 0);
        dashPaint.setPathEffect(dashPathEffect);
        dashPaint.setAntiAlias(true);
    }

    /**
     * Stored points are not rescaled and nothing is redrawn; drawing uses the new size from the
     * next onDraw.
     */
    public void setResolution(int width, int height) {
        this.resolutionWidth = width;
        this.resolutionHeight = height;
    }

    public void setLeftPoint(Point point) {
        Point p = getLeftPoint();
        p.x = point.x;
        p.y = point.y;
        // Clamps into [1, resolution]: with width 640, -5 becomes 1 and 700 becomes 640. Setters
        // do not invalidate, so the caller must redraw.
        p.x = Math.min(Math.max(p.x, 1), resolutionWidth);
        p.y = Math.min(Math.max(p.y, 1), resolutionHeight);
    }

    public void setLeftPointScaled(Point point, int width, int height) {
        // Maps from a width x height space, e.g. (320,240) from 1280x960 gives ratio 0.5 and
        // (160,120). A zero width makes the ratio infinite; the clamp then yields resolutionWidth,
        // or 1 when the coordinate is 0.
        float xratio = (float) resolutionWidth / width;
        float yratio = (float) resolutionHeight / height;
        Point p = getLeftPoint();
        p.x = (int) (point.x * xratio);
        p.y = (int) (point.y * yratio);
        p.x = Math.min(Math.max(p.x, 1), resolutionWidth);
        p.y = Math.min(Math.max(p.y, 1), resolutionHeight);
    }

    /**
     * Resets the left point of both pairs regardless of drawPoint2Enabled, then redraws.
     */
    public void clearLeftPoints() {
        leftPoint.x = leftPoint.y = 0;
        leftPoint2.x = leftPoint2.y = 0;
        invalidate();
    }

    public void setRightPoint(Point point) {
        Point p = getRightPoint();
        p.x = point.x;
        p.y = point.y;
        p.x = Math.min(Math.max(p.x, 1), resolutionWidth);
        p.y = Math.min(Math.max(p.y, 1), resolutionHeight);
    }

    public void setRightPointScaled(Point point, int width, int height) {
        float xratio = (float) resolutionWidth / width;
        float yratio = (float) resolutionHeight / height;
        Point p = getRightPoint();
        p.x = (int) (point.x * xratio);
        p.y = (int) (point.y * yratio);
        p.x = Math.min(Math.max(p.x, 1), resolutionWidth);
        p.y = Math.min(Math.max(p.y, 1), resolutionHeight);
    }

    /**
     * Resets the right point of both pairs, mirroring clearLeftPoints.
     */
    public void clearRightPoints() {
        rightPoint2.x = rightPoint2.y = 0;
        rightPoint.x = rightPoint.y = 0;
        invalidate();
    }

    public int getPointCount() {
        int count = 0;
        // Counts a point if either coordinate is positive, checking only the pair selected by
        // drawPoint2Enabled.
        if (getLeftPoint().x > 0 || getLeftPoint().y > 0) count++;
        if (getRightPoint().x > 0 || getRightPoint().y > 0) count++;
        return count;
    }

    public Point getLeftPoint() {
        // Returns the live field, so writes through the result change what is drawn.
        return drawPoint2Enabled ? leftPoint2 : leftPoint;
    }

    /**
     * Builds a new array on each call: index 0 is width, index 1 is height.
     */
    public int[] getResolution() {
        int[] resolutions = new int[2];
        resolutions[0] = resolutionWidth;
        resolutions[1] = resolutionHeight;
        return resolutions;
    }

    public Point getRightPoint() {
        return drawPoint2Enabled ? rightPoint2 : rightPoint;
    }

    public Point getZoomPoint() {
        return zoomPoint;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputing the scale on every draw keeps points aligned after a resize or a
        // setResolution call.
        viewWidth = canvas.getWidth();
        viewHeight = canvas.getHeight();
        scaleX = (float) viewWidth / resolutionWidth;
        scaleY = (float) viewHeight / resolutionHeight;

        drawContent(canvas);

        if (mode == MODE_ZOOM) {
            drawZoomRect(canvas);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false when touch is disabled, leaving the event unconsumed.
        if (!touchable) return false;

        Point point;
        // ACTION_MASK strips the pointer index, so secondary-pointer actions reach the default
        // path.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        // 이벤트 종류에 따라 나누어 처리한다.
        switch (action) {
            // DOWN 이벤트 처리
            case MotionEvent.ACTION_DOWN: {
                // Converts view pixels to resolution units; with a 1280-pixel-wide view and width
                // 640, x=500 becomes 250.
                int currentX = (int) (event.getX() * ((float) resolutionWidth / (float) getWidth()));
                int currentY = (int) (event.getY() * ((float) resolutionHeight / (float) getHeight()));

                // 현재 상태가 NONE(기본), DRAG 인 경우 좌표를 선택한다.
                if (mode == MODE_ZOOM) {
                    // 줌 포인터 좌표를 설정한다.
                    zoomPoint.x = currentX;
                    zoomPoint.y = currentY;
                } else {
                    // 가장 가까운 점을 찾는다.
                    selectNearestPoint(getLeftPoint(), getRightPoint(), currentX, currentY);
                }

                // 그래프를 다시 그리고
                invalidate();

                // 현재 좌표를 반환한다.
                if (drawListener != null) {
                    // Touch down reports the zoom point in zoom mode and the moved point in drag
                    // mode; in MODE_NONE nothing is reported until the move or up.
                    if (mode == MODE_ZOOM) {
                        drawListener.onZoomPointChanged(zoomPoint);
                    } else if (mode == MODE_DRAG) {
                        if (activePoint == POINT_LEFT) {
                            drawListener.onLeftPointChanged(getLeftPoint());
                        } else {
                            drawListener.onRightPointChanged(getRightPoint());
                        }
                    }
                }

                return true;
            }

            // UP 이벤트 처리
            case MotionEvent.ACTION_MOVE:
            // Move, up and cancel all move the active point to the event position and clamp it, so
            // a cancelled gesture still leaves the point where the finger was.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // 현재 상태가 줌이면 아무 것도 하지 않는다.
                if (mode == MODE_ZOOM) return true;

                // 내용을 업데이트 한다.
                if (activePoint == POINT_LEFT) {
                    point = getLeftPoint();
                } else {
                    point = getRightPoint();
                }
                point.x = (int) (event.getX() * ((float) resolutionWidth / (float) getWidth()));
                point.y = (int) (event.getY() * ((float) resolutionHeight / (float) getHeight()));
                point.x = Math.min(Math.max(point.x, 1), resolutionWidth);
                point.y = Math.min(Math.max(point.y, 1), resolutionHeight);

                // 그래프를 업데이트 한다.
                invalidate();

                // 좌표 변환을 보고한다.
                if (drawListener != null) {
                    if (activePoint == POINT_LEFT) {
                        drawListener.onLeftPointChanged(getLeftPoint());
                    } else {
                        drawListener.onRightPointChanged(getRightPoint());
                    }
                }
                return true;
            }
        }

        // Any other action falls back to View's default handling.
        return super.onTouchEvent(event);
    }

    /**
     * Only switches which pair later edits and touches target; it does not redraw.
     */
    public void setDrawPoint2(boolean value) {
        drawPoint2Enabled = value;
    }

    /**
     * Changes only x, clamped like the full setters and without a redraw.
     */
    public void setLeftPointX(int x) {
        Point p = getLeftPoint();
        p.x = x;
        p.x = Math.min(Math.max(p.x, 1), resolutionWidth);
    }

    public void setLeftPointY(int y) {
        Point p = getLeftPoint();
        p.y = y;
        p.y = Math.min(Math.max(p.y, 1), resolutionHeight);
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setOnDrawListener(DrawPointListener listener) {
        drawListener = listener;
    }

    public void setRightPointX(int x) {
        Point p = getRightPoint();
        p.x = x;
        p.x = Math.min(Math.max(p.x, 1), resolutionWidth);
    }

    public void setRightPointY(int y) {
        Point p = getRightPoint();
        p.y = y;
        p.y = Math.min(Math.max(p.y, 1), resolutionHeight);
    }

    public void setTouchable(boolean value) {
        touchable = value;
    }

    /**
     * Expects one of the MODE_* values; other values act like MODE_NONE in the drawing and touch
     * checks.
     */
    public void setType(int value) {
        mode = value;
    }

    /**
     * Callbacks receive the view's own Point instances, so changing them moves the drawn points.
     */
    public interface DrawPointListener {
        void onLeftPointChanged(Point point);

        void onRightPointChanged(Point point);

        void onZoomPointChanged(Point point);
    }
}
