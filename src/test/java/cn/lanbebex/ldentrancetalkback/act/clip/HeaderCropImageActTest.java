package cn.lanbebex.ldentrancetalkback.act.clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.my.AccountTestBase;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HeaderCropImageActTest extends AccountTestBase {

    @Test
    public void pickedPhotoIsCroppedIntoANewFile() throws Exception {
        signInWithProfile(PHONE);
        File picked = new File(app().getCacheDir(), "picked.png");
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        new Canvas(photo).drawColor(Color.rgb(80, 140, 200));
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        HeaderCropImageAct crop = Robolectric.buildActivity(HeaderCropImageAct.class,
                new Intent().putExtra("picPath", picked.getPath())).setup().get();
        crop.findViewById(R.id.tv_ok).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        File cropped = new File(shadowOf(crop).getResultIntent().getStringExtra("result"));
        assertTrue(cropped.getName().endsWith(".jpg"));
        assertTrue(cropped.length() > 0);
    }
}
