/*
 * Main screen that sends the user to shrink, resize or crop photos, or to the results view. Each
 * entry button logs a tracking event, asks for external storage permission through
 * runWithPermission, and only then starts a picker with a request code. onActivityResult matches
 * that code and passes the picked paths on to the compress options, the resize options or the crop
 * manager. Multi-pick results may come either in the intent extra or through a shared TagRegistry,
 * which is cleared after every such result.
 */
package com.miretix.shrinker;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatImageView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import kotlin.collections.CollectionsKt;

import com.miretix.android.permission.Permissions;
import com.miretix.app.base.BaseActivity;
import com.miretix.picker.MultiPickActivity;
import com.miretix.picker.SinglePickActivity;
import com.miretix.shrinker.tracking.CompressTracker;
import com.miretix.shrinker.tracking.CropTracker;
import com.miretix.shrinker.compress.CompressOptionActivity;
import com.miretix.shrinker.resize.ResizeOptionActivity;
import com.miretix.shrinker.photo.CropManager;
import com.miretix.shrinker.photo.LitAppPrefs;
import com.miretix.shrinker.photo.TagRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class MainActivity extends BaseActivity {

	/**
	 * Built on first getValue by CropManagerFactory, so the crop manager only exists once a result
	 * or crop actually needs it.
	 */
	private final Lazy cropManagerLazy;

	private CropManager getCropManager() {
		return (CropManager) this.cropManagerLazy.getValue();
	}

	/**
	 * Holds picked paths that were handed over outside the result intent, under the
	 * "TAG_PICK_MULTI" key; read and cleared in onActivityResult.
	 */
	private final TagRegistry pickTransfer = TagRegistry.Companion.getOrCreate("TAG_PICK_MULTI");

	public MainActivity() {
		super(com.miretix.shrinkes.R.layout.activity_main);
		this.cropManagerLazy = lazyValue(new CropManagerFactory());
	}

	@Override
	public View findCachedView(int id) {
		// The map is created on first use, so viewCache stays null until some view is looked up.
		if (viewCache == null) {
			viewCache = new HashMap<Integer, View>();
		}

		View view = (View) viewCache.get(id);
		// A null from findViewById is stored but not treated as a hit, so that id is searched
		// again on the next call.
		if (view != null) {
			return view;
		}

		view = findViewById(id);
		viewCache.put(id, view);
		return view;
	}

	@Override
	protected void initData() {
		logEvent("main_show");

		((FrameLayout) findCachedView(R.id.btnShrink)).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				CompressTracker.INSTANCE.track("main_click");
				// The picker action runs only through runWithPermission, so the picker is not
				// started without the storage permission being handled first.
				runWithPermission(Permissions.PermissionType.EXTERNAL_STORAGE,
					com.miretix.shrinkes.R.string.main_rationale_storage_title,
					com.miretix.shrinkes.R.string.main_rationale_storage, new ShrinkAction());
			}

			final class ShrinkAction extends Lambda implements Function0 {
				ShrinkAction() {
					super(0);
				}

				@Override
				public Object invoke() {
					run();
					return Unit.INSTANCE;
				}

				public final void run() {
					// Request code 631 is what onActivityResult uses to route this pick to the
					// compress options.
					MultiPickActivity.Companion
						.start(getSelf(), true, 631, 1);
				}
			}
		});

		((FrameLayout) findCachedView(R.id.btnResize)).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				CompressTracker.INSTANCE.track("main_click");
				runWithPermission(Permissions.PermissionType.EXTERNAL_STORAGE,
					com.miretix.shrinkes.R.string.main_rationale_storage_title,
					com.miretix.shrinkes.R.string.main_rationale_storage, new ResizeAction());
			}

			final class ResizeAction extends Lambda implements Function0 {
				ResizeAction() {
					super(0);
				}

				@Override
				public Object invoke() {
					run();
					return Unit.INSTANCE;
				}

				public final void run() {
					// Request code 459 routes this pick to the resize options in onActivityResult.
					MultiPickActivity.Companion
						.start(getSelf(), true, 459, 3);
				}
			}
		});

		((FrameLayout) findCachedView(R.id.btnCrop)).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				CropTracker.INSTANCE.track("main_click");
				runWithPermission(Permissions.PermissionType.EXTERNAL_STORAGE,
					com.miretix.shrinkes.R.string.main_rationale_storage_title,
					com.miretix.shrinkes.R.string.main_rationale_storage, new CropAction());
			}

			final class CropAction extends Lambda implements Function0 {
				CropAction() {
					super(0);
				}

				@Override
				public Object invoke() {
					run();
					return Unit.INSTANCE;
				}

				public final void run() {
					// Single-photo pick with request code 241; the chosen path comes back in the
					// "DATA_PICK_PHOTO" extra.
					SinglePickActivity.Companion.start(MainActivity.this, 241, 2);
				}
			}
		});

		((AppCompatImageView) findCachedView(R.id.btnReside)).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				logEvent("main_reside");
				((DrawerLayout) findCachedView(R.id.drawerLayout)).openDrawer(Gravity.START);
			}
		});

		((FrameLayout) findCachedView(R.id.btnResult)).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				openResults();
			}
		});
	}

	// Request codes: 241 crop pick, 631 shrink pick, 459 resize pick
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The crop manager sees every result first; when it reports the result as handled, the
		// method returns early and the super call is skipped.
		if (getCropManager().handleCropResult(requestCode, resultCode)) {
			return;
		}

		// Cancelled or failed picks skip all three branches.
		if (resultCode == Activity.RESULT_OK) {
			// A missing intent is ignored here, so a successful result without data starts
			// nothing.
			if (requestCode == 241 && data != null) {
				String photo = data.getStringExtra("DATA_PICK_PHOTO");
				info("crop get photo: " + photo);
				getCropManager().startCrop(photo);
			}

			if (requestCode == 631 && data != null) {
				ArrayList<String> selected = data.getStringArrayListExtra("DATA_SELECT_PHOTOS");
				List results;
				// An empty extra means the photos were handed over through the pick transfer
				if (selected.isEmpty()) {
					debug("use pick transfer");
					results = pickTransfer.getItems();
				} else {
					results = selected;
				}
				// Cleared on both paths, so items left in the registry cannot leak into the next
				// pick. For example, an extra with 3 paths sends those 3 on and still empties the
				// registry.
				pickTransfer.clear();
				info(getLabel(), "shrink get: " + results.size());
				// Opens the compress options screen with the resolved path list.
				CompressOptionActivity.Companion.launch(getSelf(), results);
			}

			if (requestCode == 459 && data != null) {
				// Same resolution as the shrink branch: the extra first, and the transfer registry
				// only when the extra is empty.
				ArrayList<String> selected = data.getStringArrayListExtra("DATA_SELECT_PHOTOS");
				List results;
				if (selected.isEmpty()) {
					debug("use pick transfer");
					results = pickTransfer.getItems();
				} else {
					results = selected;
				}
				pickTransfer.clear();
				info(getLabel(), "shrink get: " + results.size());
				// Opens the resize options screen with the resolved paths.
				ResizeOptionActivity.Companion.start(getSelf(), results);
			}
		}

		// Reached for every result the crop manager did not consume, including cancelled ones.
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onResume() {
		// The red point is refreshed each time the screen comes back to the foreground, not only
		// when it is first created.
		super.onResume();
		((ResideMenu) this.findCachedView(R.id.drawerMenu)).updateRedPoint();
	}

	public final void openResults() {
		// Opening results also goes through the storage permission check before anything is shown.
		runWithPermission(Permissions.PermissionType.EXTERNAL_STORAGE,
			com.miretix.shrinkes.R.string.main_rationale_storage_title,
			com.miretix.shrinkes.R.string.main_rationale_storage, new ResultOpener());
	}

	final class ResultOpener extends Lambda implements Function0 {
		ResultOpener() {
			super(0);
		}

		@Override
		public Object invoke() {
			open();
			return Unit.INSTANCE;
		}

		public final void open() {
			logEvent("main_result");
			// The three folders and the three labels are listed in the same order: compressed,
			// resized, cropped.
			PhotoResultActivity.Companion
				.start(MainActivity.this,
					CollectionsKt.listOf(new String[]{LitAppPrefs.INSTANCE.getCompressDir(),
						LitAppPrefs.INSTANCE.getResizeDir(), LitAppPrefs.INSTANCE.getCropDir()}),
					CollectionsKt.listOf(new String[]{MainActivity.this.getString(com.miretix.shrinkes.R.string.result_compressed),
						MainActivity.this.getString(com.miretix.shrinkes.R.string.result_resized),
						MainActivity.this.getString(com.miretix.shrinkes.R.string.result_cropped)}),
					MainActivity.this.getString(com.miretix.shrinkes.R.string.main_result_folder));
		}
	}

	// Reflection metadata of the lazily delegated crop manager property
	static final KProperty[] delegatedProperties = (new KProperty[]{(KProperty) Reflection
		.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MainActivity
		.class), "_cropManager", "get_cropManager()Lcom/miretix/shrinker/utils/CropManager;"))});
	/**
	 * Static entry point set in the static initializer; launch starts this screen from any
	 * activity.
	 */
	public static final Launcher Companion;

	final class CropManagerFactory extends Lambda implements Function0 {
		CropManagerFactory() {
			super(0);
		}

		@Override
		public Object invoke() {
			return create();
		}

		public final CropManager create() {
			// The activity itself is passed to the crop manager, which runs the crops and reports
			// their results back here.
			return new CropManager(MainActivity.this);
		}
	}

	static {
		Companion = new Launcher();
	}

	public static final class Launcher {
		private Launcher() {
		}

		public final void launch(Activity activity) {
			// Starts the main screen from the given activity with a plain explicit intent that
			// carries no extras.
			activity.startActivity(new Intent(activity, MainActivity.class));
		}
	}

	private HashMap viewCache;
}
