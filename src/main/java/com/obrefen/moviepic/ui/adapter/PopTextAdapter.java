/*
 * Shows a movie's NewPopTxt entries in a RecyclerView: entries typed "title" become page headers
 * with a picture and a count, and all others become comment rows. Header pictures and the row
 * menu's go-to option start one of three reader activities, chosen by readMode, at the page after
 * the entry's sort_id, then finish the hosting Activity. A row tap opens a bottom menu, and a
 * report dialog can follow; both are built once per adapter, and their buttons are rebound on each
 * open to the tapped position. A report sends a type from 1 to 4 through ServerApi and shows a
 * toast with the outcome.
 */
package com.obrefen.moviepic.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.NewPopTxt;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.MovieReadVerticalActivity;
import com.obrefen.moviepic.ui.activity.ViewPagerActivity;
import com.obrefen.moviepic.ui.activity.ViewPager_shuActivity;
import com.obrefen.moviepic.ui.widgets.BottomDialog;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.AppUtils;
import com.obrefen.util.ServerApi;
import com.obrefen.util.UiUtils;

import java.util.List;

public class PopTextAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be an Activity, because startReadActivity casts it in order to finish it.
     */
    private final Context context;
    private final android.view.LayoutInflater inflater;
    /**
     * alertDialog, operaDialog and their child views are built on first use and then shared by
     * every row.
     */
    private AlertDialog alertDialog=null;
    private List<NewPopTxt> popTxts;
    private BottomDialog operaDialog=null;
    private View dialogView;
    private View popOperaView;
    private TextView alertTextView,gotoTextView,cancelTextView;
    private TextView adTextView,jutouTextView,shitTextView,otherTextView;
    /**
     * Last report type chosen in the dialog, passed on to reportPop.
     */
    private int reportType;
    private MovieInfo movieInfo;
    /**
     * 0 and 1 select the first two reader activities in startReadActivity; any other value selects
     * ViewPager_shuActivity.
     */
    private int readMode=0;
    private OnItemClickListener itemClickListener;


    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView indexView,popNumView;
        ImageView popPicView;

        public TitleViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);

            indexView = (TextView)itemView.findViewById(R.id.tv_index);
            popNumView = (TextView)itemView.findViewById(R.id.tv_popnum);
            popPicView = (ImageView)itemView.findViewById(R.id.iv_poppic);
        }
        @Override
        public void onClick(View v) {
        }
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        OnItemClickListener listener;
        SimpleDraweeView avatarView;
        TextView userNameView,contentView,addTimeView,alertView;
        ImageView sexView;

        public ContentViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            userNameView = (TextView)itemView.findViewById(R.id.tv_username);
            contentView = (TextView)itemView.findViewById(R.id.tv_popcontent);
            addTimeView = (TextView)itemView.findViewById(R.id.tv_pubtime);
            alertView = (TextView)itemView.findViewById(R.id.tv_alert);
            avatarView = (SimpleDraweeView)itemView.findViewById(R.id.user_img);
            sexView = (ImageView)itemView.findViewById(R.id.iv_sex);
        }
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    public PopTextAdapter(Context context, List<NewPopTxt> list, int mode, MovieInfo info) {
        this.context=context;
        inflater=android.view.LayoutInflater.from(context);
        popTxts=list;
        readMode=mode;
        movieInfo=info;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent,
                                                                int viewType) {

        RecyclerView.ViewHolder holder = null;
        // 11 and 12 are the codes returned by getItemViewType; any other viewType leaves holder
        // null.
        if (viewType==11) {
            holder =new PopTextAdapter.TitleViewHolder(inflater.inflate(
                    R.layout.item_poptexttitle, null), itemClickListener);
        } else if (viewType==12 ) {
            holder =new PopTextAdapter.ContentViewHolder(inflater.inflate(
                    R.layout.item_poptextcontent, null), itemClickListener);
        }

        return holder;

    }

    @Override
    public int getItemViewType(int position) {

        // Only an exact "title" type gets the header layout; a null type throws here.
        if (popTxts.get(position).type.equals("title"))
            return 11;
        else
            return 12;

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof PopTextAdapter.TitleViewHolder) {

            ((TitleViewHolder)holder).popPicView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured when the row is bound, so the click acts on the entry
                    // bound at that moment.
                    startReadActivity(position);
                }
            });

            Glide.with(context).load(popTxts.get(position).pop_url).error(R.mipmap.face_default).into(((TitleViewHolder)holder).popPicView);
            ((TitleViewHolder)holder).indexView.setText("第" + popTxts.get(position).sort_id + "页");
            ((TitleViewHolder)holder).popNumView.setText("(" + popTxts.get(position).page_count + "条)");

        } else {

            ((ContentViewHolder) holder).avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openUserCenter(context, popTxts.get(position).user.id);
                }
            });

            ((ContentViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The menu is inflated only once; later taps reuse it and just rebind the
                    // listeners below.
                    if (operaDialog==null){
                        operaDialog=new BottomDialog(context);
                        popOperaView= LayoutInflater.from(context).inflate(R.layout.dialog_newpoplistopera, null);
                        operaDialog.setContentView(popOperaView);

                        alertTextView=(TextView)popOperaView.findViewById(R.id.tv_alert);
                        gotoTextView=(TextView)popOperaView.findViewById(R.id.tv_goto);
                        cancelTextView=(TextView)popOperaView.findViewById(R.id.tv_cancel);
                    }

                    // Listeners are reset on every tap so each option acts on this row's position
                    // rather than on the row that first built the menu.
                    alertTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showReportDialog(position);
                            if (operaDialog.isShowing())
                                if ((operaDialog!=null)) operaDialog.dismiss();
                        }
                    });
                    gotoTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startReadActivity(position);
                            if (operaDialog.isShowing())
                                if ((operaDialog!=null)) operaDialog.dismiss();
                        }
                    });
                    cancelTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            operaDialog.dismiss();
                        }
                    });
                    operaDialog.show();

                }
            });

            ((ContentViewHolder)holder).alertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showReportDialog(position);
                }
            });
            ((ContentViewHolder)holder).userNameView.setText(popTxts.get(position).user.name);
            ((ContentViewHolder)holder).contentView.setText(popTxts.get(position).content);
            ((ContentViewHolder)holder).addTimeView.setText(popTxts.get(position).add_time);
            UiUtils.loadBorderedImage(context, ((ContentViewHolder) holder).avatarView, popTxts.get(position).user.avatar, R.mipmap.face_default, true, true, "#ffffffff", "#ffffffff", 2.0f);

        }

    }

    private void startReadActivity(int position) {
        Intent intent;
        if (readMode == 0) {
            intent = new Intent(context, ViewPagerActivity.class);
        } else if (readMode == 1) {
            intent = new Intent(context, MovieReadVerticalActivity.class);
        } else {
            intent = new Intent(context, ViewPager_shuActivity.class);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("movieinfo", movieInfo);
        // The reader opens at the page after the entry's sort_id; for example, sort_id "4" passes
        // page "5". A non-numeric sort_id throws NumberFormatException.
        bundle.putString("page", String.valueOf(Integer.valueOf(popTxts.get(position).sort_id).intValue() + 1));
        bundle.putString("pid", "0");
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The hosting Activity is finished right after the reader starts, so this list leaves the
        // back stack.
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    private void showReportDialog(final int position) {

        // Built only once, with just a cancel button; the four reason views live in a custom
        // layout set as the dialog's view.
        if (alertDialog==null){
            alertDialog = new AlertDialog.Builder(context)
                    .setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int which) {

                            alertDialog.dismiss();

                        }
                    })
                    .create();
            dialogView= LayoutInflater.from(context).inflate(R.layout.dialog_alertpop, null);
            alertDialog.setView(dialogView);
            adTextView=(TextView)dialogView.findViewById(R.id.tv_ad);
            jutouTextView=(TextView)dialogView.findViewById(R.id.tv_jutou);
            shitTextView=(TextView)dialogView.findViewById(R.id.tv_shit);
            otherTextView=(TextView)dialogView.findViewById(R.id.tv_other);
        }

        // Each reason maps to a type from 1 to 4 and is rebound on every call so it reports the
        // item at the current position.
        adTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportType=1;
                reportPop(position,reportType);
            }
        });
        jutouTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportType=2;
                reportPop(position,reportType);
            }
        });
        shitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportType=3;
                reportPop(position,reportType);
            }
        });
        otherTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportType=4;
                reportPop(position,reportType);
            }
        });
        alertDialog.setTitle("举报原因:");
        alertDialog.show();
    }

    @Override
    public int getItemCount() {
        return popTxts.size();
    }

    /**
     * page is an index into popTxts, not a reader page. The report goes out with the fixed
     * arguments "1" and "POPTXT", plus the movie id, the item id and the type as a string.
     */
    public void reportPop(int page,int type){

        ServerApi.reportAlert(context, "1",
                movieInfo.id,
                "POPTXT", popTxts.get(page).id,
                String.valueOf(type),

                new RequestCallback3() {
                    @Override
                    public void onAfter() {
                        // The report dialog is closed when the request ends, and already as it
                        // starts, but only if it is still showing.
                        if (alertDialog!=null){
                            if (alertDialog.isShowing()) alertDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(int errorType, int statusCode) {
                        Toast.makeText(context, "举报失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onBefore(Request request) {
                        if (alertDialog!=null){
                            if (alertDialog.isShowing()) alertDialog.dismiss();
                        }
                    }

                    @Override
                    public void onResult(ResponeInfo result, boolean parsed, int statusCode) {
                        // Only status 1 counts as success; any other status shows the server's own
                        // message.
                        if (result.getStatus()==1){
                            Toast.makeText(context, "举报成功，我要代表月亮消灭你...", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }

                });
    }

}
