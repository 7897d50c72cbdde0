package com.telritec.mobile.news;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telritec.mobile.news.activity.NewsActivity;
import com.telritec.mobile.utils.widget.RegisteredFragmentVisibilityStatePagerAdapter;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Tests of the news screen: starts NewsActivity against the stand-in server and reads its pages.
 */
public abstract class NewsScreenTestBase extends AppTest {

    protected ActivityController<NewsActivity> mController;

    /** The news screen, once the pager holds the sections of the served menu. */
    protected NewsActivity startNews() {
        mController = Robolectric.buildActivity(NewsActivity.class).setup();
        final NewsActivity news = mController.get();
        waitFor("the sections", () -> pager(news).getAdapter().getCount() > 0);
        return news;
    }

    protected static ViewPager pager(Activity activity) {
        return activity.findViewById(R.id.viewPager);
    }

    /** The view of the pager's page at that position (created by the pager). */
    protected static View page(Activity activity, int position) {
        final RegisteredFragmentVisibilityStatePagerAdapter adapter = (RegisteredFragmentVisibilityStatePagerAdapter) pager(activity).getAdapter();
        waitFor("page " + position, () -> adapter.getRegisteredFragment(position) != null && adapter.getRegisteredFragment(position).getView() != null);
        return adapter.getRegisteredFragment(position).getView();
    }

    /** The page's article list once it shows articles. */
    protected static RecyclerView articles(View page, int listId) {
        final RecyclerView list = page.findViewById(listId);
        waitFor("the articles", () -> list.isShown() && !titles(list).isEmpty());
        return list;
    }

    /** The row at that adapter position, once the list has scrolled to it. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A finger pulling the list down by {@code distance} px, then the frames of the spinner's
     * animation (Robolectric draws no frames by itself).
     */
    protected static void pullDown(View swipeRefreshLayout, int distance) {
        final float x = swipeRefreshLayout.getWidth() / 2f;
        drag(swipeRefreshLayout, x, 10, x, distance, (distance - 10) / 20);
        frames(swipeRefreshLayout, 800);
    }

    /**
     * Draws the window of the view, frame by frame (with the frame time as ViewRootImpl sets it),
     * and runs the main looper between them, for that time: scrolls and view animations advance
     * on frames.
     */
    protected static void frames(View view, int millis) {
        final Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        final View root = view.getRootView();
        for (int i = 0; i < millis / 20; i++) {
            ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            root.draw(frame);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Titles of the rows laid out, top first. */
    protected static List<String> titles(View view) {
        final List<String> found = new ArrayList<>();
        if (view.getId() == R.id.textView_title && view instanceof TextView && view.isShown()) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(titles(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
