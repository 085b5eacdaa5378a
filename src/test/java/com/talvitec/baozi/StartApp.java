package com.talvitec.baozi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talvitec.baozi.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;



/**
 * The app's start, outside the default test run: {@code mvn -q test -Dtest=StartApp}.
 * Starts the backend stand-in on this machine, opens the manifest's launcher activity (KsApplication runs first),
 * lets each screen hand on as it does for a user (the guide's start button is tapped on its last page, the first hot
 * city is picked), prints each
 * screen's visible text and writes target/screenshots/N-Screen.png. -Dstartapp.runMillis sets how long each screen runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private static final long RUN_MILLIS = Long.getLong("startapp.runMillis", 3000);

    @Test
    public void start() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity caller = null;
        for (int n = 1; next != null; n++) {
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            run(RUN_MILLIS);
            show(screen, n);
            Intent started = shadowOf(screen).getNextStartedActivity();
            if (started == null && screen.findViewById(R.id.guid_start_btn) != null) {
                ViewPager pager = (ViewPager) screen.findViewById(R.id.guide_viewpager);
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                run(500);
                show(screen, ++n);
                screen.findViewById(R.id.guid_start_btn).performClick();
                started = shadowOf(screen).getNextStartedActivity();
            } else if (started == null && screen.findViewById(R.id.city_index_listview) != null && caller != null) {
                // the user picks the first hot city; the screen that asked for it gets the result
                ((ListView) screen.findViewById(R.id.city_index_listview)).performItemClick(null, 1, 1);
                shadowOf(caller).receiveResult(next, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
                run(RUN_MILLIS);
                show(caller, ++n);
            }
            caller = screen;
            next = started;
        }
    }

    private static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static void show(Activity screen, int n) throws Exception {
        String name = screen.getClass().getSimpleName();
        System.out.println("== " + n + " " + name);
        View decor = screen.getWindow().getDecorView();
        print(decor);
        File dir = new File("target/screenshots");
        dir.mkdirs();
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File png = new File(dir, n + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + png.getPath());
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
