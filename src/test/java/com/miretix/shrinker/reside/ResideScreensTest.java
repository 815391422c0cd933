/*
 * Robolectric tests drive the app's side screens the way a user would: the settings folder picker,
 * the feedback form and its result page, the about screen's two agreement pages, and the rating
 * button plus the quality item on the compress result screen. Most tests reach their screen
 * through openFromDrawer, which clicks a drawer entry on a new MainActivity, checks which class
 * the started intent names, and builds that class from the same intent. LitAppPrefs.INSTANCE and
 * the FirebaseAnalytics instance live for the whole test process. Tests therefore save and restore
 * the preferences they change, and count events against a count taken first.
 */
package com.miretix.shrinker.reside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.miretix.shrinker.MainActivity;
import com.miretix.shrinker.compress.CompressResultActivity;
import com.miretix.shrinker.photo.LitAppPrefs;
import com.miretix.shrinkes.R;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResideScreensTest {

    /** Clicks a drawer entry on a fresh main screen and builds the screen it starts. */
    private static <T extends Activity> T openFromDrawer(int entryId, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(entryId).performClick();
        // Robolectric records the start instead of launching anything. If the click started
        // nothing, this is null and the next line throws NullPointerException rather than failing
        // the assert.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building the target from the recorded intent hands it whatever extras and data the
        // caller set. setup() takes it through create, start and resume so its views can be found.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Counts "feedback" events over the whole life of the shared analytics instance, which earlier
     * tests also fill, so callers compare against a count taken before they act.
     */
    private static int feedbackEvents() {
        int n = 0;
        for (Pair<String, Bundle> e : FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getLoggedEvents()) {
            if (e.first.equals("feedback")) n++;
        }
        return n;
    }

    @Test
    public void settingsStoresPickedCompressFolderAndShowsIt() {
        // The picked folder is written to the shared preferences, so the previous value is kept
        // here and put back at the end.
        String old = LitAppPrefs.INSTANCE.getCompressDir();
        SettingsActivity settings = openFromDrawer(R.id.btnSetting, SettingsActivity.class);
        settings.findViewById(R.id.btnCompressPath).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        // receiveResult finds the pending request by this intent, so the result reaches the
        // settings screen under the same request code.
        assertEquals(924, picker.requestCode);

        // Once %3A and %2F are decoded, the tree's document id is "primary:Pictures/Small". The
        // assertions below expect the primary volume to map to the external storage directory,
        // giving <external>/Pictures/Small.
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3APictures%2FSmall");
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree));
        String expected = new File(Environment.getExternalStorageDirectory(), "Pictures/Small").getPath();
        assertEquals(expected, LitAppPrefs.INSTANCE.getCompressDir());
        assertEquals(expected, ((TextView) settings.findViewById(R.id.tvCompressPath)).getText().toString());
        LitAppPrefs.INSTANCE.setCompressDir(old);
    }

    @Test
    public void feedbackNeedsQuestionThenLogsAndOpensResult() {
        FeedbackActivity feedback = openFromDrawer(R.id.btnFeedback, FeedbackActivity.class);
        TextView tip = feedback.findViewById(R.id.tvTip);
        int before = feedbackEvents();

        // The first submit goes in with the question still empty: the tip must appear with the
        // input-question text and no event may be logged.
        feedback.findViewById(R.id.btnSubmit).performClick();
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(feedback.getString(R.string.feedback_input_question), tip.getText().toString());
        assertEquals(before, feedbackEvents());

        ((EditText) feedback.findViewById(R.id.editQuestion)).setText("Too slow");
        feedback.findViewById(R.id.btnSubmit).performClick();
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals(before + 1, feedbackEvents());
        // The result screen is looked for only after the main looper has run 800 ms of posted
        // work, so a start delayed by up to that long is still seen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        Intent next = shadowOf(feedback).getNextStartedActivity();
        assertEquals(FeedbackResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(feedback.isFinishing());

        FeedbackResultActivity result = Robolectric.buildActivity(FeedbackResultActivity.class, next).setup().get();
        result.findViewById(R.id.btnConfirm).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void aboutOpensAgreementPageForEachCode() {
        AboutActivity about = openFromDrawer(R.id.btnAbout, AboutActivity.class);
        int[] buttons = {R.id.btnTos, R.id.btnPrivacy};
        String[] pages = {"https://docs.example/app/tos.html", "https://docs.example/app/privacy.html"};
        for (int i = 0; i < buttons.length; i++) {
            about.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(about).getNextStartedActivity();
            // The agreement screen is built from the intent the about screen started, so the page
            // it loads depends only on what that intent carries.
            UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
            WebView web = agreement.findViewById(R.id.wv_webview);
            assertEquals(pages[i], shadowOf(web).getLastLoadedUrl());

            View spinner = agreement.findViewById(R.id.progress_bar_loading_user_agreement);
            assertEquals(View.VISIBLE, spinner.getVisibility());
            // Robolectric's WebView loads nothing and reports no progress, so the chrome client
            // the screen installed is called by hand with 100 to make it hide the spinner.
            shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
            assertEquals(View.GONE, spinner.getVisibility());
        }
    }

    @Test
    public void rateOpensStoreWithTipAndQualityItemLeadsToStoreOrFeedback() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnRate).performClick();
        assertEquals("market://details?id=com.miretix.shrinker", shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowToast.getLatestToast() instanceof PlayStoreTipToast);
        // Without the store app the web page opens instead.
        String web = "https://play.google.com/store/apps/details?id=com.miretix.shrinker";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(main.getApplication()).checkActivities(true);
        main.findViewById(R.id.btnRate).performClick();
        assertEquals(web, shadowOf(main).getNextStartedActivity().getDataString());
        // Checking is turned off again so the store and feedback screens started below need no
        // registered handler.
        shadowOf(main.getApplication()).checkActivities(false);

        int[] picks = {R.id.tv_call_result_quality_good, R.id.tv_call_result_quality_bad};
        boolean tried = LitAppPrefs.INSTANCE.getHasFirstCompressTry();
        for (int i = 0; i < picks.length; i++) {
            // Reset before each round; once an answer is submitted, new result screens keep the
            // item hidden, as the check at the end of the round shows.
            LitAppPrefs.INSTANCE.setHasQualityItemSubmit(false);
            CompressResultActivity result = Robolectric.buildActivity(CompressResultActivity.class).setup().get();
            View item = result.findViewById(R.id.qualityItem);
            assertEquals(View.VISIBLE, item.getVisibility());
            item.findViewById(picks[i]).performClick();
            item.findViewById(R.id.tv_call_result_quality_submit).performClick();
            item.findViewById(R.id.layout_call_results_gp_or_feedback).performClick();
            Intent next = shadowOf(result).getNextStartedActivity();
            // Round 0 rates good and must open the store link; round 1 rates bad and must open the
            // feedback screen.
            if (i == 0) {
                assertEquals("market://details?id=com.miretix.shrinker", next.getDataString());
            } else {
                assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
            }
            // Once submitted, the item stays hidden on later result screens.
            assertEquals(View.GONE, Robolectric.buildActivity(CompressResultActivity.class).setup().get()
                    .findViewById(R.id.qualityItem).getVisibility());
        }
        // Leave the flags as found (the result screen records a first compress try).
        LitAppPrefs.INSTANCE.setHasQualityItemSubmit(false);
        LitAppPrefs.INSTANCE.setHasFirstCompressTry(tried);
    }
}
