/*
 * Draws the scanner viewfinder over the camera preview. The area outside CameraManager's framing
 * rectangle is darkened, and the rectangle gets a border, corner brackets, a hint label above it
 * and a glowing oval that sweeps downward. Each completed draw posts a redraw of the frame area 10
 * ms later, which drives the animation. Result points placed in points are drawn large for one
 * frame and then small and half-transparent for the next, through previousPoints. The position of
 * the sweep is kept in static fields, so every instance shares it.
 */
package com.syderix.scanner.screens.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import app.ui.ViewStyleable;

import app.camera.CameraManager;

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.Executors;

import touch.TouchPoint;

import scanapp.res.R;

public final class ScanOverlayView extends View
{
    public final int maskColor;
    public final int frameColor;
    public final int cornerColor;
    public final int glowColor;
    public final int dotColor;
    public final int labelColor;
    public final float labelSize;
    public final String labelText;
    public final Paint paint;
    /**
     * Offsets relative to the frame's top-left corner. Every draw that finds this set non-empty
     * replaces it with a fresh set.
     */
    public HashSet points;
    /**
     * The points shown in the previous frame, drawn faded for one more frame; null when there are
     * none.
     */
    public Collection previousPoints;

    /**
     * Y position of the sweep in view coordinates. It is static, and 0 means not yet initialised.
     */
    public static int scanLine;
    /**
     * The bottom of the frame; once the sweep passes it, the sweep restarts at the top.
     */
    public static int scanLimit;

