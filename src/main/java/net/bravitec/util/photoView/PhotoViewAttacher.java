/*
 * The constructor registers the attacher as the view's touch and global layout listener and
 * switches the view to matrix scaling, so the image matrix alone places the picture. Each touch
 * goes to the platform tap detector for single and double taps, and to the nested
 * ScaleDragDetector, which reports drags and pinches back through onDrag and onScale. Every
 * gesture edits suppMatrix only. checkAndDisplayMatrix then shifts it to keep the picture centered
 * or edge to edge, and hands baseMatrix followed by suppMatrix to the view. baseMatrix is rebuilt
 * by update, which the constructor and each size change call.
 */
package net.bravitec.util.photoView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import net.bravitec.util.gestures.GestureDetector;
import net.bravitec.util.gestures.OnGestureListener;

/**
 * Makes an ImageView zoomable: the picture is fitted into the view, then pinch zooms it between the
 * minimum and maximum scale, a drag moves it (never past its edges), a double tap steps through
 * medium, maximum and minimum scale, and a single tap is reported as a photo tap (on the picture,
 * x and y as fractions of its shown width and height) or a view tap (outside it, in view pixels).
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private final ImageView imageView;
    private final GestureDetector scaleDragDetector;
    private final android.view.GestureDetector tapDetector;
    // baseMatrix fits the picture into the view; suppMatrix holds the user's zoom and pan.
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    /**
     * These are scratch objects reused on each call: getDrawMatrix and getDisplayRect return these
     * same instances, so a result is valid only until the next call.
     */
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];
    /**
     * Scales are multiples of the fitted size held in baseMatrix, so 1 means the picture just
     * fits. The double tap cycle expects minScale < midScale < maxScale, and the setters do not
     * check it.
     */
    private float minScale = 1f;
    private float midScale = 1.75f;
    private float maxScale = 3f;
    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;
    /**
     * This is the last view size seen by onGlobalLayout. Both fields start at 0, so the first
     * layout with a real size triggers update.
     */
    private int lastWidth;
    private int lastHeight;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        Context context = imageView.getContext();
        imageView.setOnTouchListener(this);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDragDetector = new ScaleDragDetector(context);
        scaleDragDetector.setOnGestureListener(this);
        tapDetector = new android.view.GestureDetector(context, new android.view.GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                // A tap is a photo tap only when a photo listener is set and the point lies on the
                // shown picture; otherwise the view listener, if any, gets view pixels. Example: a
                // picture shown from left 100 with width 400, tapped at x 300, gives x = 0.5.
                if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
                            (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                } else if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // The zoom steps upward, then back to the minimum. With 1, 1.75 and 3: scale 1
                // goes to 1.75, scale 2 goes to 3, and scale 3 or more goes back to 1.
                float target = scale < midScale ? midScale : (scale < maxScale ? maxScale : minScale);
                // Scaling by target / scale about the tap point leaves the tapped spot where it is
                // before the position is corrected.
                suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                checkAndDisplayMatrix();
                return true;
            }
        });
        // This returns early while the view has no size; onGlobalLayout repeats the fit once it
        // has one.
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public void setMinimumScale(float minimumScale) {
        minScale = minimumScale;
    }

    public void setMediumScale(float mediumScale) {
        midScale = mediumScale;
    }

    public void setMaximumScale(float maximumScale) {
        maxScale = maximumScale;
    }

    /**
     * Call after the ImageView's drawable changed: fits the new picture into the view and drops
     * the user's zoom and pan.
     */
    public void update() {
        Drawable d = imageView.getDrawable();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        // Without a drawable, a laid-out content area and a positive intrinsic size, nothing is
        // fitted and both matrices keep their old values.
        if (d == null || viewWidth <= 0 || viewHeight <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // CENTER scales uniformly so the whole picture fits, then centers it: an 800 x 400 picture
        // in a 400 x 400 area is shown at 400 x 200, 100 pixels from the top.
        baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        suppMatrix.reset();
        checkAndDisplayMatrix();
    }

    private float getScale() {
        // Only the x scale is read. suppMatrix changes only by reset, translations and postScale
        // with equal x and y factors, so both scales match and translations leave them alone.
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies suppMatrix after baseMatrix, so zoom and pan act on the already
        // fitted picture in view pixels.
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    /** Centers a picture smaller than the view, and keeps a larger one from leaving a gap at an edge. */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        // Each axis is corrected on its own, and the shift is kept in suppMatrix so the next
        // gesture starts from the corrected place.
        suppMatrix.postTranslate(correction(rect.left, rect.right, viewWidth), correction(rect.top, rect.bottom, viewHeight));
        imageView.setImageMatrix(getDrawMatrix());
    }

    private static float correction(float start, float end, int viewSize) {
        // Example for a view 400 wide: a span of 50..250 gets +50 and is centered; 30..630 gets
        // -30, so its left edge meets the view's; -300..300 gets +100, so its right edge meets it;
        // -100..500 already covers the view and gets 0.
        if (end - start <= viewSize) {
            return (viewSize - (end - start)) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (imageView.getDrawable() == null) {
            return false;
        }
        ViewParent parent = v.getParent();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null) {
            // Kept from the parent (e.g. a pager) until onDrag sees that the picture is not zoomed.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        tapDetector.onTouchEvent(ev);
        scaleDragDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // While a pinch is in progress, moves of the first pointer are not applied as a pan.
        if (scaleDragDetector.isScaling()) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        ViewParent parent = imageView.getParent();
        // Once the picture is back at the minimum scale or below, the parent may intercept the
        // rest of the gesture again.
        if (parent != null && getScale() <= minScale) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    /** Not used: a drag stops where the finger leaves, without a fling. */
    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // The factor is clamped so the scale stays within [minScale, maxScale]. At 2.8 with a max
        // of 3, a factor of 1.2 becomes 3 / 2.8 ≈ 1.07, landing on 3; at 1.1 with a min of 1, 0.8
        // becomes about 0.91, landing on 1.
        float factor = Math.max(minScale / scale, Math.min(maxScale / scale, scaleFactor));
        suppMatrix.postScale(factor, factor, focusX, focusY);
        checkAndDisplayMatrix();
    }

    @Override
    public void onGlobalLayout() {
        // Only a size change refits the picture, and a refit drops any zoom and pan.
        if (imageView.getWidth() != lastWidth || imageView.getHeight() != lastHeight) {
            lastWidth = imageView.getWidth();
            lastHeight = imageView.getHeight();
            update();
        }
    }

    /** Turns raw touches into drags (one finger, past the touch slop) and pinch scales. */
    private static class ScaleDragDetector implements GestureDetector {
        private final ScaleGestureDetector scaleDetector;
        private final float touchSlop;
        private OnGestureListener listener;
        private float lastX;
        private float lastY;
        private boolean dragging;
        private boolean pointersChanged;

        ScaleDragDetector(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float factor = detector.getScaleFactor();
                    // A NaN or infinite factor is not passed on, and returning false reports the
                    // step as not handled.
                    if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                        return false;
                    }
                    listener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                    return true;
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The scale detector sees the event first, so isScaling already reflects it when
            // onDrag asks.
            scaleDetector.onTouchEvent(ev);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A new gesture starts here: distance is measured from the first finger's down
                    // point, and no drag is active.
                    lastX = ev.getX();
                    lastY = ev.getY();
                    dragging = false;
                    pointersChanged = false;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    pointersChanged = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pointersChanged) {
                        // The first pointer may be another finger now: start measuring again.
                        lastX = ev.getX();
                        lastY = ev.getY();
                        pointersChanged = false;
                        break;
                    }
                    float dx = ev.getX() - lastX;
                    float dy = ev.getY() - lastY;
                    // Until the drag starts, lastX and lastY stay at the down point, so the
                    // distance adds up. With a slop of 8, a move 6 pixels away emits nothing, and
                    // a move 10 pixels away starts the drag and emits the whole 10.
                    if (!dragging) {
                        dragging = Math.hypot(dx, dy) >= touchSlop;
                    }
                    if (dragging) {
                        listener.onDrag(dx, dy);
                        lastX = ev.getX();
                        lastY = ev.getY();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }

        @Override
        public boolean isScaling() {
            return scaleDetector.isInProgress();
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            this.listener = listener;
        }
    }
}
