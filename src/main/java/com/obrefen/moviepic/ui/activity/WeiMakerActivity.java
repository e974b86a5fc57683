/*
 * Screen for editing a draft made of a cover image, a title, an intro and an ordered list of
 * ImageItem entries, each either an image with an optional annotation or a text block. Most edits
 * read and write the bean returned by WeiBeanCache.getInstance(mContext).getWeiBean() and then
 * persist it with saveDraft. initViewsAndEvents builds the list header, fills it from the draft
 * and creates the adapter through refreshAdapter. Tapping a row opens showItemMenu, whose actions
 * lead to the annotation, insert and photo dialogs or to other activities started for a result.
 * onActivityResult applies those results by request code, and publishing is only opened after
 * checkPublishable passes.
 */
package com.obrefen.moviepic.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.obrefen.bean.ImageItem;
import com.obrefen.bean.WeiBean;
import com.obrefen.util.ActivityCollector;
import com.obrefen.util.AppUtils;
import com.obrefen.util.ImageConfig;
import com.obrefen.util.KeyboardUtils;
import com.obrefen.util.UiUtils;
import com.obrefen.util.WeiBeanCache;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.weight.quickreturnscrollview.NotifyingListView;

import java.util.ArrayList;

/**
 * 图文编辑窗口
 */
public class WeiMakerActivity extends BaseActivity implements View.OnClickListener {
     @Bind(R.id.btn_back)TextView btn_back;
     @Bind(R.id.btn_publish)TextView btn_publish;
     @Bind(R.id.iv_urls)ImageView iv_urls;
     @Bind(R.id.iv_locals)ImageView iv_locals;
     @Bind(R.id.iv_txts)ImageView iv_txts;
     @Bind(R.id.lv_wei)NotifyingListView mListView;

    /**
     * Views inside the list header; they stay null until initViewsAndEvents inflates the header
     * and looks them up.
     */
    private LinearLayout hintLayout = null;
    private LinearLayout selectTopLayout = null;
    private TextView titleView = null;
    private TextView introView = null;
    private SimpleDraweeView topImageView = null;

