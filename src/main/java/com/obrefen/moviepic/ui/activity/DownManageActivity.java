/*
 * Shows the finished downloads stored in downtable as a list and keeps that list in step with the
 * database, the files on disk and the app-wide download maps. Each onResume and each
 * ACTION_UPDATE_DOWN_UI broadcast calls loadDownList, which reads the rows into downList, orders
 * them with sortDownList against the reading history and redraws through the adapter built in
 * initViewsAndEvents, so that adapter must exist before any reload. Single deletes run in
 * confirmDelete, and bulk deletes run on a worker that reports back through handler. While the
 * KEY_IS_VERSION_FIVE setting is 0, a reload can start ResetDownloadsTask, which chains into
 * ImportFoldersTask; that task sets the setting to 1 and reloads the list.
 */
package com.obrefen.moviepic.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.obrefen.WzmApplication;
import com.obrefen.bean.DownInfo;
import com.obrefen.bean.HistoryBean;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.db.MovieDatabase;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.FileCache;
import com.obrefen.util.FileUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.KeyboardUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;
import com.obrefen.util.StoragePaths;
import com.obrefen.util.StorageUtils;
import com.obrefen.util.UiUtils;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists finished downloads (rows with downTag = 1) and lets the user open, delete or bulk-delete
 * them. It also imports or rebuilds the table from folders on disk. The list, counters and flags
 * are changed on the main thread, except the bulk delete's deleting flag.
 */
