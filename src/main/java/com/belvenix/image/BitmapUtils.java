/*
 * Shrinks images in two stages and writes bitmaps to files. decodeSampledFile first reads only the
 * image bounds and picks a sampling factor, so a large photo decodes at a fraction of its pixels.
 * compressToSize then re-encodes it as JPEG at lower quality until its size fits the given
 * kilobytes, and decodes the result. saveBitmap picks PNG or JPEG from the path's ending and
 * replaces any existing file.
 */
package com.belvenix.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@NBSInstrumented
public class BitmapUtils {

    /**
     * Returns null for a null image. The size is compared in whole kilobytes, so 102,399 bytes
     * counts as 99 KB.
     */
    private static Bitmap compressToSize(Bitmap image, int size) {
        if (image != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            int quality = 100;
            image.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            while (baos.toByteArray().length / 1024 > size) {  //循环判断压缩后图片是否大于 size KB,大于继续压缩
                // Qualities tried are 100, 80, 60, 40, 20 and 0. The loop stops when quality
                // reaches -20, even if the data is still over size.
                if (quality < 0) break;
                baos.reset();//重置baos即清空baos
                image.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中
                quality -= 20;
            }
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
            return NBSBitmapFactoryInstrumentation.decodeStream(isBm, null, null);

        }
        return null;
    }

    /**
     * @param fileName
     * @param size     K 根据屏幕要求
     */
    public static Bitmap decodeSampledFile(String fileName, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // 只读取图片尺寸，用于计算采样率
        NBSBitmapFactoryInstrumentation.decodeFile(fileName, options);
        options.inJustDecodeBounds = false;//设置成了false,表示解析Bitmap对象，该对象不为空

        int sampleSize = 1;
        // Landscape is scaled against a 480-pixel width and portrait against an 800-pixel height.
        // For example, 1920x1080 gives 4 and 1080x2400 gives 3, while a square image keeps 1.
        if (options.outWidth > options.outHeight && options.outWidth > 480) sampleSize = (int) (options.outWidth / 480f);
        else if (options.outWidth < options.outHeight && options.outHeight > 800)
            sampleSize = (int) (options.outHeight / 800f);
        // Guards against a factor of 0, which is possible when the bounds could not be read.
        options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(fileName, options);
        return compressToSize(bitmap, size);
    }

    /**
     * 保存图片
     *
     * @param bitmap
     * @param save_path
     */
    public static boolean saveBitmap(Bitmap bitmap, String save_path) {
        // Only a path ending in png or PNG is saved as PNG. Every other path is saved as JPEG,
        // both at quality 80.
        if (save_path.endsWith("png") || save_path.endsWith("PNG")) {
            return saveBitmap(bitmap, save_path, 80, Bitmap.CompressFormat.PNG);
        }
        return saveBitmap(bitmap, save_path, 80, Bitmap.CompressFormat.JPEG);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, int quality, Bitmap.CompressFormat format) {

        try {
            File file = new File(path);
            // Deletes an existing file first, so a failed compress leaves nothing at the path.
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                return bitmap.compress(format, quality, out);
            } finally {
                // The stream is closed even when compress throws. Any exception, including a
                // failure to open the file, returns false.
                out.close();
            }
        } catch (Exception e) {
            return false;
        }
    }

}
