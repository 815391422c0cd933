/*
 * Builds one ViewPager page per path: each page shows the image through Glide and a hidden mask
 * that becomes visible once the photo details are bound. Details for a path come from detailCache
 * when present; otherwise they are read on a background task and bound by a task posted back,
 * which also stores them so a later page for the same path binds them at once. setPaths replaces
 * the list contents in place but does not notify the pager itself, and getItemPosition makes every
 * page rebuild after a data change.
 */
package com.miretix.picker.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.miretix.android.thread.TaskExecutor;
import com.miretix.android.ui.PlaceholderDrawables;
import com.miretix.picker.grid.PhotoDetail;
import com.miretix.picker.grid.PhotoInfoFormatter;
import com.miretix.shrinkes.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

/**
 * Pager adapter that previews the picked images together with their photo details.
 */
public final class PickerPagerAdapter extends PagerAdapter {

  /**
   * paths and detailCache start empty, so getCount returns 0 until setPaths supplies a list.
   */
  public PickerPagerAdapter(RequestManager glide) {
    this.glide = glide;
    paths = new ArrayList();
    detailCache = new LinkedHashMap();
  }

  public final List<String> getPaths() {
    return paths;
  }


  /**
   * The equality check also covers the call getAdapter().setPaths(getPaths()): without it clear()
   * would empty the very list that addAll then copies, leaving no pages. Equal lists (same
   * elements in the same order) are also skipped, and the list object returned by getPaths stays
   * the same.
   */
  public final void setPaths(List<String> paths) {
    if (Intrinsics.areEqual(paths, this.paths)) {
      return;
    }
    this.paths.clear();
    this.paths.addAll(paths);
  }

  @Override
  public int getCount() {
    return this.paths.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object obj) {
    // Each page is keyed by its own root view, the object instantiateItem returns.
    return view == obj;
  }

  @Override
  public int getItemPosition(Object obj) {
    // POSITION_NONE marks every existing page stale, so after notifyDataSetChanged all pages are
    // destroyed and built again from the current paths.
    return POSITION_NONE;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    Context context = container.getContext();
    LayoutInflater inflater = LayoutInflater.from(context);
    View itemView = inflater.inflate(R.layout.__picker_picker_item_pager, container, false);
    final ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_pager);
    final TextView dateView = (TextView) itemView.findViewById(R.id.imageDate);
    final TextView resolutionView = (TextView) itemView.findViewById(R.id.imageResolution);
    final TextView sizeView = (TextView) itemView.findViewById(R.id.imageSize);
    final TextView locationView = (TextView) itemView.findViewById(R.id.imageLocation);
    final View maskLayout = itemView.findViewById(R.id.maskLayout);
    // The detail mask stays hidden until details have been bound, either from the cache below or
    // by the posted task.
    maskLayout.setVisibility(View.GONE);
    final String path = this.paths.get(position);

    // Remote images are loaded by URL, everything else from the local file.
    Uri uri = StringsKt.startsWith(path, "http", false) ? Uri.parse(path) : Uri.fromFile(new File(path));
    // override(800, 800) limits the decoded size and centerInside scales the image down to fit
    // without cropping; thumbnail(0.1f) first shows a tenth-size version.
    RequestOptions options = new RequestOptions().dontAnimate().centerInside().override(800, 800)
        .placeholder(PlaceholderDrawables.INSTANCE.getPlaceholderDrawable(context))
        .error(PlaceholderDrawables.INSTANCE.getErrorDrawable(context));
    // setDefaultRequestOptions applies these options as the manager's defaults, so they also
    // affect later loads through the same RequestManager.
    glide.setDefaultRequestOptions(options).load(uri).thumbnail(0.1f).into(imageView);

    container.addView(itemView);
    // A cache hit binds synchronously, so the mask is visible as soon as the page is created.
    PhotoDetail detail = this.detailCache.get(path);
    if (detail != null) {
      PhotoInfoFormatter.INSTANCE.bindDetails(locationView, sizeView, resolutionView, dateView, detail);
      maskLayout.setVisibility(View.VISIBLE);
    } else {
      // Details are read in the background and shown on the main thread.
      final class LoadDetails extends Lambda implements Function0 {
        LoadDetails() {
          super(0);
        }

        public final void load() {
          // Runs on the background task; the result is captured as final so the posted
          // ApplyDetails can bind it.
          final PhotoDetail detail = PhotoInfoFormatter.INSTANCE.loadPhotoInfo(path);

          class ApplyDetails extends Lambda implements Function0 {
            ApplyDetails() {
              super(0);
            }

            public final void apply() {
              PhotoInfoFormatter.INSTANCE.bindDetails(locationView, sizeView, resolutionView, dateView, detail);
              maskLayout.setVisibility(View.VISIBLE);
              // The cache is written only here, after binding; if the page was removed meanwhile,
              // its detached views are still bound and the entry is still stored.
              detailCache.put(path, detail);
            }

            @Override
            public Object invoke() {
              apply();
              return Unit.INSTANCE;
            }
          }

          TaskExecutor.INSTANCE.post(new ApplyDetails());
        }

        @Override
        public Object invoke() {
          load();
          return Unit.INSTANCE;
        }
      }

      TaskExecutor.INSTANCE.executeDefault(new LoadDetails());
    }

    return itemView;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object obj) {
    // Clearing the Glide request of the page's image view stops a pending load from finishing into
    // a page that was already removed.
    View view = (View) obj;
    container.removeView(view);
    this.glide.clear((View) view.findViewById(R.id.iv_pager));
  }

  private final RequestManager glide;
  private final ArrayList<String> paths;
  /**
   * Keyed by path; this class never removes an entry, so details stay cached across setPaths
   * calls.
   */
  private final Map<String, PhotoDetail> detailCache;
}
