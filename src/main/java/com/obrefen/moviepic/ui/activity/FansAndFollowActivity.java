/*
 * Shows a paged list of users related to the user passed in the "gmaker" extra, titled as a follow
 * list when "type" is 1 and as a fans list otherwise. The activity is handed to UserListRequest as
 * its ViewImpl, and pages come back through CommonDataComing, which fills graphMakers and
 * refreshes the adapter. showError switches to an empty or error state with a retry. Pulling down
 * reloads from the start with request code 266, pulling up appends the next page with code 276,
 * and tapping a row opens that user's profile.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.bean.GraphMaker;
import com.obrefen.request.UserListRequest;
import com.obrefen.util.UiUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.util.ArrayList;

public class FansAndFollowActivity extends BaseActivity implements ViewImpl {

    @Bind( R.id.pull_refresh_list_fans ) PullToRefreshListView mRefreshLayout;
    @Bind( R.id.tv_title ) TextView title;
    private GraphMaker targetUser;
    /**
     * Rows shown by the adapter; CommonDataComing edits this list and then notifies the adapter.
     */
    private ArrayList<GraphMaker> graphMakers = new ArrayList<GraphMaker>();
    private CommonAdapter<GraphMaker> adapter = null;
    /**
     * Defaults to 1 but is replaced by the "type" extra, and is also sent to the request as its
     * dtype string.
     */
    private int listType = 1;
    private UserListRequest presenter = null;
    ListView listView;

    @Override protected View getLoadingTargetView() {
        return mRefreshLayout;
    }

    @Override protected void getBundleExtras( Bundle extras ) {
        targetUser = extras.getParcelable( "gmaker" );
        listType = extras.getInt( "type" );
    }

    @Override protected int getContentViewLayoutID() {
        return R.layout.activity_fans;
    }

    @Override protected void initViewsAndEvents( Bundle savedInstanceState ) {
        if( listType == 1 ) {
            title.setText( "关注列表" );
        } else {
            title.setText( "粉丝列表" );
        }
        mRefreshLayout.getLoadingLayoutProxy().setLoadingDrawable( getResources().getDrawable( R.mipmap.ic_arrow_down_black ) );
        mRefreshLayout.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override public void onPullDownToRefresh( PullToRefreshBase<ListView> refreshView ) {
                // The presenter is assigned later in initViewsAndEvents; a pull can only arrive
                // after that method returns, so it is set by then.
                presenter.setBaseTime( "0" );
                presenter.start( 266 );
            }

            @Override public void onPullUpToRefresh( PullToRefreshBase<ListView> refreshView ) {
                // Paging is by time: the next page starts from the addtime of the last loaded
                // user, or from "0" when nothing is loaded yet.
                presenter.setBaseTime( graphMakers.isEmpty() ? "0" : graphMakers.get( graphMakers.size() - 1 ).addtime );
                presenter.start( 276 );
            }
        } );
        adapter = new CommonAdapter<GraphMaker>( mContext, R.layout.cell_gmaker_item, graphMakers ) {
            @Override public void convert( ViewHolder item, GraphMaker data, int position ) {
                bindItem( item, data, position );
            }

            public void bindItem( ViewHolder item, GraphMaker data, int position ) {
                //头像
                SimpleDraweeView simpleDraweeView = item.getView( R.id.iv_face );
                UiUtils.loadImage( simpleDraweeView, data.avatar, false );
                item.setText( R.id.tv_name, data.name );
                item.setText( R.id.tv_time, data.showtime );
            }
        };
        listView = mRefreshLayout.getRefreshableView();
        listView.setAdapter( adapter );
        // The adapter is attached before the first start(266), so the first result already has a
        // list to fill.
        presenter = new UserListRequest( mContext, this, true );
        presenter.setDtype( String.valueOf( listType ) );
        presenter.setDid( targetUser.id );
        presenter.start( 266 );
        //监听item项
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

            @Override public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                Intent intent = new Intent( FansAndFollowActivity.this, NewUserCenterActivity.class );
                Log.e( "taggg", graphMakers.size() + "" );
                // Row positions are one ahead of graphMakers indexes here: tapping position 1
                // opens the user at index 0.
                intent.putExtra( "graphmaker", graphMakers.get( position - 1 ).id );
                startActivity( intent );
                overridePendingTransition( R.anim.umeng_socialize_slide_in_from_bottom, 0 );
            }
        } );
    }

    @Override public void CommonDataComing( int flag, Object obj ) {
        if( isDestory ) {
            return;
        }
        Logger.error( obj.toString() );
        ArrayList<GraphMaker> tmps = null;
        // Code 266 means a fresh load, so old rows are dropped before the new page is added; code
        // 276 keeps them and appends.
        if( flag == 266 ) {
            graphMakers.clear();
            adapter.notifyDataSetChanged();
        }
        tmps = JsonUtils.getInstance().parseListFromKey( obj.toString(), "list", GraphMaker.class );
        // An empty page counts as no result only when nothing is loaded at all, and then code 605
        // is reported through the presenter; for example, an empty pull-up after 20 users just
        // ends the refresh and keeps the 20.
        if( tmps.size() == 0 ) {
            if( graphMakers.size() == 0 ) {
                presenter.onError( 605, flag );
            }
            if( mRefreshLayout != null ) {
                mRefreshLayout.onRefreshComplete();
            }
            return;
        } else {
            graphMakers.addAll( tmps );
            adapter.notifyDataSetChanged();
            if( mRefreshLayout != null ) {
                mRefreshLayout.onRefreshComplete();
            }
        }
    }

    /**
     * Ends any running refresh first, then shows the empty state for 605 or a generic error state
     * for any other code; both retry with request 266, a fresh load.
     */
    @Override public void showError( int errorCode, int requestCode ) {
        if( mRefreshLayout != null ) {
            mRefreshLayout.onRefreshComplete();
        }
        switch( errorCode ) {
            case 605:
                toggleShowEmpty( true, "", R.mipmap.atxt_no_result, new View.OnClickListener() {
                    @Override public void onClick( View v ) {
                        presenter.start( 266 );
                    }
                } );
                break;

            default:
                toggleShowError( true, "加载失败，请重试", 0, new View.OnClickListener() {
                    @Override public void onClick( View v ) {
                        presenter.start( 266 );
                    }
                } );
                break;
        }
    }

    @OnClick( R.id.iv_nav_back ) public void goBack() {
        this.finish();
    }
}
