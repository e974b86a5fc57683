/*
 * Lets a logged-in user arrange menu entries kept in the local "menus" table, grouped by the
 * checked column: 1 for the header list, 2 for the draggable main list and 3 for the footer list.
 * initViews builds the three lists, shows what the table already holds, and then refreshes the
 * table from the cached or network "m_items" reply through onMenuListLoaded. onMenuListLoaded
 * inserts each item and reloads the lists. Saving writes group 3 for the footer entries, and group
 * 2 plus position for the sorted entries, then broadcasts ACTION_MENU_CHANGED.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortListView;
import com.obrefen.bean.MenuBean;
import com.obrefen.cache.CacheUtil;
import com.obrefen.common.PrefKeys;
import com.obrefen.db.DatabaseHelper;
import com.obrefen.WzmApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.BaseUserAdapter;
import com.obrefen.moviepic.adapter.SortedMenuAdapter;
import com.obrefen.moviepic.ui.widgets.NoScrollListView;
import com.obrefen.request.IntCallback;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.util.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SortMenuActivity extends BaseItemActivity implements android.view.View.OnClickListener{
    private DragSortListView sortListView;
    private NoScrollListView activeMenuList;
    
    private Context mContext = null;
    private NoScrollListView availableMenuList = null;
    SortedMenuAdapter sortedAdapter = null;
    private BaseUserAdapter activeAdapter = null;
    BaseUserAdapter availableAdapter = null;
    private ImageView backImage;
    private Button saveButton;
    private ArrayList<MenuBean> activeMenus = new ArrayList<MenuBean>();
    ArrayList<MenuBean> sortedMenus = new ArrayList<MenuBean>();
    ArrayList<MenuBean> availableMenus = new ArrayList<MenuBean>();
    
    private com.mobeta.android.dslv.DragSortListView.DropListener dragListener = new MenuDragListener(this);
    
    private com.mobeta.android.dslv.DragSortListView.RemoveListener removeListener = new MenuRemoveListener(this);
    
    LinearLayout footerLayout = null;
	
	/**
	 * Runs three queries for the current user: checked 1 and 3 by addtime, and checked 2 by
	 * sortid. A list is cleared, refilled and its adapter notified only when its query returns
	 * rows, so an empty result leaves the earlier contents on screen. Each cursor is closed before
	 * the next query.
	 */
	private void loadMenusFromDb() {
		Cursor activeCursor = DatabaseHelper.getInstance(mContext).rawQuery("select * from menus where checked = 1 and uid = ? order by addtime asc",
				new String[] { WzmApplication.getInstance().getUserInfo().mInfo.userid });
		if (activeCursor != null && activeCursor.getCount()>0) {
			activeMenus.clear();
			if (activeCursor.moveToFirst()) {
                do {
                	MenuBean menuBean = new MenuBean();
					menuBean.id = activeCursor.getString(activeCursor.getColumnIndex("mid"));
					menuBean.name = activeCursor.getString(activeCursor.getColumnIndex("name"));
					menuBean.intro = activeCursor.getString(activeCursor.getColumnIndex("intro"));
					menuBean.checked = activeCursor.getString(activeCursor.getColumnIndex("checked"));
					menuBean.isDeleted = activeCursor.getString(activeCursor.getColumnIndex("isdeleted"));
					activeMenus.add(menuBean);
                }
                while (activeCursor.moveToNext());
                activeAdapter.notifyDataSetChanged();
			}
		}
		
		if (activeCursor != null) {
			activeCursor.close();
		}
		
		// The sortid order here is the one the save button writes, so the saved order is what this
		// list shows next time.
		Cursor sortedCursor = DatabaseHelper.getInstance(mContext).rawQuery("select * from menus where checked = 2 and uid = ? order by sortid asc",
				new String[] { WzmApplication.getInstance().getUserInfo().mInfo.userid });
		
		Object[] sizeLog2 = new Object[1];
		sizeLog2[0] = "size2:"+sortedCursor.getCount();
		if (sortedCursor != null&&sortedCursor.getCount()>0) {
			sortedMenus.clear();
			if (sortedCursor.moveToFirst()) {
                do {
                	MenuBean itemBean = new MenuBean();
					itemBean.id = sortedCursor.getString(sortedCursor.getColumnIndex("mid"));
					itemBean.name= sortedCursor.getString(sortedCursor.getColumnIndex("name"));
					Object[] titleLog = new Object[1];
					titleLog[0] = "title--"+itemBean.name;
					itemBean.intro = sortedCursor.getString(sortedCursor.getColumnIndex("intro"));
					itemBean.checked = sortedCursor.getString(sortedCursor.getColumnIndex("checked"));
					itemBean.isDeleted = sortedCursor.getString(sortedCursor.getColumnIndex("isdeleted"));
					Object[] sortLog = new Object[1];
					sortLog[0] = itemBean.name+"--"+sortedCursor.getInt(sortedCursor.getColumnIndex("sortid"));
					sortedMenus.add(itemBean);
                }
                while (sortedCursor.moveToNext());
                sortedAdapter.notifyDataSetChanged();
			}
		}
		
		if (sortedCursor != null) {
			sortedCursor.close();
		}
		
		Cursor availableCursor = DatabaseHelper.getInstance(mContext).rawQuery("select * from menus where checked = 3 and uid = ? order by addtime asc",
				new String[] { WzmApplication.getInstance().getUserInfo().mInfo.userid });
		
		Object[] sizeLog3 = new Object[1];
		sizeLog3[0] = "size3:"+availableCursor.getCount();
		if (availableCursor != null&&availableCursor.getCount()>0) {
			availableMenus.clear();
			if (availableCursor.moveToFirst()) {
                do {
					MenuBean itemBean = new MenuBean();
					itemBean.id = availableCursor.getString(availableCursor.getColumnIndex("mid"));
					itemBean.name= availableCursor.getString(availableCursor.getColumnIndex("name"));
					itemBean.intro = availableCursor.getString(availableCursor.getColumnIndex("intro"));
					itemBean.checked = availableCursor.getString(availableCursor.getColumnIndex("checked"));
					itemBean.isDeleted = availableCursor.getString(availableCursor.getColumnIndex("isdeleted"));
					availableMenus.add(itemBean);
                }
                while (availableCursor.moveToNext());
                availableAdapter.notifyDataSetChanged();
			}
		}
		if (availableCursor != null) {
			availableCursor.close();
		}
		
	}
    
    @Override
    public final int getLayoutId() {
        return R.layout.drag_main_sort;
    }
    
    private String menuCmd = "m_items";
    
    /**
     * With status 1, "content" holds URL-encoded JSON with an "items" array. Each item goes to the
     * table through insertMenu together with its raw JSON. With any other status nothing is
     * inserted, but the lists are still reloaded. A JSON or decoding error skips both caching and
     * the reload.
     */
    public final void onMenuListLoaded(String json, boolean fromCache) {
		try {
			JSONObject object = new JSONObject(json);
			int status = object.getInt("status");
			if (status == 1) {
				String content = object.getString("content");
				content = URLDecoder.decode(content, "utf-8");
				Object[] contentLog = new Object[1];
				contentLog[0] = fromCache + (String) content;

				JSONObject contentObject = new JSONObject(
						(String) content);
				JSONArray items = contentObject
						.getJSONArray("items");
				// Each item's fields map to the same columns that loadMenusFromDb reads back.
				for (int i = 0; i < items.length(); i++) {
					JSONObject itemObject = items
							.getJSONObject(i);
					MenuBean itemBean = new MenuBean();
					itemBean.id = itemObject.getString("item_id");
					itemBean.name = itemObject
							.getString("item_title");
					itemBean.intro = itemObject
							.getString("item_subtitle");
					itemBean.isDeleted = itemObject
							.getString("isdeleted");
					itemBean.checked = itemObject.getString("checked");
					DatabaseHelper.getInstance(mContext).insertMenu(
							itemBean, itemObject.toString());

				}
			}
			// Only a network reply is cached, so replaying the cached copy never rewrites it. The
			// reply is cached only when its status is 1.
			if(!fromCache && status == 1)
				CacheUtil.save(json, menuCmd);
			// The reload comes after the inserts, so the lists show the rows just written.
			loadMenusFromDb();
			
		} catch (JSONException e) {
			Object[] errorLog = new Object[1];
			errorLog[0] = "JSONExceptionxx:" + e.getMessage();

		} catch (UnsupportedEncodingException e) {
			Object[] errorLog = new Object[1];
			errorLog[0] = "UnsupportedEncodingException:"
					+ e.getMessage();
		}
       
	}

    /**
     * All three adapters are created and attached before loadMenusFromDb, which notifies them when
     * rows exist.
     */
    @Override
    public final void initViews() {
    	mContext = this;
    	sortListView = (DragSortListView) findViewById(R.id.drag_list);
    	sortListView.setDropListener(dragListener);
    	backImage = (ImageView) findViewById(R.id.back_image);
		backImage.setOnClickListener(this);
		saveButton = (Button) findViewById(R.id.save_sort);
		saveButton.setOnClickListener(this);
    	
    	sortedAdapter = new SortedMenuAdapter(mContext, sortedMenus, new SortedMenuCallback(this));
    	
    	View headerView = getLayoutInflater().inflate(R.layout.menu_header_layout, null);
    	// Headers and footers are added before setAdapter. Passing false makes them unselectable,
    	// so taps and drags apply only to sorted entries.
    	sortListView.addHeaderView(headerView,null,false);
    	activeMenuList = (NoScrollListView) headerView.findViewById(R.id.active_menus);
    	
    	View activeFooterView = getLayoutInflater().inflate(R.layout.activemenu_footer, null);
    	activeMenuList.addFooterView(activeFooterView);
    	
    	activeAdapter = new ActiveMenuAdapter(this,mContext,
                activeMenus);
    	activeMenuList.setAdapter(activeAdapter);
    	
    	View listFooterView = getLayoutInflater().inflate(R.layout.menu_footer_layout, null);
    	sortListView.addFooterView(listFooterView,null,false);
    	footerLayout = (LinearLayout) listFooterView.findViewById(R.id.footer_layout);
    	
    	// Looked up inside the footer view, because the header's list uses the same id.
    	availableMenuList = (NoScrollListView) listFooterView.findViewById(R.id.active_menus);
    	availableAdapter = new AvailableMenuAdapter(this,mContext,availableMenus);
    	
    	availableMenuList.setOnItemClickListener(new AvailableMenuClickListener(this));
    	
    	
    	availableMenuList.setAdapter(availableAdapter);
    	
    	sortListView.setAdapter(sortedAdapter);
		
		loadMenusFromDb();
    	
    	// The database view is shown first; the network or cache only refreshes it. Once a reply
    	// is cached, it is replayed with fromCache true, so the request is not sent and the copy
    	// is not saved again.
    	if(NetworkUtil.isNetworkAvailable(mContext)){
    		boolean hasLogin = JsonParser.isLoggedIn();
    		if(hasLogin){
    			String cachedReply = CacheUtil.load(menuCmd);
    			if(cachedReply == null){
    				try {
    					JSONObject params = JsonParser.createBaseParams();
    					params.put("gmcmd", menuCmd);
    					HttpUtil.post(mContext,
    							params.toString(),new MenuItemsCallback(this));
    					
    				}catch (Exception e) {
    					Object[] errorLog = new Object[1];
    					errorLog[0] = e.getMessage();
    				}
    				
    			} else {
    				onMenuListLoaded(cachedReply, true);
    			}
    		
    		} else {
    			// Without login only the prompt appears, and the lists keep what the table held.
    			HttpUtil.showLoginPrompt(this, "需要登录才能定制");
    		}
    	} else {
    		Toast.makeText(mContext, "亲，您不在服务区", Toast.LENGTH_SHORT).show();
    	}
		
    }

    /**
     * Passes 0 for the enter animation and a fixed resource id for the exit animation.
     */
    @Override
    public final void finishWithAnimation() {
        finish();
        overridePendingTransition(0, 2130968633);
    }
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image: {
			finishWithAnimation();
			break;
		}
		case R.id.save_sort: {
			// Saving is refused offline, and the lists stay unsaved.
			if(!NetworkUtil.isNetworkAvailable(mContext)){
				Toast.makeText(mContext, "Sorry,您不在服务区...", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Footer entries are written back as group 3.
			for(int i=0;i<availableMenus.size();i++){
				MenuBean itemBean = availableMenus.get(i);
				itemBean.checked = "3";
				DatabaseHelper.getInstance(mContext).updateMenu(itemBean);
			}
			
			long updateResult = -1;
			// Sorted entries become group 2, and each one's sortId is its list index. The third
			// row on screen gets 2, which the sortid query then puts third. The header entries are
			// not written here.
			for(int i=0;i<sortedMenus.size();i++){
				MenuBean itemBean = sortedMenus.get(i);
				itemBean.checked = "2";
				itemBean.sortId = i;
				updateResult=DatabaseHelper.getInstance(mContext).updateMenu(itemBean);
				Object[] idLog = new Object[1];
				idLog[0] = "yyyid:"+updateResult;
			}
			
			// Listeners for ACTION_MENU_CHANGED are told first, then the screen closes, and the
			// MENU_SORTED flag is stored as 1.
			Intent intent = new Intent(PrefKeys.ACTION_MENU_CHANGED);
			sendBroadcast(intent);
			finishWithAnimation();
			HttpUtil.putInt(mContext, PrefKeys.MENU_SORTED, 1);
			break;
		}
		
		}
		
	}

	/**
	 * Back closes the screen with the same animation, and the key is still passed on to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			finishWithAnimation();
			break;
		}

		}

		return super.onKeyDown(keyCode, event);
	}

   


}
