/*
 * Builds a wrap-content popup showing a QR image of the coupon code above the code as text, on a
 * white padded panel. The QR is drawn at three fifths of the screen width; if encoding throws
 * WriterException the image stays empty and the text still shows. The popup takes focus and closes
 * on a touch outside it.
 */
package com.belvenix.widget.popup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvenix.util.DensityUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * 优惠券二维码弹窗：显示券码的二维码和券码文字，点弹窗外关闭.
 */
public class CouponQrPopup extends PopupWindow {

    public CouponQrPopup(Activity activity, String code) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int padding = DensityUtils.dipToPx(activity, 16);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(padding, padding, padding, padding);

        ImageView qrImage = new ImageView(activity);
        // Integer math: on a 1080-pixel-wide screen, 1080 * 3 / 5 = 648 pixels square.
        int size = activity.getResources().getDisplayMetrics().widthPixels * 3 / 5;
        try {
            qrImage.setImageBitmap(createQrBitmap(code, size));
        } catch (WriterException e) {
            // 生成失败时只显示券码文字
        }
        content.addView(qrImage);

        TextView codeText = new TextView(activity);
        codeText.setText("券码：" + code);
        codeText.setPadding(0, padding, 0, 0);
        content.addView(codeText);

        setContentView(content);
        setFocusable(true);
        setOutsideTouchable(true);
        // 有背景时点外部才能关闭
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 券码 → QR BitMatrix → 黑白 Bitmap.
     */
    private static Bitmap createQrBitmap(String code, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Margin 1 keeps a one-module quiet zone instead of the writer's default of 4, so more of
        // the square goes to the code itself.
        hints.put(EncodeHintType.MARGIN, 1);
        // The matrix can come back larger than size when the code needs more modules, so width and
        // height are read from it rather than assumed.
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size, size, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major fill: pixel (x, y) goes to index y * width + x, with set modules black
                // and the rest white.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
