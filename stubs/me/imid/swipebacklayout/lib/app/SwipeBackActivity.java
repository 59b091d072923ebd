// Stand-in for SwipeBackLayout (me.imid.swipebacklayout): the activity base class. Only the
// enable flag is kept; the swipe gesture itself is not rebuilt.
package me.imid.swipebacklayout.lib.app;

import android.support.v4.app.FragmentActivity;

/**
 * 支持滑动返回的Activity基类（只保存开关）.
 */
public class SwipeBackActivity extends FragmentActivity {
    private boolean swipeBackEnable = true;

    public void setSwipeBackEnable(boolean enable) {
        // Only stored; the library toggles the swipe-to-close gesture.
        swipeBackEnable = enable;
    }
}
