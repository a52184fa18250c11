/*
 * Draws a circular progress indicator in two phases, frame by frame. First a half-transparent disc
 * grows to fill the view and is then hollowed into a ring. Then an arc of cycleColor spins around
 * that ring, growing and shrinking as it goes. Radii follow radiusPercent when it is 0 or more,
 * whether set directly or by the animator in resetRadiusStatus, and otherwise grow by one pixel
 * per frame. onDraw ends with invalidate(), so the fields the draw methods advance change on every
 * frame. The arc phase needs secondAnimation set and radiusPercent equal to 1, which justDrawCycle
 * sets together.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.gc.materialdesign.utils.Utils;
import com.nineoldandroids.animation.ObjectAnimator;

public class ProgressBarHandlerCircularIndeterminate extends CustomView {

    /**
     * Stays -1 only until setAttributes reads the cycleColor attribute, which falls back to
     * 0xFFFF0000.
     */
    private int cycleColor = -1;
    private boolean showTransCircular = true;
    private float outRadius = 0;
    private float conRadius = 0;
    private int cont = 0;
    private boolean secondAnimation = false;
    private boolean firstAnimationOver = false;
    private float ringWidth = 4;
    /**
     * A negative value means radii grow by one pixel per frame instead of following a fraction of
     * the width.
     */
    private float radiusPercent = -1f;
    /**
     * arcD is the sweep and arcO the start angle, in degrees, of the spinning arc; limite is the
     * start angle where the current grow-then-shrink cycle began.
     */
    private int arcD = 1;
    private int arcO = 0;
    private float rotateAngle = 0;
    private int limite = 0;


    public ProgressBarHandlerCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes(attrs);
    }

    @Override
    protected void onInitDefaultValues() {
        minWidth = 32;
        minHeight = 32;
    }

    @Override
    protected void setAttributes(AttributeSet attrs) {
        super.setAttributes(attrs);

        float defaultWidth = 3;
        // The attribute is read as a raw string and parsed by Utils; without it the ring is 3 dp
        // wide, and either way it is converted to pixels below, replacing the field's initial 4.
        String ringSize = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "ringWidth");

        if (ringSize != null) {
            defaultWidth = Utils.dipOrDpToFloat(ringSize);
        }

        ringWidth = Utils.dpToPx(defaultWidth, getResources());

        cycleColor = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "cycleColor", 0xFFFF0000);
    }

    protected int makePressColor() {
        int red = 0;
        int green = 0;
        int blue = 0;

        // Keeps the RGB of cycleColor at alpha 128, so the 0xFFFF0000 fallback becomes argb(128,
        // 255, 0, 0); a cycleColor of -1 is returned unchanged.
        if (cycleColor != -1) {
            red = (cycleColor >> 16) & 0xFF;
            green = (cycleColor >> 8) & 0xFF;
            blue = (cycleColor >> 0) & 0xFF;

            return Color.argb(128, red, green, blue);

        } else {
            return cycleColor;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (!firstAnimationOver) {
            drawFirstAnimation(canvas);
        }

        if (secondAnimation && radiusPercent == 1) {
            drawSecondAnimation(canvas);
        }

        // Requesting another frame from inside onDraw keeps the view redrawing continuously, which
        // is what advances the per-frame radius and arc steps.
        invalidate();
    }

    public void resetRadiusStatus() {

        outRadius = 0;
        conRadius = 0;
        cont = 0;
        secondAnimation = false;
        firstAnimationOver = false;

    }

    /**
     * Both branches zero the radii; with accurate set, radiusPercent is also animated from 0.5 to
     * 0 over 300 ms through setRadiusPercent, which ObjectAnimator finds by the property name.
     */
    public void resetRadiusStatus(boolean accurate) {

        cont = 0;
        secondAnimation = false;
        firstAnimationOver = false;

        if (accurate) {
            outRadius = 0;
            conRadius = 0;
            ObjectAnimator anim = ObjectAnimator.ofFloat(this, "radiusPercent", 0.5f, 0);
            anim.setDuration(300);
            anim.start();
        } else {
            conRadius = 0;
            outRadius = 0;
        }

    }

    public void setRadiusPercent(float radiusPercent) {
        // Only a changed value triggers a redraw; postInvalidate lets the animator or a non-UI
        // thread call this.
        if (this.radiusPercent != radiusPercent) {
            this.radiusPercent = radiusPercent;
            postInvalidate();
        }
    }

    private void drawFirstAnimation(Canvas canvas) {


        // Half width uses integer division, so a width of 33 gives 16. The disc keeps being drawn
        // while a non-negative radiusPercent is at most 0.5.
        if (outRadius < getWidth() / 2 || (radiusPercent >= 0 && radiusPercent <= 0.5f)) {

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(makePressColor());

        /*
		 * 如果外圆的半径还没画到 view 宽的一半,就去画外圆
		 */

            if (radiusPercent >= 0) {
                // With width 100 and radiusPercent 0.3 the disc radius is 30; without a percentage
                // it grows one pixel per frame, and either way it is clamped to half the width.
                outRadius = getWidth() * radiusPercent;
            } else {
                outRadius += 1;
            }

            if (outRadius >= getWidth() / 2) {
                outRadius = getWidth() / 2;
            }

            canvas.drawCircle(getWidth() / 2, getHeight() / 2, outRadius,
                    paint);

        } else {

			/*
			 * 如果外圆画完了,就去画内圆
			 */

            // 首先,创建一个和 canvas 一样大的bitmap
            Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(),
                    canvas.getHeight(), Bitmap.Config.ARGB_8888);

            // 以这个 bitmap 创建一个 canvas
            Canvas cv = new Canvas(bitmap);

            // 先画一个实心圆,颜色为 makePressColor()
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(makePressColor());
            cv.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2,
                    paint);

            // 再在上面画一个透明背景的内圆,这样就成了一个环形

            Paint paint2 = new Paint();
            // Clearing inside the separate bitmap removes only the disc's own pixels, so whatever
            // super.onDraw drew underneath stays visible through the hole.
            paint2.setAntiAlias(true);
            paint2.setColor(getResources().getColor(android.R.color.transparent));

            // PorterDuff.Mode.CLEAR 会清除重合部分的像素,从而画出透明的内圆

            paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            // 计算内圆的半径
            if (!showTransCircular && secondAnimation) {

                // This branch lets the hole reach half the width, so the ring vanishes entirely
                // once secondAnimation is on and showTransCircular is off.
                if (secondAnimation) {
                    if (!showTransCircular) {
                        if (radiusPercent >= 0) {
                            conRadius = getWidth() * (radiusPercent - 0.5f);
                        } else {
                            conRadius += 1;
                        }

                        if (conRadius >= getWidth() / 2) {
                            conRadius = getWidth() / 2;
                        }
                    }

                }

            } else {

                if (radiusPercent >= 0) {
                    // The hole trails the percentage past 0.5 by ringWidth: width 100, ringWidth 4
                    // and radiusPercent 1 give 46, which the clamp below also allows, leaving a
                    // 4-pixel ring.
                    conRadius = getWidth() * (radiusPercent - 0.5f) - ringWidth;
                } else {
                    conRadius += 1;
                }

                if (conRadius > getWidth() / 2 - ringWidth) {
                    conRadius = (getWidth() / 2 - ringWidth);
                }


            }

            // 画透明的内圆
            cv.drawCircle(getWidth() / 2, getHeight() / 2, conRadius, paint2);
            // 把圆环绘制在 canvas 上
            canvas.drawBitmap(bitmap, 0, 0, new Paint());
        }
    }

    private void drawSecondAnimation(Canvas canvas) {

        // Each frame the sweep grows by 6 until it reaches 290; then the start moves 6 and the
        // sweep shrinks 6, so the tail catches up. From arcO 0 and arcD 1, growth stops at 295,
        // and 49 shrinking frames later arcO is 294 and arcD is 1, so limite becomes 294 and the
        // cycle restarts from there.
        if (arcO == limite) {
            arcD += 6;
        }

        if (arcD >= 290 || arcO > limite) {
            arcO += 6;
            arcD -= 6;
        }
        if (arcO > limite + 290) {
            limite = arcO;
            arcO = limite;
            arcD = 1;
        }

        // The rotation accumulates 4 degrees per frame on top of the arc's own movement and turns
        // the whole canvas about the center.
        rotateAngle = rotateAngle + 4;
        canvas.rotate(rotateAngle, getWidth() / 2, getHeight() / 2);

        // 创建一个bitmap对象,用来重新绘制 View
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(),
                canvas.getHeight(), Bitmap.Config.ARGB_8888);

        // 以上面创建的 bitmap 对象创建一个 canvas
        Canvas cv = new Canvas(bitmap);

        Paint paint3 = new Paint();
        paint3.setAntiAlias(true);
        paint3.setColor(cycleColor);

        // useCenter makes a filled wedge; clearing the circle of radius half width minus ringWidth
        // leaves only a band ringWidth thick, drawn in full cycleColor rather than the half-alpha
        // press color.
        cv.drawArc(new RectF(0, 0, getWidth(), getHeight()), arcO, arcD, true,
                paint3);

        Paint paint4 = new Paint();
        paint4.setAntiAlias(true);
        paint4.setColor(getResources().getColor(android.R.color.transparent));

        paint4.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // 在扇形上清除一个实心圆,只留下弧形的环
        cv.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2
                - ringWidth, paint4);

        canvas.drawBitmap(bitmap, 0, 0, new Paint());

    }

    @Override
    public void setBackgroundColor(int color) {
        // The view's own background is always transparent; the requested color is only stored in
        // the inherited backgroundColor, with the previous one saved in beforeBackground while the
        // view is enabled.
        super.setBackgroundColor(getResources().getColor(
                android.R.color.transparent));
        if (isEnabled())
            beforeBackground = backgroundColor;
        backgroundColor = color;
    }

    public void setRingWidth(float ringWidth) {
        this.ringWidth = ringWidth;
    }

    public boolean isSecondAnimation() {
        return secondAnimation;
    }

    public void gotoSecondanimation() {
        // The arc also needs radiusPercent to be exactly 1, so this flag alone may not show it.
        setSecondAnimation(true);
        postInvalidate();
    }

    public void justDrawCycle() {
        // Jumps straight to the finished ring: the field is set without setRadiusPercent, relying
        // on onDraw's own invalidate loop, and the hole gets its final size so the arc phase can
        // start at once.
        radiusPercent = 1;
        conRadius = (getWidth() / 2 - ringWidth);
        setSecondAnimation(true);
    }


    public void setSecondAnimation(boolean secondAnimation) {
        this.secondAnimation = secondAnimation;
    }

    public boolean isShowTransCircular() {
        return showTransCircular;
    }

    /**
     * When false and secondAnimation is on, the ring phase lets the hole grow to the full disc
     * instead of stopping ringWidth short.
     */
    public void setShowTransCircular(boolean showTransCircular) {
        this.showTransCircular = showTransCircular;
    }


}
