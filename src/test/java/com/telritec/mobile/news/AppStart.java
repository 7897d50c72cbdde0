package com.telritec.mobile.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telritec.mobile.utils.widget.RegisteredFragmentVisibilityStatePagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the stand-in server, then the app as Android starts it — the
 * Application, then the manifest's launcher activity — until the news screen shows its first
 * section; prints what it shows and saves target/news-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        final Activity splash = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        final Intent next = shadowOf(splash).getNextStartedActivity();
        final Activity news = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();

        final ViewPager pager = news.findViewById(R.id.viewPager);
        waitFor("the sections", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        final View firstPage = ((RegisteredFragmentVisibilityStatePagerAdapter) pager.getAdapter()).getRegisteredFragment(0).getView();
        waitFor("the first articles", () -> !texts(firstPage, R.id.textView_title, true).isEmpty());

        final TextView title = news.findViewById(R.id.textView_toolbar);
        System.out.println("Toolbar title: " + (title.getVisibility() == View.VISIBLE ? title.getText() : "(logo)"));
        // Picasso decodes on its own threads and hands its batch to the main thread after a delay
        // of the (paused) clock, so the clock must run on until the first picture arrives; then
        // its fade-in ends.
        final ImageView picture = firstPage.findViewById(R.id.imageView_picture);
        waitFor("the first picture", () -> picture.getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Sections: " + texts(news.findViewById(R.id.expandableListView_menu_sections), R.id.textView, false));
        System.out.println("First articles: " + texts(firstPage, R.id.textView_title, true));

        final View screen = news.getWindow().getDecorView().getRootView();
        final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        final File png = new File("target/news-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
