// Stand-in for the Tingyun APM agent (com.networkbench): traced BitmapFactory calls, handed on
// to BitmapFactory.
package com.networkbench.agent.impl.instrumentation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.InputStream;

/**
 * BitmapFactory插桩：直接调用BitmapFactory.
 */
public class NBSBitmapFactoryInstrumentation {
    public static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
        // Delegates with no trace, unlike the agent, which times the decode.
        return BitmapFactory.decodeStream(is, outPadding, opts);
    }

    public static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
        return BitmapFactory.decodeFile(pathName, opts);
    }
}
