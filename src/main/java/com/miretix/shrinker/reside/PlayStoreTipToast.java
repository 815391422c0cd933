/*
 * Sends the user to an app's Play Store page and, when the store app opened, shows a full-screen
 * animated tip toast over it. showTip first tries an explicit intent to the store app; if that
 * start fails it opens the web listing instead, with no toast. show attaches the inflated layout,
 * calls Toast.show, then starts a ValueAnimator that fades, scales and lifts translation_layout.
 * The animator is shared state: startAnimation cancels a running one before replacing it, and
 * cancel stops it and drops it.
 */
package com.miretix.shrinker.reside;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.miretix.shrinkes.R;

public class PlayStoreTipToast extends Toast {
  private final Context context;
  private final View view;
  private final ViewGroup translationLayout;
  Interpolator interpolator;
  private ValueAnimator animator;

  public PlayStoreTipToast(Context context) {
    super(context);
    this.context = context;

    view = LayoutInflater.from(context).inflate(R.layout.google_play_tip_toast_layout, null);
    translationLayout = (ViewGroup) view.findViewById(R.id.translation_layout);

    interpolator = new AccelerateDecelerateInterpolator();

    // FILL gravity with no offsets lets the toast view span the whole window, so
    // translation_layout has room to move up the screen.
    setGravity(Gravity.FILL, 0, 0);

    setDuration(LENGTH_LONG);
  }

  private static void showTipDelayed(final Context context) {
    if (context == null) {
      return;
    }

    // Handler() binds to the calling thread's Looper, so this must be called from a thread that
    // has one, such as the main thread.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (context instanceof Activity) {
          Activity activity = (Activity) context;

          // Skips the toast if the activity is closing by the time the one-second delay ends.
          if (activity.isFinishing()) {
            return;
          }
        }

        new PlayStoreTipToast(context).show();
      }
    }, 1000);
  }

  public static void showTip(Context context, String packageName) {
    boolean openMarket = tryOpenMarket(context, packageName);
    if (openMarket) {
      showTipDelayed(context);
    } else {
      openWebStore(context, packageName);
    }
  }

  /**
   * Any exception from startActivity, such as no matching activity, becomes false.
   */
  public static boolean startIntentSafely(Context context, Intent intent) {
    try {
      context.startActivity(intent);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  public static boolean tryOpenMarket(Context context, String packageName) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    intent.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
    intent.setData(Uri.parse("market://details?id=" + packageName));

    if (startIntentSafely(context, intent)) {
      return true;
    }

    return false;
  }

  private static void openWebStore(Context context, String packageName) {
    try {
      Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      startIntentSafely(context, intent);
    } catch (Exception e) {
    }
  }

  public void applyView() {
    super.setView(view);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public void startAnimation() {
    WindowManager windowManager =
        (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    int windowHeight = windowManager.getDefaultDisplay().getHeight();
    // The two quarter terms cancel, so the lift is half the window height: 1920 px gives 960 + 480
    // - 480 = 960.
    final int animationHeight = windowHeight / 2 + windowHeight / 4 - windowHeight / 4;

    if (animator != null && animator.isRunning()) animator.cancel();

    animator = ValueAnimator.ofFloat(0.0f, 1.0f);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = ((Float) animation.getAnimatedValue()).floatValue();

        float alpha = 1.0f;
        float scale = 1.0f;
        // In the first quarter, scale shrinks from 1.5 to 1.0 while alpha rises from 0 to 1. The
        // middle half keeps both at 1. The last quarter fades alpha back to 0; for example,
        // fraction 0.875 gives 0.5.
        if (fraction <= 1f / 4) {
          scale = 1.5f - (fraction * 4) * 0.5f;
          alpha = fraction * 4;
        } else if (fraction >= 3f / 4) {
          scale = 1.0f;
          alpha = 4 * (1.0f - fraction);
        }

        // Movement starts only after the first quarter and spans the remaining three quarters.
        // Fraction 0.625 maps to 0.375 / 0.75 = 0.5, and the ease-in-out curve keeps it at 0.5,
        // giving an offset of 480 for a 960 lift.
        float move = interpolator.getInterpolation(Math.max(fraction - (1f / 4), 0) / (3f / 4));
        int offset = (int) (animationHeight * move);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
          translationLayout.setAlpha(alpha);

          translationLayout.setScaleX(scale);
          translationLayout.setScaleY(scale);

          translationLayout.setTranslationY(-offset);
        }
      }
    });
    animator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        animator.cancel();
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
    animator.setDuration(1300);
    // One repeat with RESTART plays the 1300 ms cycle twice, about 2.6 s in total.
    animator.setRepeatCount(1);
    animator.setRepeatMode(ValueAnimator.RESTART);
    animator.setInterpolator(new LinearInterpolator());
    animator.start();
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  public void cancel() {
    if (animator != null) {
      animator.cancel();
    }
    animator = null;
    super.cancel();
  }

  @Override
  public void show() {
    // The view has to be set before super.show, because the constructor inflates it but never sets
    // it on the toast.
    applyView();
    super.show();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      startAnimation();
    }
  }
}
