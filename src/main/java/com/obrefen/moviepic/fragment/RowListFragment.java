/*
 * Base of simple one-line lists: the first time the page is visible it calls load, whose answer
 * reaches CommonDataComing either through a request or directly from a subclass. That answer is
 * decoded and handed to rowsOf, and its rows replace the shared rows list that the ArrayAdapter
 * draws through rowText. A tap passes the row at that position to onRowClick. An error shows a
 * retry view whose tap runs load again.
 */
package com.obrefen.moviepic.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.request.BaseRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list pages of the older screens: load() asks the server, the answer's rows (rowsOf) are shown
 * one line each (rowText), and a tap hands the row to onRowClick.
 */
abstract class RowListFragment extends BaseFragment implements ViewImpl {
    /**
     * The adapter is built over this same list, so clearing and refilling it, then calling
     * notifyDataSetChanged, is how new rows appear.
     */
    private final ArrayList<JSONObject> rows = new ArrayList<JSONObject>();
    private ArrayAdapter<JSONObject> adapter;

    protected abstract void load();

    protected abstract String rowText(JSONObject row);

    protected void onRowClick(JSONObject row) {
    }

    /** The rows of an answer; most answers keep them under "list". */
    protected JSONArray rowsOf(JSONObject content) throws JSONException {
        return content.optJSONArray("list");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_row_list;
    }

    @Override
    protected View getLoadingTargetView() {
        return getView().findViewById(R.id.lv_rows);
    }

    @Override
    protected void initViewsAndEvents() {
        ListView list = (ListView) getView().findViewById(R.id.lv_rows);
        list.setEmptyView(getView().findViewById(R.id.tv_rows_empty));
        // The cell layout's root must be a TextView, as no field id is given; the text
        // ArrayAdapter sets from toString is replaced with rowText.
        adapter = new ArrayAdapter<JSONObject>(mContext, R.layout.cell_row_text, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView text = (TextView) super.getView(position, convertView, parent);
                text.setText(rowText(getItem(position)));
                return text;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRowClick(rows.get(position));
            }
        });
    }

    @Override
    protected void onFirstUserVisible() {
        load();
    }

    /** Sends the command gmcmd with the arguments gmc; the answer comes to CommonDataComing. */
    protected void post(String gmcmd, JSONObject gmc) {
        try {
            JSONObject params = ApiUtils.buildGmParams();
            params.put("gmcmd", gmcmd);
            // The arguments go as URL-encoded JSON text, e.g. {"a":"1"} becomes
            // %7B%22a%22%3A%221%22%7D.
            params.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
            ServerApi.postJsonWithCoin(mContext, 266, params.toString(), new BaseRequest(mContext, this, true), false);
        } catch (JSONException e) {
            showError(601, 266);
        } catch (UnsupportedEncodingException e) {
            showError(602, 266);
        }
    }

    /** Takes the decoded content, a ResponeInfo or the JSON text of a whole answer. */
    @Override
    public void CommonDataComing(int what, Object data) {
        // An answer that arrives once isDestory is set is ignored.
        if (isDestory) {
            return;
        }
        try {
            JSONObject content = data instanceof ResponeInfo
                    ? new JSONObject(URLDecoder.decode(((ResponeInfo) data).getContent(), "utf-8"))
                    : new JSONObject(data.toString());
            // Some answers wrap their payload as a URL-encoded JSON string under "content"; it is
            // decoded a second time and replaces the outer object, e.g.
            // {"content":"%7B%22list%22..."} yields {"list":...}.
            if (content.opt("content") instanceof String) {
                content = new JSONObject(URLDecoder.decode(content.getString("content"), "utf-8"));
            }
            JSONArray list = rowsOf(content);
            // Rows are cleared only after rowsOf returns, so content that fails to parse leaves
            // the old rows in place; a null array leaves the list empty.
            rows.clear();
            for (int i = 0; list != null && i < list.length(); i++) {
                rows.add(list.getJSONObject(i));
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            showError(601, what);
        } catch (UnsupportedEncodingException e) {
            showError(602, what);
        }
    }

    @Override
    public void showError(int errorCode, int what) {
        // Error code 0 shows the no-network text, any other code the load-failed text; both offer
        // a retry that hides the error and calls load again.
        toggleShowError(true, errorCode == 0 ? "网络不可用,请检查" : "加载失败,点击重试", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleShowError(false, null, 0, null);
                load();
            }
        });
    }
}
