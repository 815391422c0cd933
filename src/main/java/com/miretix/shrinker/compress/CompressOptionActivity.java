/*
 * Lets the user set compression options for a list of photo paths and then starts compressing
 * them. The paths arrive in the EXTRA_FILES intent extra, or through the shared TagRegistry when
 * launch receives more than 10. initViews copies them into files, and the FilesAccessModel is
 * built from files on first access. initListeners asks that model to check the paths, and its
 * existing-files LiveData both fills the count label and supplies the list that startShrink
 * compresses. initData loads quality, directory, size limit and checkbox state. The shrink button,
 * once storage permission is granted, passes the settings to the shared PhotoCompressModel and
 * moves on to CompressProcessActivity.
 */
package com.miretix.shrinker.compress;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import kotlin.Lazy;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import com.miretix.android.AppContextHolder;
import com.miretix.android.permission.Permissions;
import com.miretix.android.tools.BundleExtras;
import com.miretix.android.ui.dialog.BaseBottomSheetDialog;
import com.miretix.android.ui.widget.Checkbox;
import com.miretix.app.base.BaseActivity;
import com.miretix.shrinker.tracking.CompressTracker;
import com.miretix.shrinker.tracking.SettingTracker;
import com.miretix.shrinker.model.FilesAccessModel;
import com.miretix.shrinker.model.PhotoCompressModel;
import com.miretix.shrinker.photo.LitAppPrefs;
import com.miretix.shrinker.photo.TagRegistry;
import com.miretix.shrinkes.R;
import com.yalantis.ucrop.util.FileUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class CompressOptionActivity extends BaseActivity {

    /**
     * Property descriptors for the delegated properties. Index 0 is _argumentsFiles and index 1 is
     * _accessFileModel; the argumentsFiles getter below reads index 0, so keep the order.
     */
    static final KProperty[] delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CompressOptionActivity.class), "_argumentsFiles",
            "get_argumentsFiles()Ljava/util/ArrayList;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CompressOptionActivity.class), "_accessFileModel",
            "get_accessFileModel()Lcom/miretix/shrinker/model/FilesAccessModel;"))};
    public static final Companion Companion = new Companion();
    /**
     * Static registry under "TAG_COMPRESS_OPTION" shared by launch and initViews. It holds paths
     * for large selections only until initViews reads and clears it.
     */
    private static final TagRegistry fileTransfer = TagRegistry.Companion.getOrCreate("TAG_COMPRESS_OPTION");
    /**
     * Choices offered by the size dialog, in display order. The dialog's position indexes this
     * list, and -1 is shown as the no-limit label.
     */
    private static final List<Long> sizeLimits = CollectionsKt.listOf(new Long[]{30L, 50L, 100L, 500L, 1000L, -1L});
    /**
     * Raw map from view id to View, created on first use by findCachedView.
     */
    private HashMap viewCache;
    /**
     * Working path list filled by initViews and handed to the FilesAccessModel factory when the
     * model is first created.
     */
    private final List<String> files = new ArrayList<>();
    /**
     * Reads the EXTRA_FILES string list. It is an empty list when launch routed the paths through
     * the registry instead.
     */
    private final ReadOnlyProperty argumentsFiles = BundleExtras.DefaultImpls.extraStringList$default(this, "EXTRA_FILES",
            (ArrayList) null, 2, (Object) null);
    /**
     * Fetched through ViewModelProviders with the key "access_files_model", so repeated reads for
     * this activity return the same model.
     */
    private final Lazy accessFileModel = lazyValue((Function0<FilesAccessModel>) () -> {
        return ViewModelProviders.of(this, FilesAccessModel.Companion.factory(files))
                .get("access_files_model", FilesAccessModel.class);
    });

    public CompressOptionActivity() {
        super(R.layout.activity_shrink_option);
    }

    /**
     * A missing or empty existing-files value stops here with a toast. Nothing is tracked or
     * started in that case.
     */
    private void startShrink() {
        List<String> selected = (List) getAccessFileModel().getExistingFilesData().getValue();
        if (selected == null) {
            selected = CollectionsKt.emptyList();
        }

        if (selected.isEmpty()) {
            showToast("Please select Photos");
            return;
        }
        // originNum counts only the extra's paths, so a launch with 15 paths tracks originNum 0
        // because the extra was empty.
        CompressTracker.INSTANCE.track("option_click",
                TuplesKt.to("quality", ((SeekBar) findCachedView(R.id.seekbar)).getProgress()),
                TuplesKt.to("num", selected.size()),
                TuplesKt.to("originNum", getArgumentsFiles().size()));

        boolean maintainResolutionForCompress = ((Checkbox) findCachedView(R.id.checkResolution)).isChecked();
        PhotoCompressModel compressModel = getCompressModel();
        Context appContext = AppContextHolder.INSTANCE.getAppContext();
        String compressDir = LitAppPrefs.INSTANCE.getCompressDir();
        // Quality is the seekbar progress (0 to 100), with the delete-original and resolution
        // flags and the stored size limit.
        compressModel.startCompress(appContext, selected, compressDir, ((SeekBar) findCachedView(R.id.seekbar)).getProgress(), ((Checkbox) findCachedView(R.id.checkDelete)).isChecked(), maintainResolutionForCompress, LitAppPrefs.INSTANCE.getCompressLimitSize());
        // The resolution choice is saved only when compression actually starts, and initData
        // restores it on the next visit.
        LitAppPrefs.INSTANCE.setMaintainResolutionForCompress(maintainResolutionForCompress);
        startActivity(new Intent(this, CompressProcessActivity.class));
        // Finishing keeps Back on the progress screen from returning to these options.
        finish();
    }


    private ArrayList<String> getArgumentsFiles() {
        return (ArrayList<String>) argumentsFiles.getValue(this, delegatedProperties[0]);
    }


    private PhotoCompressModel getCompressModel() {
        // The same shared instance that CompressProcessActivity observes, which is how the started
        // work reaches that screen.
        return PhotoCompressModel.Companion.getInstance();
    }


    private FilesAccessModel getAccessFileModel() {
        return (FilesAccessModel) this.accessFileModel.getValue();
    }

    /**
     * Unchecking is tracked right away. Checking is tracked right away once the warning has been
     * shown before; on the first check, a confirm dialog appears instead. Confirming records the
     * warning as shown and tracks enable, and declining unticks the box.
     */
    private void handleDeleteOption(boolean checked) {
        if (!checked) {
            SettingTracker.INSTANCE.track("delete_option", TuplesKt.to("enable", "false"));
            return;
        }
        if (LitAppPrefs.INSTANCE.getHasDeleteOriginTipShow()) {
            SettingTracker.INSTANCE.track("delete_option", TuplesKt.to("enable", "true"));
            return;
        }
        showConfirmDialog(R.string.setting_delete_title, R.string.setting_delete_msg, (Function1<Boolean, Unit>) confirmed -> {
            if ((Boolean) confirmed) {
                LitAppPrefs.INSTANCE.setHasDeleteOriginTipShow(true);
                SettingTracker.INSTANCE.track("delete_option", TuplesKt.to("enable", "true"));
            } else {
                ((Checkbox) CompressOptionActivity.this.findCachedView(R.id.checkDelete)).setCheck(false);
            }
            return Unit.INSTANCE;
        });
    }


    /**
     * Builds one label per entry of sizeLimits, so label and limit share an index. For example,
     * tapping the third label gives position 2, which saves and tracks 100.
     */
    private void showSizeDialog() {
        Iterable<Long> sizeLimits = CompressOptionActivity.sizeLimits;
        Collection<String> labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sizeLimits, 10));
        for (Long item : sizeLimits) {
            labels.add(formatSizeLimit(item.longValue()));
        }

        Function3 listAction = (Object dialog, Object index, Object text) -> {
            int position = ((Number) index).intValue();
            TextView tvSize = (TextView) CompressOptionActivity.this.findCachedView(R.id.tvSize);
            tvSize.setText((String) text);
            // The index is the tapped row, valid because labels were built in sizeLimits order.
            long limitSize = Companion.getSizeLimits().get(position);
            LitAppPrefs.INSTANCE.setCompressLimitSize(limitSize);

            SettingTracker.INSTANCE.track("size_select", TuplesKt.to("limit", Companion.getSizeLimits().get(position)));
            ((BaseBottomSheetDialog) dialog).dismiss();

            return Unit.INSTANCE;

        };
        showListDialog((List<String>) labels, listAction);
    }

    /**
     * Request code 924 must match the check in onActivityResult. If no activity can handle the
     * picker intent, startActivityForResult throws; this shows a toast and logs the error instead
     * of crashing.
     */
    private void openDocumentTree() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        try {
            startActivityForResult(intent, 924);
        } catch (Exception e) {
            showToastResource(R.string.setting_dir_picker_fail);
            error("open document tree fail", e);
        }
    }

    /**
     * The -1 sentinel maps to the no-limit string. Any other value is formatted into
     * setting_above, so 50 becomes that string with 50 filled in.
     */
    private final String formatSizeLimit(long size) {
        if (size == -1) {
            return getString(R.string.setting_no_limit);
        }
        return getString(R.string.setting_above, size);
    }

    /**
     * Looks up each id once and then reuses it. A lookup that found nothing is stored as null, and
     * a stored null reads as absent, so it is looked up again next time.
     */
    @Override
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * A list of 10 or fewer paths is copied into the extra. With 11 or more, the extra gets an
         * empty list and initViews falls back to the registry. An empty input also yields an empty
         * extra, so the registry's current contents are used.
         */
        public final void launch(Activity activity, List<String> files) {
            Intent intent = new Intent(activity, CompressOptionActivity.class);

            // Large selections are handed over through the shared registry instead of the intent extras.
            if (files.size() > 10) {
                fileTransfer.setItems(files);
                intent.putExtra("EXTRA_FILES", new ArrayList());
            } else {
                intent.putExtra("EXTRA_FILES", new ArrayList(files));
            }


            activity.startActivity(intent);
        }


        public final List<Long> getSizeLimits() {
            return CompressOptionActivity.sizeLimits;
        }


        /**
         * Appends a percent sign, so 70 becomes "70%".
         */
        public final String formatPercent(int percent) {
            return percent + "%";
        }


    }

    @Override
    protected void initViews() {
        // Clearing first keeps a repeated call from duplicating paths.
        this.files.clear();
        if (getArgumentsFiles().isEmpty()) {
            debug("use transfer data");
            this.files.addAll(fileTransfer.getItems());
        } else {
            this.files.addAll(getArgumentsFiles());
        }
        // The registry is cleared on both branches, so leftover paths cannot leak into a later
        // launch.
        fileTransfer.clear();
    }

    @Override
    protected void initListeners() {
        // Null values are ignored. The first non-null list ends the loading state and shows how
        // many of the paths exist.
        getAccessFileModel().getExistingFilesData().observe((LifecycleOwner) this, (Observer) (Observer<List<String>>) it -> {
            if (it != null) {
                hideLoading();
                TextView tvTotal = (TextView) findCachedView(R.id.tvTotal);
                tvTotal.setText(getString(R.string.option_image_select, it.size()));
                tvTotal.setVisibility(View.VISIBLE);
            }
        });
        // Loading is shown after the observer is registered and before the existence check, and
        // the observer hides it again.
        showLoading();
        getAccessFileModel().checkExistence();
    }

    @Override
    protected void initData() {

        CompressTracker.INSTANCE.track("option_show");
        SeekBar seekbar = (SeekBar) findCachedView(R.id.seekbar);
        // The quality range is 0 to 100, and it resets to 70 on every visit because it is never
        // saved.
        seekbar.setMax(100);
        seekbar.setProgress(70);
        ((TextView) findCachedView(R.id.tvPercent)).setText(Companion.formatPercent(70));
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                TextView tvPercent = (TextView) CompressOptionActivity.this.findCachedView(R.id.tvPercent);
                tvPercent.setText(Companion.formatPercent(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
        ((TextView) findCachedView(R.id.tvPath)).setText(LitAppPrefs.INSTANCE.getCompressDir());
        ((FrameLayout) findCachedView(R.id.btnPath)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                SettingTracker.INSTANCE.track("path_click");
                CompressOptionActivity.this.openDocumentTree();
            }

        });
        ((TextView) findCachedView(R.id.tvSize)).setText(formatSizeLimit(LitAppPrefs.INSTANCE.getCompressLimitSize()));
        ((FrameLayout) findCachedView(R.id.btnSize)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                CompressOptionActivity.this.showSizeDialog();
            }

        });
        // The delete box always starts unchecked, so deleting originals must be opted into on each
        // visit.
        Checkbox checkDelete = (Checkbox) findCachedView(R.id.checkDelete);
        checkDelete.setCheck(false);
        checkDelete.setCheckChangeListener((Function2) (Object checkbox, Object isChecked) -> {
            CompressOptionActivity.this.handleDeleteOption(((Boolean) isChecked).booleanValue());
            return Unit.INSTANCE;
        });
        ((Checkbox) findCachedView(R.id.checkResolution)).setCheck(LitAppPrefs.INSTANCE.getMaintainResolutionForCompress());


        ((TextView) findCachedView(R.id.btnShrink)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // startShrink runs only inside the permission callback, never directly from the
                // click.
                CompressOptionActivity.this.runWithPermission(Permissions.PermissionType.EXTERNAL_STORAGE, R.string.main_rationale_storage_title, R.string.main_rationale_storage, (Function0<Unit>) () -> {
                    CompressOptionActivity.this.startShrink();
                    return Unit.INSTANCE;
                });
            }

        });
        ((TextView) findCachedView(R.id.tvTotal)).setVisibility(View.GONE);

    }

    /**
     * If the picked tree URI cannot be resolved to a path,
     * the displayed and saved directory stay unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 924 is the request code of the document tree picker.
        if (resultCode == Activity.RESULT_OK && requestCode == 924 && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                String filePath = null;
                // Any exception while resolving the path leaves filePath null, which the null
                // check below treats as a failed pick.
                try {
                    filePath = FileUtils.getPath(this, uri);
                } catch (Exception ignored) {
                }

                String selectPath = filePath;
                if (selectPath != null) {
                    ((TextView) findCachedView(R.id.tvPath)).setText(selectPath);
                    LitAppPrefs.INSTANCE.setCompressDir(selectPath);
                }
            }
        }
        // super is called for every result, including unrelated request codes and cancellations.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
