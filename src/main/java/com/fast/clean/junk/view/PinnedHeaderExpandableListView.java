/*
 * An expandable list that pins a copy of the current group's header above its rows and turns taps
 * on it into expand, collapse or a forwarded click. The adapter must also implement HeaderAdapter:
 * on every layout and scroll the view asks it for a header state for the first visible position,
 * then moves, fades, shows or hides the header, which dispatchDraw paints over the rows. Touch
 * interception and onTouchEvent claim taps inside the header's measured bounds, and group clicks
 * toggle through the adapter's group state instead of the list's built-in handling.
 */
package com.fast.clean.junk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import be.cr.adloader.Logger2;

import com.fast.boost.junk.cleaner.R;

public class PinnedHeaderExpandableListView extends ExpandableListView implements
        AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener {

    /**
     * As this view reads it, header state 0 hides the header, 1 pins it fully opaque at the top
     * and 2 lets the next row push it up; group state 1 means expanded and 0 collapsed.
     */
    public interface HeaderAdapter {
        public int getHeaderState(int groupPosition, int childPosition);

        public void updateHeaderAlpha(View header, int groupPosition, int childPosition, int alpha);

        public int getGroupState(int groupPosition);

        public void setGroupState(int groupPosition, int state);

        public void onHeaderClick(View headerView, int groupPosition);
    }

    /**
     * Measured and laid out by this view and drawn by hand in dispatchDraw, not added as a list
     * row.
     */
    private View headerView;
    private boolean headerVisible;
    private int headerHeight;
    private int headerWidth;
    /**
     * Last header state seen in onLayout; -1 makes the first layout place the header.
     */
    private int headerState = -1;
    private HeaderAdapter adapter;

    /**
     * Position of the last ACTION_DOWN, compared with ACTION_UP to tell a tap from a drag.
     */
    private float downX;
    private float downY;

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListeners();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public void setHeaderView(View view) {
        headerView = view;
        if (headerView != null) {
            // Turns off the list's fading edge while a header is set; requestLayout makes
            // onMeasure measure the new header.
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    private void initListeners() {
        setOnScrollListener(this);
        setOnGroupClickListener(this);
    }

    /**
     * Acts on the group of the first visible row, which is the group the header shows. With
     * isOnlyForRead the adapter only gets onHeaderClick; otherwise the group is toggled, its
     * adapter state updated and the list moved to it. Needs an adapter to have been set.
     */
    private void handleHeaderClick(View view, boolean isOnlyForRead) {
        long packedPos = getExpandableListPosition(getFirstVisiblePosition());
        int groupPosition = ExpandableListView.getPackedPositionGroup(packedPos);
        Logger2.log("headerView clicked");
        if (isOnlyForRead) {
            adapter.onHeaderClick(view, groupPosition);
            return;
        }
        if (adapter.getGroupState(groupPosition) == 1) {
            collapseGroup(groupPosition);
            adapter.setGroupState(groupPosition, 0);
        } else {
            expandGroup(groupPosition);
            adapter.setGroupState(groupPosition, 1);
        }
        setSelectedGroup(groupPosition);
    }

    /**
     * The hit area is the rectangle from (0,0) to the header's measured size. A down there is
     * consumed; an up is a tap only if it is also inside, moved no more than the header size on
     * each axis, and no touch scroll is running. A tap whose down and up both lie right of the
     * R.id.xh view's left edge goes to onHeaderClick, any other toggles the group.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isClickButton = false;
        if (headerVisible) {
            int checkboxLeft = 0;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.downX = event.getX();
                    this.downY = event.getY();
                    if (downX <= headerWidth && downY <= headerHeight) {
                        isClickButton = true;
                    } else {
                        isClickButton = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    float upX = event.getX();
                    float upY = event.getY();
                    float x_length = Math.abs(upX - downX);
                    float y_length = Math.abs(upY - downY);
                    if (upX <= headerWidth && upY <= headerHeight
                            && x_length <= headerWidth && y_length <= headerHeight
                            && !touchScrolling) {
                        if (headerView != null) {
                            checkboxLeft = headerView.findViewById(R.id.xh).getLeft();
                            if (downX > checkboxLeft && upX > checkboxLeft) {
                                handleHeaderClick(headerView, true);
                            } else {
                                handleHeaderClick(headerView, false);
                            }
                        }
                        isClickButton = true;
                    } else {
                        isClickButton = false;
                    }

                    break;
            }

            if (isClickButton) {
                return isClickButton;
            }
        }
        // Touches outside the header, and all touches while it is hidden, keep normal list
        // behaviour.
        return super.onTouchEvent(event);
    }

    /**
     * Intercepting a header hit keeps the rows beneath from getting it and routes it to
     * onTouchEvent. An up with both down and up right of R.id.xh returns false, leaving that
     * gesture to the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean isClickButton = false;
        if (headerVisible) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.downX = event.getX();
                    this.downY = event.getY();
                    if (downX <= headerWidth && downY <= headerHeight) {
                        isClickButton = true;
                    } else {
                        isClickButton = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    float upX = event.getX();
                    float upY = event.getY();
                    float x_length = Math.abs(upX - downX);
                    float y_length = Math.abs(upY - downY);
                    if (upX <= headerWidth && upY <= headerHeight
                            && x_length <= headerWidth && y_length <= headerHeight) {
                        if (headerView != null) {
                            int checkboxLeft = headerView.findViewById(R.id.xh).getLeft();
                            Logger2.log("mHeaderView left==" + checkboxLeft);
                            if (downX > checkboxLeft && upX > checkboxLeft) {
                                return false; //手势在checkbox上
                            } else {
                                isClickButton = true;
                            }
                        }

                    } else {
                        isClickButton = false;
                    }

                    break;
            }

            if (isClickButton) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Throws ClassCastException unless the adapter also implements HeaderAdapter.
     */
    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = (HeaderAdapter) adapter;
        Logger2.log("ExpandableListAdapter");
    }

    /**
     * Returning true stops the list's own toggling, so this method expands or collapses and keeps
     * the adapter's group state matching: state 0 becomes 1 and expands, 1 becomes 0 and
     * collapses, any other state is left alone.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
        if (adapter.getGroupState(groupPosition) == 0) {
            adapter.setGroupState(groupPosition, 1);
            parent.expandGroup(groupPosition);
        } else if (adapter.getGroupState(groupPosition) == 1) {
            adapter.setGroupState(groupPosition, 0);
            parent.collapseGroup(groupPosition);
        }
        Logger2.trace("Group clicked " + groupPosition);
        return true;
    }

    /**
     * Measuring with AT_MOST and a very large height lets the list take the height of all its
     * rows, which is then written into its layout params. The header is measured with the original
     * specs, and its size sets the touch and layout bounds.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST));
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = getMeasuredHeight();
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    /**
     * Returns early until an adapter is set; the header is re-laid at the top only when the state
     * for the first visible position changes, then updateHeader sets its offset, alpha and
     * visibility.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        long pos = getExpandableListPosition(getFirstVisiblePosition());
        int groupPosition = ExpandableListView.getPackedPositionGroup(pos);
        int childPosition = ExpandableListView.getPackedPositionChild(pos);
        if (adapter == null) {
            return;
        }
        int state = adapter.getHeaderState(groupPosition, childPosition);
        if (headerView != null && adapter != null && state != headerState) {
            headerState = state;
            headerView.layout(0, 0, headerWidth, headerHeight);
        }
        updateHeader(groupPosition, childPosition);
    }

    /**
     * Does nothing without a header, an adapter or any groups; states other than 0, 1 and 2 leave
     * visibility as it was.
     */
    public void updateHeader(int groupPosition, int childPosition) {
        if (headerView == null || adapter == null
                || ((ExpandableListAdapter) adapter).getGroupCount() == 0) {
            return;
        }
        int state = adapter.getHeaderState(groupPosition, childPosition);
        switch (state) {
            case 0:
                headerVisible = false;
                break;
            case 1:
                adapter.updateHeaderAlpha(headerView, groupPosition, childPosition, 255);
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            // The header rises by as much as the first visible row's bottom falls short of its
            // height and fades in step: a 100-pixel header over a row ending at 40 gives y = -60
            // and alpha 40 * 255 / 100 = 102, while a row ending at 100 or lower keeps y 0 and
            // alpha 255.
            case 2:
                int bottomChildTop = getChildAt(0).getBottom();
                int bottomChildBottom = bottomChildTop;
                int headerHeight = headerView.getHeight();
                int y = 0;
                int alpha;
                if (bottomChildBottom < headerHeight) {
                    y = bottomChildBottom - headerHeight;
                    alpha = (y + headerHeight) * 255 / headerHeight;
                } else {
                    alpha = 255;
                }
                adapter.updateHeaderAlpha(headerView, groupPosition, childPosition, alpha);
                if (headerView.getTop() != y) {
                    headerView.layout(0, y, headerWidth, this.headerHeight + y);
                }
                headerVisible = true;
                break;
        }
    }

    /**
     * Drawn after the rows so the header covers them.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        long pos = getExpandableListPosition(firstVisibleItem);
        int groupPosition = ExpandableListView.getPackedPositionGroup(pos);
        int childPosition = ExpandableListView.getPackedPositionChild(pos);
        updateHeader(groupPosition, childPosition);
    }

    /**
     * True only during a finger-driven scroll, so onTouchEvent does not take the release that ends
     * a drag as a header tap.
     */
    boolean touchScrolling = false;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_TOUCH_SCROLL:
                touchScrolling = true;
                break;
            case SCROLL_STATE_FLING:
            case SCROLL_STATE_IDLE:
                touchScrolling = false;
                break;
        }
    }

}
