/*
 * Holds one strip item and shows its frame, with a background color marking whether it is the
 * selected cover.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.lanbebex.ldentrancetalkback.R;

public class ChangeVideoPicView extends RecyclerView.ViewHolder{

    private ImageView imageView;

    public ChangeVideoPicView(View itemView) {
        super(itemView);
        // The item layout's image view shares its id with the activity's large preview, but this
        // lookup is scoped to the item's own view.
        imageView = itemView.findViewById(R.id.iv_chooose_pic);
    }

    /**
     * 填充view组件内容
     * @param context 上下文
     */
    public void fillData(Context context, Bitmap bitmap, boolean chooose) {
        imageView.setImageBitmap(bitmap);
        if (chooose){
            imageView.setBackgroundColor(context.getResources().getColor(R.color.color_0074D1));
        }else {
            imageView.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
        }
    }

}
