/*
 * Shows a terms or privacy page in a WebView, chosen by the int page code that open puts in the
 * intent. onCreate maps the code to a title and a URL, then loads that URL. The loading bar is
 * hidden once the page reports full progress, and the WebView is destroyed when the window
 * detaches.
 */
package com.miretix.shrinker.reside;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miretix.android.tools.StatusBarHelper;
import com.miretix.android.ui.widget.Topbar;
import com.miretix.shrinkes.R;

public class UserAgreementActivity extends AppCompatActivity {

  private Topbar topBar;
  private WebView webView;
  private View progressBar;

  String url;


  public static void open(Activity activity, int pageCode) {
    Intent intent = new Intent(activity, UserAgreementActivity.class);
    intent.putExtra("user_agreen_privacy", pageCode);
    activity.startActivity(intent);

  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.activity_useragreement);
    StatusBarHelper.setStatusBarColor(this, R.color.app_color);
    topBar = (Topbar) findViewById(R.id.tb_topbar);
    progressBar = findViewById(R.id.progress_bar_loading_user_agreement);
    progressBar.setVisibility(View.VISIBLE);
    webView = (WebView) findViewById(R.id.wv_webview);
    // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
    // another app.
    webView.setWebViewClient(new WebViewClient());
    Intent intent = getIntent();
    if (intent != null) {
      // A missing extra reads as -1, which falls to the default case and shows the terms page, the
      // same as code 2.
      int pageCode = intent.getIntExtra("user_agreen_privacy", -1);
      switch (pageCode) {

        case 1:
          topBar.setTitle(R.string.about_privacy);
          url = "https://docs.example/app/privacy.html";
          break;

        case 2:
          topBar.setTitle(R.string.about_tos);
          url = "https://docs.example/app/tos.html";
          break;
        // default sits before case 3, but Java still matches 3 exactly, so only codes not listed
        // reach default.
        default:
          topBar.setTitle(R.string.about_tos);
          url = "https://docs.example/app/tos.html";
          break;
        case 3:
          topBar.setTitle(R.string.about_protocol_ad);
          url = "";
          break;

      }

    } else {
      topBar.setTitle(R.string.about_tos);
      url = "https://docs.example/app/tos.html";
    }
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Only progress of exactly 100 hides the bar; lower values leave it showing.
        if (newProgress == 100) {
          progressBar.setVisibility(View.GONE);
        }
      }
    });
    webView.loadUrl(url);
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (webView != null) {
      webView.destroy();
      // Clearing the field makes a second detach skip destroy.
      webView = null;
    }

  }
}
