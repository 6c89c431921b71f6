/*
 * Draws a circular menu on a canvas and turns taps into menu clicks. Items added with addMenuItem
 * are spaced evenly on a ring, clockwise from the top, and the optional centre item sits in the
 * middle. Each add triggers a new layout, and onLayout recomputes every circle's position and
 * radius from the view size. onDraw paints each circle and its label, using the pressed colour for
 * the item under the finger. onTouchEvent reports a click only when the press and the release hit
 * the same item.
 */
package es.quadavex.ciclamadrid.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import es.quadavex.ciclamadrid.R;

/**
 * A wheel of round buttons: the menu items on a ring, one item in the centre. Tapping an item
 * hands it to the listener.
 */
public class CircleMenu extends View {

    public interface IMenuListener {
        void onMenuClick(MenuCircle item);
    }

    /**
     * Its position and radius stay zero until onLayout runs; only the label and id come from the
     * caller.
     */
    public static class MenuCircle {
        public String label;
        public int id;
        float x;
        float y;
        float radius;

        MenuCircle(String label, int id) {
            this.label = label;
            this.id = id;
        }

        /**
         * Compares squared distances to avoid a square root; a point exactly on the edge counts as
         * inside.
         */
        boolean contains(float px, float py) {
            float dx = px - x;
            float dy = py - y;
            return dx * dx + dy * dy <= radius * radius;
        }
    }

    /**
     * Ring items in the order they were added; that order sets their angle on the ring.
     */
    private final ArrayList<MenuCircle> items = new ArrayList<>();
    private MenuCircle centerItem;
    /**
     * The item hit by ACTION_DOWN, drawn in the pressed colour until the gesture ends; it is null
     * when the touch started outside every circle.
     */
    private MenuCircle pressedItem;
    private IMenuListener listener;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleMenu(Context context) {
        this(context, null);
    }

    public CircleMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(ContextCompat.getColor(context, R.color.circle_menu_text));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void addCenterMenuItem(String label, int id) {
        centerItem = new MenuCircle(label, id);
        // requestLayout makes onLayout place the new item, and invalidate redraws the view.
        requestLayout();
        invalidate();
    }

    public void addMenuItem(String label, int id) {
        items.add(new MenuCircle(label, id));
        requestLayout();
        invalidate();
    }

    public void setListener(IMenuListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For a 400 by 300 view, cx is 200, cy is 150, outer is 150, the item radius is 33 and the
        // ring radius is 117. Ring items therefore just touch the shorter edge.
        float outer = Math.min(cx, cy);
        float itemRadius = outer * 0.22f;
        float ring = outer - itemRadius;
        for (int i = 0; i < items.size(); i++) {
            // The angle starts at minus pi over 2, which is the top, and grows clockwise because
            // screen y points down. With four items they sit top, right, bottom and left.
            double angle = -Math.PI / 2 + 2 * Math.PI * i / items.size();
            MenuCircle item = items.get(i);
            item.x = cx + (float) (ring * Math.cos(angle));
            item.y = cy + (float) (ring * Math.sin(angle));
            item.radius = itemRadius;
        }
        if (centerItem != null) {
            centerItem.x = cx;
            centerItem.y = cy;
            // The centre circle is larger than the ring items, at 30% of outer against 22%.
            centerItem.radius = outer * 0.3f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (MenuCircle item : items) {
            drawItem(canvas, item, R.color.circle_menu_item);
        }
        if (centerItem != null) {
            // The centre is drawn last, so where it overlaps ring items it is painted on top.
            drawItem(canvas, centerItem, R.color.circle_menu_center);
        }
    }

    private void drawItem(Canvas canvas, MenuCircle item, int colorRes) {
        // The pressed colour replaces the item's own colour only while that item is pressed.
        int color = (item == pressedItem) ? R.color.circle_menu_pressed : colorRes;
        circlePaint.setColor(ContextCompat.getColor(getContext(), color));
        canvas.drawCircle(item.x, item.y, item.radius, circlePaint);

        // The label is split into words, one line each, centred in the circle.
        textPaint.setTextSize(item.radius * 0.3f);
        String[] words = item.label.split(" ");
        float lineHeight = textPaint.getFontSpacing();
        // The baseline of the first line is raised by half of the extra lines, then shifted by
        // half of ascent plus descent (ascent is negative), so the whole block is centred. Three
        // words raise it by one line height.
        float y = item.y - lineHeight * (words.length - 1) / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
        for (String word : words) {
            canvas.drawText(word, item.x, y, textPaint);
            y += lineHeight;
        }
    }

    private MenuCircle findItem(float x, float y) {
        // The centre is tested first, so a tap where it overlaps a ring item goes to the centre,
        // matching the drawing order.
        if (centerItem != null && centerItem.contains(x, y)) {
            return centerItem;
        }
        for (MenuCircle item : items) {
            if (item.contains(x, y)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedItem = findItem(event.getX(), event.getY());
                invalidate();
                // Returning false on a miss means the view receives no further events from this
                // gesture.
                return pressedItem != null;
            case MotionEvent.ACTION_UP:
                MenuCircle item = findItem(event.getX(), event.getY());
                // A release is a click only on the same item that was pressed; sliding onto
                // another circle cancels the click.
                boolean clicked = item != null && item == pressedItem;
                pressedItem = null;
                invalidate();
                if (clicked) {
                    // performClick keeps accessibility services and any View click listener
                    // informed before the menu listener runs.
                    performClick();
                    if (listener != null) {
                        listener.onMenuClick(item);
                    }
                }
                return clicked;
            case MotionEvent.ACTION_CANCEL:
                pressedItem = null;
                invalidate();
                return false;
        }
        // Other actions, such as moves, are consumed only while an item is pressed.
        return pressedItem != null;
    }
}
