/*
 * Splash screen that shows its layout briefly and then opens MainActivity. onCreate makes sure the
 * shared app context holder is set from this activity. Each onResume schedules OpenMainTask 700 ms
 * later, and that task launches MainActivity and finishes the splash so that back does not return
 * to it.
 */
package com.miretix.shrinker;

import android.os.Bundle;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.miretix.android.AppContextHolder;
import com.miretix.app.base.BaseActivity;
import com.miretix.shrinkes.R;

import java.util.HashMap;

public final class SplashActivity extends BaseActivity {
    private HashMap viewCache;

    private final class OpenMainTask extends Lambda implements Function0 {
        OpenMainTask() {
            super(0);
        }

        @Override
        public Object invoke() {
            run();
            return Unit.INSTANCE;
        }

        public final void run() {
            SplashActivity.this.openMain();
        }
    }

    public SplashActivity() {
        super(R.layout.activity_splash);
    }

    private final void openMain() {
        MainActivity.Companion.launch(getSelf());
        finish();
    }

    /**
     * Caches views by id. A null lookup is stored but reads back as a miss, so that view is
     * searched for again on later calls.
     */
    @Override
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), view);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppContextHolder.INSTANCE.ensureAppContext(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        runDelayed(700L, new OpenMainTask());
    }
}
