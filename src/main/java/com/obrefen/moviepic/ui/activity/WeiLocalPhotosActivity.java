/*
 * Lets the user pick photos from the device, either several at once or a single one that can also
 * come from the camera. Intent extras set the mode (isMulti), an insert index (pos) and a result
 * code (actionid). Albums are scanned once in a background task and kept in
 * WzmApplication.imageAlbums. loadItems then fills a three-column grid, and the album dialog can
 * switch the grid to one album or back to all images. A multi-select confirm appends the chosen
 * items to the shared WeiBeanCache list. A single pick either returns the item directly or sends
 * it, or a fresh camera shot, through CropActivity before finishing with a result.
 */
package com.obrefen.moviepic.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.obrefen.WzmApplication;
import com.obrefen.bean.ImageAlbum;
import com.obrefen.bean.ImageItem;
import com.obrefen.util.ImageAlbumLoader;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.AppUtils;
import com.obrefen.util.WeiBeanCache;
import com.obrefen.util.StoragePaths;
import com.obrefen.util.UiUtils;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.adapter.recyleview.CommonAdapter;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 本地图片选择
 */
public class WeiLocalPhotosActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.btn_back)
    TextView btn_back;
    @Bind(R.id.btn_ok)
    TextView btn_ok;
    @Bind(R.id.tv_name)
    TextView tv_name;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.gv_images)
    RecyclerView gv_images;

    /**
     * 数据源
     */
    private ArrayList<ImageItem> items = null;
    /**
     * Filled by AlbumLoadTask on a background thread and read back in onPostExecute on the main
     * thread.
     */
    private ArrayList<ImageAlbum> albums;
    /**
     * Kept in tap order, so the index of an item here plus one equals the badge number in its
     * posinfo. The multi-select tap handler caps it at 50.
     */
    private ArrayList<ImageItem> selectedItems = new ArrayList<ImageItem>();
    /**
     * 数据源适配器
     */
    private CommonAdapter<ImageItem> adapter = null;
    /**
     * 插入自动生成图片的位置
     */
    private int position = -1;
    /**
     * acitivyID  目标跳转
     */
    private int resultActionId = 0;
    /**
     * 是否使用多选（默认多选），多选时无裁减
     */
    private boolean multiSelect = true;

    /**
     * Also supplies the list of all images shown in the grid.
     */
    private ImageAlbumLoader mediaHelper = null;

    /**
     * 选中的总数
     */
    private int selectedCount = 0;

    /**
     * Must stay a compile-time constant because onActivityResult uses it as a case label. The
     * camera launch passes the literal 1, so the two must change together.
     */
    private final int requestCamera = 1;

    /**
     * Request code for CropActivity. It is separate from the result code 888 that this activity
     * returns to its caller after a successful crop.
     */
    private final int requestCrop = 888;

    /**
     * The name is fixed when the activity is constructed, so every capture made by this instance
     * writes to the same file in StoragePaths.picturesDir.
     */
    private File cameraFile = new File(StoragePaths.picturesDir, createPhotoFileName());

    /**
     * The quotes make IMG literal text, giving "IMG_" followed by date and time digits to the
     * second, and then ".jpg".
     */
    private String createPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return format.format(date) + ".jpg";
    }

    @Override
    protected View getLoadingTargetView() {
        return gv_images;
    }


    @Override
    protected void getBundleExtras(Bundle extras) {
        // Values are read from getIntent() rather than from extras. When missing they default to
        // multi-select, position -1 and result code 0.
        multiSelect = getIntent().getBooleanExtra("isMulti", true);
        position = getIntent().getIntExtra("pos", -1);
        resultActionId = getIntent().getIntExtra("actionid", 0);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_weilocalphotos;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        btn_back.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        mediaHelper = ImageAlbumLoader.getInstance();
        mediaHelper.init(mContext);
        // If another visit already cached the albums, the background scan is skipped and the grid
        // is built at once. Otherwise AlbumLoadTask calls loadItems when it finishes.
        if (WzmApplication.imageAlbums == null) {
            new AlbumLoadTask().execute();
        } else {
            loadItems();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_ok:
                // The shared list is created lazily, so the addAll below always has a list to add
                // to.
                if (WeiBeanCache.getInstance(mContext).getWeiBean().dataList == null) {
                    WeiBeanCache.getInstance(mContext).getWeiBean().dataList = new ArrayList<ImageItem>();
                }

                // With -1 the selections go at the end. Otherwise they go right after the given
                // index: position 2 puts the first selection at index 3. position + 1 must not
                // exceed the list size, or addAll throws IndexOutOfBoundsException.
                if (position == -1) {
                    WeiBeanCache.getInstance(mContext).getWeiBean().dataList.addAll(selectedItems);
                } else {
                    WeiBeanCache.getInstance(mContext).getWeiBean().dataList.addAll(position + 1, selectedItems);
                }
                // The result Intent carries no extras, because the new items already sit in the
                // shared WeiBeanCache list.
                setResult(889, new Intent(this, WeiMakerActivity.class));
                finish();
                break;
            case R.id.tv_name:
                showAlbumPopup(v);
                break;
            default:
                break;
        }
    }

    private ListView albumList = null;
    /**
     * 所有相册
     */
    private Button allAlbumButton = null;

    private com.obrefen.library.adapter.abslistview.CommonAdapter<ImageAlbum> albumAdapter = null;

    private Dialog albumDialog = null;

    /**
     * 打开相册
     *
     * @param anchor
     */
    private void showAlbumPopup(final View anchor) {
        // The dialog is built once and then reused: full screen width, pinned to the bottom, with
        // the dialog_animations style.
        if (albumDialog == null) {//创建弹出窗口
            albumDialog = new Dialog(mContext, R.style.dialog_wei);
            albumDialog.setContentView(R.layout.popwindow_album);
            Window window = albumDialog.getWindow();
            WindowManager.LayoutParams layoutParams = albumDialog.getWindow().getAttributes();
            layoutParams.width = mScreenWidth;
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_animations);
        }

        // The adapter is created only after the albums have been loaded. If the popup opens before
        // that, the list gets a null adapter and a later open creates it.
        if (albumAdapter == null && WzmApplication.imageAlbums != null) {
            albumAdapter = new  com.obrefen.library.adapter.abslistview.CommonAdapter<ImageAlbum>(mContext, WzmApplication.imageAlbums, R.layout.cell_phonepic_item) {
                @Override
                public void convert(ViewHolder helper, ImageAlbum item, int position) {


                    bindAlbum(helper, item, position);

                }

                public void bindAlbum(ViewHolder viewHolder, ImageAlbum ImageAlbum, int i) {

                    // The count label reads, for example, "共12张" for an album of 12.
                    viewHolder.setText(R.id.tv_count, "共" + ImageAlbum.count + "张");
                    viewHolder.setText(R.id.tv_name, ImageAlbum.bucketName);
                    if (ImageAlbum.imageList != null && ImageAlbum.imageList.size() > 0) {

                        Uri uri = Uri.parse("file://" + ImageAlbum.imageList.get(0).imgurl);
                        ((SimpleDraweeView) viewHolder.getView(R.id.iv_pic)).setImageURI(uri);
                    }
                }

            };
        }


        // The listeners are set again on every open, replacing the previous ones on the same
        // reused views.
        allAlbumButton = (Button) albumDialog.findViewById(R.id.btn_all);
        allAlbumButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Switches both the items field and the grid's data to all images, then resets
                // both headers.
                items = mediaHelper.getAllImages();

                if (adapter != null) {
                    adapter.setData(mediaHelper.getAllImages());
                }
                if (tv_title != null && tv_name != null) {
                    tv_title.setText("全部图片");
                    tv_name.setText("全部相册");
                }

                if (albumDialog != null && albumDialog.isShowing()) {
                    albumDialog.dismiss();
                }
            }
        });
        albumList = (ListView) albumDialog.findViewById(R.id.lv_album);

        albumList.setAdapter(albumAdapter);
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes WzmApplication.imageAlbums, the same list the album adapter
                // displays.
                ImageAlbum album = WzmApplication.imageAlbums.get(position);
                if (adapter != null) {
                    adapter.setData(album.imageList);
                }
                items = album.imageList;
                if (tv_title != null && tv_name != null) {
                    tv_title.setText(album.bucketName);
                    tv_name.setText("相册：" + album.bucketName);
                }
                if (albumDialog != null && albumDialog.isShowing()) {
                    albumDialog.dismiss();
                }
            }
        });
        // Because of this check, tapping the album name while the dialog is open closes it instead
        // of reopening it.
        if (albumDialog != null && albumDialog.isShowing()) {
            albumDialog.dismiss();
        } else {
            albumDialog.show();

        }

    }

    /**
     * A null at index 0 stands for the camera tile. It is wanted only in single-select mode with
     * position -1. For example, [a, b] becomes [null, a, b] in that mode, and in any other mode a
     * leading null is removed. The checks avoid adding a second placeholder or dropping a real
     * image.
     */
    public void loadItems() {
        items = mediaHelper.getAllImages();
        Logger.info("size:" + items.size());
        if (items.size() != 0) {
            if (!multiSelect) {
                if (position == -1) {
                    if (items.get(0) != null) {
                        items.add(0, null);
                    }
                } else {
                    if (items.get(0) == null) {
                        items.remove(0);
                    }
                }
            } else {
                if (items.get(0) == null) {
                    items.remove(0);
                }
            }
        } else {
            // An empty list still reaches setupGrid, so the grid is attached either way.
            AppUtils.showToast(mContext, "亲，你怎么一张照片都没有");
        }
        setupGrid();
    }

    public void setupGrid() {
        // A new layout manager is set on every call. The adapter, by contrast, is created only
        // once and bound to the items list it sees at that moment. Later calls only notify it.
        gv_images.setLayoutManager(new GridLayoutManager(mContext, 3));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new CommonAdapter<ImageItem>(mContext, R.layout.cell_weilocal_item, items) {
                @Override
                protected void convert(com.obrefen.library.adapter.recyleview.ViewHolder holder, final ImageItem imageItem, int position) {
                    bindItem(holder, imageItem, position);
                }


                protected void bindItem(com.obrefen.library.adapter.recyleview.ViewHolder holder, final ImageItem item, int i) {

                    SimpleDraweeView item_img = (SimpleDraweeView) holder.getView(R.id.item_img);
                    TextView tv_pos = (TextView) holder.getView(R.id.tv_pos);
                    // A null item is the camera placeholder that loadItems inserted.
                    if (item != null) {
                        UiUtils.loadFadeImage(item_img, "file://" + item.imgurl, R.mipmap.mpic, 200, 200);

                        // posinfo 0 means not selected. Any other value is the selection order
                        // starting at 1, shown as a badge.
                        if (item.posinfo != 0) {
                            if (tv_pos.getVisibility() == View.GONE) {
                                tv_pos.setVisibility(View.VISIBLE);
                            }
                            tv_pos.setText("" + item.posinfo);
                        } else {
                            tv_pos.setVisibility(View.GONE);
                        }

                        if (multiSelect) {
                            item_img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // For an unselected image the counter is incremented and
                                    // stored as its badge: with two chosen, the third gets 3. The
                                    // limit checks selectedItems.size(), not selectedCount.
                                    if (item.posinfo == 0) {
                                        if (selectedItems.size() >= 50) {
                                            Toast.makeText(mContext, "最多选择50张图...", Toast.LENGTH_SHORT).show();
                                        } else {
                                            selectedCount++;
                                            item.posinfo = selectedCount;
                                            selectItem(item);
                                            notifyDataSetChanged();
                                        }
                                    } else {
                                        // The count and the badge are reset only if deselectItem
                                        // actually found the item in the selection.
                                        boolean ret = deselectItem(item);
                                        if (ret) {
                                            selectedCount--;
                                            item.posinfo = 0;
                                            notifyDataSetChanged();
                                        }
                                    }
                                }
                            });

                        } else {
                            item_img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // In single-select mode a tap acts at once, leading to
                                    // cropping or a direct return.
                                    selectItem(item);
                                }
                            });
                        }

                    } else {
                        // The camera tile is wired only in single-select mode. In multi-select a
                        // null cell gets no image and no listener.
                        if (!multiSelect) {
                            tv_pos.setVisibility(View.GONE);
                            item_img.setImageURI(Uri.parse("res:///" + R.mipmap.carmer_alum));
                            item_img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    selectItem(item);
                                }
                            });
                        }
                    }
                }

            };
            gv_images.setAdapter(adapter);
        }
    }


    /**
     * 取消选择
     */
    public boolean deselectItem(ImageItem item) {
        // Removes the item and shifts every later badge down by one. For example, with [a(1),
        // b(2), c(3)], removing b gives posNo 1, and c, now at index 1, becomes 2. Finding the
        // item relies on contains and indexOf. It returns false without changes when the item is
        // not selected.
        boolean ret = false;
        if (selectedItems.contains(item)) {
            int posNo = selectedItems.indexOf(item);
            selectedItems.remove(item);
            for (int i = posNo; i < selectedItems.size(); i++) {
                ImageItem itemi = selectedItems.get(i);
                itemi.posinfo -= 1;
            }

            // The whole grid is refreshed because badges of other items may have changed.
            adapter.notifyDataSetChanged();
            ret = true;
            if (selectedItems.size() > 0) {
                if (btn_ok.getVisibility() == View.GONE) {
                    btn_ok.setVisibility(View.VISIBLE);
                }
                btn_ok.setText("确定" + "(" + selectedItems.size() + ")");
            } else {
                btn_ok.setText("确定");
            }
        }
        return ret;
    }

    /**
     * 选择
     */
    public void selectItem(final ImageItem item) {
        /**
         * 单选联动裁减
         */
        if (!multiSelect) {
            // With position -1 the picked image goes to CropActivity. Otherwise the item and its
            // position go straight back to the caller, using resultActionId as the result code.
            if (item != null) {
                if (position == -1) {
                    Intent intent = new Intent(mContext, CropActivity.class);
                    intent.putExtra("item", item);
                    startActivityForResult(intent, requestCrop);
                } else {
                    Intent intent1 = new Intent(mContext, WeiMakerActivity.class);
                    intent1.putExtra("item", item);
                    intent1.putExtra("pos", position);
                    setResult(resultActionId, intent1);
                    finish();
                }
            } else if (!Dexter.isRequestOngoing()) {
                Dexter.checkPermission(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // After the grant, the camera intent is posted to run 200 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // EXTRA_OUTPUT makes the camera app write the full image to
                                // cameraFile, which the requestCamera branch then reads.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                                startActivityForResult(intent, 1);

                            }
                        }, 200);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // On denial, a dialog explains how to enable the camera permission and
                        // offers to open the settings.
                        new AlertDialog.Builder(mContext)
                                .setTitle("权限申请")
                                .setMessage("在设置-应用-图解电影-权限中开启相机权限，以正常使用拍照功能")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Opens this app's details page in the system settings.
                                        // The NEW_TASK flag launches it as a separate task.
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.parse("package:" + mContext.getPackageName()));
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                })
                                .show();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continues without a custom rationale, so the system permission prompt is
                        // shown directly.
                        token.continuePermissionRequest();
                    }
                }, Manifest.permission.CAMERA);
            }
        }/**
         * 多选添加到
         */
        else {
            // If the same object is already selected, a copy made by copyItem is appended instead
            // of adding that object a second time. The label then shows the new count.
            if (selectedItems.contains(item)) {
                selectedItems.add(copyItem(item));
            } else {
                selectedItems.add(item);
            }
            if (selectedItems.size() > 0) {
                if (btn_ok.getVisibility() == View.GONE) {
                    btn_ok.setVisibility(View.VISIBLE);
                }
                btn_ok.setText("确定" + "(" + selectedItems.size() + ")");
            } else {
                btn_ok.setText("确定");
            }
        }
    }

    /**
     * 去掉不要的字段
     */
    public ImageItem copyItem(ImageItem item) {
        // Copies only the id, name, size and path, and blanks the intro. posinfo and any other
        // fields keep whatever a fresh ImageItem holds.
        ImageItem itemCopy = new ImageItem();
        itemCopy.imageId = item.imageId;
        itemCopy.imageIntro = "";
        itemCopy.imageName = item.imageName;
        itemCopy.imageSize = item.imageSize;
        itemCopy.imgurl = item.imgurl;
        return itemCopy;
    }

    /**
     * 异步读取相册
     */
    class AlbumLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread. The result is handed over through the albums field to
            // onPostExecute.
            albums = mediaHelper.getAlbums(false);
            Logger.info(albums.size());
            return null;
        }

        @Override
        protected void onPreExecute() {
            LoadingDialogManager.showLoading(WeiLocalPhotosActivity.this, "读取相册中,请稍候...");
        }

        @Override
        protected void onPostExecute(Void result) {
            // If loading fails, only a toast is shown, and the loading dialog is closed in both
            // cases.
            if (albums != null) {
                WzmApplication.imageAlbums = albums;
                loadItems();
            } else {
                AppUtils.showToast(mContext, "相册读取失败了");
            }
            LoadingDialogManager.dismissLoading();
            super.onPostExecute(result);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            // A non-OK result, such as the user backing out of the camera, shows a toast and skips
            // cropping.
            case requestCamera:
                if (resultCode != Activity.RESULT_OK) {
                    Toast.makeText(mContext, "用户取消", Toast.LENGTH_SHORT).show();
                    break;
                }

                // The captured photo is sent to cropping as a new ImageItem with only its path set
                // to cameraFile.
                String url = null;
                Uri imgUriCapture = Uri.fromFile(cameraFile);
                if (imgUriCapture != null) {
                    url = cameraFile.getPath();
                }

                if (url != null) {
                    ImageItem imageItem = new ImageItem();
                    imageItem.imgurl = url;
                    Intent intent1 = new Intent(this, CropActivity.class);
                    intent1.putExtra("item", imageItem);
                    startActivityForResult(intent1, requestCrop);
                }
                break;
            case requestCrop:
                // resultCode is not checked here. Only a non-null filepath extra leads to
                // finishing with result code 888 and that path.
                if (null != intent) {
                    String filepath = intent.getStringExtra("filepath");
                    if (filepath != null) {
                        Intent intent1 = new Intent(this, WeiMakerActivity.class);
                        intent1.putExtra("filepath", filepath);
                        setResult(888, intent1);
                        finish();
                    }
                }
                break;

        }

        // Called for every request code, including ones this switch does not handle.
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
