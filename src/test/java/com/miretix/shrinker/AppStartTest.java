/*
 * Drives a cold start through one test. The launch intent comes from the package manager, and the
 * splash activity is built from it. The main looper is then advanced so the splash's delayed start
 * fires, and the intent it recorded builds MainActivity, whose laid-out window is drawn into a
 * bitmap and saved.
 */
package com.miretix.shrinker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README start command: launches the manifest's launcher activity as a device would, lets the
 * splash delay pass, and writes a PNG of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherOpensMainScreenAfterSplash() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Null means the manifest marks no launcher activity for the package, and the test stops
        // here rather than failing on the cast.
        assertNotNull(launch);
        // The class is loaded from the resolved component name, so the test follows whichever
        // activity the manifest marks as launcher; the method's annotation covers this unchecked
        // cast.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        // Runs the main-looper messages due within 700 ms of virtual time; a splash delay longer
        // than that leaves no started intent, and the next line then fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View root = main.getWindow().getDecorView();
        // setup() has laid out the decor view, so its width and height are real; a zero size would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist, since FileOutputStream does not create missing
        // parent folders.
        File png = new File(System.getProperty("user.dir"), "target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen written to " + png.getAbsolutePath());
    }
}
