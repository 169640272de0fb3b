/*
 * Lets the user pick images from the device's shared image store and returns their file paths to
 * the caller as a result list. initData first maps image ids to thumbnail paths, then reads every
 * image row, keeps those whose files exist, sorts them newest first and hands them to
 * AlbumGridAdapter. selectMap and seletedImageSort track the picks. The grid cells and a local
 * broadcast sent from AlbumPicWallAct both feed selectImg, and returnResult sends the picks in tap
 * order. The MAX_PIC_TAG extra picks the mode: 1 means one tap returns at once, and more enables
 * multi-select with a completion button.
 */
package cn.lanbebex.ldentrancetalkback.act.publicfunc.albums;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.model.album.AlbumImageList;
import cn.lanbebex.ldentrancetalkback.model.album.ImageItem;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 个人相册
 */
public class MyAlbumAct extends BaseAct {

    /**
     * Intent extra holding the maximum number of picks. It defaults to 1 when absent.
     */
    public static final String MAX_PIC_TAG = "ALBUM_MAX_PIC";
    /**
     * Result extra key for the ArrayList of chosen original file paths.
     */
    public static final String IMG_LIST = "IMG_LIST";
    private ImageView iv_left;
    private ImageView iv_right;
    private TextView tv_title;
    private GridView gv_album;
    private LinearLayout ll_bg;
    private TextView tv_right;
    private AlbumGridAdapter adapter;
    private ContentResolver cr;
    private Intent intent;
    public int max_pic_num = 1;

