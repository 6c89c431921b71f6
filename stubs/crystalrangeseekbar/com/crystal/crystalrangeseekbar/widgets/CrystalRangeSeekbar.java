// Stand-in for CrystalRangeSeekbar's com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar
// (library not served): a two-thumb range bar over whole numbers, drawn as a track and two thumbs.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

/**
 * The setters take effect on apply(), which puts the thumbs on the start values and reports the
 * range to both listeners, as a settled drag does. A drag moves the thumb nearer the touch in
 * steps of 1: the change listener hears every step, the final value listener the release.
 * Values are reported as Long.
 */
public class CrystalRangeSeekbar extends View {

    /**
     * The track and range colours are fixed in this stub, unlike the library, whose bar colours
     * come from its XML attributes or its setters.
     */
    private static final int TRACK_COLOR = 0xFFBDBDBD;
    private static final int RANGE_COLOR = 0xFF1E88E5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mThumbRadius;
    private final float mTrackHeight;

    private float mNextMinValue = 0;
    private float mNextMaxValue = 100;
    private float mNextMinStartValue = 0;
    private float mNextMaxStartValue = 100;

    private long mMinValue = 0;
    private long mMaxValue = 100;
    private long mSelectedMin = 0;
    private long mSelectedMax = 100;
    private boolean mDraggingMax;

    private OnRangeSeekbarChangeListener mChangeListener;
    private OnRangeSeekbarFinalValueListener mFinalValueListener;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This stub reads none of the library's custom XML attributes (min and max values,
        // colours, thumb images). The library takes them from attrs, but here only the setters
        // followed by apply() change the range.
        float density = context.getResources().getDisplayMetrics().density;
        mThumbRadius = 12 * density;
        mTrackHeight = 4 * density;
    }

    public CrystalRangeSeekbar setMinValue(float minValue) {
        mNextMinValue = minValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        mNextMaxValue = maxValue;
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float minStartValue) {
        mNextMinStartValue = minStartValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float maxStartValue) {
        mNextMaxStartValue = maxStartValue;
        return this;
    }

    public void apply() {
        mMinValue = Math.round(mNextMinValue);
        mMaxValue = Math.max(mMinValue, Math.round(mNextMaxValue));
        mSelectedMin = clamp(Math.round(mNextMinStartValue), mMinValue, mMaxValue);
        mSelectedMax = clamp(Math.round(mNextMaxStartValue), mSelectedMin, mMaxValue);
        invalidate();
        notifyValueChanged();
        notifyFinalValue();
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        mChangeListener = listener;
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        mFinalValueListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(2 * mThumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float minX = valueToX(mSelectedMin);
        float maxX = valueToX(mSelectedMax);
        mPaint.setColor(TRACK_COLOR);
        canvas.drawRect(valueToX(mMinValue), centerY - mTrackHeight / 2, valueToX(mMaxValue), centerY + mTrackHeight / 2, mPaint);
        mPaint.setColor(RANGE_COLOR);
        canvas.drawRect(minX, centerY - mTrackHeight / 2, maxX, centerY + mTrackHeight / 2, mPaint);
        canvas.drawCircle(minX, centerY, mThumbRadius, mPaint);
        canvas.drawCircle(maxX, centerY, mThumbRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toMin = Math.abs(x - valueToX(mSelectedMin));
                float toMax = Math.abs(x - valueToX(mSelectedMax));
                // On equal distances (thumbs together) the side of the touch picks the thumb.
                mDraggingMax = toMax < toMin || (toMax == toMin && x > valueToX(mSelectedMax));
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveThumbTo(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumbTo(x);
                return true;
            case MotionEvent.ACTION_UP:
                moveThumbTo(x);
                performClick();
                notifyFinalValue();
                return true;
            case MotionEvent.ACTION_CANCEL:
                notifyFinalValue();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumbTo(float x) {
        long value = xToValue(x);
        if (mDraggingMax) {
            value = clamp(value, mSelectedMin, mMaxValue);
            if (value == mSelectedMax) {
                return;
            }
            mSelectedMax = value;
        } else {
            value = clamp(value, mMinValue, mSelectedMax);
            if (value == mSelectedMin) {
                return;
            }
            mSelectedMin = value;
        }
        invalidate();
        notifyValueChanged();
    }

    private float valueToX(long value) {
        float start = getPaddingLeft() + mThumbRadius;
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mThumbRadius;
        if (mMaxValue == mMinValue || width <= 0) {
            return start;
        }
        return start + width * (value - mMinValue) / (mMaxValue - mMinValue);
    }

    private long xToValue(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mThumbRadius;
        if (width <= 0) {
            return mMinValue;
        }
        float fraction = (x - getPaddingLeft() - mThumbRadius) / width;
        return mMinValue + Math.round(fraction * (mMaxValue - mMinValue));
    }

    private static long clamp(long value, long low, long high) {
        return Math.max(low, Math.min(high, value));
    }

    private void notifyValueChanged() {
        if (mChangeListener != null) {
            mChangeListener.valueChanged(mSelectedMin, mSelectedMax);
        }
    }

    private void notifyFinalValue() {
        if (mFinalValueListener != null) {
            mFinalValueListener.finalValue(mSelectedMin, mSelectedMax);
        }
    }
}
