/*
 * Lists recommended authors, each with an avatar, a name, an optional tag and a follow button
 * whose look and request depend on the bean's is_follow value. onCreateViewHolder and
 * onBindViewHolder only cast and delegate to createAuthorHolder and bindAuthorHolder, which
 * inflate the row and fill it. A follow tap sends a follow or unfollow request; on a success
 * status the callback flips both the button and the bean's is_follow, so a later rebind shows the
 * same state. A loading dialog covers the request from onBefore until onAfter or onError.
 */
package com.obrefen.moviepic.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.obrefen.bean.RecommendDataBean;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.CircleImageView;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;

import java.util.List;

public class RecommendAuthorAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private final Context context;
    private final android.view.LayoutInflater inflater;
    private OnAuthorClickListener itemClickListener;
    /**
     * Held by reference, so getItemCount and bindAuthorHolder read the caller's list directly.
     */
    private List<RecommendDataBean.DataBean> authors;


    public interface OnAuthorClickListener {
        void onItemClick(View itemView, int position);
    }

    /**
     * The view fields stay null until createAuthorHolder looks them up after construction.
     */
    public static class AuthorViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView nameView;
        TextView tagView;
        Button followButton;

        public AuthorViewHolder(View itemView) {
            super(itemView);

        }

    }

    public RecommendAuthorAdapter(Context context, List<RecommendDataBean.DataBean> authorList) {
        this.context=context;
        inflater=android.view.LayoutInflater.from(context);
        authors=authorList;

    }

    public RecommendAuthorAdapter.AuthorViewHolder createAuthorHolder(android.view.ViewGroup parent,
                                                                int viewType) {

        android.view.View authorView=inflater.inflate(R.layout.item_recauthor_item, parent, false);

        RecommendAuthorAdapter.AuthorViewHolder holder=new RecommendAuthorAdapter.AuthorViewHolder(authorView);
        // Views are looked up here rather than in the holder constructor, so holders must come
        // from this method.
        holder.avatarView= (CircleImageView) authorView.findViewById(R.id.iv_avatar);
        holder.nameView = (TextView) authorView.findViewById(R.id.tv_authorname);
        holder.tagView = (TextView) authorView.findViewById(R.id.tv_authortag);
        holder.followButton = (Button) authorView.findViewById(R.id.btn_isfollow);

        return holder;

    }


    public void bindAuthorHolder(final RecommendAuthorAdapter.AuthorViewHolder holder, int position) {

        final RecommendDataBean.DataBean author=authors.get(position);
        holder.nameView.setText(author.getUser_name());
        // When isFilledValue rejects the tag, the label is set INVISIBLE, so it still keeps its
        // space in the row.
        if (ApiUtils.isFilledValue(author.getTag())){
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(author.getTag());
        }else{
            holder.tagView.setVisibility(View.INVISIBLE);
        }

        Glide.with(context).load(author.getPic()).into(holder.avatarView);

        // If itemClickListener is set, this listener is replaced further down, because a view
        // keeps only one click listener.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.fetchBaseInfoAndOpen(context, "5", author.getData_id(),true);
            }
        });
        // "0" means not followed, so the button offers to follow; any other value shows the
        // followed style. A null is_follow throws here.
        if (author.getIs_follow().equals("0")){
            holder.followButton.setTextColor(Color.parseColor("#ffffff"));
            holder.followButton.setBackgroundResource(R.drawable.btn_soildblue_corners);
            holder.followButton.setText("加关注");
        }else{
            holder.followButton.setText("已关注");
            holder.followButton.setTextColor(Color.parseColor("#abaaaf"));
            holder.followButton.setBackgroundResource(R.drawable.btn_gray_corners);
        }
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServerApi.followUserById(context,
                        author.getData_id(),
                        author.getIs_follow().equals("0"),
                        new RequestCallback3() {
                            @Override
                            public void onAfter() {
                                LoadingDialogManager.dismissLoading();
                            }

                            @Override
                            public void onError(int errorType, int statusCode) {
                                LoadingDialogManager.dismissLoading();
                            }

                            @Override
                            public void onBefore(Request request) {
                                // This cast requires context to be an Activity.
                                LoadingDialogManager.showLoading((Activity) context,"请求数据中...");
                            }

                            @Override
                            public void onResult(ResponeInfo result, boolean parsed, int statusCode) {
                                int status = result.getStatus();
                                // Both status 1 and status 2 count as success. The branch tests
                                // the bean's state before updating it; for example, is_follow "1"
                                // becomes "0" and the button returns to the follow style. Only the
                                // follow case shows a toast.
                                if (status == 1||status ==2) {
                                    if (!author.getIs_follow().equals("0")) {
                                        holder.followButton.setText("加关注");
                                        holder.followButton.setTextColor(Color.parseColor("#ffffff"));
                                        holder.followButton.setBackgroundResource(R.drawable.btn_soildblue_corners);
                                        author.setIs_follow("0");
                                    } else {
                                        holder.followButton.setText("已关注");
                                        holder.followButton.setTextColor(Color.parseColor("#abaaaf"));
                                        holder.followButton.setBackgroundResource(R.drawable.btn_gray_corners);
                                        author.setIs_follow("1");
                                        Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }

                        });
            }
        });

        if (itemClickListener!=null){
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The layout position is read when the tap happens, unlike author, which is
                    // fixed when the row is bound.
                    final int layoutPosition = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemView,layoutPosition);
                }
            });

        }



    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent,
                                                                int viewType) {

        return createAuthorHolder(parent,viewType);

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        bindAuthorHolder((RecommendAuthorAdapter.AuthorViewHolder)holder,position);

    }


    @Override
    public int getItemCount() {
        return authors.size();
    }

}
