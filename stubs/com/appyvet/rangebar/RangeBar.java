/*
 * Stand-in for RangeBar from the material range bar library (com.appyvet:materialrangebar), which
 * is not served by any registry this build can reach. A small working View: two pins over the
 * indices 0..100, each pin's value being its index as text, with the members the app calls.
 */
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {

    private static final int MAX_INDEX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int leftIndex = 0;

    private int rightIndex = MAX_INDEX;

    private OnRangeBarChangeListener listener;

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    // Like the library, this tells the listener even when the pins do not move.
    public void setRangePinsByIndices(int leftPinIndex, int rightPinIndex) {
        leftIndex = leftPinIndex;
        rightIndex = rightPinIndex;
        invalidate();
        if (listener != null) {
            listener.onRangeChangeListener(this, leftIndex, rightIndex, getLeftPinValue(), getRightPinValue());
        }
    }

    public String getLeftPinValue() {
        return String.valueOf(leftIndex);
    }

    public String getRightPinValue() {
        return String.valueOf(rightIndex);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float radius = getHeight() / 4f;
        canvas.drawLine(xOf(0), y, xOf(MAX_INDEX), y, paint);
        canvas.drawCircle(xOf(leftIndex), y, radius, paint);
        canvas.drawCircle(xOf(rightIndex), y, radius, paint);
    }

    // The pin nearer to the touched index moves there; a touch outside both pins moves the pin on
    // that side, so the left pin never passes the right one.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return true;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int index = width <= 0 ? 0 : Math.round((event.getX() - getPaddingLeft()) * MAX_INDEX / width);
        index = Math.max(0, Math.min(MAX_INDEX, index));
        boolean moveLeft = index < leftIndex || Math.abs(index - leftIndex) < Math.abs(index - rightIndex);
        if (moveLeft && index != leftIndex) {
            setRangePinsByIndices(index, rightIndex);
        } else if (!moveLeft && index != rightIndex) {
            setRangePinsByIndices(leftIndex, index);
        }
        return true;
    }

    private float xOf(int index) {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * index / (float) MAX_INDEX;
    }

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }
}
