/*
 * Draws a track with two thumbs and lets a touch drag the nearer one, keeping both positions as
 * fractions from 0 to 1 of the track that lies between the thumb radii. ACTION_DOWN picks a thumb,
 * every event then moves it through moveThumb, and UP or CANCEL releases it and notifies the
 * listener once. With notifyWhileDragging set, the listener also hears every move. Selected values
 * map the fractions back onto the absolute span and round them to a whole number.
 */
package com.bravaza.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that the user drags to pick a range between an absolute minimum and
 * maximum. Values are kept as fractions of that span and given back as whole numbers.
 */
public class RangeSeekBar<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    private final T absoluteMinValue;
    private final T absoluteMaxValue;
    private double normalizedMin = 0d;
    /**
     * moveThumb keeps normalizedMin no greater than normalizedMax.
     */
    private double normalizedMax = 1d;
    private boolean notifyWhileDragging = false;
    private OnRangeSeekBarChangeListener<T> listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The radius is also the inset at each end of the track, so a thumb at 0 or 1 is drawn whole.
     */
    private final float thumbRadius;
    // The thumb being dragged: -1 none, 0 the minimum, 1 the maximum.
    private int pressedThumb = -1;

    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        thumbRadius = 12 * context.getResources().getDisplayMetrics().density;
        // With a density of 2 the radius is 24 px, so the bar is at least 96 px tall.
        setMinimumHeight((int) (4 * thumbRadius));
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    public T getAbsoluteMinValue() {
        return absoluteMinValue;
    }

    public T getAbsoluteMaxValue() {
        return absoluteMaxValue;
    }

    public T getSelectedMinValue() {
        return valueOf(normalizedMin);
    }

    public T getSelectedMaxValue() {
        return valueOf(normalizedMax);
    }

    @SuppressWarnings("unchecked")
    private T valueOf(double normalized) {
        double min = absoluteMinValue.doubleValue();
        double value = min + normalized * (absoluteMaxValue.doubleValue() - min);
        // Example: min 0, max 1000 and a fraction of 0.3337 give 333.7, which rounds to 334.
        return (T) Integer.valueOf((int) Math.round(value));
    }

    private double normalizedAt(float x) {
        double span = getWidth() - 2 * thumbRadius;
        // Example: width 500 and radius 24 give a span of 452, so x = 250 maps to 226 / 452 = 0.5;
        // x below 24 clamps to 0. A view narrower than two radii maps every x to 0.
        return span <= 0 ? 0d : Math.min(1d, Math.max(0d, (x - thumbRadius) / span));
    }

    private float screenX(double normalized) {
        // Inverse of normalizedAt: a fraction of 0.5 on that same bar gives 24 + 226 = 250.
        return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getSuggestedMinimumHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so the touch goes on to other views.
        if (!isEnabled()) return false;
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch exactly halfway between the thumbs picks the minimum.
                pressedThumb = Math.abs(x - screenX(normalizedMin)) <= Math.abs(x - screenX(normalizedMax)) ? 0 : 1;
                // Both thumbs at the far right: only the minimum can move off.
                if (normalizedMin == normalizedMax && x < screenX(normalizedMin)) pressedThumb = 0;
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                moveThumb(x);
                break;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // If no thumb is pressed, UP or CANCEL does nothing; otherwise the last x is
                // applied before the release.
                if (pressedThumb != -1) {
                    moveThumb(x);
                    pressedThumb = -1;
                    // The listener hears the final values on release, even when
                    // notifyWhileDragging is off.
                    notifyListener();
                }
                break;
        }
        return true;
    }

    private void moveThumb(float x) {
        if (pressedThumb == -1) return;
        double value = normalizedAt(x);
        if (pressedThumb == 0) {
            // Dragging the minimum past the maximum pins it at the maximum, and the reverse holds
            // below.
            normalizedMin = Math.min(value, normalizedMax);
        } else {
            normalizedMax = Math.max(value, normalizedMin);
        }
        invalidate();
        if (notifyWhileDragging) notifyListener();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 3);
        paint.setColor(0xFFBDBDBD);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(0xFF1976D2);
        // The blue part covers only the selected range between the two thumbs, drawn over the grey
        // full track.
        canvas.drawLine(screenX(normalizedMin), y, screenX(normalizedMax), y, paint);
        canvas.drawCircle(screenX(normalizedMin), y, thumbRadius, paint);
        canvas.drawCircle(screenX(normalizedMax), y, thumbRadius, paint);
    }
}
