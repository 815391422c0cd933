/*
 * Collects a feedback question and an optional email, records them on submit and, after a short
 * wait, moves to FeedbackResultActivity. The submit listener in initData checks the question and
 * then calls submitReport. submitReport logs the event, stores both strings, shows loading and
 * schedules ResultLauncher through runDelayed. The tip view is hidden at the start of each click
 * and shown again only when the question is empty.
 */
package com.miretix.shrinker.reside;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.miretix.app.base.BaseActivity;
import com.miretix.shrinkes.R;

import java.util.HashMap;

public final class FeedbackActivity extends BaseActivity {
  private HashMap viewCache;

  public FeedbackActivity() {
    super(R.layout.activity_feedback);
  }

  // Looks up views by id once and keeps them for later calls.
  @Override
  public View findCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View view = (View) this.viewCache.get(id);
    if (view == null) {
      view = findViewById(id);
      this.viewCache.put(id, view);
    }
    return view;
  }

  @Override
  protected void initData() {
    ((TextView) findCachedView(R.id.btnSubmit)).setOnClickListener(new View.OnClickListener() {
      public final void onClick(View view) {
        FeedbackActivity.this.hideTip();
        EditText editQuestion = (EditText) findCachedView(R.id.editQuestion);
        String question = editQuestion.getText().toString();
        // Only the question is required; an empty email is passed on unchanged.
        if (question.length() == 0) {
          FeedbackActivity.this.displayTip(R.string.feedback_input_question);
        } else {
          EditText editEmail = (EditText) findCachedView(R.id.editEmail);
          String email = editEmail.getText().toString();
          FeedbackActivity.this.submitReport(question, email);
        }
      }
    });
  }

  private final void submitReport(final String problem, String email) {
    // The problem value carries the email in front of the text, so email x with question slow is
    // logged as "(x) slow".
    logEvent("feedback", TuplesKt.to("problem", "(" + email + ") " + problem),
            TuplesKt.to("email", email));
    this.saveString("feedback_email", email);
    this.saveString("feedback_problem", problem);
    error((Throwable) (new Exception("feedback report")));
    showLoading();
    final class ResultLauncher extends Lambda implements Function0 {
      ResultLauncher() {
        super(0);
      }

      @Override
      public Object invoke() {
        this.launchResult();
        return Unit.INSTANCE;
      }

      /**
       * Hides loading before the result screen opens, then finishes this activity so that going
       * back from the result does not land on the filled form.
       */
      public final void launchResult() {
        hideLoading();
        startActivity(new Intent((Context) FeedbackActivity.this,
                FeedbackResultActivity.class));
        finish();
      }
    }
    // ResultLauncher runs 800 ms later, and its invoke returns Unit as Function0 requires.
    runDelayed(800L, (Function0) new ResultLauncher());
  }

  private final void displayTip(int messageRes) {
    TextView tvTip = (TextView) findCachedView(R.id.tvTip);
    tvTip.setVisibility(View.VISIBLE);
    tvTip.setText((CharSequence) getString(messageRes));
  }

  private final void hideTip() {
    TextView tvTip = (TextView) findCachedView(R.id.tvTip);
    tvTip.setVisibility(View.GONE);
  }
}
