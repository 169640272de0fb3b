/*
 * Shows the image file named by the "picPath" extra in a clip view. On confirm it crops the image,
 * saves the crop under the temp path with a random name, and returns that path to the caller in
 * the "result" extra with RESULT_OK. Cancel just finishes.
 */
package cn.lanbebex.ldentrancetalkback.act.clip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.utils.BitmapUtil;
import cn.lanbebex.ldentrancetalkback.utils.CameraUtil;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;

import com.githang.clipimage.ClipImageView;

import java.io.File;
import java.io.IOException;
import java.util.Random;
import java.util.UUID;

public class HeaderCropImageAct extends BaseAct implements View.OnClickListener {

    @BindView(R.id.clip_image_view)
    ClipImageView mClipImageView;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.tv_ok)
    TextView tv_ok;

    Context mContext  = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_header_crop_image);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        String picPath = getIntent().getStringExtra("picPath");
        ButterKnife.bind(this, this);
        // The extra must name a decodable image, since BitmapFactory.decodeFile yields null
        // otherwise.
        Bitmap bitmap = BitmapUtil.qualityCompress(300.0,BitmapFactory.decodeFile(picPath));
        mClipImageView.setImageBitmap(bitmap);

        tv_cancel.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        File pic ;
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_cancel:
                // No result is set here, so the caller receives RESULT_CANCELED with no data.
                finish();
                break;
            case R.id.tv_ok:
                Bitmap bitmap = mClipImageView.clip();
                 // The file name is appended directly to the temp path, with no separator added
                 // between them.
                 pic = new File(FileUitl.getTempFilePath() + getPhotoFileName());
                // A failed createNewFile is only logged, and the bitmap is still saved to the same
                // path.
                if (!pic.exists()) { //生成一个不重复的图片文件
                    try {
                        pic.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                CameraUtil.saveBitmap(pic.getAbsolutePath(), bitmap);

                 intent = new Intent();
                intent.putExtra("result", pic.getPath());
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }

    }

    //生成不重复的文件名
    private String getPhotoFileName() {
        // Builds the 32 hex characters of a hyphen-free random UUID, then four random decimal
        // digits, then ".jpg". That gives a 40-character name such as "<32 hex>0718.jpg".
        StringBuilder networkName = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            networkName.append(new Random().nextInt(10));
        }
        return UUID.randomUUID().toString().replaceAll("-", "") + networkName + ".jpg";
    }


}
