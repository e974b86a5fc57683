/*
 * Binds downloaded movies to rows that show the name, a formatted file size and a delete button.
 * Deleting removes the movie's entry from the application map and broadcasts UPDATELIST. It then
 * deletes the database row, and if exactly one row was removed, it also drops the item from the
 * shared list, asks the owning LocalFileFragment to reload, and deletes the movie directory on a
 * background thread. cutaRunnable separately measures a movie's directory on external storage and
 * shows the result in a given TextView.
 */
package com.obrefen.moviepic.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obrefen.bean.DownInfo;
import com.obrefen.db.DBHelper;
import com.obrefen.manager.AppConfig;
import com.obrefen.manager.Tag;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.util.FileUtils;
import com.obrefen.library.tools.Logger;
import com.obrefen.utils.UtilsTools;

import java.io.File;
import java.util.ArrayList;

public class LFileAdapter extends BaseAdapter{
	
	/**
	 * Kept by reference from the caller, so removals made here also change the caller's list.
	 */
	private ArrayList<DownInfo> mList = null;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private Fragment fragment = null;
	
	LFileAdapter(Context context,ArrayList<DownInfo> mlist,Fragment fragment){
		this.fragment = fragment;
		mContext = context;
		mList = mlist;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private class ViewHolder { 
		public TextView movie_name;  
		public TextView file_size;
		public Button btn_del;
    } 
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;  
        // A layout is inflated only when no recycled row is passed in, and the ViewHolder tag
        // avoids repeating the findViewById lookups.
        if (convertView == null) {  
        	convertView = mInflater.inflate(R.layout.local_item, parent,false);
            holder = new ViewHolder();   
            holder.movie_name = (TextView)convertView.findViewById(R.id.tv_moviename);
            holder.file_size = (TextView)convertView.findViewById(R.id.tv_filesize);
            holder.btn_del = (Button)convertView.findViewById(R.id.btn_del);
            convertView.setTag(holder);     
        } else {
        	holder = (ViewHolder) convertView.getTag(); 
        }
        
        final DownInfo mi = mList.get(position);
        holder.movie_name.setText(mi.getMoviename());
        holder.file_size.setText(FileUtils.FormetFileSize(mi.getFilesize()));
        
        // The listener is rebound on every bind, so a recycled row's button acts on the movie it
        // shows now.
        holder.btn_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				AppApplication.getInstance().getfMap().remove(mi.getMovieid());//先删除对应的下载线程
				//更新UI 
				Intent uiintent = new Intent(Tag.UPDATELIST);
				mContext.sendBroadcast(uiintent);
				
				Long rec = DBHelper.getInstance(mContext).delDownInfo(mi.getMovieid());
				// Only a result of 1 counts as success; any other result leaves the list and the
				// files untouched and shows no message.
				if(rec == 1){
					// Removes by object rather than position, so the captured item is removed even
					// if positions have shifted since the bind. The fragment passed in must be a
					// LocalFileFragment for the reload that follows.
					mList.remove(mi);
					notifyDataSetChanged();
					((LocalFileFragment)fragment).getDownInfo(); 
					Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
					// The directory is deleted off the UI thread, after the row has already left
					// the list.
					new Thread(new Runnable() {
						@Override
						public void run() {
							FileUtils.DeleteMovieDir(mi.getMovieid());
						}
					}).start();
				}
			}
		});
		  
		return convertView;
	}
	
	class cutaRunnable implements Runnable {
		private TextView tv = null;
		private DownInfo mi = null;
		
		cutaRunnable(TextView tv,DownInfo mi){
			this.tv = tv;
			this.mi = mi;
		}
		public void run() {
			if(UtilsTools.hasSdcard()){
				// The path is the external storage root, then AppConfig.MOVIESDIR, then the movie
				// id and a slash.
				File movieDir = new File(Environment.getExternalStorageDirectory().getPath() +AppConfig.MOVIESDIR+ mi.getMovieid()+"/");
				Logger.info(Environment.getExternalStorageDirectory().getPath() +AppConfig.MOVIESDIR+ mi.getMovieid()+"/");
				long filesize = 0;
				try {
					filesize = FileUtils.getFileSize(movieDir);
				} catch (Exception e) {
					Logger.error(e.getMessage());
				}
				// A size of zero, including one that comes from a failed measurement, leaves the
				// TextView unchanged.
				if(filesize != 0){
					String filesizestr = FileUtils.FormetFileSize(filesize);
					tv.setText(filesizestr);
					tv.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	
}
