/*
 * Channel editing screen with two grids: the user's channels in a DragGridView and the remaining
 * channels below. A click on a cell in one grid adds its channel, hidden, to the other grid's
 * adapter and snapshots the clicked cell as an image. 50 ms later a runnable flies that image from
 * the clicked text to the other grid's last cell and removes the channel from its source list.
 * isMove is set while a flight runs, and clicks do nothing until MoveAnimationListener ends the
 * flight and shows the new cell. Both lists come from ChannelDataHolder.
 */
package com.obrefen.moviepic.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrefen.bean.ChannelDataHolder;
import com.obrefen.bean.ChannelItem;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.DragGridAdapter;
import com.obrefen.moviepic.adapter.OtherGridAdapter;
import com.obrefen.moviepic.ui.widgets.draggridview.DragGridView;
import com.obrefen.moviepic.ui.widgets.NoScrollGridView;

import java.util.ArrayList;

/*
 * 编辑频道
 * */
public class ChannelActivity extends GraphBaseActivity implements
        AdapterView.OnItemClickListener {

    DragGridView userGridView;
    NoScrollGridView otherGridView;
    DragGridAdapter userAdapter;
    OtherGridAdapter otherAdapter;
    /**
     * Lists backing the two adapters; the move runnables remove channels from them by the clicked
     * position.
     */
    ArrayList<ChannelItem> otherChannelList = new ArrayList<ChannelItem>();

    ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
    /**
     * True while a move animation runs; onItemClick returns at once while it is set.
     */
    boolean isMove = false;

    public static String TAG = "ChannelActivity";

    @Override
    public void onBackPressed() {
        // When the drag adapter reports a change, the back press is only logged and the screen
        // stays open; otherwise the default back handling runs.
        if (userAdapter.isChanged()) {
            Log.d(TAG, "数据发生改变");
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Snapshots view through its drawing cache into an ImageView that can be flown over the
     * window. The old cache is destroyed first so a stale image is not reused, and the bitmap is
     * taken before the cache is switched off.
     */
    private ImageView getView(View view) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cache);
        return (iv);
    }

    /**
     * 把移动的 View 放到窗口最上层，从起点平移到终点
     */
    static void startMoveAnimation(ChannelActivity activity, View moveView, int[] startLocation,
            int[] endLocation, GridView clickGridView) {
        // moveView is placed in a full-screen LinearLayout added to the decor view, so it draws
        // above both grids during the flight; its margins are set from its own window location.
        int[] initLocation = new int[2];
        moveView.getLocationInWindow(initLocation);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        LinearLayout moveLayout = new LinearLayout(activity);
        moveLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        decorView.addView(moveLayout);
        int x = initLocation[0];
        int y = initLocation[1];
        moveLayout.addView(moveView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = x;
        params.topMargin = y;
        moveView.setLayoutParams(params);
        // The translation runs from startLocation to endLocation in pixels, relative to the view's
        // laid-out position. For example, start (40, 300) and end (200, 900) move it 160 right and
        // 600 down over 300 ms.
        TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0],
                endLocation[0], startLocation[1], endLocation[1]);
        moveAnimation.setDuration(300L);
        AnimationSet moveAnimationSet = new AnimationSet(true);
        // The end position is not kept after the animation, and MoveAnimationListener removes the
        // copy at that point anyway.
        moveAnimationSet.setFillAfter(false);
        moveAnimationSet.addAnimation(moveAnimation);
        moveView.startAnimation(moveAnimationSet);
        // MoveAnimationListener sets isMove when the animation starts. When it ends, the listener
        // removes the overlay, reveals the receiving grid and clears isMove.
        moveAnimationSet.setAnimationListener(new MoveAnimationListener(activity,
                moveLayout, moveView, clickGridView));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);

        userGridView = (DragGridView) findViewById(R.id.userGridView);
        otherGridView = (NoScrollGridView) findViewById(R.id.otherGridView);

        // The lists from ChannelDataHolder are cast to ArrayList and handed to the adapters as
        // their data, so changes to these fields show in the grids after notifyDataSetChanged.
        userChannelList = (ArrayList<ChannelItem>) ChannelDataHolder.getDragChannels();
        otherChannelList = (ArrayList<ChannelItem>) ChannelDataHolder.getOtherChannels();
        userAdapter = new DragGridAdapter(this, userChannelList);
        userGridView.setAdapter(userAdapter);
        otherAdapter = new OtherGridAdapter(this, otherChannelList);
        otherGridView.setAdapter(otherAdapter);
        otherGridView.setOnItemClickListener(this);
        userGridView.setOnItemClickListener(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * GridView 的onItemClick事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isMove) {
            return;
        }
        switch (parent.getId()) {
            case R.id.userGridView:
                if (position != 0 && position != 1) {// 前两项不能点击
                    final ImageView moveImageView = getView(view);
                    if (moveImageView != null) {
                        TextView newTextView = (TextView) view
                                .findViewById(R.id.text_item);
                        final int[] startLocation = new int[2];
                        newTextView.getLocationInWindow(startLocation);
                        // DragGrid 适配器
                        final ChannelItem mChannel = ((DragGridAdapter) parent
                                .getAdapter()).getChannel(position);
                        // The receiving adapter is hidden before the channel is added, and
                        // MoveAnimationListener shows it again only when the flight ends.
                        otherAdapter.setVisible(false);
                        // 点击 DragGrid 的item，执行更新
                        otherAdapter.addItem(mChannel);
                        // The 50 ms delay gives the lower grid time to lay out the channel just
                        // added, so ItemMoveListener can find its cell as the flight's target.
                        new Handler().postDelayed(new ItemMoveListener(this,
                                moveImageView, startLocation, mChannel, position), 50L);
                    }
                }
                break;
            case R.id.otherGridView:
                // Same flow in the other direction: the lower grid's channel is added, hidden, to
                // the user grid and flown up after 50 ms.
                final ImageView moveImageView = getView(view);
                if (moveImageView != null) {
                    TextView newTextView = (TextView) view
                            .findViewById(R.id.text_item);
                    final int[] startLocation = new int[2];
                    newTextView.getLocationInWindow(startLocation);
                    final ChannelItem mChannel = ((OtherGridAdapter) parent
                            .getAdapter()).getChannel(position);
                    userAdapter.setVisible(false);
                    // 添加频道
                    userAdapter.addItem(mChannel);
                    new Handler().postDelayed(new OtherItemMoveListener(this,
                            moveImageView, startLocation, mChannel, position), 50L);
                }
                break;
            default:
                break;
        }
    }

    /** Ends the flight: drops the flying copy and shows the channel's new cell. */
    static final class MoveAnimationListener implements Animation.AnimationListener {
        private final ChannelActivity activity;
        private final ViewGroup moveLayout;
        private final View moveView;
        private final GridView clickGridView;

        MoveAnimationListener(ChannelActivity activity, ViewGroup moveLayout, View moveView,
                GridView clickGridView) {
            this.activity = activity;
            this.moveLayout = moveLayout;
            this.moveView = moveView;
            this.clickGridView = clickGridView;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            activity.isMove = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Both the copy and its overlay layout are removed, so a finished flight leaves no
            // view behind in the decor view.
            moveLayout.removeView(moveView);
            ((ViewGroup) moveLayout.getParent()).removeView(moveLayout);
            // clickGridView is the source grid, so the receiving grid is the other one. A click in
            // the user grid reveals the lower grid's new cell, and a click in the lower grid
            // reveals the user grid's.
            if (clickGridView == activity.userGridView) {
                activity.otherAdapter.setVisible(true);
                activity.otherAdapter.notifyDataSetChanged();
            } else {
                activity.userAdapter.setVisible(true);
                activity.userAdapter.notifyDataSetChanged();
            }
            activity.isMove = false;
        }
    }

    /** The last cell of a grid, where a moved channel lands; null while the grid shows none. */
    static View lastCell(GridView grid) {
        // getChildAt takes an index among the visible children, so the last visible position minus
        // the first gives the last cell. For example, positions 4 to 11 on screen give child 7.
        return grid.getChildAt(grid.getLastVisiblePosition() - grid.getFirstVisiblePosition());
    }

    /** Flies a channel of the upper grid down to the lower one and takes it out of the upper. */
    static final class ItemMoveListener implements Runnable {
        private final ChannelActivity activity;
        private final View moveView;
        private final int[] startLocation;
        private final int position;

        ItemMoveListener(ChannelActivity activity, View moveView, int[] startLocation,
                ChannelItem channel, int position) {
            this.activity = activity;
            this.moveView = moveView;
            this.startLocation = startLocation;
            this.position = position;
        }

        @Override
        public void run() {
            // Without a target cell no flight starts, but the channel is still removed from the
            // user list below.
            View target = lastCell(activity.otherGridView);
            if (target != null) {
                int[] endLocation = new int[2];
                target.getLocationInWindow(endLocation);
                startMoveAnimation(activity, moveView, startLocation, endLocation, activity.userGridView);
            }
            // position indexes userChannelList as it was when the cell was clicked.
            activity.userChannelList.remove(position);
            activity.userAdapter.notifyDataSetChanged();
        }
    }

    /** Flies a channel of the lower grid up to the upper one and takes it out of the lower. */
    static final class OtherItemMoveListener implements Runnable {
        private final ChannelActivity activity;
        private final View moveView;
        private final int[] startLocation;
        private final int position;

        OtherItemMoveListener(ChannelActivity activity, View moveView, int[] startLocation,
                ChannelItem channel, int position) {
            this.activity = activity;
            this.moveView = moveView;
            this.startLocation = startLocation;
            this.position = position;
        }

        @Override
        public void run() {
            // Mirror of ItemMoveListener: the target is the user grid's last cell, and the channel
            // leaves otherChannelList.
            View target = lastCell(activity.userGridView);
            if (target != null) {
                int[] endLocation = new int[2];
                target.getLocationInWindow(endLocation);
                startMoveAnimation(activity, moveView, startLocation, endLocation, activity.otherGridView);
            }
            activity.otherChannelList.remove(position);
            activity.otherAdapter.notifyDataSetChanged();
        }
    }
}
