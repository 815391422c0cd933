/*
 * Checks MainActivity's side menu in two ways. The menu button slides the drawer open, and the
 * About entry inside it starts AboutActivity. The red dot follows two LitAppPrefs flags, which are
 * re-read only when updateRedPoint is called, so each flag change is followed by an explicit call
 * before the visibility is checked.
 */
package com.miretix.shrinker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import java.time.Duration;
import com.miretix.shrinker.photo.LitAppPrefs;
import com.miretix.shrinker.reside.AboutActivity;
import com.miretix.shrinkes.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void menuButtonOpensDrawerWithItsEntries() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click only starts the slide; the drawer is not open until the steps below let the
        // animation finish.
        main.findViewById(R.id.btnReside).performClick();
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        // No frames are drawn here, so the slide is advanced by hand once its time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll completes the slide whose time has already passed, and the idle after it
        // runs whatever that step posted, before the open state is read.
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        main.findViewById(R.id.btnAbout).performClick();
        // Robolectric records the start instead of showing the screen, so the test reads the
        // recorded intent and compares its class name.
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void redPointShowsAfterFirstCompressUntilResultsWereShown() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ResideMenu menu = main.findViewById(R.id.drawerMenu);
        View dot = main.findViewById(R.id.viewRedPoint);
        // The preferences singleton outlives one test, so the flags start from a known state.
        LitAppPrefs.INSTANCE.setHasFirstCompressTry(false);
        LitAppPrefs.INSTANCE.setHasResultShow(false);

        // The three calls walk the flags through false/false, true/false and true/true, and the
        // dot is visible only in the middle state.
        menu.updateRedPoint();
        assertEquals(View.GONE, dot.getVisibility());

        LitAppPrefs.INSTANCE.setHasFirstCompressTry(true);
        menu.updateRedPoint();
        assertEquals(View.VISIBLE, dot.getVisibility());

        LitAppPrefs.INSTANCE.setHasResultShow(true);
        menu.updateRedPoint();
        assertEquals(View.GONE, dot.getVisibility());
    }
}
