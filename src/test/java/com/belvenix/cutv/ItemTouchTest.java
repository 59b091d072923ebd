/*
 * Exercises ItemTouchCallback on a real RecyclerView under Robolectric. setUp lays out a 480x800
 * list of four 100-pixel rows. Holder and Adapter log each selection, clear and move into the
 * shared events list, and the tests check that log and the items order. The drag test feeds
 * hand-made touch events through an ItemTouchHelper and re-lays out after every step, so the
 * helper sees rows at their new places. The second test calls the callback directly.
 */
package com.belvenix.cutv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvenix.touch.drag.ItemTouchCallback;
import com.belvenix.touch.drag.MoveableAdapter;
import com.belvenix.touch.drag.TouchViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Drag to reorder (ItemTouchCallback) with a caller's MoveableAdapter and TouchViewHolders. */
@RunWith(RobolectricTestRunner.class)
public class ItemTouchTest {

    /**
     * Inner Holder and Adapter both append here, so one list records callbacks in the order they
     * happened; each test gets a new instance, so it starts empty.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Backs the adapter and is reordered by onItemMove; "video" at position 3 is the only row
     * whose view type is 1.
     */
    private final List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c", "video"));
    private RecyclerView list;

    class Holder extends RecyclerView.ViewHolder implements TouchViewHolder {
        Holder(View view) {
            super(view);
        }

        @Override
        public void onItemSelected() {
            // The label comes from the bound TextView, so events name a row by its text, not its
            // position.
            events.add("selected " + ((TextView) itemView).getText());
        }

        @Override
        public void onItemClear() {
            events.add("clear " + ((TextView) itemView).getText());
        }
    }

    /** Last row has its own view type. */
    class Adapter extends RecyclerView.Adapter<Holder> implements MoveableAdapter {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // Fixed 100-pixel height: row 0 spans y 0–100 and row 1 spans 100–200, which the drag
            // test's y values rely on.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 for "video" and 0 for the rest; the callback refuses moves between types, as
            // the second test checks.
            return items.get(position).equals("video") ? 1 : 0;
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Logged before the swap, so the entry shows exactly the positions the helper asked
            // for.
            events.add("move " + fromPosition + "→" + toPosition);
            Collections.swap(items, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new Adapter());
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        // Without a first layout no view holders exist, and at(0) would return null.
        layout();
    }

    /**
     * Measures and lays out by hand at exactly 480x800, so row positions update at once instead of
     * waiting for a frame.
     */
    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private RecyclerView.ViewHolder at(int position) {
        return list.findViewHolderForAdapterPosition(position);
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x stays at 100 on every event and only y changes, so the drag is purely vertical.
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void draggingARowDownMovesItThroughTheAdapter() {
        ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchCallback());
        helper.attachToRecyclerView(list);
        // The down at y 50, inside row 0, gives the helper its initial touch point before
        // startDrag.
        touch(MotionEvent.ACTION_DOWN, 50);
        // Started by hand because the callback turns long-press drag off.
        helper.startDrag(at(0));
        // Steps of 10 pixels up to y 160, 110 pixels below the down: enough to pass row 1 but not
        // row 2, so exactly one move, 0→1, is expected.
        for (int y = 60; y <= 160; y += 10) {
            touch(MotionEvent.ACTION_MOVE, y);
            layout();
        }
        touch(MotionEvent.ACTION_UP, 160);
        // Advances the main looper one second so the drop animation ends and the clear callback
        // fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout();
        assertEquals("[selected a, move 0→1, clear a]", events.toString());
        assertEquals("[b, a, c, video]", items.toString());
    }

    @Test
    public void listsDragVerticallyGridsEveryWayAndTypesStayApart() {
        ItemTouchCallback callback = new ItemTouchCallback();
        int vertical = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(vertical, 0), callback.getMovementFlags(list, at(0)));
        assertFalse(callback.isLongPressDragEnabled());
        assertFalse(callback.isItemViewSwipeEnabled());

        // Rows 2 ("c", type 0) and 3 ("video", type 1) differ in type, so onMove returns false;
        // the empty events list shows onItemMove was never reached.
        assertFalse("a row does not swap with a row of another type", callback.onMove(list, at(2), at(3)));
        assertTrue(events.isEmpty());

        // A two-span GridLayoutManager changes only the drag directions the callback reports,
        // adding left and right.
        list.setLayoutManager(new GridLayoutManager(list.getContext(), 2));
        layout();
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(
                vertical | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0), callback.getMovementFlags(list, at(0)));
    }
}
