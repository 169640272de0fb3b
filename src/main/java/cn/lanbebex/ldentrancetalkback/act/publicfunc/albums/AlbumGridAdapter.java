/*
 * Shows the device's images in a selectable grid for MyAlbumAct, which owns the list and the
 * selection state. getView binds each recycled cell through a ViewHolder, sets the checkbox from
 * the item's selected flag, and asks BitmapCache to load the thumbnail or original image. The
 * image comes back through the shared callback, which paints it only if the cell still holds the
 * item whose path arrived. Taps are forwarded to MyAlbumAct, so the Context passed in must be that
 * activity.
 */
package cn.lanbebex.ldentrancetalkback.act.publicfunc.albums;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.view.SquareImageView;
import cn.lanbebex.ldentrancetalkback.model.album.ImageItem;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class AlbumGridAdapter extends BaseAdapter {

    Context mContext;
    List<ImageItem> images;
    DisplayImageOptions options;
    BitmapCache bmpCache;
    /**
     * Written by the grid's scroll listener in MyAlbumAct. While it is true, getView loads no
     * bitmaps and draws every checkbox unchecked, until the idle state triggers a full rebind.
     */
    public boolean isOnScroll = false;
    /**
     * Above 1, cells get a checkbox and open a preview on tap. At 1 or below, the checkbox is
     * hidden and a tap picks the image and ends the screen.
     */
    int maxPics;

    public AlbumGridAdapter(Context mContext, List<ImageItem> images, DisplayImageOptions options, int maxPics) {
        this.mContext = mContext;
        this.options = options;
        this.images = images;
        this.bmpCache = new BitmapCache();
        this.maxPics = maxPics;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View view = convertView;
        // A null convertView means a new cell to inflate. Otherwise the holder saved in its tag is
        // reused, so every view field below must be reset for the new item.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_grid_img_select, null);
            holder.iv_img = (SquareImageView) view.findViewById(R.id.iv_img);
            holder.iv_select = (ImageView) view.findViewById(R.id.iv_selected);
            holder.iv_selected_bg = (SquareImageView) view.findViewById(R.id.iv_selected_bg);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ImageItem item = images.get(position);
        // While scrolling, the selected state is not shown, so stale checkmarks on recycled cells
        // never flash. The idle rebind then restores the real state.
        if (!isOnScroll) {
            if (item.isSelected()) {
                holder.iv_select.setImageResource(R.drawable.ic_checkbox_pressed);
                holder.iv_selected_bg.setVisibility(View.VISIBLE);
            } else {
                holder.iv_select.setImageResource(R.drawable.ic_checkbox_normal);
                holder.iv_selected_bg.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.iv_select.setImageResource(R.drawable.ic_checkbox_normal);
            holder.iv_selected_bg.setVisibility(View.INVISIBLE);
        }

        // The tag is read back both by the click listener and by the load callback, which uses it
        // to reject bitmaps meant for an earlier item in this recycled cell.
        holder.iv_img.setTag(item);
        // Cells with neither an original nor a thumbnail path load nothing and keep whatever image
        // they last showed.
        if (!StringUtils.isEmpty(item.getoPath()) || !StringUtils.isEmpty(item.gettPath())) {
            if (!isOnScroll) {
                bmpCache.displayBmp(holder.iv_img, item.gettPath(), item.getoPath(), callback);
            } else {
                holder.iv_img.setImageResource(R.drawable.black_empty);
            }
        }

        // With maxPics 9, for example, this branch runs; with maxPics 1, the else branch runs.
        if (maxPics > 1) {
            holder.iv_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ImageItem item = (ImageItem) v.getTag();
                    ((MyAlbumAct) mContext).goToAlbumPicWall(item, -1);
                }
            });

            holder.iv_select.setTag(item);
            holder.iv_select.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ImageItem imageItem = (ImageItem) v.getTag();
                    // selectImg returns true only when the item was just added. A deselect or a
                    // refusal at the limit both return false and show the box unchecked.
                    if (((MyAlbumAct) mContext).selectImg(imageItem)) {
                        ((ImageView) v).setImageResource(R.drawable.ic_checkbox_pressed);
                        holder.iv_selected_bg.setVisibility(View.VISIBLE);
                    } else {
                        ((ImageView) v).setImageResource(R.drawable.ic_checkbox_normal);
                        holder.iv_selected_bg.setVisibility(View.INVISIBLE);
                    }
                }
            });
        } else {
            // In single-pick mode there is no checkbox, and one tap on the image selects it and
            // returns the result.
            holder.iv_select.setVisibility(View.INVISIBLE);
            holder.iv_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ImageItem item = (ImageItem) v.getTag();
                    ((MyAlbumAct) mContext).selectSingleImg(item);
                }
            });
        }

        return view;
    }

    /**
     * Shared by all cells. params[0] is compared with the original path of the item tagged on the
     * view, and a mismatch means the cell has since been bound to another item.
     */
    BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {

        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            if (imageView != null && bitmap != null) {
                String url = (String) params[0];
                ImageItem item = (ImageItem) imageView.getTag();
                if (null != url && null != item && url.equals(item.getoPath())) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    Log.e("DATA", "callback, bmp not match");
                }
            } else {
                Log.e("DATA", "callback, bmp null");
            }
        }
    };

    static class ViewHolder {
        SquareImageView iv_img;
        ImageView iv_select;
        SquareImageView iv_selected_bg;
    }

}