    public ScanOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, ViewStyleable.ATTRS);
        // The defaults 65280 (0x0000FF00) and 16777215 have alpha 0, so those parts are invisible
        // unless the layout sets them. The mask default 1610612736 is 0x60000000, a translucent
        // black.
        this.glowColor = attributes.getColor(R.styleable.ScanOverlayView_scanLaserColor, 65280);
        this.cornerColor = attributes.getColor(R.styleable.ScanOverlayView_scanCornerColor, 65280);
        this.frameColor = attributes.getColor(R.styleable.ScanOverlayView_scanFrameColor, 16777215);
        this.dotColor = attributes.getColor(R.styleable.ScanOverlayView_scanResultPointColor, -1056964864);
        this.maskColor = attributes.getColor(R.styleable.ScanOverlayView_scanMaskColor, 1610612736);
        attributes.getColor(R.styleable.ScanOverlayView_scanResultColor, -1342177280);
        this.labelColor = attributes.getColor(R.styleable.ScanOverlayView_scanHintTextColor, -1862270977);
        this.labelText = attributes.getString(R.styleable.ScanOverlayView_scanHintText);
        // onDraw draws labelText unconditionally, so the layout must supply scanHintText.
        this.labelSize = attributes.getFloat(R.styleable.ScanOverlayView_scanHintTextSize, 36.0F);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);

        // Starts with capacity 5 and grows as needed.
        this.points = new HashSet<>(5);
        getMarker();
    }

    // Same color with its alpha set to 0x20.
    public static int dimColor(int color) {
        getMarker();
        ViewConfiguration.getLongPressTimeout();
        // For example, 0xFF00FF00 becomes 0x2000FF00; the RGB part is kept.
        return (color & 0x00FFFFFF) | 0x20000000;
    }

    public static void trace(String str, String label) { }

    // Base64-decodes the input, keeps the part after the separator and resolves the escaped quotes and line breaks;
    // returns the input unchanged when it cannot be decoded.
    public static String decodeString(String encoded) {
        String decoded;
        try {
            VelocityTracker.obtain();
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            Collections.emptyList();
            String base64 = new String(bytes);
            getMarker();
            trace("\u01d4d\u0103", "\u01d4d\u0103");
            // split takes a regex, but the separator characters are not metacharacters, so they
            // match literally. Without the separator, index 1 throws and the input is returned as
            // it came.
            String[] split = base64.split("\u01d4d\u0103");
            SystemClock.elapsedRealtime();
            decoded = split[1];
        } catch (Exception ignored) {
            getMarker();
            return encoded;
        }
        System.nanoTime();
        getMarker();
        SystemClock.elapsedRealtime();
        getMarker();
        Calendar.getInstance();
        String unescaped = decoded.replace("\\'", "'");
        SystemClock.uptimeMillis();
        getMarker();
        ViewConfiguration.getPressedStateDuration();
        getMarker();
        trace("\n", "\n");
        unescaped = unescaped.replace("\\n", "\n");
        Executors.defaultThreadFactory();
        getMarker();
        trace("\\r", "\\r");
        getMarker();
        trace("", "");
        // This removes backslash-r character pairs, not real carriage returns.
        unescaped = unescaped.replace("\\r", "");
        Thread.yield();
        getMarker();

        return unescaped;
    }

    public static String getMarker() {
        return "vkjs2k61hkbmoqiveskbvzl14oh6q";
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Rect framingRect = CameraManager.instance.getFramingRect();
        // With no framing rectangle nothing is drawn and no redraw is posted, so the animation
        // stops until something else invalidates the view.
        if (framingRect == null) {
            getMarker();
        } else {
            // Initialised only once. Later draws keep the shared position even if the rectangle
            // changes.
            if (scanLine == 0 || scanLimit == 0) {
                scanLine = framingRect.top;
                scanLimit = framingRect.bottom;
            }

            int viewWidth = canvas.getWidth();
            int viewHeight = canvas.getHeight();
            Paint paint = this.paint;
            paint.setColor(this.maskColor);
            // Four bands cover everything outside the frame: above, left, right and below. The +1
            // keeps the right and bottom edge pixels clear. For a frame of (100,200,500,600), the
            // right band starts at x=501 and the bottom band at y=601.
            canvas.drawRect(0.0F, 0.0F, (float) viewWidth, (float) framingRect.top, paint);
            canvas.drawRect(0.0F, (float) framingRect.top, (float) framingRect.left, (float) (framingRect.bottom + 1), paint);
            canvas.drawRect((float) (framingRect.right + 1), (float) framingRect.top, (float) viewWidth, (float) (framingRect.bottom + 1), paint);
            canvas.drawRect(0.0F, (float) (framingRect.bottom + 1), (float) viewWidth, (float) viewHeight, paint);
            paint.setColor(this.frameColor);
            // A 2-pixel border along the top, left, right and bottom of the frame.
            canvas.drawRect((float) framingRect.left, (float) framingRect.top, (float) (framingRect.right + 1), (float) (framingRect.top + 2), paint);
            canvas.drawRect((float) framingRect.left, (float) (framingRect.top + 2), (float) (framingRect.left + 2), (float) (framingRect.bottom - 1), paint);
            canvas.drawRect((float) (framingRect.right - 1), (float) framingRect.top, (float) (framingRect.right + 1), (float) (framingRect.bottom - 1), paint);
            canvas.drawRect((float) framingRect.left, (float) (framingRect.bottom - 1), (float) (framingRect.right + 1), (float) (framingRect.bottom + 1), paint);
            paint.setColor(this.cornerColor);
            // Each corner gets an 8x40 bar and a 40x8 bar, which together form an L.
            canvas.drawRect((float) framingRect.left, (float) framingRect.top, (float) (framingRect.left + 8), (float) (framingRect.top + 40), paint);
            canvas.drawRect((float) framingRect.left, (float) framingRect.top, (float) (framingRect.left + 40), (float) (framingRect.top + 8), paint);
            canvas.drawRect((float) (framingRect.right - 8), (float) framingRect.top, (float) framingRect.right, (float) (framingRect.top + 40), paint);
            canvas.drawRect((float) (framingRect.right - 40), (float) framingRect.top, (float) framingRect.right, (float) (framingRect.top + 8), paint);
            canvas.drawRect((float) framingRect.left, (float) (framingRect.bottom - 8), (float) (framingRect.left + 40), (float) framingRect.bottom, paint);
            canvas.drawRect((float) framingRect.left, (float) (framingRect.bottom - 40), (float) (framingRect.left + 8), (float) framingRect.bottom, paint);
            canvas.drawRect((float) (framingRect.right - 8), (float) (framingRect.bottom - 40), (float) framingRect.right, (float) framingRect.bottom, paint);
            canvas.drawRect((float) (framingRect.right - 40), (float) (framingRect.bottom - 8), (float) framingRect.right, (float) framingRect.bottom, paint);

            paint.setColor(this.labelColor);
            paint.setTextSize(this.labelSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // The text is centered horizontally over the frame, with its baseline 40 px above the
            // frame's top.
            canvas.drawText(this.labelText, (float) (framingRect.left + framingRect.width() / 2), (float) (framingRect.top - 40), paint);

            paint.setColor(this.glowColor);
            LinearGradient lineGradient = new LinearGradient((float) framingRect.left, (float) scanLine,
                    (float) framingRect.left, (float) (scanLine + 10), dimColor(this.glowColor), this.glowColor, Shader.TileMode.MIRROR);
            // Centered on the frame's middle x and 5 px below scanLine, the vertical center of the
            // 10 px oval. The glow fades from full color to the dimmed color within a radius of
            // 360 px.
            RadialGradient radialGradient = new RadialGradient((float) (framingRect.left + framingRect.width() / 2),
                    (float) (scanLine + 5), 360.0F, this.glowColor, dimColor(this.glowColor), Shader.TileMode.MIRROR);
            SweepGradient sweepGradient = new SweepGradient((float) (framingRect.left + framingRect.width() / 2),
                    (float) (scanLine + 10), dimColor(this.glowColor), this.glowColor);
            ComposeShader compositeShader = new ComposeShader(radialGradient, lineGradient, PorterDuff.Mode.ADD);
            // Only the radial gradient is installed on the paint.
            paint.setShader(radialGradient);

            // the scan line moves down 5px per frame and restarts at the top of the frame
            if (scanLine <= scanLimit) {
                // The oval is inset 20 px from each side and is 10 px tall. For a frame from 200
                // to 600, ovals are drawn at 200, 205 and so on up to 600. The next frame only
                // resets to 200 and draws no oval.
                canvas.drawOval(new RectF((float) (framingRect.left + 20), (float) scanLine,
                        (float) (framingRect.right - 20), (float) (scanLine + 10)), paint);
                scanLine += 5;
            } else {
                scanLine = framingRect.top;
            }

            // The shader is removed so the result dots below are drawn in plain color.
            paint.setShader(null);

            HashSet currentPoints = this.points;
            Collection residualPoints = this.previousPoints;
            // An empty set also clears the faded set, so each batch of points appears faded for
            // exactly one frame after its bright one.
            if (currentPoints.isEmpty()) {
                this.previousPoints = null;
            } else {
                this.points = new HashSet<>(5);
                this.previousPoints = currentPoints;
                paint.setAlpha(255);
                paint.setColor(this.dotColor);

                Iterator currentIterator = currentPoints.iterator();
                while (currentIterator.hasNext()) {
                    TouchPoint point = (TouchPoint) currentIterator.next();
                    canvas.drawCircle((float) (framingRect.left + point.x), (float) (framingRect.top + point.y), 6.0F, paint);
                }
            }

            if (residualPoints != null) {
                paint.setColor(this.dotColor);
                // The alpha is set after setColor, which would otherwise replace it, so the faded
                // dots come out half-transparent.
                paint.setAlpha(127);

                Iterator residualIterator = residualPoints.iterator();
                while (residualIterator.hasNext()) {
                    TouchPoint point = (TouchPoint) residualIterator.next();
                    canvas.drawCircle((float) (framingRect.left + point.x), (float) (framingRect.top + point.y), 3.0F, paint);
                }
            }

            // Only the frame area is invalidated, 10 ms from now, and this keeps the animation
            // going for as long as a framing rectangle exists.
            this.postInvalidateDelayed(10L, framingRect.left, framingRect.top, framingRect.right, framingRect.bottom);
            getMarker();
        }
    }
}