    /**
     * Maps a media image id to its thumbnail file path. It is filled before the images are read,
     * so each ImageItem can look up its thumbnail.
     */
    private SparseArray<String> thumbMap = new SparseArray<>();
    private List<ImageItem> images = new ArrayList<>();
    /**
     * Maps an image id to its original path for the current picks. Its size drives the limit
     * checks and the button label.
     */
    private SparseArray<String> selectMap = new SparseArray<>();
    /**
     * The same picks as paths, in the order they were made, which is the order returned to the
     * caller.
     */
    private List<String> seletedImageSort = new ArrayList<>();
    private MyReceive myReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_my_album);
        cr = mContext.getContentResolver();
        max_pic_num = getIntent().getIntExtra(MAX_PIC_TAG, 1);
        initView();
        initData();
        changeBtnState();
    }

    void initView() {
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_right = (TextView) findViewById(R.id.tv_right);
        super.initView(getString(R.string.lb_album), tv_title, iv_left, null, this, ll_bg);
        iv_right.setVisibility(View.GONE);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(getString(R.string.lb_complete));
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                returnResult();
            }
        });

        // In single-pick mode the completion button is hidden, because a tap on an image returns
        // directly.
        if (max_pic_num == 1) {
            tv_right.setVisibility(View.INVISIBLE);
        }

        gv_album = (GridView) findViewById(R.id.gv_album);

        myReceiver = new MyReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_ALBUM_SELECT_STATE_CHANGE");
        intentFilter.setPriority(Integer.MAX_VALUE);
        // Receives the item sent from the AlbumPicWallAct label. It is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, intentFilter);

    }

    void initData() {
        DialogUtils.showProgress("", mContext, "", false);
        // Thumbnails must be read first, since getOriginalImage attaches them by image id while
        // building items.
        getThumbnailColumnData();
        images.clear();// 清空
        getOriginalImage();
        ComparatorImage comparator = new ComparatorImage();
        // Newest first by date added, using ComparatorImage.
        Collections.sort(images, comparator);
        // When no image is found, no adapter or scroll listener is installed, and the selection
        // maps are not cleared here.
        if (images != null && images.size() > 0) {
            adapter = new AlbumGridAdapter(mContext, images, ImageUtil.getImageOptionsInstance(), max_pic_num);
            gv_album.setAdapter(adapter);
            gv_album.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Fling and touch scroll both pause image loading in the adapter. Only the
                    // idle state resumes it.
                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 正在滚动
                            adapter.isOnScroll = true;
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 停止滚动
                            adapter.isOnScroll = false;
                            // A full rebind on idle makes the visible cells load their images and
                            // show their real checkbox state.
                            adapter.notifyDataSetChanged();
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 手指拨动
                            adapter.isOnScroll = true;
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });

            selectMap.clear();
            seletedImageSort.clear();
        }
        DialogUtils.disProgress();
    }

    private void getThumbnailColumnData() {
        String[] projection = {MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        // No selection or sort order is given, so every thumbnail row is read.
        Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (cur != null && cur.moveToFirst()) {
            int image_id;
            String image_path;
            int image_idColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int dataColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            do {
                image_id = cur.getInt(image_idColumn);
                image_path = cur.getString(dataColumn);
                // If one image has several thumbnail rows, the later row replaces the earlier one
                // in the map.
                thumbMap.put(image_id, image_path);
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
    }

    private void getOriginalImage() {
        String[] projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_ADDED};
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (cur != null && cur.moveToFirst()) {
            int image_id;
            String image_path;
            String bucket_name;
            long date_add;
            int idColumn = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            int dataColumn = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            int bucket_displayname_Column = cur.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int dataAdd = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED);
            do {
                image_id = cur.getInt(idColumn);
                image_path = cur.getString(dataColumn);
                bucket_name = cur.getString(bucket_displayname_Column);
                date_add = cur.getLong(dataAdd);
                ImageItem item = new ImageItem();
                item.setImgId(image_id);
                item.setoPath(image_path);
                // Yields null when the image has no thumbnail row. The adapter still loads it if
                // the original path is set.
                item.settPath(thumbMap.get(image_id));
                item.setBucket(bucket_name);
                item.setDateAdd(date_add);
                // Rows with no path, or whose file no longer exists on disk, are dropped from the
                // grid.
                if (item.getoPath() != null) {
                    if (new File(item.getoPath()).exists()) {
                        images.add(item);
                    }
                }
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
    }

    public boolean selectImg(ImageItem item) {
        // Toggles one image. It returns true only when the image was just added. Removing it, or
        // refusing at the limit, returns false and the callers show the box unchecked.
        if (item != null && selectMap.size() <= max_pic_num) {
            int imgId = item.getImgId();
            // An empty entry means the image is not yet picked. For example, with max 3 and 3
            // already picked, a new image shows the limit message, while a picked one is removed.
            if (StringUtils.isEmpty(selectMap.get(imgId))) {
                if (selectMap.size() < max_pic_num) {
                    selectMap.put(imgId, item.getoPath());
                    item.setSelected(true);
                    adapter.notifyDataSetChanged();
                    changeBtnState();
                    seletedImageSort.add(item.getoPath());
                    return true;
                } else {
                    DialogUtils.showMessage(mContext, getString(R.string.lb_maximum_selection, max_pic_num));
                    return false;
                }
            } else {
                // Deselect is allowed even at the limit. The path is also removed from the ordered
                // list so the returned result stays in step.
                selectMap.remove(imgId);
                item.setSelected(false);
                adapter.notifyDataSetChanged();
                changeBtnState();
                seletedImageSort.remove(item.getoPath());
                return false;
            }
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.lb_maximum_selection, max_pic_num));
            return false;
        }

    }

    private void changeBtnState() {
        // Shows the count against the limit, for example 2 of 9, and shows the plain completion
        // text once nothing is picked.
        if (selectMap.size() > 0) {
            tv_right.setTextColor(getResources().getColor(R.color.color_3d4245));
            tv_right.setText(getString(R.string.lb_selected_pic, selectMap.size(), max_pic_num));
        } else {
            tv_right.setTextColor(getResources().getColor(R.color.color_3d4245));
            tv_right.setText(getString(R.string.lb_complete));
        }
    }

    public void goToAlbumPicWall(ImageItem imageItem, int index) {
        AlbumImageList albumImageList = new AlbumImageList();
        List<ImageItem> imgsList = new ArrayList<ImageItem>();
        albumImageList.setImgs(imgsList);
        intent = new Intent(mContext, AlbumPicWallAct.class);
        // Only index -1 sends a one-item list. Any other index starts the preview with no list
        // extra, and the preview then shows no pages.
        if (index == -1) {
            imgsList.add(imageItem);
            intent.putExtra("albumImageList", albumImageList);
        }
        startActivity(intent);
    }

    private void returnResult() {
        // Does nothing while nothing is picked, so the screen stays open.
        if (selectMap.size() > 0) {
            ArrayList<String> selectImages = new ArrayList<String>();
            selectImages.addAll(seletedImageSort);
            Intent data = new Intent();
            data.putStringArrayListExtra(IMG_LIST, selectImages);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    public void selectSingleImg(ImageItem item) {
        if (item != null) {
            // Records the single pick in both structures, so returnResult sees a non-empty
            // selection and returns this path.
            selectMap.put(item.getImgId(), item.getoPath());
            seletedImageSort.add(item.getoPath());
            returnResult();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (thumbMap != null) {
            thumbMap.clear();
            thumbMap = null;
        }
        if (images != null) {
            images.clear();
            images = null;
        }
        if (selectMap != null) {
            selectMap.clear();
            selectMap = null;

            seletedImageSort.clear();
            seletedImageSort = null;
        }

        // Pairs with the registration in initView. Without it, the local broadcast manager would
        // keep holding this receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
    }

    class ComparatorImage implements Comparator<ImageItem> {

        @Override
        public int compare(ImageItem lhs, ImageItem rhs) {
            // Descending by date added. For example, items added at 200 and 100 compare as -1, so
            // 200 sorts first, and equal times compare as 0.
            return lhs.getDateAdd() > rhs.getDateAdd() ? -1 : (lhs.getDateAdd() == rhs.getDateAdd() ? 0 : 1);
        }

    }

    protected class MyReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_ALBUM_SELECT_STATE_CHANGE".equals(intent.getAction())) {
                if (intent != null) {
                    ImageItem imageItem = (ImageItem) intent.getSerializableExtra("imageItem");
                    if (imageItem != null) {
                        for (ImageItem item : images) {
                            // The preview sends its own item object, so the match is by media
                            // image id and selectImg toggles this activity's instance.
                            if (item.getImgId() == imageItem.getImgId()) {
                                selectImg(item);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 权限检查仓库
     */
    public static boolean checkReadPermissions(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean permission_read = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", context.getPackageName()));
        boolean permission_write = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", context.getPackageName()));
        // Returns true only when both external-storage read and write permissions are granted to
        // this package.
        return permission_read && permission_write;
    }
}
