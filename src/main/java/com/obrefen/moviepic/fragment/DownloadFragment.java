/*
 * Reads the finished downloads from the local table instead of the server and hands them to
 * CommonDataComing as a {"list": [...]} object, so the base class shows them like any server
 * answer.
 */
package com.obrefen.moviepic.fragment;

import android.database.Cursor;

import com.obrefen.db.MovieDatabase;
import com.obrefen.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存: the movies downloaded to read offline, newest first; a tap opens the movie.
 */
public class DownloadFragment extends RowListFragment {

    @Override
    protected void load() {
        JSONArray list = new JSONArray();
        // Only rows with downTag 1 are listed, highest id first; each becomes an object with "id"
        // and "name".
        Cursor cursor = MovieDatabase.getInstance(mContext)
                .query("select movieid, moviename from downtable where downTag = 1 order by id desc", null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                list.put(new JSONObject().put("id", cursor.getString(0)).put("name", cursor.getString(1)));
            }
            CommonDataComing(266, new JSONObject().put("list", list));
        } catch (JSONException e) {
            showError(601, 266);
        } finally {
            // The cursor is closed here whether or not building the JSON failed.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    protected String rowText(JSONObject row) {
        return row.optString("name");
    }

    @Override
    protected void onRowClick(JSONObject row) {
        AppUtils.fetchBaseInfoAndOpen(mContext, "1", row.optString("id"), true);
    }
}
