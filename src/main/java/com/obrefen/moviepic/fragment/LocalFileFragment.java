/*
 * Shows the movies recorded as downloaded in the local database, with their total size and the
 * free external storage, and lets the user open one or delete them all. getDownInfo is the single
 * load path: it refills the shared fList from the downinfo table, notifies the adapter, and
 * updates both size labels. onCreateView, onResume and the delete-all dialog all call it. When a
 * ManagerTab was supplied, scrolling down the list hides the tab and scrolling up shows it again.
 * A broadcast receiver for Tag.UPDATELIST is registered with the activity in onCreateView and
 * unregistered in onDestroy.
 */
package com.obrefen.moviepic.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrefen.bean.DownInfo;
import com.obrefen.bean.MovieInfo;
import com.obrefen.db.DBHelper;
import com.obrefen.manager.ManagerTab;
import com.obrefen.manager.Tag;
import com.obrefen.moviepic.R;
import com.obrefen.util.FileUtils;
import com.obrefen.library.tools.Logger;
import com.obrefen.utils.MemoryStatus;

import java.util.ArrayList;

/**
 * The lint suppression covers the one-argument constructor, which is what lets the fragment drive
 * a ManagerTab.
 */
@SuppressLint("ValidFragment")
public class LocalFileFragment extends Fragment {
    private ListView fileList = null;
    private LFileAdapter fAdapter = null;
    /**
     * Backs the adapter directly; it is cleared and refilled in place so the adapter keeps the
     * same list reference.
     */
    private ArrayList<DownInfo> fList = new ArrayList<DownInfo>();
    private Context mContext;
    private ImageView btn_back;
    private TextView tv_allsize = null;
    /**
     * Sum of the file sizes of the loaded rows; reset to 0 at the start of each getDownInfo.
     */
    private long allfilesize = 0;
    private TextView tv_sydl;
    private ImageView btn_local_delall;

    private ManagerTab mTab = null;
    /**
     * Last first-visible position that changed the tab state, compared on each scroll event.
     */
    private int oldPos = 0;

    public LocalFileFragment() {
    }

    /**
     * With mt null, or through the empty constructor, no scroll listener is installed.
     */
    public LocalFileFragment(ManagerTab mt) {
        this.mTab = mt;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_localfile, null);
        fileList = (ListView) view.findViewById(R.id.localfile);
        btn_back = (ImageView) view.findViewById(R.id.btn_imgback);
        btn_local_delall = (ImageView) view.findViewById(R.id.btn_local_delall);
        tv_sydl = (TextView) view.findViewById(R.id.tv_sydl);

        fAdapter = new LFileAdapter(mContext, fList, LocalFileFragment.this);
        fileList.setAdapter(fAdapter);

        tv_allsize = (TextView) view.findViewById(R.id.tv_allsize);
        getDownInfo();

        if (this.mTab != null) {
            fileList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Only a change in the first visible row toggles the tab: moving from row 3 to
                    // 5 hides it, 5 to 2 shows it, and staying at 2 does nothing.
                    if (firstVisibleItem > oldPos) {
                        mTab.hidetab();
                        oldPos = firstVisibleItem;
                    } else if (firstVisibleItem < oldPos) {
                        mTab.showtab();
                        oldPos = firstVisibleItem;
                    }
                }
            });
        }

        IntentFilter intentFilter = new IntentFilter(Tag.UPDATELIST);
        getActivity().registerReceiver(uiupdateReceiver, intentFilter);

        fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the movie id and name are copied into the MovieInfo handed to
                // ViewPagerActivity.
                DownInfo di = fList.get(position);
                MovieInfo mi = new MovieInfo();
                mi.setId(di.getMovieid());
                mi.setName(di.getMoviename());

                Intent intent = new Intent(mContext, ViewPagerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("movieinfo", mi);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
                t.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);

                LeftFragment leftFragment = new LeftFragment();

                t.replace(R.id.left_frame, leftFragment);
                t.commit();
            }
        });
        btn_local_delall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDelConfig(getActivity());
            }
        });
        return view;
    }

    /**
     * 获取本地可用空间
     */
    public void getLocalSize() {
        long size = MemoryStatus.getAvailableExternalMemorySize();
        // A result of -1 is taken to mean no external storage is available.
        if (size == -1) {
            tv_sydl.setText("亲，你有SDCARD不?请检查");
        } else {
            tv_sydl.setText("可用空间:" + MemoryStatus.formatSize(size));
        }
    }

    public void showDelConfig(Context context) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle("删除确认").setMessage("是否删除全部本地电影").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // A DB row is removed only when its movie directory was deleted, so after the
                // reload below any movie whose deletion failed still appears.
                for (int i = 0; i < fList.size(); i++) {
                    DownInfo mi = fList.get(i);
                    boolean result = FileUtils.DeleteMovieDir(mi.getMovieid());
                    if (result) {
                        DBHelper.getInstance(mContext).delDownInfo(mi.getMovieid());
                    }
                }
                getDownInfo();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void getDownInfo() {
        allfilesize = 0;
        // Columns are read by position (0 id, 1 movie id, 2 size, 4 name, 6 file size), so they
        // rely on the table's column order under select *.
        Cursor cursor = DBHelper.getInstance(mContext).querySql("select * from downinfo where downTag = 1 order by id asc", null);
        if (cursor != null && cursor.getCount() > 0) {
            Logger.error("本地文件:" + cursor.getCount());
            fList.clear();
            if (cursor.moveToFirst()) {
                do {
                    DownInfo di = new DownInfo();
                    di.setMoviename(cursor.getString(4));
                    di.setId(cursor.getInt(0));
                    di.setMovieid(String.valueOf(cursor.getInt(1)));
                    di.setSize(cursor.getInt(2));
                    di.setFilesize(cursor.getLong(6));
                    allfilesize += cursor.getLong(6);
                    fList.add(di);
                } while (cursor.moveToNext());
            }
            fAdapter.notifyDataSetChanged();
        } else {
            // An empty or null result still clears the list, so deleted movies disappear from the
            // view.
            fList.clear();
            fAdapter.notifyDataSetChanged();
            Logger.error("下载队列为空");
        }

        if (cursor != null) {
            cursor.close();
        }

        // The size labels are refreshed on both branches, so an empty list shows the formatted
        // total of 0.
        tv_allsize.setText(FileUtils.FormetFileSize(allfilesize));

        getLocalSize();
    }

    @Override
    public void onResume() {
        // Reloads each time the fragment returns to the foreground, on top of the load in
        // onCreateView.
        getDownInfo();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration on the activity in onCreateView.
        mContext.unregisterReceiver(uiupdateReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver uiupdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Handling consists only of a log line; the list itself is refreshed through
            // getDownInfo.
            if (action.equals(Tag.UPDATELIST)) {
                Logger.error("更新列表...........");
            }
        }
    };
}