    private View headerView = null;
    /**
     * Comes from the "wb" extra or, when that is absent, from the cache. When it comes from the
     * extra, it feeds the header, the empty hint and the lookup on item click, while the adapter
     * and all edits go through the cache's bean.
     */
    private WeiBean draft = null;
    /**
     * Created once by refreshAdapter; later refreshes only notify it of changes.
     */
    public CommonAdapter<ImageItem> adapter = null;

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
        // If the bundle holds no "wb" parcelable, draft stays null and initViewsAndEvents falls
        // back to the cached bean.
        draft = bundle.getParcelable("wb");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_weimaker;
    }
    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        // The header is inflated without a parent and added before refreshAdapter sets the
        // adapter. Because of it, list positions are shifted by the header count, which
        // onItemClick corrects.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        headerView = inflater.inflate(R.layout.wmaker_header, null, false);
        mListView.addHeaderView(headerView);
        selectTopLayout = (LinearLayout) headerView.findViewById(R.id.lly_selecttop);
        topImageView = (SimpleDraweeView) headerView.findViewById(R.id.iv_top);
        titleView = (TextView) headerView.findViewById(R.id.tv_title);
        introView = (TextView) headerView.findViewById(R.id.tv_intro);
        hintLayout = (LinearLayout) headerView.findViewById(R.id.lly_hint);
        btn_back.setOnClickListener(this);
        btn_publish.setOnClickListener(this);
        iv_urls.setOnClickListener(this);
        iv_locals.setOnClickListener(this);
        iv_txts.setOnClickListener(this);
        selectTopLayout.setOnClickListener(this);
        titleView.setOnClickListener(this);
        introView.setOnClickListener(this);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)topImageView.getLayoutParams();
        // The cover keeps a 460:640 ratio to the screen width in integer arithmetic; on a
        // 1080-wide screen 1080*460/640 gives 776.
        lp.height = mScreenWidth * 460/640;
        topImageView.setLayoutParams(lp);
        if(draft != null){
           if(!TextUtils.isEmpty(draft.topImage)){
               if(draft.topImage.startsWith("http")){
                   UiUtils.loadImageWithPlaceholder(mContext, topImageView, draft.topImage, R.mipmap.default_wei, true, false);
               }else {
                   UiUtils.loadImageWithPlaceholder(mContext,topImageView,"file://"+draft.topImage,R.mipmap.default_wei,true,false);
               }
           }
          titleView.setText(draft.title);
          introView.setText(draft.intro);
            Logger.info("size:"+draft.dataList.size());
        }else {
            // With no extra, draft is the cache's bean, the same one the list and the edit actions
            // work on.
            draft = WeiBeanCache.getInstance(mContext).getWeiBean();
            if(!TextUtils.isEmpty(draft.topImage)){
                UiUtils.loadImageWithPlaceholder(mContext, topImageView, draft.topImage.startsWith("http") ? draft.topImage : "file://"+draft.topImage, R.mipmap.default_wei, true, false);
            }
            titleView.setText(draft.title);
            introView.setText(draft.intro);
        }
       // The hint is shown only for an empty list; draft.dataList must be non-null here.
       if(draft.dataList.size() > 0){
           hintLayout.setVisibility(View.GONE);
       }else {
           hintLayout.setVisibility(View.VISIBLE);
       }
        // The first call creates the adapter and attaches it to the list.
        refreshAdapter();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // position counts header rows, so the header count is subtracted to get the index
                 // in dataList. With one header, tapping the first item row gives position 1 and
                 // index 0; tapping the header gives index -1, which is ignored.
                 int index = position - mListView.getHeaderViewsCount();
                 if(draft.dataList.size() != 0 && index >= 0){
                     try {
                         final ImageItem item = (ImageItem) draft.dataList.get(index);
                         showItemMenu(view, item, index);
                     }catch (ArrayIndexOutOfBoundsException e){
                         Toast.makeText(mContext,"出错了...,请重试",Toast.LENGTH_SHORT).show();
                     }
                 }
            }
        });
    }

    /**
     * 刷新适配器
     */
    public void refreshAdapter(){
        // Creates the adapter on the first call only. Later calls just call notifyDataSetChanged,
        // since the adapter keeps the list it was built with. If draft.dataList is null, no
        // adapter is made and adapter stays null until a later call.
        if(adapter == null){
          if(draft.dataList != null){
              Logger.info("datalist size:"+draft.dataList.size());
              // The adapter is built on the cache bean's list. notifyDataSetChanged in later calls
              // only shows changes made to this same list object.
              adapter = new CommonAdapter<ImageItem>(mContext,WeiBeanCache.getInstance(mContext).getWeiBean().dataList,R.layout.cell_gscript_item){

                  @Override
                  public void convert(ViewHolder viewHolder, ImageItem item, int position) {
                          convertItem(viewHolder,item,position);
                  }
                  // Binds one row. An image row shows its picture and edit area; a text row hides
                  // the image area and shows only the text.
                  public void convertItem(ViewHolder viewHolder,final ImageItem item,final int position){
                      final SimpleDraweeView draweeView;
                      final TextView intro;
                      LinearLayout editLayout;
                      RelativeLayout imgUrlsLayout;
                      LinearLayout linearLayout;
                      draweeView = (SimpleDraweeView) viewHolder.getView(R.id.item_img);
                      intro = (TextView) viewHolder.getView(R.id.item_intro);
                      editLayout = (LinearLayout) viewHolder.getView(R.id.lly_edit);
                      imgUrlsLayout = (RelativeLayout) viewHolder.getView(R.id.rl_img);
                      linearLayout = (LinearLayout) viewHolder.getView(R.id.lly_item);
                      RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)draweeView.getLayoutParams();
                      // Placeholder size used until the image loads: full screen width and 540/960
                      // of it in height. On a 1080-wide screen this is 1080*540/960 = 607 after
                      // integer division. onFinalImageSet then replaces it with the image's own
                      // ratio.
                      lp.height = mScreenWidth*540/960;
                      lp.width = mScreenWidth;
                      draweeView.setLayoutParams(lp);
                      if(item != null){
                          if(item.isImage){
                              BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>(){
                                  @Override
                                  public void onFinalImageSet(
                                          String id,
                                          ImageInfo imageInfo,
                                          Animatable anim) {
                                      // When the image has loaded, the view is resized to its
                                      // aspect ratio. A zero width or height skips the resize,
                                      // which also avoids dividing by zero. The list height is
                                      // refitted either way.
                                      if (imageInfo != null) {
                                          int w = imageInfo.getWidth();
                                          int h = imageInfo.getHeight();
                                          if(w != 0 && h != 0){
                                              // The height is worked out in integer arithmetic, so
                                              // the fraction is dropped. For
                                              // example, an 800x600 image on a 1080-wide screen
                                              // gives 1080*600/800 = 810.
                                              int ch = mScreenWidth*h/w;
                                              // The new params use MATCH_PARENT width in place of
                                              // the fixed screen width set above.
                                              RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                                      RelativeLayout.LayoutParams.MATCH_PARENT,ch);
                                              draweeView.setLayoutParams(lp);
                                              Logger.info("w:"+w+"--h:"+h);
                                          }
                                          // The row height may have changed, so the list's height
                                          // is recalculated through UiUtils.
                                          UiUtils.fitListViewHeight(mListView);
                                      }
                                  }

                                  @Override
                                  public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

                                  }

                                  @Override
                                  public void onFailure(String id, Throwable throwable) {

                                  }
                              };
                              imgUrlsLayout.setVisibility(View.VISIBLE);
                              // For an image, the edit area appears only once isInfo is set; the
                              // annotation action in the item menu sets it.
                              if(item.isInfo){
                                  editLayout.setVisibility(View.VISIBLE);
                              }else {
                                  editLayout.setVisibility(View.GONE);
                              }
                              String url_str = item.imgurl;
                              Logger.error("imgurl:"+item.imgurl);
                              // imgurl must be non-null, since startsWith is called on it.
                              if(url_str.startsWith("http")){
                                  UiUtils.loadImageWithListener(draweeView, url_str, listener);
                              }else {
                                  UiUtils.loadImageWithListener(draweeView, "file://" + item.imgurl, listener);
                              }
                              // Tapping the picture opens the same item menu as tapping the row.
                              // position here is the adapter position, which equals the index in
                              // dataList.
                              draweeView.setOnClickListener(new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {
                                           onItemAction(v, item, position);
                                  }
                              });
                              // An image with no annotation keeps its annotation text hidden, with
                              // the hint and empty text set ahead of time. An image with an
                              // annotation shows it.
                              if(TextUtils.isEmpty(item.imageIntro)){
                                  intro.setHint("图片批注");
                                  intro.setText("");
                                  if(item.isImage) {
                                      intro.setVisibility(View.GONE);
                                  }else {
                                      intro.setVisibility(View.VISIBLE);
                                  }
                              }else {
                                  intro.setVisibility(View.VISIBLE);
                                  intro.setText(item.imageIntro);
                              }
                          }else {
                              // A text row always shows its text view, with a hint standing in for
                              // empty content. The image area is hidden and the edit area is
                              // shown.
                              Logger.info("文字："+item.imageIntro);
                              imgUrlsLayout.setVisibility(View.GONE);
                              editLayout.setVisibility(View.VISIBLE);
                              intro.setVisibility(View.VISIBLE);
                              if(TextUtils.isEmpty(item.imageIntro)){
                                  intro.setHint("空文字内容");
                                  intro.setText("");
                              }else {
                                  intro.setText(item.imageIntro);
                              }
                          }
                          // The whole row is also tappable; the tapped view becomes the popup's
                          // anchor.
                          linearLayout.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                        onItemAction(v, item, position);
                              }
                          });
                      }
                  }
              };
              mListView.setAdapter(adapter);
          }

        }else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Forwards a row or picture tap to showItemMenu, using the tapped view as the anchor.
     */
    public void onItemAction(View v,ImageItem item, int position){
            showItemMenu(v, item, position);
    }

    /**
     * The popup and its content view are built once and reused. The action views below are looked
     * up again on each showItemMenu call.
     */
    private PopupWindow popupMenu = null;
    private View popupContentView = null;
    private TextView notationLabelView;
    private LinearLayout editLayout;
    private LinearLayout notationLayout;
    private LinearLayout replaceLayout;
    private LinearLayout deleteLayout;
    private LinearLayout insertLayout;
    /**
     * On every call, each action's listener is replaced, so it captures this call's item, position
     * and anchor view. Each action first dismisses the popup. If the popup is already showing, the
     * call dismisses it instead of showing it again.
     */
    private void showItemMenu(final View view,final ImageItem item,final int position) {
        if(popupMenu == null){
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popupContentView = inflater.inflate(R.layout.pop_weimenu, null);
            popupMenu = new PopupWindow(popupContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupMenu.setOutsideTouchable(true);
            popupMenu.setTouchable(true);
            popupMenu.setAnimationStyle(R.style.WeiPopDownMenu);
            popupMenu.update();
        }
          notationLabelView = (TextView)popupContentView.findViewById(R.id.tv_notation);
          // The same action is labelled as annotating for images and as editing for text items.
          if(item.isImage){
               notationLabelView.setText("批注");
          }else {
              notationLabelView.setText("编辑");
          }
          editLayout = (LinearLayout)popupContentView.findViewById(R.id.lly_edit);
          editLayout.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  if(popupMenu != null){
                      if(popupMenu.isShowing()){
                          popupMenu.dismiss();
                      }
                  }
                  // This entry opens WeiSortActivity with request code 889. That code's branch in
                  // onActivityResult refreshes the list and the hint.
                  Intent intent = new Intent(mContext,WeiSortActivity.class);
                  startActivityForResult(intent,889);
              }
          });
           notationLayout = (LinearLayout)popupContentView.findViewById(R.id.lly_notation);
         notationLayout.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if(popupMenu != null){
                     if(popupMenu.isShowing()){
                         popupMenu.dismiss();
                     }
                 }
                 // isInfo is set before the editor opens, so the image's edit area appears even if
                 // the annotation is then cancelled.
                 item.isInfo = true;
                 adapter.notifyDataSetChanged();
                 showNotationEditor(v,item,position);
             }
         });
        replaceLayout = (LinearLayout)popupContentView.findViewById(R.id.lly_replace);
        // Replacing applies only to images, so both this entry and its divider v1 are hidden for
        // text items.
        if (!item.isImage) {
            replaceLayout.setVisibility(View.GONE);
            popupContentView.findViewById(R.id.v1).setVisibility(View.GONE);
        }else {
            replaceLayout.setVisibility(View.VISIBLE);
            popupContentView.findViewById(R.id.v1).setVisibility(View.VISIBLE);
        }
       replaceLayout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if (popupMenu != null) {
                   if (popupMenu.isShowing()) {
                       popupMenu.dismiss();
                   }
               }
               // isTop false sends the pick to request code 887, which replaces the item at
               // position.
               showTopPhotoSelector(false, position);
           }
       });
       deleteLayout = (LinearLayout)popupContentView.findViewById(R.id.lly_del);
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupMenu != null){
                    if(popupMenu.isShowing()){
                        popupMenu.dismiss();
                    }
                }
               // The tapped view is the one animated, and the item is removed only once the
               // animation ends.
               deleteItemAnimated(view,item);
            }
        });
       insertLayout = (LinearLayout)popupContentView.findViewById(R.id.lly_insert);
        insertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupMenu != null){
                    if(popupMenu.isShowing()){
                        popupMenu.dismiss();
                    }
                }
                // For text, the new item goes right after position; for photos, position is passed
                // on to the picking activity.
                showInsertSelector(position);
            }
        });
        // A second tap while the popup is open closes it.
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        } else {
            // The popup uses WRAP_CONTENT and has not been laid out yet, so its content is
            // measured with UNSPECIFIED specs to learn its natural size for placement.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            popupContentView.measure(w, h);
            int width = popupContentView.getMeasuredWidth();
            int height = popupContentView.getMeasuredHeight();
            int location[] = new int[2];
            view.getLocationOnScreen(location);
            Rect anchorRect = new Rect(location[0], location[1], location[0]
                    + view.getWidth(), location[1] + view.getHeight());
            // Placed from the measured size: left centers the popup within the anchor's own width and top
            // puts its bottom edge at the anchor's vertical center. For example, a 1080-wide
            // anchor and a 300-wide popup give left = (1080 - 300) / 2 = 390.
            int left = (view.getWidth() - width) / 2;
            int top = anchorRect.centerY() - height;
            popupMenu.showAtLocation(view, Gravity.NO_GRAVITY, left, top);
        }
    }

    //添加删除item的动画
    private void deleteItemAnimated(View view, final ImageItem item) {
        // Plays scale_out on the row view. The item stays in the list until onAnimationEnd, which
        // removes it from the cache bean's list by equals (the first match), shows the hint if the
        // list is now empty, and saves the draft.
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                WeiBeanCache.getInstance(mContext).getWeiBean().dataList.remove(item);
                adapter.notifyDataSetChanged();
                if(WeiBeanCache.getInstance(mContext).getWeiBean().dataList.size() == 0){
                    if(hintLayout.getVisibility() == View.GONE)
                        hintLayout.setVisibility(View.VISIBLE);
                }
                animation.cancel();
                saveDraft();
            }
        });
        view.startAnimation(animation);
    }

    //验证基本数据设置
    public boolean checkPublishable(){
        // Runs the checks in a fixed order and shows the message of the first one that fails. It
        // returns true only if all of them pass. title, intro and topImage must be non-null
        // because trim is called on them.
        boolean ret = false;
        WeiBean wb = WeiBeanCache.getInstance(mContext).getWeiBean();
        if (TextUtils.isEmpty(wb.title.trim())) {
            AppUtils.showMessage(mContext,"请写个诱人的标题");
        } else if (TextUtils.isEmpty(wb.intro.trim())) {
            AppUtils.showMessage(mContext,"请写个诱人的描述");
        } else if (TextUtils.isEmpty(wb.topImage.trim())) {
            AppUtils.showMessage(mContext,"请选个诱人的封面吧");
        } else if (wb.dataList != null && wb.dataList.size() < 2) {
            AppUtils.showMessage(mContext,"你至少也加点内容吧？文字或者图片都行");
        } else if (!hasAnyNotation()) {
            AppUtils.showMessage(mContext, "你至少要有一个解说，或者注释");
        }  else if (!hasEmptyTextItem()) {
            AppUtils.showMessage(mContext,"你有空的文本内容，请删除或者填充");
        } else {
            ret = true;
        }
        return ret;
    }

   //判断脚本中有没有注释
    public boolean hasAnyNotation(){
        // Returns true as soon as any entry, image or text, has a non-empty imageIntro. A null or
        // empty list gives false.
        boolean ret = false;
        ArrayList<ImageItem> datas = WeiBeanCache.getInstance(mContext).getWeiBean().dataList;
        if(datas != null){
            for(int i=0;i<datas.size();i++){
                if(!TextUtils.isEmpty(datas.get(i).imageIntro)){
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    //判断文字脚本里面有没有空的，有空的返回false
    public boolean hasEmptyTextItem(){
        // Returns true when no text entry has empty content, and false at the first text entry
        // whose imageIntro is empty. Images are not checked, and a null or empty list gives true.
        // For example, an image followed by an empty text entry gives false.
        boolean ret = true;
        ArrayList<ImageItem> datas = WeiBeanCache.getInstance(mContext).getWeiBean().dataList;
        if(datas != null){
            for(int i=0;i<datas.size();i++){
                ImageItem item = datas.get(i);
                if(!item.isImage && TextUtils.isEmpty(item.imageIntro)){
                    ret = false;
                    break;
                }
            }
        }
        return ret;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly. The method returns false for every key and does not
        // call the superclass method.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                 finish();
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
         // Dispatches clicks from the toolbar and from the header views registered in
         // initViewsAndEvents.
         switch (v.getId()){
             case R.id.btn_back:
                 finish();
                 break;
             case R.id.tv_title:
                 // The limits 18 and 50 also decide which field showTextEditor writes, since it
                 // stores to intro only when maxLength is above 18.
                 showTextEditor(titleView,"请输入标题",18);
                 break;
             case R.id.tv_intro:
                 showTextEditor(introView,"请输入描述",50);
                 break;
             case R.id.btn_publish:
                 if(checkPublishable()){
                     // The activity is registered with ActivityCollector before the publish screen
                     // is opened.
                     ActivityCollector.getInstance().addActivity(WeiMakerActivity.this);
                     startActivity(new Intent(WeiMakerActivity.this,WeiPublishActivity.class));
                 }
                 break;
             case R.id.iv_urls:
                 // Adds several photos from the library. pos -1 asks for them to be appended, and
                 // 889 is both the request code and the actionid extra.
                 Intent intent = new Intent(mContext, WeiPhotoLibActivity.class);
                 intent.putExtra("isMulti", true);
                 intent.putExtra("pos",-1);
                 intent.putExtra("actionid",889);
                 startActivityForResult(intent, 889);
                 break;
             case R.id.iv_locals:
                 Intent intent2 = new Intent(mContext, WeiLocalPhotosActivity.class);
                 intent2.putExtra("isMulti", true);
                 intent2.putExtra("pos",-1);
                 startActivityForResult(intent2, 889);
                 break;
             case R.id.iv_txts:
                     // -1 appends the new text entry at the end of the list.
                     insertTextItem(-1);
                 break;
             case R.id.lly_selecttop:
                 // isTop true routes the chosen picture to the cover, through request code 888.
                 showTopPhotoSelector(true, -1);
                 break;
         }
    }
    private Dialog editorDialog = null;
    private EditText editorEditText = null;
    private TextView editorCountView = null;
    private Button editorNoButton = null;
    private Button editorOkButton = null;
    private TextWatcher editorWatcher = null;
    private ImageConfig sessionHelper = new ImageConfig();
    /**
     * One dialog is shared by the title and intro editors and is created on the first call. Each
     * call rebinds the counter, swaps the text watcher for one using this maxLength, and replaces
     * the OK and cancel listeners so they write to this call's textView.
     */
    public void showTextEditor(final TextView textView, String hintStr, final int maxLength) {
        if (editorDialog == null) {
            editorDialog = new Dialog(mContext,R.style.dialog_wei);
            editorDialog.setContentView(R.layout.dialog_editor);
            editorDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            editorDialog.getWindow().setGravity(Gravity.BOTTOM);
            Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = editorDialog.getWindow().getAttributes();
            p.width = d.getWidth();
            editorDialog.getWindow().setAttributes(p);
        }
        editorCountView = (TextView) editorDialog.findViewById(R.id.tv_count);
        editorCountView.setText(String.valueOf(maxLength));
        editorEditText = (EditText) editorDialog.findViewById(R.id.et_intro);
        // The previous watcher is removed first; otherwise both watchers would update the counter
        // with their own limits.
        if (editorWatcher != null) editorEditText.removeTextChangedListener(editorWatcher);
        String strTag = textView.getText().toString();
        if(TextUtils.isEmpty(strTag)){
            editorEditText.setHint(hintStr);
            editorEditText.setText("");
        }else {
            editorEditText.setText(strTag);
            // The existing text is set before the new watcher is added, so the remaining count is
            // computed here. For example, a title "abc" with limit 18 shows 15.
            editorCountView.setText(String.valueOf(maxLength-strTag.length()));
        }
        editorWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the trimmed text, and a negative remainder turns red. For example, 20
                // characters against a limit of 18 shows -2 in red.
                int length = editorEditText.getText().toString().trim().length();
                int ml = maxLength - length;
                if (ml < 0) {
                    editorCountView.setTextColor(Color.RED);
                } else {
                    editorCountView.setTextColor(Color.parseColor("#808080"));
                }
                editorCountView.setText(String.valueOf(ml));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        editorEditText.addTextChangedListener(editorWatcher);
        editorOkButton = (Button) editorDialog.findViewById(R.id.btn_ok);
        editorOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty trimmed input and input longer than maxLength are rejected with a message,
                // and the dialog stays open. Otherwise the text goes to the bean and the label,
                // the dialog closes, the keyboard is hidden and the draft is saved.
                String msg = editorEditText.getText().toString().trim();
                if(!TextUtils.isEmpty(msg)){
                    if (msg.length() > maxLength) {
                        AppUtils.showMessage(mContext,"你的解说太长了");
                    } else {
                        // maxLength above 18 (the intro's 50) writes intro; 18 or less writes
                        // title.
                        if(maxLength > 18)
                            WeiBeanCache.getInstance(mContext).getWeiBean().intro = msg;
                        else
                            WeiBeanCache.getInstance(mContext).getWeiBean().title = msg;
                        textView.setText(msg);
                        // Clearing the field while the watcher is still attached resets the
                        // counter to maxLength for the next use.
                        editorEditText.setText("");
                        if (editorDialog != null) {
                            if (editorDialog.isShowing()) {
                                editorDialog.dismiss();
                            }
                        }
                        KeyboardUtils.hideKeyboardIfActive(mContext, editorEditText);
                        saveDraft();
                    }
                }else {
                    AppUtils.showMessage(mContext,"没输入字啊");
                }

            }
        });
        // Cancel only closes the dialog and the keyboard, and leaves the bean unchanged.
        editorNoButton = (Button) editorDialog.findViewById(R.id.btn_no);
        editorNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editorDialog != null) {
                    if (editorDialog.isShowing()) {
                        editorDialog.dismiss();
                    }
                }
                KeyboardUtils.hideKeyboardIfActive(mContext, editorEditText);
            }
        });
        if (!editorDialog.isShowing()) {
            editorDialog.show();
        }
    }

    private Dialog topPhotoDialog = null;
    private TextView topPhotosView = null;
    private TextView topLocalsView = null;
    private TextView topCancelView = null;
    /**
     * isTop true picks a cover, with request code 888 and pos -1. isTop false replaces the item at
     * position, with request code 887 and that pos. The dialog is created once, and its listeners
     * are replaced on each call to capture these arguments.
     */
    public void showTopPhotoSelector(final boolean isTop, final int position) {
        if (topPhotoDialog == null) {
            topPhotoDialog = new Dialog(mContext,R.style.dialog_wei);
            topPhotoDialog.setContentView(R.layout.wei_topphoto_selects_dialog);
            Window window = topPhotoDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_animations);
        }
        topPhotosView = (TextView) topPhotoDialog.findViewById(R.id.tv_photos);
        topPhotosView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topPhotoDialog != null) {
                    topPhotoDialog.dismiss();
                }
                // Both branches pick a single photo from the library; only the request code,
                // actionid and pos differ.
                if (isTop) {
                    Intent intent = new Intent(mContext, WeiPhotoLibActivity.class);
                    intent.putExtra("isMulti", false);
                    intent.putExtra("pos", -1);
                    intent.putExtra("actionid", 888);
                    startActivityForResult(intent, 888);
                } else {
                    Intent intent = new Intent(mContext, WeiPhotoLibActivity.class);
                    intent.putExtra("isMulti", false);
                    intent.putExtra("actionid", 887);
                    intent.putExtra("pos", position);
                    startActivityForResult(intent, 887);
                }

            }
        });
        topLocalsView = (TextView) topPhotoDialog.findViewById(R.id.tv_locals);
        topLocalsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topPhotoDialog != null) {
                    topPhotoDialog.dismiss();
                }
                // The local-photo branch for the cover passes no actionid, whereas the replace
                // branch passes 887.
                if (isTop) {
                    Intent intent = new Intent(mContext, WeiLocalPhotosActivity.class);
                    intent.putExtra("isMulti", false);
                    intent.putExtra("pos", -1);
                    startActivityForResult(intent, 888);
                } else {
                    Intent intent = new Intent(mContext, WeiLocalPhotosActivity.class);
                    intent.putExtra("isMulti", false);
                    intent.putExtra("actionid", 887);
                    intent.putExtra("pos", position);
                    startActivityForResult(intent, 887);
                }

            }
        });
        topCancelView = (TextView) topPhotoDialog.findViewById(R.id.tv_cannel);
        topCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topPhotoDialog != null) {
                    topPhotoDialog.dismiss();
                }
            }
        });
        if (!topPhotoDialog.isShowing()) {
            topPhotoDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch acts only when data is non-null, so a result with no intent changes nothing.
        // resultCode is not checked.
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info(requestCode+"xxx"+resultCode+"||"+data);
        switch (requestCode){
            // Inserts the returned item at pos, which must lie between 0 and the list size. A pos
            // of -1 skips the insert, but the draft is still saved.
            case 886:
                if(data != null){
                   int pos = data.getIntExtra("pos",-1);
                    if(pos != -1 && pos >= 0) {
                        ImageItem item = data.getParcelableExtra("item");
                        WeiBeanCache.getInstance(mContext).getWeiBean().dataList.add(pos, item);
                        adapter.notifyDataSetChanged();
                    }
                    saveDraft();
                }
                break;
            // Replaces the entry at pos when pos is a valid index; for example, with three entries
            // a pos of 3 is ignored. Removing and then adding at the same index keeps the order of
            // the other entries.
            case 887:
                if(data != null){
                    int pos = data.getIntExtra("pos",-1);
                    if(pos != -1) {
                        ImageItem item = data.getParcelableExtra("item");
                        if(pos >= 0 && pos <= WeiBeanCache.getInstance(mContext).getWeiBean().dataList.size() -1){
                            WeiBeanCache.getInstance(mContext).getWeiBean().dataList.remove(pos);
                            WeiBeanCache.getInstance(mContext).getWeiBean().dataList.add(pos,item);
                            adapter.notifyDataSetChanged();
                        }

                    }
                    saveDraft();
                }
                break;
            case 888:
                if(data != null) {
                    String filepath = data.getStringExtra("filepath");
                    if(filepath != null) {
                        WeiBeanCache.getInstance(mContext).getWeiBean().topImage = filepath;
                        topImageView.setImageURI(Uri.parse("file://" + filepath));
                        saveDraft();
                    }
                }
                break;
            // The intent's extras are not read here. The list is refreshed from the adapter's
            // list, and the hint follows the cache bean's size.
            case 889:
                if(data != null){
                    refreshAdapter();
                    if(WeiBeanCache.getInstance(mContext).getWeiBean().dataList.size() > 0){
                       if(hintLayout.getVisibility() == View.VISIBLE){
                           hintLayout.setVisibility(View.GONE);
                       }
                    }else {
                        if(hintLayout.getVisibility() == View.GONE)
                            hintLayout.setVisibility(View.VISIBLE);
                    }
                    saveDraft();
                }
                break;
        }
    }
    /**
     * Persists the cache's bean; every edit path calls this after changing it.
     */
    public void saveDraft(){
        WeiBeanCache.getInstance(mContext).saveWeiBean();
    }
    //添加图片注释
    private Dialog notationDialog = null;
    /**
     * A separate dialog for annotations and text entries, built from the same layout as the title
     * editor but with a fixed limit of 180.
     */
    private EditText notationEditText = null;
    private TextView notationCountView = null;
    private Button notationNoButton = null;
    private Button notationOkButton = null;
    private TextWatcher notationWatcher = null;

    /**
     * The dialog is created on the first call. Each call swaps the watcher, loads item's current
     * text and replaces the button listeners so they write to this item. view and position do not
     * change the result.
     */
    public void showNotationEditor(View view, final ImageItem item, final int position) {
        if (notationDialog == null) {
            notationDialog = new Dialog(mContext,R.style.dialog_wei);
            notationDialog.setContentView(R.layout.dialog_editor);
            notationDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            notationDialog.getWindow().setGravity(Gravity.BOTTOM);
            Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = notationDialog.getWindow().getAttributes();
            p.width = d.getWidth();
            notationDialog.getWindow().setAttributes(p);
        }
        notationCountView = (TextView) notationDialog.findViewById(R.id.tv_count);
        notationEditText = (EditText) notationDialog.findViewById(R.id.et_intro);
        if (notationWatcher != null) notationEditText.removeTextChangedListener(notationWatcher);
        // Shows 180 minus the trimmed length, turning red below zero.
        notationWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String msg = notationEditText.getText().toString().trim();
                int ml = 180 - msg.length();
                if (ml < 0) {
                    notationCountView.setTextColor(Color.RED);
                } else {
                    notationCountView.setTextColor(Color.parseColor("#808080"));
                }
                notationCountView.setText(String.valueOf(ml));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        notationEditText.addTextChangedListener(notationWatcher);
        // The watcher is attached before this setText, so for an existing annotation the counter
        // starts at 180 minus its length.
        if(!TextUtils.isEmpty(item.imageIntro)){
            notationEditText.setText(item.imageIntro);
        }else {
            notationEditText.setText("");
        }
        notationOkButton = (Button) notationDialog.findViewById(R.id.btn_ok);
        notationOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String msg = notationEditText.getText().toString().trim();
                // Unlike the title editor, empty input is accepted and clears the annotation; only
                // more than 180 trimmed characters is rejected.
                if (msg.length() > 180) {
                    AppUtils.showMessage(mContext,"你的解说太长了");
                } else {
                    // The item object is changed in place; the list shows the change through
                    // notifyDataSetChanged.
                    item.imageIntro = msg;
                    adapter.notifyDataSetChanged();
                    notationEditText.setText("");
                    if (notationDialog != null) {
                        if (notationDialog.isShowing()) {
                            notationDialog.dismiss();
                        }
                    }
                    KeyboardUtils.hideKeyboardIfActive(mContext, notationEditText);
                    saveDraft();
                }
            }
        });
        // Cancel leaves imageIntro unchanged; isInfo, if already set by the menu, stays set.
        notationNoButton = (Button) notationDialog.findViewById(R.id.btn_no);
        notationNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notationDialog != null) {
                    if (notationDialog.isShowing()) {
                        notationDialog.dismiss();
                    }
                }
                KeyboardUtils.hideKeyboardIfActive(mContext, notationEditText);
            }
        });
        if (!notationDialog.isShowing()) {
            notationDialog.show();
        }
    }

    //添加剧本
    private Dialog insertDialog = null;
    private TextView insertPhotosView = null;
    private TextView insertLocalsView = null;
    private TextView insertTxtsView = null;
    private TextView insertCancelView = null;
    /**
     * position comes from the item menu. Photo picks from the library or local storage use request
     * code 889 with this pos, and a text pick inserts after it. The dialog is created once, and
     * its listeners are replaced per call.
     */
    public void showInsertSelector(final int position){
        if(insertDialog == null){
            insertDialog = new Dialog(mContext,R.style.dialog_wei);
            insertDialog.setContentView(R.layout.dialog_wei_insertsel);
            Window window = insertDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_animations);
        }
        insertPhotosView = (TextView)insertDialog.findViewById(R.id.tv_insertphotos);
        insertPhotosView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(insertDialog != null)
                    insertDialog.dismiss();
                // The library picker also gets actionid 889, while the local picker gets none.
                Intent intent = new Intent(mContext, WeiPhotoLibActivity.class);
                intent.putExtra("isMulti",true);
                 intent.putExtra("pos",position);
                intent.putExtra("actionid",889);
                startActivityForResult(intent, 889);
            }
        });
        insertLocalsView = (TextView)insertDialog.findViewById(R.id.tv_insertlocals);
        insertLocalsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(insertDialog != null)
                    insertDialog.dismiss();
                Intent intent = new Intent(mContext, WeiLocalPhotosActivity.class);
                intent.putExtra("isMulti",true);
                intent.putExtra("pos",position);
                startActivityForResult(intent, 889);
            }
        });
        // The new text entry goes right after the entry at position.
        insertTxtsView = (TextView)insertDialog.findViewById(R.id.tv_inserttxts);
        insertTxtsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(insertDialog != null)
                    insertDialog.dismiss();
                insertTextItem(position);
            }
        });
        insertCancelView = (TextView)insertDialog.findViewById(R.id.tv_insertcannel);
        insertCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(insertDialog != null)
                    insertDialog.dismiss();
            }
        });
        if(!insertDialog.isShowing())
            insertDialog.show();
    }

    /**
     * Adds an empty text entry and opens the annotation editor on it. If the editor is confirmed
     * empty, the entry stays empty, and hasEmptyTextItem then blocks publishing.
     */
    public void insertTextItem(final int pos){
        ImageItem tmpItem = new ImageItem();
        tmpItem.isImage = false;
        tmpItem.imageIntro = "";
        // -1 appends at the end; any other pos inserts at pos + 1, so pos 2 puts the entry at
        // index 3. pos + 1 must not exceed the list size.
        if(pos == -1)
            WeiBeanCache.getInstance(mContext).getWeiBean().dataList.add(WeiBeanCache.getInstance(mContext).getWeiBean().dataList.size(), tmpItem);
        else
            WeiBeanCache.getInstance(mContext).getWeiBean().dataList.add(pos + 1, tmpItem);
        if(WeiBeanCache.getInstance(mContext).getWeiBean().dataList.size() > 0){
            if(hintLayout.getVisibility() == View.VISIBLE){
                hintLayout.setVisibility(View.GONE);
            }
        }else {
            if(hintLayout.getVisibility() == View.GONE)
                hintLayout.setVisibility(View.VISIBLE);
        }
        // Creates the adapter if needed, or refreshes it, so the new row appears before the editor
        // opens.
        refreshAdapter();
        saveDraft();
        // The list index is looked up again with indexOf after the insert.
        showNotationEditor(null, tmpItem, WeiBeanCache.getInstance(mContext).getWeiBean().dataList.indexOf(tmpItem));
    }
}