public class DownManageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Written by DownManageActivity$$ViewBinder, which assigns these fields directly, which is why
     * none of the bound views is private.
     */
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.lv_down)
    ListView lv_down;
    @Bind(R.id.btn_import)
    Button btn_import;
    @Bind(R.id.btn_edit)
    Button btn_edit;
    @Bind(R.id.btn_del)
    Button btn_del;
    @Bind(R.id.tv_sdcard)
    TextView tv_sdcard;
    @Bind(R.id.tv_delcount)
    TextView tv_delcount;
    @Bind(R.id.tv_downing)
    TextView tv_downing;
    @Bind(R.id.ck_all)
    CheckBox ck_all;
    /**
     * Overlay shown by loadDownList when the data needs repair but no network is available;
     * tv_update inside it retries the repair.
     */
    @Bind(R.id.lly_update)
    LinearLayout lly_update;
    @Bind(R.id.tv_update)
    TextView tv_update;
    /**
     * Shown when downtable has no finished rows; loadDownList and onDownRemoved switch it on and
     * off.
     */
    @Bind(R.id.lly_empty)
    LinearLayout lly_empty;
    @Bind(R.id.lly_edit)
    LinearLayout lly_edit;
    @Bind(R.id.lly_downing)
    LinearLayout lly_downing;
    /**
     * Backing list of the adapter. It is only changed on the main thread, by loadDownList,
     * sortDownList, confirmDelete and message 0 of handler.
     */
    private ArrayList<DownInfo> downList = new ArrayList<>();
    /**
     * Sum of the filesize column (column 6) of the listed rows, rebuilt by loadDownList and
     * reduced by onDownRemoved; refreshStorageInfo prints it.
     */
    private long totalSize = 0;
    private CommonAdapter<DownInfo> adapter = null;
    private boolean editMode = false;
    /**
     * Number of rows whose checkbox is set, compared with downList.size() to decide the header box
     * and shown in tv_delcount.
     */
    private int checkedCount = 0;
    /**
     * True while ImportFoldersTask or ResetDownloadsTask runs; onKeyDown then refuses the back
     * key.
     */
    private boolean importing = false;
    /**
     * Read on the main thread when a bulk delete is confirmed, and written by the delete worker
     * itself.
     */
    private boolean deleting = false;
    /**
     * Runs on the thread that created the activity, so the bulk-delete worker posts here instead
     * of touching the list or the adapter itself. Message 0 removes one deleted row (also from the
     * finished-downloads map, as confirmDelete does) and redraws; message 1 ends the whole run.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The message carries the very DownInfo instance held in downList, because
                    // pendingList is a shallow copy, so remove(Object) finds it.
                    downList.remove(msg.obj);
                    WzmApplication.getInstance().getFinishedDownloads().remove(((DownInfo) msg.obj).getMovieid());
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    // The listener is taken off first so unchecking the header does not call
                    // setAllChecked; loadDownList below resets the count anyway.
                    ck_all.setOnCheckedChangeListener(null);
                    ck_all.setChecked(false);
                    ck_all.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            setAllChecked(isChecked);
                        }
                    });
                    loadDownList();
                    // An empty list leaves edit mode, since nothing is left to select.
                    if (downList.size() == 0)
                        toggleEditMode();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private EditText pathInput = null;
    private Dialog importDialog = null;
    private TextView yesButton;
    private TextView noButton;

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_downmanage;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        iv_back.setOnClickListener(this);
        btn_del.setOnClickListener(this);
        lly_downing.setOnClickListener(this);
        // The adapter is given downList itself, so every change to that list becomes visible on
        // the next notifyDataSetChanged.
        adapter = new CommonAdapter<DownInfo>(mContext, R.layout.cell_mdown_item, downList) {

            @Override
            protected void convert(ViewHolder viewHolder, DownInfo item, int position) {
                bindItem(viewHolder, item, position);
            }

            protected void bindItem(ViewHolder viewHolder, final DownInfo item, int position) {
                // The movie is parsed from the row's stored JSON on every bind; when that gives
                // null, only the delete button and checkbox below are set up.
                MovieInfo mInfo = JsonUtils.getInstance().fromJson2(item.getJson(), MovieInfo.class);
                DownInfo downInfo = downList.get(position);
                SimpleDraweeView mv_img = (SimpleDraweeView) viewHolder.getView(R.id.mv_img);
                TextView tv_mname = (TextView) viewHolder.getView(R.id.tv_mname);
                TextView tv_msize = (TextView) viewHolder.getView(R.id.tv_msize);
                TextView tv_mauthor = (TextView) viewHolder.getView(R.id.tv_mauthor);
                TextView tv_info = (TextView) viewHolder.getView(R.id.tv_info);
                if (mInfo != null) {
                    UiUtils.loadImageWithPlaceholder(mContext, mv_img, mInfo.bpic, R.mipmap.bpic, false, false);
                    HistoryBean historyBean = WzmApplication.getInstance().getHistoryMap().get(mInfo.id);
                    tv_mname.setTextColor(Color.parseColor("#000000"));
                    // No history entry under the movie id means the movie was never opened.
                    // Otherwise the row counts as read through when the page mark plus one reaches
                    // the stored size: with size 19, a mark of 18 gives 19 >= 19 and shows the
                    // finished label, while a mark of 10 shows the page reached.
                    if (historyBean == null) {
                        tv_info.setTextColor(Color.parseColor("#00aaff"));
                        tv_info.setText("未阅读");
                    } else if (historyBean.getMark() + 1 >= Integer.valueOf(downInfo.getSize())) {
                        tv_mname.setTextColor(Color.parseColor("#aaaaae"));
                        tv_info.setTextColor(Color.parseColor("#aaaaae"));
                        tv_info.setText("已看完");
                    } else {
                        tv_info.setTextColor(Color.parseColor("#aaaaae"));
                        tv_info.setText(Html.fromHtml("<font color='#5A5A64'>看到了 </font>  " + historyBean.getMark() + " 页 "));
                    }
                    tv_mname.setText(mInfo.name);
                    // The page count is the stored size plus one, so a size of 19 is shown as 20
                    // pages, followed by the formatted file size.
                    tv_msize.setText("共" + (item.getSize() + 1) + "页     " + FileUtils.formatFileSize(item.getFilesize()));
                    if (mInfo.users == null || !(mInfo.users.size() > 0)) {
                    } else {
                        tv_mauthor.setText(mInfo.users.get(0).name);
                        tv_mauthor.setVisibility(View.GONE);
                    }
                }
                LinearLayout lly_del = (LinearLayout) viewHolder.getView(R.id.lly_del);
                lly_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDelete(item);
                    }
                });
                CheckBox ck_checked = (CheckBox) viewHolder.getView(R.id.ck_checked);
                // The old listener is removed before setChecked, so restoring this row's state on
                // a recycled view does not fire a listener bound to another row or change
                // checkedCount.
                ck_checked.setOnCheckedChangeListener(null);
                ck_checked.setChecked(item.isChecked());
                ck_checked.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        item.setChecked(isChecked);
                        if (isChecked)
                            checkedCount++;
                        else
                            checkedCount--;
                        // With 3 rows, checking the third gives checkedCount 3, and checking the
                        // header fires setAllChecked(true), which sets the same count and marks
                        // every row again. Any smaller count unchecks the header with its listener
                        // detached, so the other selections are kept.
                        if (checkedCount == downList.size())
                            ck_all.setChecked(true);
                        else {
                            ck_all.setOnCheckedChangeListener(null);
                            ck_all.setChecked(false);
                            ck_all.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    setAllChecked(isChecked);
                                }
                            });
                        }
                        tv_delcount.setText(checkedCount + "部图解");
                    }
                });
                // Edit mode swaps each row's delete button for its checkbox; toggleEditMode
                // redraws all rows after changing the flag.
                if (editMode) {
                    lly_del.setVisibility(View.GONE);
                    ck_checked.setVisibility(View.VISIBLE);
                } else {
                    lly_del.setVisibility(View.VISIBLE);
                    ck_checked.setVisibility(View.GONE);
                }
            }
        };
        lv_down.setAdapter(adapter);
        // With a network, opening a row first asks the server for fresh movie details and shows
        // the detail screen. Without a network, or when that request fails, the reader opens from
        // the stored copy.
        lv_down.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final DownInfo downInfo = downList.get(position);
                final MovieInfo mInfo = JsonUtils.getInstance().fromJson2(downInfo.getJson(), MovieInfo.class);
                // Taken from the row, since mInfo is null when the stored JSON is empty or
                // unparsable; the detail request then still runs and writes the JSON back. The
                // response handler declares its own mInfo.
                final String movieId = downInfo.getMovieid();
                if (NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
                    try {
                        JSONObject gmJson = ApiUtils.buildGmParams();
                        gmJson.put("gmcmd", "m_movie_detail");
                        JSONObject gmcJson = new JSONObject();
                        gmcJson.put("movieid", movieId);
                        Logger.info(gmcJson.toString());
                        gmJson.put("gmc", URLEncoder.encode(gmcJson.toString(), "utf-8"));
                        // 266 is passed through as the request code and comes back to the
                        // callbacks; the loading dialog shown in onBefore is closed in onAfter.
                        ServerApi.postJsonWithCoin(mContext, 266, gmJson.toString(), new RequestCallback3() {

                            @Override
                            public void onAfter() {
                                LoadingDialogManager.dismissLoading();
                            }

                            @Override
                            public void onResult(ResponeInfo info, boolean isCache, int requestCode) {
                                String content = info.getContent();
                                try {
                                    if (info.getStatus() == 1) {
                                        // The content arrives URL-encoded and holds a movie object
                                        // under the key movie.
                                        content = URLDecoder.decode(content, "utf-8");
                                        try {
                                            JSONObject jsonobj = new JSONObject(content);
                                            String json = jsonobj.getJSONObject("movie").toString();
                                            MovieInfo mInfo = JsonUtils.getInstance().fromJson2(json, MovieInfo.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("movieinfo", mInfo);
                                            AppUtils.startActivityWithAnim(mContext, MovieDetailActivity.class, bundle, R.anim.push_left_in, 0, false);
                                            // The fresh JSON is written back to the row, so the
                                            // next loadDownList parses the new details.
                                            MovieDatabase.getInstance(mContext).updateDownJson(mInfo.id, json);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // A status other than 1 shows the server's message and
                                        // opens nothing.
                                        Toast.makeText(mContext, info.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                } catch (UnsupportedEncodingException e) {
                                }
                            }

                            @Override
                            public void onBefore(Request request) {
                                LoadingDialogManager.showLoading((Activity) mContext, "读取中...");
                            }

                            @Override
                            public void onError(int errorCode, int requestCode) {
                                // When the request fails, the movie is opened from the stored copy
                                // instead of the detail screen, if there is one.
                                if (mInfo != null)
                                    openMovie(mInfo, movieId);
                            }
                        }, false);
                    } catch (Exception e) {
                        Logger.error(e.getMessage());
                    }
                } else {
                    if (mInfo != null)
                        openMovie(mInfo, movieId);
                }
            }
        });
        lv_down.setLongClickable(true);
        // A long press on any row toggles edit mode rather than acting on that row; returning true
        // consumes the press so no item click follows.
        lv_down.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                toggleEditMode();
                return true;
            }
        });
        btn_import.setOnClickListener(this);
        btn_edit.setOnClickListener(this);
        // Header box: checking or unchecking selects or clears every row. The same listener is
        // recreated wherever it is taken off.
        ck_all.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAllChecked(isChecked);
            }
        });
        // Registered here and unregistered in onDestroy. Both actions refresh the downloading
        // entry, and only ACTION_UPDATE_DOWN_UI reloads the list.
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.ACTION_UPDATE_DOWN_UI);
        filter.addAction(AppConstants.ACTION_UPDATE_UI);
        registerReceiver(receiver, filter);
    }

    /**
     * Opens the stored movie in the reader chosen by the KEY_READ_MODE setting (default 1): 1
     * picks ViewPagerActivity, 0 picks ViewPager_shuActivity and 2 picks
     * MovieReadVerticalActivity. The movie and its id go along as extras, and request code 777
     * starts the reader for a result.
     */
    private void openMovie(final MovieInfo mInfo, final String movieId) {
        int style = AppUtils.loadIntWithDefault(mContext, AppConstants.KEY_READ_MODE, 1);
        Intent intent = null;
        if (style == 1)
            intent = new Intent(mContext, ViewPagerActivity.class);
        else if (style == 0)
            intent = new Intent(mContext, ViewPager_shuActivity.class);
        else if (style == 2) {
            intent = new Intent(mContext, MovieReadVerticalActivity.class);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("movieinfo", mInfo);
        bundle.putString("movieid", movieId);
        intent.putExtras(bundle);
        startActivityForResult(intent, 777);
        overridePendingTransition(R.anim.push_left_in, 0);
    }

    /**
     * Sets every row's flag to the same value and makes checkedCount match: the list size when
     * checking, 0 when clearing. For 5 rows, checking gives 5 and clearing gives 0; the label and
     * all rows are then redrawn.
     */
    public void setAllChecked(boolean isChecked) {
        if (isChecked)
            checkedCount = downList.size();
        else
            checkedCount = 0;
        for (DownInfo info : downList)
            info.setChecked(isChecked);
        tv_delcount.setText(checkedCount + "部图解");
        adapter.notifyDataSetChanged();
    }

    /**
     * Dispatches the clicks of the back image, import, edit, downloading entry and delete buttons
     * registered in initViewsAndEvents.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_import:
                showImportDialog();
                break;
            case R.id.btn_edit:
                toggleEditMode();
                break;
            case R.id.lly_downing:
                AppUtils.startActivityWithAnim(mContext, DowningActivity.class, null, R.anim.push_left_in, R.anim.alpha_out, false);
                break;
            case R.id.btn_del:
                showDeleteCacheDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Removes every checked row on a worker thread. A row leaves the list only after the database
     * reports it removed (1), and then FileUtils.DeleteMovieDir is called with its movie id. The
     * deleting flag turns a second confirmation into a no-op while a run is still going.
     */
    public void showDeleteCacheDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("是否删除缓存?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!deleting) {
                    // The worker walks this copy; downList itself changes only on the main thread.
                    final ArrayList<DownInfo> pendingList = new ArrayList<>(downList);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            deleting = true;
                            // the index advances past unchecked entries and entries the database did not remove;
                            // removed ones shift the list
                            for (int x = 0; x < pendingList.size(); ) {
                                DownInfo info = pendingList.get(x);
                                if (info.isChecked()) {
                                    long flag = MovieDatabase.getInstance(mContext).removeDownInfo(info.getMovieid());
                                    if (flag == 1) {
                                        FileUtils.DeleteMovieDir(info.getMovieid());
                                        pendingList.remove(x);
                                        // Each removal is taken off downList and redrawn right away
                                        // through the handler, not only at the end.
                                        handler.obtainMessage(0, info).sendToTarget();
                                    } else
                                        x++;
                                } else
                                    x++;
                            }
                            // Messages sent from one thread to a Handler are delivered in the
                            // order sent, so message 1 is handled after every removal message of
                            // this run, and loadDownList then rebuilds the list from the database.
                            handler.sendEmptyMessage(1);
                            deleting = false;
                        }
                    }).start();
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Toggling always unchecks the header box and clears all selections and the count (the box's
     * listener does so only when it was checked). Import is greyed out and not clickable while editing.
     */
    public void toggleEditMode() {
        // Each call flips the mode; the visual swap in each row happens in bindItem on the redraw
        // at the end.
        editMode = !editMode;
        ck_all.setChecked(false);
        setAllChecked(false);
        if (editMode) {
            lly_edit.setVisibility(View.VISIBLE);
            btn_edit.setText("取消");
            btn_import.setTextColor(Color.parseColor("#aaaaae"));
            btn_import.setClickable(false);
        } else {
            lly_edit.setVisibility(View.GONE);
            btn_edit.setText("编辑");
            btn_import.setTextColor(Color.parseColor("#ffffff"));
            btn_import.setClickable(true);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds downList from the finished rows in downtable and refreshes the counters, the
     * storage line and the downloading entry. When the KEY_IS_VERSION_FIVE setting shows the data
     * still needs repair, it either starts ResetDownloadsTask and returns early, skipping the
     * storage and downloading refresh, or, without a network, shows the repair overlay over the
     * list.
     */
    public void loadDownList() {
        totalSize = 0;
        String noJson = "";
        // Columns are read by position below: 0 id, 1 movieid, 2 size, 4 moviename, 6 filesize and
        // 7 json. The newest row comes first.
        Cursor cr = MovieDatabase.getInstance(mContext).query("select * from downtable where downTag = 1 order by id desc", null);
        downList.clear();
        // The rows are built anew and unchecked, so the count of checked rows starts again at 0.
        checkedCount = 0;
        tv_delcount.setText(checkedCount + "部图解");
        // A value of 0 means the stored downloads still need repair; ImportFoldersTask sets it to
        // 1, and so does an empty table with no active downloads.
        int flag = AppUtils.loadIntWithDefault(mContext, AppConstants.KEY_IS_VERSION_FIVE, 0);
        if (cr != null && cr.getCount() > 0) {
            Logger.info("本地文件:" + cr.getCount());
            // Rows exist but repair is pending. With a network the cursor is closed here before
            // the early return, since the close at the end is not reached.
            if (flag == 0) {
                if (NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
                    cr.close();
                    new ResetDownloadsTask().execute();
                    return;
                }
                // Without a network the rows are still listed below, but import and edit stay
                // disabled until tv_update starts the repair.
                btn_import.setClickable(false);
                btn_edit.setClickable(false);
                lly_update.setVisibility(View.VISIBLE);
                // swallows clicks so the list below the overlay stays untouched
                lly_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                tv_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry hides the overlay and enables both buttons as soon as the task
                        // starts, not when it ends.
                        if (NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
                            new ResetDownloadsTask().execute();
                            lly_update.setVisibility(View.GONE);
                            btn_import.setClickable(true);
                            btn_edit.setClickable(true);
                        } else
                            Toast.makeText(mContext, "数据需要修复，请保持网络通畅", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // Each row becomes a new unchecked DownInfo, and totalSize grows by the row's file
            // size, so two rows of 3 MB and 5 MB give 8 MB.
            if (cr.moveToFirst()) {
                DownInfo downInfo;
                do {
                    downInfo = new DownInfo();
                    downInfo.setMoviename(cr.getString(4));
                    downInfo.setId(cr.getInt(0));
                    downInfo.setMovieid(String.valueOf(cr.getInt(1)));
                    downInfo.setSize(cr.getInt(2));
                    downInfo.setFilesize(cr.getLong(6));
                    if (TextUtils.isEmpty(cr.getString(7))) {
                        noJson += String.valueOf(cr.getInt(1)) + ",";
                    }
                    downInfo.setJson(cr.getString(7));
                    totalSize = totalSize + cr.getLong(6);
                    downList.add(downInfo);
                } while (cr.moveToNext());
                // Sorting and the redraw happen only when rows were read; the empty view is hidden
                // then.
                if (lly_empty != null && downList.size() > 0) {
                    sortDownList();
                    adapter.notifyDataSetChanged();
                    lly_empty.setVisibility(View.GONE);
                }
            }
        } else {
            if (lly_empty != null)
                lly_empty.setVisibility(View.VISIBLE);
            // With no finished rows and repair pending, there is nothing to rebuild when no
            // download is active, so the setting is simply marked done. Otherwise the same repair
            // path as above runs.
            if (flag != 1) {
                if (WzmApplication.getInstance().getDownloadingMap().size() <= 0)
                    AppUtils.saveInt(mContext, AppConstants.KEY_IS_VERSION_FIVE, 1);
                else {
                    if (NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
                        if (cr != null)
                            cr.close();
                        new ResetDownloadsTask().execute();
                        return;
                    }
                    btn_import.setClickable(false);
                    btn_edit.setClickable(false);
                    lly_update.setVisibility(View.VISIBLE);
                    // swallows clicks so the list below the overlay stays untouched
                    lly_update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    tv_update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
                                new ResetDownloadsTask().execute();
                                lly_update.setVisibility(View.GONE);
                                btn_import.setClickable(true);
                                btn_edit.setClickable(true);
                            } else
                                Toast.makeText(mContext, "数据需要修复，请保持网络通畅", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
        // The storage line uses the totalSize just summed, and the downloading entry reflects the
        // current size of the downloading map.
        refreshStorageInfo();
        if (cr != null)
            cr.close();
        refreshDowningEntry();
    }

    /**
     * Reorders downList in place into three groups, each keeping its earlier relative order:
     * movies being read, movies never opened, and movies read through.
     */
    public void sortDownList() {
        ArrayList<DownInfo> finishList = new ArrayList<>();
        ArrayList<DownInfo> readingList = new ArrayList<>();
        ArrayList<DownInfo> unReadList = new ArrayList<>();
        Map<String, HistoryBean> map = WzmApplication.getInstance().getHistoryMap();
        // Read entries are removed from downList without advancing x, because the next entry moves
        // into the same index; unread entries stay and x moves on.
        for (int x = 0; x < downList.size(); ) {
            final DownInfo info = downList.get(x);
            // Rows found in the history map under their movie id are marked read.
            if (map.containsKey(info.getMovieid())) {
                info.setRead(true);
                final HistoryBean bean = map.get(info.getMovieid());
                Logger.error(bean.getMark() + "-------------" + bean.getSize());
                // Here the history entry's own size is used, with a margin of two: with size 20,
                // marks of 18 or more count as finished and lower marks as still reading.
                if (bean.getMark() + 2 >= Integer.valueOf(bean.getSize()))
                    finishList.add(info);
                else
                    readingList.add(info);
                downList.remove(info);
            } else {
                unReadList.add(info);
                x++;
            }
        }
        // At this point the list holds only the unread entries, which are also in unReadList, so
        // it is cleared and refilled: reading first, then unread, then finished.
        downList.clear();
        downList.addAll(readingList);
        downList.addAll(unReadList);
        downList.addAll(finishList);
    }

    /**
     * Deletes one row after confirmation. The database row is removed on the main thread, and only
     * a result of 1 goes on to delete the files, drop the movie from the finished-downloads map
     * and the list, and update the totals.
     */
    public void confirmDelete(final DownInfo item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("是否删除缓存?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                long flag = MovieDatabase.getInstance(mContext).removeDownInfo(item.getMovieid());
                if (flag == 1) {
                    LoadingDialogManager.showLoading((Activity) mContext, "数据删除中,请稍候...");
                    // The folder is deleted on a separate thread while the list, toast and totals
                    // are updated at once; the loading dialog is shown and dismissed within the
                    // same click, before that thread finishes.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            FileUtils.DeleteMovieDir(item.getMovieid());
                        }
                    }).start();
                    WzmApplication.getInstance().getFinishedDownloads().remove(item.getMovieid());
                    downList.remove(item);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                    LoadingDialogManager.dismissLoading();
                    // Keeps totalSize, the storage line and the empty view in step with the
                    // shortened list.
                    onDownRemoved(item);
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Subtracts the removed row's size, so 8 MB less a 3 MB row leaves 5 MB, and shows the empty
     * view once no row is left.
     */
    public void onDownRemoved(DownInfo info) {
        totalSize -= info.getFilesize();
        refreshStorageInfo();
        if (downList.size() == 0)
            lly_empty.setVisibility(View.VISIBLE);
        else
            lly_empty.setVisibility(View.GONE);
    }

    /**
     * Reads the free storage, where -1 means none was found, and colours the text red at or below
     * 100 * 1024 * 1024 = 104857600 bytes.
     */
    public void refreshStorageInfo() {
        long availableSize = StorageUtils.getAvailableStorageSize();
        if (availableSize == -1)
            tv_sdcard.setText("亲，你有SDCARD不?请检查");
        else {
            if (availableSize <= 100 * 1024 * 1024)
                tv_sdcard.setTextColor(android.graphics.Color.RED);
            else
                tv_sdcard.setTextColor(android.graphics.Color.BLACK);
            tv_sdcard.setText(("可用空间:" + StorageUtils.formatSize(availableSize)));
        }
        // This last setText replaces the text set in either branch with one line holding the
        // listed size and the free space; the colour chosen above stays.
        tv_sdcard.setText(("图解:" + FileUtils.formatFileSize(totalSize) + " / 剩余空间:" + StorageUtils.formatSize(availableSize)));
    }

    /**
     * Builds the import dialog once and reuses it; each opening refills the path and rebinds both
     * buttons.
     */
    private void showImportDialog() {
        if (importDialog == null) {
            importDialog = new Dialog(mContext, R.style.dialog_huo);
            importDialog.setContentView(R.layout.dialog_import);
            importDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        pathInput = (EditText) importDialog.findViewById(R.id.et_path);
        // The field starts with the app's movies path, or StoragePaths.moviesDir when that is
        // null, the same choice ResetDownloadsTask makes.
        String moviesPath = WzmApplication.getInstance().getMoviesPath();
        if (moviesPath != null)
            pathInput.setText(moviesPath);
        else
            pathInput.setText(StoragePaths.moviesDir);
        yesButton = (TextView) importDialog.findViewById(R.id.tv_yes);
        noButton = (TextView) importDialog.findViewById(R.id.tv_no);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = pathInput.getText().toString().trim();
                // A path that is empty after trimming shows a notice and keeps the dialog open.
                // Otherwise the scan starts, and the dialog closes with the keyboard hidden.
                if (!TextUtils.isEmpty(path)) {
                    new ImportFoldersTask(path).execute();
                    if (importDialog != null) {
                        KeyboardUtils.hideKeyboard(mContext);
                        importDialog.dismiss();
                    }
                } else
                    Toast.makeText(mContext, "路径不能为空", Toast.LENGTH_SHORT).show();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (importDialog != null && importDialog.isShowing()) {
                    KeyboardUtils.hideKeyboard(mContext);
                    importDialog.dismiss();
                }
            }
        });
        if (importDialog != null && !importDialog.isShowing())
            importDialog.show();
    }

    /**
     * Reloads on every return to this screen, for example after the reader started with 777
     * finishes, so the reading labels and order are rebuilt from the current history map.
     */
    @Override
    public void onResume() {
        loadDownList();
        super.onResume();
    }

    /**
     * Shows the downloading entry with the number of active downloads, for example 2 as 正在下载2部电影,
     * and hides it when the downloading map is empty.
     */
    public void refreshDowningEntry() {
        if (tv_downing != null) {
            int downingCount = WzmApplication.getInstance().getDownloadingMap().size();
            if (downingCount > 0) {
                lly_downing.setVisibility(View.VISIBLE);
                tv_downing.setText("正在下载" + downingCount + "部电影");
            } else
                lly_downing.setVisibility(View.GONE);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while isDestory is true are ignored.
            if (!isDestory) {
                String action = intent.getAction();
                if (action.equals(AppConstants.ACTION_UPDATE_DOWN_UI)) {
                    loadDownList();
                }
                refreshDowningEntry();
            }
        }
    };

    /**
     * Back is refused while an import or reset runs, and false is returned. Otherwise the key
     * finishes the activity and is then passed to the base class as well; other keys go straight
     * to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (importing) {
                    Toast.makeText(mContext, "请稍后,正在导入...", Toast.LENGTH_SHORT).show();
                    break;
                }
                super.finish();
                // falls through so the base class still handles the key
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    /**
     * Unregisters the receiver registered in initViewsAndEvents.
     */
    @Override
    protected void onDestroy() {
        if (receiver != null)
            unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Scans the direct subfolders of one path, treating each folder name as a movie id, and adds a
     * downtable row for each folder that passes the checks. The scan runs on a background thread,
     * and the list reloads when it is done.
     */
    class ImportFoldersTask extends AsyncTask<Void, Void, Void> {
        private String folderPath;

        ImportFoldersTask(String path) {
            this.folderPath = path;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // listFiles gives null when the path is not a readable folder, and then nothing is
            // imported.
            File[] childFiles = new File(folderPath).listFiles();
            String json;
            if (childFiles != null)
                for (int x = 0; x < childFiles.length; x++) {
                    File childFile = childFiles[x];
                    if (childFile.isDirectory()) {
                        // A folder that already has a finished row is left alone.
                        Cursor cursor = MovieDatabase.getInstance(mContext).query("select * from downtable where downTag = 1 and movieid = ? order by id desc", new String[]{childFile.getName()});
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                Logger.info("不需要导入");
                            } else {
                                Logger.info("需要导入");
                                // Folders with fewer than 10 entries are skipped.
                                if (childFile.listFiles().length < 10)
                                    continue;
                                try {
                                    JSONObject gmVol = null;
                                    String movieId = childFile.getName();
                                    // The volume script is requested only when no cached copy
                                    // exists, and it is cached only when the reply has status 1;
                                    // either way the detail request follows.
                                    String content = FileCache.readSubdirCacheIfExists("m_vol_script", movieId);
                                    if (TextUtils.isEmpty(content)) {
                                        gmVol = ApiUtils.buildGmParams();
                                        gmVol.put("gmcmd", "m_vol_script");
                                        JSONObject gmc = new JSONObject();
                                        long timeNow = System.currentTimeMillis() / 1000;
                                        gmc.put("movieid", movieId);
                                        gmc.put("volid", "0");
                                        // The sign is built from the numeric movie id and the
                                        // current time in seconds, and the same time is sent as
                                        // rk.
                                        gmc.put("sign", ApiUtils.buildToken(Integer.valueOf(movieId), timeNow));
                                        gmc.put("rk", timeNow);
                                        gmVol.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
                                        content = ServerApi.postJsonSync(gmVol.toString());
                                        gmVol = new JSONObject(content.toString());
                                        int status = gmVol.getInt("status");
                                        if (status == 1) {
                                            FileCache.writeCache(content.toString(), "m_vol_script", movieId);
                                        }
                                    }
                                    JSONObject gmMoveDetail = ApiUtils.buildGmParams();
                                    gmMoveDetail.put("gmcmd", "m_movie_detail");
                                    JSONObject gmcDetail = new JSONObject();
                                    gmcDetail.put("movieid", movieId);
                                    gmMoveDetail.put("gmc", URLEncoder.encode(gmcDetail.toString(), "utf-8"));
                                    content = ServerApi.postJsonSync(gmMoveDetail.toString());
                                    JSONObject detailJson = new JSONObject(content.toString());
                                    int status = detailJson.getInt("status");
                                    if (status == 1) {
                                        // The detail content is URL-decoded before parsing, as in
                                        // the item click handler, and its movie object supplies
                                        // the name and totalpage.
                                        JSONObject jsonMovie = new JSONObject(URLDecoder.decode(detailJson.getString("content"), "utf-8")).getJSONObject("movie");
                                        DownInfo downInfo = new DownInfo();
                                        downInfo.setMovieid(movieId);
                                        downInfo.setMoviename(jsonMovie.getString("name"));
                                        // totalpage is a string in the JSON and becomes the row
                                        // size; hasEnoughFiles then checks the folder against it,
                                        // and a folder that falls short adds nothing.
                                        downInfo.setSize(Integer.valueOf(jsonMovie.getString("totalpage")));
                                        if (!FileUtils.hasEnoughFiles(folderPath, movieId, downInfo.getSize()))
                                            continue;
                                        downInfo.setStatus(1);
                                        // The file size comes from getFolderSize called with the
                                        // folder's name, and the full movie JSON is stored so the
                                        // list can show cover and title without a request.
                                        downInfo.setFilesize(AppUtils.getFolderSize(childFile.getName()));
                                        json = jsonMovie.toString();
                                        downInfo.setJson(json);
                                        Logger.info(json);
                                        // The returned row id is only logged.
                                        long id = MovieDatabase.getInstance(mContext).addDownloadingTask(downInfo);
                                        Logger.info("insertdownid:" + id);
                                    }
                                } catch (JSONException | NumberFormatException e) {
                                    // A folder whose name is no movie id adds no row.
                                    Logger.error(e.getMessage());
                                } catch (UnsupportedEncodingException e) {
                                    Logger.error(e.getMessage());
                                } catch (IOException e) {
                                    Logger.error(e.getMessage());
                                }
                            }
                        }
                        if (cursor != null)
                            cursor.close();
                    }
                }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialogManager.showLoading(DownManageActivity.this, "扫描修复中,请稍候...");
            // importing is raised on the main thread before the scan starts, together with the
            // loading dialog.
            importing = true;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            LoadingDialogManager.dismissLoading();
            Toast.makeText(mContext, "导入完毕", Toast.LENGTH_SHORT).show();
            // Marks the repair as done, so loadDownList no longer starts it, then clears importing
            // and reloads the list from the new rows.
            AppUtils.saveInt(mContext, AppConstants.KEY_IS_VERSION_FIVE, 1);
            importing = false;
            loadDownList();
        }
    }

    /**
     * Clears every active download: it resets the state to 0, removes the row and files, and drops
     * the entry from the downloading map. A download whose row removal does not report 1 keeps its
     * files and entry. Then it wipes downtable and rebuilds it from the movies folder through
     * ImportFoldersTask.
     */
    class ResetDownloadsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Snapshot of the downloading map's values, walked while entries are removed from the map
         * itself.
         */
        private ArrayList<DownInfo> pendingList = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... params) {
            for (DownInfo info : WzmApplication.getInstance().getDownloadingMap().values()) {
                pendingList.add(info);
            }
            // the index advances past null entries and entries the database did not remove; removed
            // entries leave the list, which shifts the next one to the same index
            for (int x = 0; x < pendingList.size(); ) {
                DownInfo info = pendingList.get(x);
                if (info == null) {
                    x++;
                } else {
                    // The map entry's state is set to 0 before its row is removed, and it stays 0
                    // if the removal does not give 1.
                    WzmApplication.getInstance().getDownloadingMap().get(info.getMovieid()).setState(0);
                    long flag = MovieDatabase.getInstance(mContext).removeDownInfo(info.getMovieid());
                    if (flag == 1) {
                        FileUtils.DeleteMovieDir(info.getMovieid());
                        pendingList.remove(x);
                        WzmApplication.getInstance().getDownloadingMap().remove(info.getMovieid());
                    } else
                        x++;
                }
            }
            // The app's page number is set to 0 once every entry has been handled.
            WzmApplication.getInstance().setPageNum(0);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            importing = true;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread after the worker has finished. Every downtable row is
            // deleted, finished ones included, so ImportFoldersTask rebuilds the table only from
            // the folders that remain on disk.
            MovieDatabase.getInstance(mContext).execRawSql("delete from downtable");
            String moviesPath = WzmApplication.getInstance().getMoviesPath();
            if (moviesPath != null)
                new ImportFoldersTask(moviesPath).execute();
            else
                new ImportFoldersTask(StoragePaths.moviesDir).execute();
        }
    }
}
