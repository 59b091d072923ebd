/*
 * Checks BitmapUtils against files in a fresh temporary folder for each test: photo makes a noisy
 * bitmap, saveBitmap writes it, decodeSampledFile reads it back smaller, and firstByte reads a
 * file's first byte to tell the formats apart.
 */
package com.belvenix.cutv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belvenix.image.BitmapUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Random;

/**
 * BitmapUtils: sampling a large photo down, saving by extension. Legacy graphics: under native graphics,
 * BitmapFactory.decodeFile needs java.io opened to Robolectric (--add-opens), which the build does not pass.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class BitmapTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Noise, so that the codecs cannot shrink it much. */
    private static Bitmap photo(int width, int height) {
        // The fixed seed makes every run produce the same pixels, so file sizes and results
        // repeat.
        Random random = new Random(1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Alpha is forced to fully opaque and the low 24 bits are random, so each pixel is
                // an opaque random colour.
                bitmap.setPixel(x, y, 0xFF000000 | random.nextInt(0x1000000));
            }
        }
        return bitmap;
    }

    private static int firstByte(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            // Returns -1 when the file is empty.
            return in.read();
        }
    }

    @Test
    public void largePhotoIsSampledDownForUpload() throws IOException {
        File file = new File(folder.getRoot(), "photo.jpg");
        // saveBitmap reports success with a boolean; the encoder is picked from the ".jpg"
        // extension.
        assertTrue(BitmapUtils.saveBitmap(photo(1000, 1600), file.getPath()));

        Bitmap small = BitmapUtils.decodeSampledFile(file.getPath(), 100);
        // 1600 high: sampled by 2 to stay near 800
        assertEquals(500, small.getWidth());
        assertEquals(800, small.getHeight());
    }

    @Test
    public void savesPngOrJpegByExtensionAndReportsFailure() throws IOException {
        Bitmap bitmap = photo(40, 30);
        // The upper-case ".PNG" shows that the extension is matched without regard to case.
        File png = new File(folder.getRoot(), "a.PNG");
        File jpg = new File(folder.getRoot(), "a.jpg");
        assertTrue(BitmapUtils.saveBitmap(bitmap, png.getPath()));
        assertTrue(BitmapUtils.saveBitmap(bitmap, jpg.getPath()));
        // PNG files start with byte 0x89 and JPEG files with 0xFF, so the first byte proves which
        // encoder ran.
        assertEquals(0x89, firstByte(png));
        assertEquals(0xFF, firstByte(jpg));
        assertEquals(40, BitmapFactory.decodeFile(png.getPath()).getWidth());

        // A path into missing directories makes saveBitmap return false rather than throw.
        assertFalse(BitmapUtils.saveBitmap(bitmap, new File(folder.getRoot(), "no/such/dir/a.png").getPath()));
    }
}
