/*
 * Draws a line one size unit thick after each visible RecyclerView item: below it in a vertical
 * list, or to its right in a horizontal one. getItemOffsets reserves that many pixels at the
 * item's bottom or right edge, and onDraw paints a rectangle into that gap, so both depend on the
 * same mItemSize and mOrientation. The constructor fixes the thickness and colour, and nothing
 * changes them later.
 */
package com.quataza.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quataza.library.R;

/**
 * @Description 设置水平或垂直的分割线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * 默认分割线尺寸
     */
    private static final int DEFAULT_SIZE = 1;
    /**
     * item 分割线尺寸
     */
    private int mItemSize = DEFAULT_SIZE;
    /**
     * 画笔
     */
    private Paint mPaint;
    /**
     * RecyclerView 方向
     */
    private int mOrientation = RecyclerView.VERTICAL;
    private Context mContext;

    /**
     * @param context Context
     * @param orientation 列表方向
     * @param sizeUnit 单位
     */
    public DividerItemDecoration(Context context, int orientation, int sizeUnit) {
        // The field is set before the check, but the constructor throws for any value other than
        // VERTICAL or HORIZONTAL, so no object with a bad orientation is ever returned.
        mOrientation = orientation;
        if (orientation != RecyclerView.VERTICAL && orientation != RecyclerView.HORIZONTAL)
            throw new IllegalArgumentException("请传入正确的参数");
        mContext = context;
        // Converts one unit of sizeUnit to pixels and truncates the result. With dip on a
        // 2.0-density screen this gives 2 px, and on a 1.5-density screen 1.5 is cut to 1 px.
        mItemSize = (int) TypedValue.applyDimension(sizeUnit, DEFAULT_SIZE, context.getResources().getDisplayMetrics());
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(context.getResources().getColor(R.color.b));
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * @param context Context
     * @param orientation 列表方向
     */
    public DividerItemDecoration(Context context, int orientation) {
        // Measures the line in dp, so its pixel thickness follows screen density.
        this(context, orientation, TypedValue.COMPLEX_UNIT_DIP);
    }

    /**
     * 绘制
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // 绘制分割线
        if (mOrientation == RecyclerView.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * 绘制垂直分隔线
     *
     * @param c      Canvas
     * @param parent RecyclerView
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        // The line runs across the list's width inside its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each line starts just under the child plus its bottom margin, which is where the gap
            // from getItemOffsets begins. A line is drawn for every attached child, the last one
            // included.
            int top = child.getBottom() + layoutParams.bottomMargin;
            int bottom = top + mItemSize;
            c.drawRect(left, top, right, bottom, mPaint);
        }
    }

    /**
     * 绘制水平分隔线
     *
     * @param c      Canvas
     * @param parent RecyclerView
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // Mirrors drawVertical: the line spans the height inside the top and bottom padding.
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each line starts just right of the child and its right margin.
            int left = child.getRight() + layoutParams.rightMargin;
            int right = left + mItemSize;
            c.drawRect(left, top, right, bottom, mPaint);
        }
    }

    /**
     * 设置间距
     *
     * @param outRect Rect
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only one side gets the offset, so a 2 px size in a vertical list leaves 2 px under each
        // item and nothing above or beside it.
        if (mOrientation == RecyclerView.VERTICAL) {
            // 设置垂直间距
            outRect.set(0, 0, 0, mItemSize);
        } else {
            // 设置水平间距
            outRect.set(0, 0, mItemSize, 0);
        }
    }
}
