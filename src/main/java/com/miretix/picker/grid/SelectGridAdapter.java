/*
 * Binds a list of photos to grid cells. Each cell loads its image through Glide, shows a selection
 * overlay or a tinted mask, and reports clicks to the optional listener with the photo and its
 * position. Size, resolution and date come from PhotoInfoFormatter: on the first bind of a path
 * they are loaded through execute and applied through post, then kept in a map keyed by path for
 * later binds. Each holder remembers the path it was last bound to, so a load that finishes after
 * the cell was recycled does not overwrite another photo's details. Child views are found once per
 * holder and cached by id.
 */
package com.miretix.picker.grid;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.miretix.android.thread.MainThreadRunner;
import com.miretix.picker.grid.PhotoGridFragment.UiPhoto;
import com.miretix.shrinkes.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.android.extensions.LayoutContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the photo grid. Each cell shows the image, a selection overlay and size, resolution
 * and date details that are loaded once per path and then cached.
 */
public final class SelectGridAdapter extends RecyclerView.Adapter<SelectGridAdapter.PhotoViewHolder>
		implements MainThreadRunner {
	/**
	 * Glide.with runs on first use, so no request manager is created until the first cell is
	 * bound.
	 */
	private final Lazy<RequestManager> glideLazy = LazyKt.lazy(new Function0<RequestManager>() {
		@Override
		public RequestManager invoke() {
			// Uses the context given to the constructor, so requests follow that context's
			// lifecycle.
			return Glide.with(SelectGridAdapter.this.getContext());
		}
	});

	private final RequestManager getGlideManager() {
		return this.glideLazy.getValue();
	}

	/**
	 * The adapter's own copy, filled only through setItems.
	 */
	private final List<UiPhoto> items = new ArrayList<>();
	/**
	 * Photo details keyed by file path. Cells that show a path already seen reuse them instead of
	 * reading the file again.
	 */
	private final Map<String, PhotoDetail> detailCache = new LinkedHashMap<>();

	/**
	 * Returns this adapter's context.
	 */
	public final Context getContext() {
		return this.context;
	}

	private final Context context;
	private OnItemClickListener onItemClickListener;

	public SelectGridAdapter(Context context) {
		super();
		this.context = context;
	}

	public final OnItemClickListener getOnItemClickListener() {
		return this.onItemClickListener;
	}

	public final void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public PhotoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		// parent gives the inflated cell its layout params; attachToRoot is false because the
		// RecyclerView adds the view itself.
		View itemView = LayoutInflater.from(this.context)
				.inflate(R.layout.__picker_photo_grid_item_select, parent, false);
		return new PhotoViewHolder(itemView);
	}

	@Override
	public int getItemCount() {
		return this.items.size();
	}

	public void bindPhoto(PhotoViewHolder holder,
			int position) {
		holder.bind(this.items.get(position), position);
	}

	/**
	 * The equality check also covers being handed this same list: clearing it first would empty
	 * the source before addAll copies from it.
	 */
	public final void setItems(List<UiPhoto> newItems) {
		// areEqual uses List.equals, so a different list that holds equal photos in the same order
		// also leaves items as they are.
		if (!Intrinsics.areEqual(newItems, this.items)) {
			this.items.clear();
			this.items.addAll(newItems);
		}
	}

	@Override
	public void post(Function0<Unit> block) {
		// Both post and execute go to the MainThreadRunner defaults. bind uses execute for the
		// detail load and post to apply its result.
		MainThreadRunner.TaskRunnerDefaults.post(this, block);
	}

	@Override
	public void execute(Function0<Unit> block) {
		MainThreadRunner.TaskRunnerDefaults.execute(this, block);
	}


	public interface OnItemClickListener {
		/**
		 * index is the adapter position captured when the cell was last bound.
		 */
		void onItemClick(UiPhoto photo, int index);
	}

	@Override
	public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(PhotoViewHolder holder,
			int position) {
		bindPhoto(holder, position);
	}


	public final class PhotoViewHolder extends RecyclerView.ViewHolder
			implements LayoutContainer {
		/**
		 * Binds one cell. Holders are recycled, so every view state set here must be reset on each
		 * call.
		 */
		public final void bind(UiPhoto data, int pos) {
			// Set before any view work, so a detail load still pending from the cell's previous
			// bind finds a different path and leaves the views alone.
			this.boundPath = data.getPath();
			// Hide all detail views first so a recycled cell never shows the previous photo's
			// size, resolution or date while new details are pending.
			TextView infoView = (TextView) this.findItemView(R.id.imageSize);
			infoView.setVisibility(View.GONE);
			infoView = (TextView) this.findItemView(R.id.imageResolution);
			infoView.setVisibility(View.GONE);
			infoView = (TextView) this.findItemView(R.id.imageDate);
			infoView.setVisibility(View.GONE);
			int maskColor;
			LinearLayout maskLayout;
			// A selected cell shows the select overlay and a transparent mask. An unselected
			// cell hides the overlay and gets a non-zero tint.
			if (data.isSelected()) {
				FrameLayout selectLayout = (FrameLayout) this.findItemView(R.id.layoutSelect);
				selectLayout.setVisibility(View.VISIBLE);
				maskLayout = (LinearLayout) this.findItemView(R.id.maskLayout);
				maskColor = Color.TRANSPARENT;
			} else {
				FrameLayout selectLayout = (FrameLayout) this.findItemView(R.id.layoutSelect);
				selectLayout.setVisibility(View.GONE);
				maskLayout = (LinearLayout) this.findItemView(R.id.maskLayout);
				maskColor = 855638016;
			}

			maskLayout.setBackgroundColor(maskColor);
			((AppCompatImageView) this.findItemView(R.id.imageItem)).setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View it) {
					OnItemClickListener listener = SelectGridAdapter.this.getOnItemClickListener();
					if (listener != null) {
						listener.onItemClick(data, pos);
					}

				}
			});
			// Loading into the same view replaces any Glide request still pending for it from the
			// cell's previous photo.
			SelectGridAdapter.this.getGlideManager().load(new File(data.getPath())).into(
					(AppCompatImageView) this.findItemView(R.id.imageItem));
			// On a cache hit the details are applied at once. On a miss they are loaded in a
			// deferred block and cached by path once applied.
			PhotoDetail detail = SelectGridAdapter.this.detailCache.get(data.getPath());
			// detailCache is never trimmed, so it holds one entry for each distinct path that has
			// finished loading.
			if (detail != null) {
				PhotoInfoFormatter formatter = PhotoInfoFormatter.INSTANCE;
				TextView sizeView = (TextView) this.findItemView(R.id.imageSize);
				TextView resolutionView = (TextView) this.findItemView(R.id.imageResolution);
				TextView dateView = (TextView) this.findItemView(R.id.imageDate);
				formatter.bindCompactDetails(sizeView, resolutionView, dateView, detail);
			} else {
				// Not cached yet: read the photo details first, then show and cache them on the main thread
				SelectGridAdapter.this.execute(new Function0<Unit>() {
					@Override
					public Unit invoke() {
						final String path = data.getPath();
						final PhotoDetail loaded = PhotoInfoFormatter.INSTANCE.loadPhotoInfo(path);
						SelectGridAdapter.this.post(new Function0<Unit>() {
							@Override
							public Unit invoke() {
								// A cell rebound to another path meanwhile keeps showing that path's details.
								if (path.equals(PhotoViewHolder.this.boundPath)) {
									PhotoInfoFormatter.INSTANCE.bindCompactDetails((TextView) PhotoViewHolder.this.findItemView(R.id.imageSize), (TextView) PhotoViewHolder.this.findItemView(R.id.imageResolution), (TextView) PhotoViewHolder.this.findItemView(R.id.imageDate), loaded);
								}
								// Cached once loaded, so a later bind of the same path takes the
								// hit branch.
								SelectGridAdapter.this.detailCache.put(path, loaded);
								return Unit.INSTANCE;
							}
						});
						return Unit.INSTANCE;
					}
				});
			}

		}

		/**
		 * One map per holder, created on the first lookup.
		 */
		private HashMap<Integer, View> viewCache;
		/** The path of the photo this cell was last bound to. */
		private String boundPath;

		/**
		 * Looks up a child view by id and caches the result.
		 */
		public View findItemView(int id) {
			if (this.viewCache == null) {
				this.viewCache = new HashMap<>();
			}

			View view = this.viewCache.get(Integer.valueOf(id));
			// A null from findViewById is stored too, but get then returns null again, so a
			// missing id is searched on every call.
			if (view == null) {
				View container = this.getContainerView();
				// Without a container nothing is cached and null is returned.
				if (container == null) {
					return null;
				}
				view = container.findViewById(id);
				this.viewCache.put(Integer.valueOf(id), view);
			}

			return view;
		}

		private final View containerView;

		public PhotoViewHolder(View containerView) {
			super(containerView);
			// Stored for LayoutContainer; getContainerView returns the root that findItemView
			// searches.
			this.containerView = containerView;
		}

		@Override
		public View getContainerView() {
			return this.containerView;
		}
	}


}
