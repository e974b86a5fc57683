/*
 * Draws year header bands in a RecyclerView backed by a list of MyStateBeanInfo whose adapter
 * positions match list indexes. getItemOffsets reserves a band of headerHeight above position 0
 * and above each item whose year differs from the previous item's. onDraw paints a band and the
 * year in each reserved gap for the children on screen, and onDrawOver pins a band with the first
 * visible item's year at the top. The year text starts one indent from the left, near the
 * horizontal middle of the screen.
 */
package com.obrefen.moviepic.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.obrefen.bean.MyStateBeanInfo;
import com.obrefen.util.AppUtils;
import com.obrefen.util.DisplayUtils;

import java.util.List;

public class YearHeaderDecoration extends RecyclerView.ItemDecoration {
    /**
     * Static colors shared by every instance. The background has partial alpha, so items scrolling
     * beneath the pinned band show through.
     */
    private static int headerBackground = Color.parseColor("#90efefef");
    private static int headerTextColor = Color.parseColor("#FF777777");

    private List<MyStateBeanInfo> items;

    private Paint paint;
    private Rect textBounds;
    private int headerHeight;
    /**
     * Static, so each construction overwrites it for all instances. The Paint keeps its own copy
     * of the size set in the constructor.
     */
    private static int yearTextSize;
    private int indent;

    private Context context;

    
    public YearHeaderDecoration(Context context, List<MyStateBeanInfo> items) {
        this.items = items;
        this.context = context;
        // Half the screen width minus 15 dp. The constructor requires an Activity context for this
        // cast.
        this.indent = AppUtils.getScreenWidth((Activity) this.context) / 2 - DisplayUtils.dpToPx(15.0F);
        paint = new Paint();
        textBounds = new Rect();
        // A band height of 24 dp and a text size of 12 sp, both converted to pixels with the
        // current display metrics.
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
        yearTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,12,context.getResources().getDisplayMetrics());
        paint.setTextSize(yearTextSize);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Uses the layout position rather than the adapter position, so headers follow the
            // laid-out order while changes are pending.
            final int index = params.getViewLayoutPosition();
            if(items.size() != 0 && index > -1) {
                if (index == 0) {
                    drawHeader(c, left + indent, right, child, params, index);
                } else {
                	// Uses the same test as getItemOffsets: index 0, or an index below size
                	// whose year differs from the previous one. If the two tests drift apart,
                	// bands get drawn over items or gaps are left empty.
                	if((index < items.size()) && items.get(index).getYear() != null && !items.get(index).getYear().equals(items.get(index - 1).getYear())) {//不等于前一个日期，则是新一年的开始，应该画文字
	                    drawHeader(c, left + indent, right, child, params, index);
	                }
                }
            }
        }
    }
    
    // 在条目上方画年份标题
    private void drawHeader(Canvas c, int left, int right, View child, RecyclerView.LayoutParams params, int position) {
        // The band fills exactly the gap that getItemOffsets reserved above the child: from
        // headerHeight above the child's top margin down to that margin.
        paint.setColor(headerBackground);
        // The band starts at paddingLeft plus one indent, because the caller already adds indent
        // to left.
        c.drawRect(left, child.getTop() - params.topMargin - headerHeight, right, child.getTop() - params.topMargin, paint);
        // The baseline is the band's bottom minus (headerHeight/2 - textHeight/2), which centres
        // the text. With a 48 px band and 20 px text, the baseline sits 14 px above the band's
        // bottom, leaving 14 px below the glyphs and 14 px above them.
        paint.setColor(headerTextColor);
        if(items.size()>0 && items.get(position).getYear() != null) {
        	paint.getTextBounds(items.get(position).getYear(), 0, items.get(position).getYear().length(), textBounds);
        	c.drawText(items.get(position).getYear(), child.getPaddingLeft()+indent,
        			child.getTop() - params.topMargin - (headerHeight/2 - textBounds.height()/2), paint);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();// GridLayoutManager can be cast to LinearLayoutManager
        // Returns -1 when nothing is visible, and the checks below skip that case. The pinned band
        // is drawn after the children so it stays on top. Its year comes from the first visible
        // item, even when that item sits in the middle of a group.
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        LayoutInflater.from(context);
		if(items.size() != 0) {
			String year = "";
			// A null year leaves the text empty, so only the bare band is drawn.
			if(firstPosition > -1 && items.get(firstPosition).getYear() != null) year = items.get(firstPosition).getYear();
			// ViewHolder for this position
			if(firstPosition > -1 && parent.findViewHolderForAdapterPosition(firstPosition) != null){
				View itemView = parent.findViewHolderForAdapterPosition(firstPosition).itemView;
				paint.setColor(headerBackground);
				c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight()-parent.getPaddingRight(), parent.getPaddingTop() + headerHeight, paint);
				paint.setColor(headerTextColor);
				paint.getTextBounds(year, 0, year.length(), textBounds);
				c.drawText(year, itemView.getPaddingLeft()+indent, parent.getPaddingTop() + headerHeight - (headerHeight/2 - textBounds.height()/2), paint);
			}
        }
    }
    
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    	super.getItemOffsets(outRect, view, parent, state);
    	// With the years 2019, 2019, 2018, positions 0 and 2 get a top offset of headerHeight and
    	// position 1 gets none. A null previous year also counts as a change, because equals(null)
    	// is false.
    	int index = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewLayoutPosition();
    	if(index > -1) {
			// Any index at or above size keeps whatever offsets super set, with no band space
			// added.
			if(index == 0) {
				outRect.set(0, headerHeight, 0, 0);
			}else {
				if(index < items.size()){
					if(items.get(index).getYear()!=null && !items.get(index).getYear().equals(items.get(index-1).getYear())){
						outRect.set(0, headerHeight, 0, 0);
					}else {
						outRect.set(0, 0, 0, 0);
					}
				}
			}
        }
    }
}
