/*
 * Lets the user pick at most one official activity and exactly one channel from two lists filled
 * by a single ChannelListRequest. The request's JSON reply reaches CommonDataComing, which
 * rebuilds both ActivBean lists behind the two adapters. Each section header is shown only when
 * its list has items. Row clicks flip isSelected, and selectedActiv and selectedChannel track the
 * single chosen bean in each list. Confirming needs a channel, while the activity may stay empty;
 * both are returned with result code 102.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import com.obrefen.bean.ActivBean;
import com.obrefen.request.ChannelListRequest;
import com.obrefen.util.AppUtils;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.NoScrollListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择官方活动和频道
 */
public class WeiPinDaoActivity extends BaseActivity implements View.OnClickListener, ViewImpl {
	@Bind(R.id.iv_back)
	ImageView iv_back;
	@Bind(R.id.btn_ok)
	TextView btn_ok;
	@Bind(R.id.gv_gfhd)
	NoScrollListView lv_gfhd;//官方活动
	@Bind(R.id.gv_pindao)
	NoScrollListView lv_pindao;//频道
	@Bind(R.id.lly_head)
	LinearLayout lly_head;
	@Bind(R.id.lly_head1)
	LinearLayout lly_head1;
	@Bind(R.id.sv_pindao)
	ScrollView sv_pindao;

	private ChannelListRequest activLoader;
	private CommonAdapter<ActivBean> activAdapter;
	private CommonAdapter<ActivBean> channelAdapter;
	private ArrayList<ActivBean> activs = new ArrayList<>();
	private ArrayList<ActivBean> channels = new ArrayList<>();
	/**
	 * The row click handlers keep this as the only bean in activs with isSelected true, or null
	 * when none is chosen. selectedChannel follows the same rule for channels.
	 */
	private ActivBean selectedActiv = null;
	private ActivBean selectedChannel = null;

	@Override
	protected View getLoadingTargetView() {
		// The base activity shows its loading state over the scroll view that holds both lists.
		return sv_pindao;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {

	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_weipindao;
	}

	@Override
	protected void initViewsAndEvents(Bundle savedInstanceState) {
		iv_back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);

		activAdapter = new CommonAdapter<ActivBean>(mContext, activs, R.layout.cell_weirelation_item) {
			@Override
			public void convert(ViewHolder holder, ActivBean item, int position) {
				bindActiv(holder, item, position);
			}

			public void bindActiv(ViewHolder holder, ActivBean item, int position) {
				holder.setText(R.id.tv_name, item.title);
				holder.setText(R.id.tv_profile, item.desc);
				ImageView iv_sel = holder.getView(R.id.iv_selected);
				// INVISIBLE keeps the mark's space, so rows do not shift when selection changes.
				if (item.isSelected) {
					iv_sel.setVisibility(View.VISIBLE);
				} else {
					iv_sel.setVisibility(View.INVISIBLE);
				}
			}
		};
		channelAdapter = new CommonAdapter<ActivBean>(mContext, channels, R.layout.cell_weirelation_item) {
			@Override
			public void convert(ViewHolder holder, ActivBean item, int position) {
				bindChannel(holder, item, position);

			}

			public void bindChannel(ViewHolder holder, ActivBean item, int position) {
				holder.setText(R.id.tv_name, item.title);
				holder.setText(R.id.tv_profile, item.desc);
				ImageView iv_sel = holder.getView(R.id.iv_selected);
				if (item.isSelected) {
					iv_sel.setVisibility(View.VISIBLE);
				} else {
					iv_sel.setVisibility(View.INVISIBLE);
				}
			}
		};
		lv_gfhd.setAdapter(activAdapter);
		lv_pindao.setAdapter(channelAdapter);
		lv_gfhd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are used directly here, with no header offset as in a pull-to-refresh
				// list.
				ActivBean bean = activs.get(position);
				// Tapping A selects it. Tapping B then selects B and clears A. Tapping B again
				// clears B and sets selectedActiv to null.
				bean.isSelected = !bean.isSelected;
				if (bean.isSelected) {
					if (selectedActiv == null) {
						selectedActiv = bean;
					} else {
						selectedActiv.isSelected = false;
						selectedActiv = bean;
					}
				} else if (selectedActiv == bean) {
					selectedActiv = null;
				}
				activAdapter.notifyDataSetChanged();
			}
		});
		lv_pindao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ActivBean bean = channels.get(position);
				// Uses the same one-selection toggle as the activity list, applied to the channel
				// list.
				bean.isSelected = !bean.isSelected;
				if (bean.isSelected) {
					if (selectedChannel == null) {
						selectedChannel = bean;
					} else {
						selectedChannel.isSelected = false;
						selectedChannel = bean;
					}

				} else if (selectedChannel == bean) {
					selectedChannel = null;
				}
				channelAdapter.notifyDataSetChanged();
			}
		});
		activLoader = new ChannelListRequest(mContext, this, true);
		// CommonDataComing ignores the action code, so 266 only labels this request.
		activLoader.start(266);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				this.finish();
				break;
			case R.id.btn_ok:
				// A channel is required, but selectedActiv may be null and is still put in the
				// result as "gfhd".
				if (selectedChannel != null) {
					Intent it = new Intent(mContext, WeiPublishActivity.class);
					it.putExtra("gfhd", selectedActiv);
					it.putExtra("pd", selectedChannel);
					setResult(102, it);
					this.finish();
				} else {
					AppUtils.showMessage(mContext, "请最少选择个频道");
				}
				break;
		}
	}

	@Override
	public void CommonDataComing(int actionCode, Object obj) {
		if (isDestory) return;
		try {
			// The reply is expected to be a JSONObject. A missing "activs" or "channels" key, or
			// any missing field, throws JSONException and goes to the catch block.
			JSONObject jo = (JSONObject) obj;
			JSONArray activArray = jo.getJSONArray("activs");
			// Clearing before refilling makes each reply replace the lists rather than extend
			// them.
			activs.clear();
			for (int i = 0; i < activArray.length(); i++) {
				ActivBean at = new ActivBean();
				JSONObject oo = activArray.getJSONObject(i);
				at.id = oo.getString("id");
				at.title = oo.getString("title");
				at.desc = oo.getString("desc");
				at.pic = oo.getString("pic");
				at.url = oo.getString("url");
				// Only activity items are marked with isActiv. Channel items read "works" instead
				// of "pic" and "url".
				at.isActiv = true;
				activs.add(at);
			}
			JSONArray channelArray = jo.getJSONArray("channels");
			channels.clear();
			for (int i = 0; i < channelArray.length(); i++) {
				ActivBean at = new ActivBean();
				JSONObject oo = channelArray.getJSONObject(i);
				at.id = oo.getString("id");
				at.title = oo.getString("title");
				at.desc = oo.getString("desc");
				at.works = oo.getString("works");
				channels.add(at);
			}
			// The headers stay in their initial state until a reply brings items for their
			// section.
			if (activs.size() > 0) {
				lly_head.setVisibility(View.VISIBLE);
				activAdapter.notifyDataSetChanged();
			}
			if (channels.size() > 0) {
				lly_head1.setVisibility(View.VISIBLE);
				channelAdapter.notifyDataSetChanged();
			}

		} catch (JSONException e) {
			Logger.error(e.getMessage());
			// Parse failures are reported through showError with type 601 and action code 0.
			showError(601, 0);
		}
	}
}
