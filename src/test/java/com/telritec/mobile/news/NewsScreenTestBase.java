package com.telritec.mobile.news;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telritec.mobile.news.activity.NewsActivity;
import com.telritec.mobile.utils.widget.RegisteredFragmentVisibilityStatePagerAdapter;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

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
