/*
 * Checks single pieces of the app, each built directly on a plain Robolectric activity rather than
 * through the app's screens. The pieces are the application class's network check and key
 * assembly, Gson mapping of the more-apps list, DotsProgressBar timing and its pause while
 * detached, and CustomText's font fallback. It also covers the two RecyclerView touch helpers, the
 * link between the image grid and the selected strip, and CustomViewPager's scroll gate. Timing is
 * driven by idling the main looper for set durations. The test that changes AppController's static
 * key parts restores them in a finally block.
 */
package com.lorrodex.sunset.photoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrodex.sunset.photoframes.CustomGallery.Temp.GalleryItem;
import com.lorrodex.sunset.photoframes.CustomGallery.adapters.ImageGridAdapter;
import com.lorrodex.sunset.photoframes.CustomGallery.adapters.SelectedImagesAdapter;
import com.lorrodex.sunset.photoframes.customview.CustomText;
import com.lorrodex.sunset.photoframes.customview.DotsProgressBar;
import com.lorrodex.sunset.photoframes.d.OnItemClickListener;
import com.lorrodex.sunset.photoframes.d.OnItemTapListener;
import com.lorrodex.sunset.photoframes.e.RecyclerClickHelper;
import com.lorrodex.sunset.photoframes.e.RecyclerTapHelper;
import com.lorrodex.sunset.photoframes.f.MoreAppsResponse;
import com.lorrodex.sunset.photoframes.stickerview.CustomViewPager;
import com.lorrodex.sunset.photoframes.utils.AppController;
import com.lorrodex.sunset.photoframes.utils.EncryptedStrings;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    /**
     * A bare activity, created and resumed for each test instance, that hosts views and serves as
     * their Context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void appControllerRunsTheAppAndAnswersItsCalls() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppController);
        // Every listed network is marked disconnected first, so none counts as connected.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        assertFalse(AppController.isNetworkConnected(app));
        // Connecting just the entry at index 1 is enough for a true result.
        shadowOf(cm.getAllNetworkInfo()[1]).setConnectionStatus(NetworkInfo.State.CONNECTED);
        assertTrue(AppController.isNetworkConnected(app));

        // keyPart1 to keyPart5 are public static fields read by reflection. Each is saved, then
        // set to one letter of abcde so the joined result is easy to check.
        Field[] keys = new Field[5];
        String[] saved = new String[5];
        for (int i = 0; i < 5; i++) {
            keys[i] = AppController.class.getField("keyPart" + (i + 1));
            saved[i] = (String) keys[i].get(null);
            keys[i].set(null, "abcde".substring(i, i + 1));
        }
        try {
            // buildKeyPrefix joins parts 1 to 4 in order; buildFullKey joins all five.
            assertEquals("abcd", AppController.buildKeyPrefix());
            assertEquals("abcde", AppController.buildFullKey());
            // With this key, decrypt returns null for every public field of EncryptedStrings
            // rather than throwing.
            for (Field f : EncryptedStrings.class.getFields()) {
                assertNull(AppController.decrypt((String) f.get(null), AppController.buildFullKey()));
            }
        } finally {
            // Static fields outlive the test, so the saved parts go back even when an assertion
            // fails.
            for (int i = 0; i < 5; i++) {
                keys[i].set(null, saved[i]);
            }
        }
    }

    @Test
    public void gsonReadsTheMoreAppsList() {
        // The keys MoreApps1, app_name, app_url, app_icon and newone_apps are the JSON names the
        // model maps; newone_apps is read as the number 1.
        MoreAppsResponse r = new Gson().fromJson("{\"MoreApps1\":[{\"app_name\":\"Cam\",\"app_url\":\"u\","
                + "\"app_icon\":\"i\",\"newone_apps\":1}]}", MoreAppsResponse.class);
        MoreAppsResponse.AppInfo a = r.getApps().get(0);
        assertEquals(Arrays.asList("Cam", "u", "i", 1), Arrays.asList(a.getName(), a.getUrl(), a.getIcon(), a.getNewOne()));
        assertEquals(1, r.getApps().size());
        // An object without MoreApps1 leaves the list null, not empty.
        assertNull(new Gson().fromJson("{}", MoreAppsResponse.class).getApps());
    }

    @Test
    public void dotsBounceEvery300ms() {
        DotsProgressBar bar = new DotsProgressBar(activity);
        // lit[0] holds the index of the last white circle drawn in a frame, or -1 before any.
        // lit[1] counts the circles drawn so far in the current frame.
        final int[] lit = {-1, 0};
        // A Canvas that only records drawCircle calls, so one draw of the bar yields the position
        // of the highlighted dot.
        Canvas canvas = new Canvas() {
            @Override
            public void drawCircle(float x, float y, float r, Paint paint) {
                if (paint.getColor() == Color.WHITE) {
                    lit[0] = lit[1];
                }
                lit[1]++;
            }
        };
        AppFlow.idle();
        StringBuilder seen = new StringBuilder();
        // Twelve frames 300 ms apart: the highlight moves from 0 up to 5, back down to 0, then
        // starts up again. That gives 012345432101 and shows the bar draws at least six dots.
        for (int i = 0; i < 12; i++) {
            lit[1] = 0;
            bar.draw(canvas);
            seen.append(lit[0]);
            // Advances the main looper clock by one 300 ms step so the bar's scheduled update runs
            // before the next frame.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertEquals("012345432101", seen.toString());
    }

    @Test
    public void dotsStopWhenDetachedAndGoOnWhenAttachedAgain() {
        // Each invalidate call is counted as one animation step.
        final int[] steps = {0};
        DotsProgressBar bar = new DotsProgressBar(activity) {
            @Override
            public void invalidate() {
                steps[0]++;
            }
        };
        ViewGroup root = activity.findViewById(android.R.id.content);
        // Attaching and at once detaching must cancel any step the attach scheduled, so 900 ms
        // later no invalidate has happened.
        root.addView(bar);
        root.removeView(bar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(0, steps[0]);
        root.addView(bar);
        // Reattached, 900 ms at one step per 300 ms gives at least three invalidates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(steps[0] >= 3);
    }

    @Test
    public void customTextWithAMissingFontKeepsTheDefaultTypeface() {
        // fontName names an asset that does not exist; construction still succeeds and the
        // typeface equals a plain TextView's.
        CustomText text = new CustomText(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fontName, "missing.ttf").build());
        assertEquals(new TextView(activity).getTypeface(), text.getTypeface());
    }

    @Test
    public void recyclerHelpersReportTapsAndLongPressesOnRows() {
        final List<String> calls = new ArrayList<>();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(activity);
                // Fixed 50 px rows, so the four rows span y 0-50, 50-100, 100-150 and 150-200
                // inside the list.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 4;
            }
        });
        activity.setContentView(list);
        AppFlow.idle();
        // Row 2 covers y 100 to 150; the recorder checks that the view it receives is this one.
        final View row2 = list.getChildAt(2);
        class Rec implements OnItemClickListener, OnItemTapListener {
            /**
             * Records the callback kind, the position and whether the view is row 2, e.g.
             * click2true.
             */
            void add(String what, View v, int p) {
                calls.add(what + p + (v == row2));
            }

            public void onItemClick(View v, int p) {
                add("click", v, p);
            }

            public void onItemLongClick(View v, int p) {
                add("longClick", v, p);
            }

            public void onItemTap(View v, int p) {
                add("tap", v, p);
            }

            public void onItemLongTap(View v, int p) {
                add("longTap", v, p);
            }
        }
        // Both helpers sit on the same list and report through their own interfaces; both must
        // fire for one gesture.
        list.addOnItemTouchListener(new RecyclerClickHelper(activity, list, new Rec()));
        list.addOnItemTouchListener(new RecyclerTapHelper(activity, list, new Rec()));
        // Down then up at y 125 lands in row 2, and each helper reports a single tap on it.
        touch(list, 125, MotionEvent.ACTION_DOWN);
        touch(list, 125, MotionEvent.ACTION_UP);
        assertEquals("[click2true, tap2true]", calls.toString());
        calls.clear();
        // Idles a second so the earlier gesture's timers have run out before the next press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(list, 125, MotionEvent.ACTION_DOWN);
        // Holding past the long-press timeout makes both helpers report a long press instead of a
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(list, 125, MotionEvent.ACTION_UP);
        assertEquals("[longClick2true, longTap2true]", calls.toString());
        calls.clear();
        // y 400 is below the last row, which ends at 200, so no row is under the touch and nothing
        // is reported even after timers run.
        touch(list, 400, MotionEvent.ACTION_DOWN);
        touch(list, 400, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(calls.isEmpty());
    }

    /**
     * Sends a one-pointer event at x 10 and the given y, with down time and event time both set to
     * now, then recycles the event after dispatch.
     */
    private static void touch(View view, float y, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void stripMarkDeselectsThePathInTheGridAndDropsIt() {
        ImageGridAdapter grid = new ImageGridAdapter(activity, ImageLoader.getInstance());
        // Three grid items at /a.png, /b.png and /c.png, none selected at first.
        ArrayList<GalleryItem> items = new ArrayList<>();
        for (String p : new String[]{"/a.png", "/b.png", "/c.png"}) {
            GalleryItem item = new GalleryItem();
            item.path = p;
            items.add(item);
        }
        grid.replaceItems(items);
        ArrayList<String> paths = new ArrayList<>();
        // claimPath returns the item's path and marks the item selected, as getImage(2).selected
        // confirms below.
        paths.add(grid.claimPath(null, 0));
        paths.add(grid.claimPath(null, 2));
        assertEquals("[/a.png, /c.png]", paths.toString());
        // Claiming a position that is already selected yields no path, so a path enters the strip
        // only once.
        assertEquals("", grid.claimPath(null, 2));
        assertTrue(grid.getImage(2).selected);

        RecyclerView strip = new RecyclerView(activity);
        strip.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // The strip works on the same paths list as the test and is given the grid, so a removal
        // in the strip reaches back into the grid.
        strip.setAdapter(new SelectedImagesAdapter(activity, paths, null, grid));
        strip.setId(R.id.rv_selectedImage);
        activity.setContentView(strip);
        // Taps the mark on strip row 1, which is /c.png. This drops the path from the list,
        // removes the row and deselects grid item 2, while item 0 stays selected.
        AppFlow.tapRow(activity, R.id.rv_selectedImage, 1, R.id.imgQueueMultiSelected);
        assertEquals("[/a.png]", paths.toString());
        assertEquals(1, strip.getChildCount());
        assertFalse(grid.getImage(2).selected);
        assertTrue(grid.getImage(0).selected);
    }

    @Test
    public void viewPagerScrollsOnlyWhenAllowed() {
        // scrollTo is ignored until setScanScroll(true), but setCurrentItem still moves the pager:
        // from item 0 it lands on item 2 at scrollX 2 × width.
        CustomViewPager pager = new CustomViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object o) {
                container.removeView((View) o);
            }
        });
        activity.setContentView(pager);
        AppFlow.idle();
        // Width comes from layout after idling; pages sit one pager width apart, so item n is at
        // scrollX n × width.
        int width = pager.getWidth();
        assertTrue(width > 0);
        // With scanning off, a direct scrollTo is ignored and scrollX stays 0.
        pager.scrollTo(width, 0);
        assertEquals(0, pager.getScrollX());
        // Changing page through setCurrentItem still moves the pager, to scrollX 2 × width.
        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2 * width, pager.getScrollX());
        pager.scrollTo(0, 0);
        // The gate still holds after a page change: scrollTo(0, 0) leaves the pager at item 2's
        // offset.
        assertEquals(2 * width, pager.getScrollX());
        // Once allowed, scrollTo takes effect at once and moves to item 1's offset.
        pager.setScanScroll(true);
        pager.scrollTo(width, 0);
        assertEquals(width, pager.getScrollX());
    }
}
