package es.quadavex.ciclamadrid.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Bottom bar of the main screen: a row whose children are the tabs. Selecting a tab, by a tap or
 * by selectTabAtPosition, marks it as selected (its look comes from the selected state) and
 * tells the listener, which opens the tab's screen.
 */
public class BottomBar extends LinearLayout {

    public interface OnTabSelectListener {
        /**
         * previousPosition is the tab selected before this one, or -1 if there was none.
         */
        void onTabSelected(int position, int previousPosition);
    }

    private OnTabSelectListener listener;
    private int currentPosition = -1;
    private int previousPosition = -1;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTabAtPosition(position);
                }
            });
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void selectTabAtPosition(int position) {
        // Selecting the current tab again keeps the tab it was reached from.
        if (position != currentPosition) {
            previousPosition = currentPosition;
            currentPosition = position;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        if (listener != null) {
            listener.onTabSelected(position, previousPosition);
        }
    }
}
