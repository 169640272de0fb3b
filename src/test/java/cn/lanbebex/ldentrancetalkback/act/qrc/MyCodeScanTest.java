/*
 * Round-trips the resident's QR code. The bitmap MyCodeAct shows is decoded with ZXing into the
 * profile URL holding the open id. The same pixels are drawn into a camera preview frame and fed
 * to RichScanAct, which must open FriendInfoAct for that open id. Native graphics mode gives the
 * bitmap real pixels to decode.
 */
package cn.lanbebex.ldentrancetalkback.act.qrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.ImageView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.contact.addfriend.MyCodeAct;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.my.AccountTestBase;
import cn.lanbebex.ldentrancetalkback.func.scanning.zxing.camera.CameraManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCodeScanTest extends AccountTestBase {

    @Test
    public void myCodeDecodesToMyProfileAndScanningItOpensIt() throws Exception {
        signInWithProfile(PHONE);
        String oid = login.getOpen_id();
        MyCodeAct code = Robolectric.buildActivity(MyCodeAct.class).setup().get();
        Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.iv_my_code)).getDrawable()).getBitmap();
        int w = qr.getWidth();
        int h = qr.getHeight();
        int[] argb = new int[w * h];
        // The ARGB pixels are read once and reused for both the direct decode and the camera
        // frame.
        qr.getPixels(argb, 0, w, 0, 0, w, h);
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, argb))))
                .getText();
        assertEquals(code.getString(R.string.http_service_url) + "/jumpSq.html?oid=" + oid, text);

        // the scanner decodes the same code from a camera preview frame
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        RichScanAct scan = Robolectric.buildActivity(RichScanAct.class).setup().get();
        SurfaceView preview = scan.findViewById(R.id.preview_view);
        scan.surfaceChanged(preview.getHolder(), 0, 1080, 1920);
        Camera camera = CameraManager.get().getCamera();
        assertNotNull(camera);
        // The frame is built at the preview size the camera reports, so its dimensions match what
        // the preview callback delivers.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(yuvFrame(argb, w, h, size.width, size.height));

        Intent toProfile = nextStarted(scan, "the scanned profile");
        assertEquals(FriendInfoAct.class.getName(), toProfile.getComponent().getClassName());
        assertEquals(oid, toProfile.getStringExtra("oid"));
        scan.finish();
    }

    /** A camera frame (NV21) of pw x ph showing the code in the middle of a white background. */
    private static byte[] yuvFrame(int[] argb, int w, int h, int pw, int ph) {
        // NV21 holds a full luma plane followed by an interleaved chroma plane of half that size,
        // hence pw*ph*3/2 bytes; a 640x480 preview needs 460800 bytes.
        byte[] frame = new byte[pw * ph * 3 / 2];
        // The code fills a centred square three quarters of the shorter side. For 640x480 the side
        // is 480*3/4 = 360, with left = (640-360)/2 = 140 and top = (480-360)/2 = 60.
        int side = Math.min(pw, ph) * 3 / 4;
        int left = (pw - side) / 2;
        int top = (ph - side) / 2;
        for (int y = 0; y < ph; y++) {
            for (int x = 0; x < pw; x++) {
                int lum = 255;
                if (x >= left && x < left + side && y >= top && y < top + side) {
                    // Each frame pixel maps back to bitmap row (y-top)*h/side and column
                    // (x-left)*w/side (nearest neighbour). Luma is the plain mean of red, green
                    // and blue, and pixels outside the square stay 255, white.
                    int c = argb[((y - top) * h / side) * w + (x - left) * w / side];
                    lum = (((c >> 16) & 0xff) + ((c >> 8) & 0xff) + (c & 0xff)) / 3;
                }
                frame[y * pw + x] = (byte) lum;
            }
        }
        // A value of 128 in both chroma channels means no colour, so the frame is grey-scale.
        for (int i = pw * ph; i < frame.length; i++) {
            frame[i] = (byte) 128;
        }
        return frame;
    }
}
