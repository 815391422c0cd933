/*
 * Collects resize options for a list of photo paths, hands them to PhotoResizeModel, then opens
 * ResizeProcessActivity and finishes. Paths arrive from Companion.start either in the
 * "EXTRA_FILES" extra or through the shared TagRegistry; initViews copies them into files, which
 * is the same list object passed to the FilesAccessModel factory. initListeners shows loading,
 * then asks that model to check which paths exist, and the observer shows the count once a
 * non-null list arrives. initData builds the controls. The resize button asks for storage
 * permission before startResize runs. The fields percentMode and heightFromRatio are shared state:
 * they steer both the button label and the resize call that startResize makes.
 */
package com.miretix.shrinker.resize;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miretix.app.base.BaseActivity;
import com.miretix.android.AppContextHolder;
import com.miretix.android.permission.Permissions;
import com.miretix.android.tools.BundleExtras;
import com.miretix.android.ui.dialog.BaseBottomSheetDialog;
import com.miretix.android.ui.widget.Checkbox;
import com.miretix.shrinker.tracking.CompressTracker;
import com.miretix.shrinker.tracking.SettingTracker;
import com.miretix.shrinker.model.FilesAccessModel;
import com.miretix.shrinker.model.PhotoResizeModel;
import com.miretix.shrinker.photo.LitAppPrefs;
import com.miretix.shrinker.photo.TagRegistry;
import com.miretix.shrinkes.R;
import com.yalantis.ucrop.util.FileUtils;

import kotlin.Lazy;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ResizeOptionActivity extends BaseActivity {

    /**
     * Property descriptors handed to the delegate getters; only the first entry is read in this
     * class, by getArgumentsFiles.
     */
    static final KProperty[] delegatedProperties = new KProperty[]{
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ResizeOptionActivity.class),
                    "_argumentsFiles", "get_argumentsFiles()Ljava/util/ArrayList;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ResizeOptionActivity.class),
                    "_accessFileModel", "get_accessFileModel()Lcom/miretix/shrinker/model/FilesAccessModel;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ResizeOptionActivity.class),
                    "CUSTOM_TAG", "getCUSTOM_TAG()Ljava/lang/String;"))};
    public static final ResizeOptionActivity.Companion Companion = new ResizeOptionActivity.Companion();

    /**
     * Registry shared by Companion.start, which writes large selections into it, and initViews,
     * which reads it when the extra is empty and then clears it.
     */
    private static final TagRegistry fileTransfer = TagRegistry.Companion.getOrCreate("TAG_RESIZE_OPTION");
    /**
     * Size limits offered by the limit picker, in display order; a picked row's position indexes
     * this list directly, and -1 means no limit.
     */
    private static final List<Long> limits = CollectionsKt.listOf(30L, 50L, 100L, 500L, 1000L, -1L);

    /**
     * Created on first use by findCachedView and maps each view id to its looked-up view.
     */
    private HashMap viewCache;
    /**
     * Paths for this screen, refilled in initViews; the accessFileModel factory receives this same
     * list instance rather than a copy made here.
     */
    private final List<String> files = new ArrayList<>();
    /**
     * Delegate that reads the "EXTRA_FILES" string list from the launching intent's extras.
     */
    private final ReadOnlyProperty argumentsFiles = BundleExtras.DefaultImpls.extraStringList$default(this,
            "EXTRA_FILES", (ArrayList) null, 2, (Object) null);

    private final Lazy accessFileModel = lazyValue(new Function0<FilesAccessModel>() {
        @Override
        public FilesAccessModel invoke() {
            // ViewModelProviders returns the stored instance for this key if one already exists.
            // In that case the factory has no effect, and the model keeps the list it was created
            // with.
            return ViewModelProviders.of(ResizeOptionActivity.this,
                    FilesAccessModel.Companion.factory(ResizeOptionActivity.this.files))
                    .get("access_files_model", FilesAccessModel.class);
        }
    });

    /**
     * True while scaling by percent, false while resizing to pixel dimensions; only
     * updatePercentMode writes it, and refreshButtonText and startResize branch on it.
     */
    private boolean percentMode = true;
    /**
     * True when the width field drives the size and the height follows the ratio, false when the
     * height drives it; width edits and applyResolution set it true, height edits set it false.
     */
    private boolean heightFromRatio = true;

    /**
     * Label of the custom resolution entry, read from resources on first use and reused for the
     * initial resolution and the picker's first row.
     */
    private final Lazy customTag = lazyValue(new Function0<String>() {
        @Override
        public String invoke() {
            return ResizeOptionActivity.this.getString(R.string.resize_custom);
        }
    });

    /**
     * The layout id is given to BaseActivity, which inflates it.
     */
    public ResizeOptionActivity() {
        super(R.layout.activity_resize_option);
    }

    private ArrayList<String> getArgumentsFiles() {
        return (ArrayList) argumentsFiles.getValue(this, delegatedProperties[0]);
    }

    /**
     * Every call returns whatever PhotoResizeModel.getInstance supplies; startResize uses it for
     * both resize paths.
     */
    private PhotoResizeModel getPhotoResizeModel() {
        return PhotoResizeModel.Companion.getInstance();
    }

    private FilesAccessModel getAccessFileModel() {
        return (FilesAccessModel) accessFileModel.getValue();
    }

    private final String getCustomTag() {
        return (String) customTag.getValue();
    }

    /**
     * Shows the stored output folder and size limit, wires their pickers, and starts the
     * delete-original box unchecked on every setup, so that choice is never restored from storage.
     */
    private void setupPathAndSize() {
        TextView tvPath = (TextView) findCachedView(R.id.tvPath);
        Intrinsics.checkExpressionValueIsNotNull(tvPath, "tvPath");
        tvPath.setText(LitAppPrefs.INSTANCE.getResizeDir());
        FrameLayout btnPath = (FrameLayout) findCachedView(R.id.btnPath);
        btnPath.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        SettingTracker.INSTANCE.track("path_click");
                        ResizeOptionActivity.this.openDocumentTree();
                    }
                });
        TextView tvSize = (TextView) findCachedView(R.id.tvSize);
        Intrinsics.checkExpressionValueIsNotNull(tvSize, "tvSize");
        tvSize.setText(formatLimit(LitAppPrefs.INSTANCE.getResizeLimitSize()));
        FrameLayout btnSize = (FrameLayout) findCachedView(R.id.btnSize);
        btnSize.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        ResizeOptionActivity.this.showLimitPicker();
                    }
                });
        Checkbox checkDelete = (Checkbox) findCachedView(R.id.checkDelete);
        // Set before the listener below is attached, so this initial state does not go through
        // handleDeleteOption.
        checkDelete.setCheck(false);
        checkDelete.setCheckChangeListener(new Function2() {
                    // Generic entry point of the function type: unboxes the Boolean, forwards to
                    // the typed overload and returns Unit.
                    public Object invoke(Object checkbox, Object checked) {
                        this.invoke((Checkbox) checkbox, ((Boolean) checked).booleanValue());
                        return Unit.INSTANCE;
                    }

                    public final void invoke(Checkbox checkbox, boolean checked) {
                        Intrinsics.checkParameterIsNotNull(checkbox, "<anonymous parameter 0>");
                        ResizeOptionActivity.this.handleDeleteOption(checked);
                    }
                });
    }

    /**
     * Scale seek bar runs 0 to 100 and starts at 50 with a matching "50%" label; the listener is
     * attached after setProgress, so that initial value does not trigger a button refresh here.
     */
    private void setupPercentControls() {
        TextView tvResizePercent = (TextView) findCachedView(R.id.tvResizePercent);
        Intrinsics.checkExpressionValueIsNotNull(tvResizePercent, "tvResizePercent");
        tvResizePercent.setText(Companion.formatPercent(50));
        SeekBar seekbarPercent = (SeekBar) findCachedView(R.id.seekbarPercent);
        Intrinsics.checkExpressionValueIsNotNull(seekbarPercent, "seekbarPercent");
        seekbarPercent.setMax(100);
        seekbarPercent.setProgress(50);
        ((SeekBar) findCachedView(R.id.seekbarPercent)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        TextView tvResizePercent = (TextView) ResizeOptionActivity.this.findCachedView(R.id.tvResizePercent);
                        Intrinsics.checkExpressionValueIsNotNull(tvResizePercent, "tvResizePercent");
                        tvResizePercent.setText(Companion.formatPercent(progress));
                        ResizeOptionActivity.this.refreshButtonText();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
        ((FrameLayout) findCachedView(R.id.percentageLayout)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // Tapping anywhere in the percentage row switches to percent mode and
                        // refreshes the button label.
                        ResizeOptionActivity.this.updatePercentMode(true);
                    }
                });
    }

    /**
     * Ratio box starts checked with its tip visible; the resolution row opens the preset picker,
     * and the width and height fields start at 800 and 600.
     */
    private void setupResolutionControls() {
        Checkbox checkRatio = (Checkbox) findCachedView(R.id.checkRatio);
        checkRatio.setCheck(true);
        checkRatio.setCheckChangeListener(new Function2() {
                    public Object invoke(Object checkbox, Object checked) {
                        this.invoke((Checkbox) checkbox, ((Boolean) checked).booleanValue());
                        return Unit.INSTANCE;
                    }

                    public final void invoke(Checkbox checkbox, boolean checked) {
                        Intrinsics.checkParameterIsNotNull(checkbox, "<anonymous parameter 0>");
                        TextView tvRatioTip = (TextView) ResizeOptionActivity.this.findCachedView(R.id.tvRatioTip);
                        Intrinsics.checkExpressionValueIsNotNull(tvRatioTip, "tvRatioTip");
                        // The tip is shown only while the ratio is kept.
                        tvRatioTip.setVisibility(checked ? View.VISIBLE : View.GONE);
                        // The label depends on the ratio box, because buildResolutionText replaces
                        // the derived side with the ratio tag.
                        ResizeOptionActivity.this.refreshButtonText();
                    }
                });
        TextView tvRatioTip = (TextView) findCachedView(R.id.tvRatioTip);
        Intrinsics.checkExpressionValueIsNotNull(tvRatioTip, "tvRatioTip");
        tvRatioTip.setVisibility(View.VISIBLE);
        ((FrameLayout) findCachedView(R.id.btnResolution)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        ResizeOptionActivity.this.showResolutionPicker();
                    }
                });
        String customTag = getCustomTag();
        Intrinsics.checkExpressionValueIsNotNull(customTag, "CUSTOM_TAG");
        // Applied before the text watchers below are attached, so filling the fields here does not
        // change heightFromRatio through them.
        applyResolution(new ResolutionData(customTag, 800, 600));
        ((EditText) findCachedView(R.id.editWidth)).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Editing the width makes the height the derived side, which gives mode 1
                        // in startResize while the ratio box is checked.
                        ResizeOptionActivity.this.heightFromRatio = true;
                        ResizeOptionActivity.this.refreshButtonText();
                    }
                });
        ((EditText) findCachedView(R.id.editHeight)).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Editing the height makes the width the derived side, which gives mode 2
                        // in startResize while the ratio box is checked.
                        ResizeOptionActivity.this.heightFromRatio = false;
                        ResizeOptionActivity.this.refreshButtonText();
                    }
                });
        ((FrameLayout) findCachedView(R.id.pixelLayout)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        ResizeOptionActivity.this.updatePercentMode(false);
                    }
                });
    }

    /**
     * Quality seek bar runs 0 to 100 and starts at 70; the compress box starts from the stored
     * preference, and the quality panel is shown only while that box is checked.
     */
    private void setupCompressControls() {
        TextView tvCompressPercent = (TextView) findCachedView(R.id.tvCompressPercent);
        Intrinsics.checkExpressionValueIsNotNull(tvCompressPercent, "tvCompressPercent");
        tvCompressPercent.setText(Companion.formatPercent(70));
        SeekBar seekbarCompress = (SeekBar) findCachedView(R.id.seekbarCompress);
        Intrinsics.checkExpressionValueIsNotNull(seekbarCompress, "seekbarCompress");
        seekbarCompress.setMax(100);
        seekbarCompress.setProgress(70);
        ((SeekBar) findCachedView(R.id.seekbarCompress)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        TextView tvCompressPercent = (TextView) ResizeOptionActivity.this.findCachedView(R.id.tvCompressPercent);
                        Intrinsics.checkExpressionValueIsNotNull(tvCompressPercent, "tvCompressPercent");
                        tvCompressPercent.setText(Companion.formatPercent(progress));
                        ResizeOptionActivity.this.refreshButtonText();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
        // Read from preferences here; startResize writes the box state back only when a resize
        // actually begins.
        boolean enable = LitAppPrefs.INSTANCE.getResizeWithCompressionOption();
        Checkbox checkCompress = (Checkbox) findCachedView(R.id.checkCompress);
        checkCompress.setCheck(enable);
        checkCompress.setCheckChangeListener(new Function2() {
                    public Object invoke(Object checkbox, Object checked) {
                        this.invoke((Checkbox) checkbox, ((Boolean) checked).booleanValue());
                        return Unit.INSTANCE;
                    }

                    public final void invoke(Checkbox checkbox, boolean checked) {
                        Intrinsics.checkParameterIsNotNull(checkbox, "<anonymous parameter 0>");
                        LinearLayout compressLayout = (LinearLayout) ResizeOptionActivity.this.findCachedView(R.id.compressLayout);
                        Intrinsics.checkExpressionValueIsNotNull(compressLayout, "compressLayout");
                        // Only the panel visibility changes here; the stored preference is not
                        // updated until startResize.
                        compressLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
                    }
                });
        LinearLayout compressLayout = (LinearLayout) findCachedView(R.id.compressLayout);
        Intrinsics.checkExpressionValueIsNotNull(compressLayout, "compressLayout");
        compressLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Launches the system folder picker; if no activity can handle the intent, the exception is
     * caught, a toast is shown and the error is logged instead of crashing.
     */
    private void openDocumentTree() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        try {
            // 924 is the request code checked in onActivityResult
            this.startActivityForResult(intent, 924);
        } catch (Exception exception) {
            showToastResource(R.string.setting_dir_picker_fail);
            error("open document tree fail", exception);
        }
    }

    /**
     * Builds one label per entry of limits, in the same order, so the picked position maps
     * straight back to a limit value.
     */
    private void showLimitPicker() {
        Iterable<Long> limitValues = limits;
        // Capacity hint equals the list size, six here, because the source is a collection.
        Collection<String> labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(limitValues, 10));
        for (Number limit : limitValues) {
            labels.add(this.formatLimit(limit.longValue()));
        }

        showListDialog((List) labels, (Function3) (new Function3() {
                    public Object invoke(Object dialog, Object position, Object text) {
                        this.invoke((BaseBottomSheetDialog) dialog, ((Number) position).intValue(), (String) text);
                        return Unit.INSTANCE;
                    }

                    public final void invoke(BaseBottomSheetDialog dialog, int position, String text) {
                        Intrinsics.checkParameterIsNotNull(dialog, "dialog");
                        Intrinsics.checkParameterIsNotNull(text, "text");
                        TextView tvSize = (TextView) ResizeOptionActivity.this.findCachedView(R.id.tvSize);
                        Intrinsics.checkExpressionValueIsNotNull(tvSize, "tvSize");
                        tvSize.setText(text);
                        // Stores the limit at the picked position, for example the third row
                        // stores 100; the displayed text is the label just picked.
                        LitAppPrefs.INSTANCE.setResizeLimitSize(((Number) Companion.getLimits().get(position)).longValue());
                        SettingTracker.INSTANCE.track("size_select", TuplesKt.to("limit", Companion.getLimits().get(position)));
                        dialog.dismiss();
                    }
                }));
    }

    /**
     * -1 maps to the no-limit string; any other value is passed to the setting_above format, so
     * 500 produces that text with 500 in it.
     */
    private String formatLimit(long value) {
        return value == -1L ? getString(R.string.setting_no_limit) : getString(R.string.setting_above, new Object[]{value});
    }

    /**
     * Only positive dimensions overwrite the fields, so the custom entry (0 by 0) changes just the
     * label and keeps whatever the user typed.
     */
    private void applyResolution(ResolutionData data) {
        if (data.getHeight() > 0) {
            ((EditText) findCachedView(R.id.editHeight)).setText(String.valueOf(data.getHeight()));
        }

        if (data.getWidth() > 0) {
            ((EditText) findCachedView(R.id.editWidth)).setText(String.valueOf(data.getWidth()));
        }

        TextView tvResolution = (TextView) findCachedView(R.id.tvResolution);
        Intrinsics.checkExpressionValueIsNotNull(tvResolution, "tvResolution");
        tvResolution.setText(data.getName());
        // Forced true after the fields are set, because filling the height field alone fires the
        // height watcher and would leave it false, for example when a preset has a height but
        // width 0.
        this.heightFromRatio = true;
    }

    /**
     * Unchecking is only tracked; checking is tracked directly once the warning was confirmed
     * before, otherwise a confirmation dialog appears first.
     */
    private void handleDeleteOption(boolean checked) {
        if (!checked) {
            SettingTracker.INSTANCE.track("delete_option", TuplesKt.to("enable", "false"));
        } else {
            if (LitAppPrefs.INSTANCE.getHasDeleteOriginTipShow()) {
                SettingTracker.INSTANCE.track("delete_option", TuplesKt.to("enable", "true"));
            } else {
                Function1 onConfirm = new Function1() {
                    public Object invoke(Object yes) {
                        this.invoke(((Boolean) yes).booleanValue());
                        return Unit.INSTANCE;
                    }

                    // Confirming records that the warning was shown so it is skipped next time;
                    // declining unchecks the box again.
                    public final void invoke(boolean yes) {
                        if (yes) {
                            LitAppPrefs.INSTANCE.setHasDeleteOriginTipShow(true);
                            SettingTracker.INSTANCE.track("delete_option", TuplesKt.to("enable", "true"));
                        } else {
                            ((Checkbox) ResizeOptionActivity.this.findCachedView(R.id.checkDelete)).setCheck(false);
                        }
                    }
                };
                this.showConfirmDialog(R.string.setting_delete_title, R.string.setting_delete_msg, onConfirm);
            }
        }
    }

    /**
     * Treats a null model value the same as an empty list and then shows a toast without starting;
     * otherwise it builds the quality and the size parameters and queues the resize.
     */
    private void startResize() {
        List<String> accessFiles = (List) getAccessFileModel().getExistingFilesData().getValue();
        List existingFiles;
        if (accessFiles == null) {
            existingFiles = CollectionsKt.emptyList();
        } else {
            existingFiles = accessFiles;
        }

        Intrinsics.checkExpressionValueIsNotNull(existingFiles, "_accessFileModel.accessFiles.value ?: emptyList()");
        if (existingFiles.isEmpty()) {
            showToast("Please select Photos");
        } else {
            boolean compress = ((Checkbox) findCachedView(R.id.checkCompress)).isChecked();
            // Saves the compress choice so setupCompressControls restores it next time.
            LitAppPrefs.INSTANCE.setResizeWithCompressionOption(compress);
            int quality;
            if (compress) {
                SeekBar seekbarCompress = (SeekBar) findCachedView(R.id.seekbarCompress);
                Intrinsics.checkExpressionValueIsNotNull(seekbarCompress, "seekbarCompress");
                // Scales the slider into 0 to 95 and truncates, for example 70 gives 66.5 and then
                // 66, and 100 gives 95; without compression the quality is fixed at 95.
                quality = (int) (seekbarCompress.getProgress() * 0.95);
            } else {
                quality = 95;
            }
            if (this.percentMode) {
                SeekBar seekbarPercent = (SeekBar) findCachedView(R.id.seekbarPercent);
                Intrinsics.checkExpressionValueIsNotNull(seekbarPercent, "seekbarPercent");
                // Percent mode sends the scale slider value, 0 to 100, together with the output
                // folder, the delete flag and the stored size limit.
                getPhotoResizeModel().resizeByScale(AppContextHolder.INSTANCE.getAppContext(), existingFiles, LitAppPrefs.INSTANCE.getResizeDir(), quality, ((Checkbox) findCachedView(R.id.checkDelete)).isChecked(), LitAppPrefs.INSTANCE.getResizeLimitSize(), seekbarPercent.getProgress());
            } else {
                // 1: keep ratio from width, 2: keep ratio from height, 3: free size
                int mode;
                // heightFromRatio is true after the width field was last edited, which gives mode
                // 1. It is false after the height field was last edited, which gives mode 2. With
                // the ratio box unchecked, the mode is always 3.
                if (((Checkbox) findCachedView(R.id.checkRatio)).isChecked()) {
                    // The pixel fields must each hold a positive integer, even in modes 1 and 2
                    // where one side is derived.
                    if (this.heightFromRatio) {
                        mode = 1;
                    } else {
                        mode = 2;
                    }
                } else {
                    mode = 3;
                }

                int width = 0;
                try {
                    EditText editWidth = (EditText) findCachedView(R.id.editWidth);
                    Intrinsics.checkExpressionValueIsNotNull(editWidth, "editWidth");
                    // Empty, non-numeric or out-of-range text makes parseInt throw, which leaves
                    // width at 0 and ends in the input error below.
                    width = Integer.parseInt(editWidth.getText().toString());
                } catch (Exception ignored) {
                }

                int height = 0;
                try {
                    EditText editHeight = (EditText) findCachedView(R.id.editHeight);
                    Intrinsics.checkExpressionValueIsNotNull(editHeight, "editHeight");
                    height = Integer.parseInt(editHeight.getText().toString());
                } catch (Exception ignored) {
                }

                // For example, width 800 with an empty height field gives height 0, so no resize
                // is queued.
                if (width > 0 && height > 0) {
                    getPhotoResizeModel().resizeToSize(AppContextHolder.INSTANCE.getAppContext(), existingFiles, LitAppPrefs.INSTANCE.getResizeDir(), quality, ((Checkbox) findCachedView(R.id.checkDelete)).isChecked(), LitAppPrefs.INSTANCE.getResizeLimitSize(), mode, width, height);
                } else {
                    showToast("Input error");
                    // Returning here keeps this screen open, so the process screen is opened only
                    // after a resize call was made.
                    return;
                }
            }

            // Opens the progress screen and finishes this one, so going back does not return to
            // these options.
            startActivity(new Intent(this, ResizeProcessActivity.class));
            finish();
        }
    }

    /**
     * Copies the preset list and puts a custom row of 0 by 0 at index 0, so picking it keeps the
     * typed dimensions and only relabels the row.
     */
    private void showResolutionPicker() {
        final List resolutions = CollectionsKt.toMutableList(ResolutionData.companion.getResolutions());
        String customTag = getCustomTag();
        Intrinsics.checkExpressionValueIsNotNull(customTag, "CUSTOM_TAG");
        resolutions.add(0, new ResolutionData(customTag, 0, 0));
        Iterable items = (Iterable) resolutions;
        Collection<String> names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
        for (Object item : items) {
            names.add(((ResolutionData) item).getName());
        }

        showListDialog((List) names, (Function3) (new Function3() {
                    public Object invoke(Object listSheet, Object position, Object text) {
                        this.invoke((BaseBottomSheetDialog) listSheet, ((Number) position).intValue(), (String) text);
                        return Unit.INSTANCE;
                    }

                    public final void invoke(BaseBottomSheetDialog listSheet, int position, String text) {
                        Intrinsics.checkParameterIsNotNull(listSheet, "listSheet");
                        Intrinsics.checkParameterIsNotNull(text, "text");
                        ResizeOptionActivity activity = ResizeOptionActivity.this;
                        // Matches by name rather than by position; with duplicate names the first
                        // match wins.
                        Iterator iterator = resolutions.iterator();
                        Object found;
                        do {
                            if (!iterator.hasNext()) {
                                found = null;
                                break;
                            }
                            found = iterator.next();
                        } while (!Intrinsics.areEqual(((ResolutionData) found).getName(), text));

                        ResolutionData resolution = (ResolutionData) found;
                        // With no name matching, it falls back to a custom 800 by 600 resolution.
                        if (resolution == null) {
                            String tag = ResizeOptionActivity.this.getCustomTag();
                            Intrinsics.checkExpressionValueIsNotNull(tag, "CUSTOM_TAG");
                            resolution = new ResolutionData(tag, 800, 600);
                        }

                        activity.applyResolution(resolution);
                        listSheet.dismiss();
                    }
                }));
    }

    /**
     * Puts the current setting in brackets after the start text, for example a scale of 50 gives
     * the start text followed by "(50%)"; in pixel mode the bracket holds buildResolutionText.
     */
    private void refreshButtonText() {
        String label;
        if (this.percentMode) {
            SeekBar seekbarPercent = (SeekBar) findCachedView(R.id.seekbarPercent);
            Intrinsics.checkExpressionValueIsNotNull(seekbarPercent, "seekbarPercent");
            label = Companion.formatPercent(seekbarPercent.getProgress());
        } else {
            label = this.buildResolutionText();
        }
        TextView btnResize = (TextView) findCachedView(R.id.btnResize);
        Intrinsics.checkExpressionValueIsNotNull(btnResize, "btnResize");
        btnResize.setText(getString(R.string.resize_start) + " (" + label + ')');
    }

    /**
     * Shows the ratio tag in place of the derived side when the ratio box is checked; for example
     * width 800 with heightFromRatio true gives "800×" plus the tag, and an unchecked box gives
     * "800×600".
     */
    private String buildResolutionText() {
        boolean ratioChecked = ((Checkbox) findCachedView(R.id.checkRatio)).isChecked();
        String width;
        if (ratioChecked && !this.heightFromRatio) {
            width = getString(R.string.resize_ratio_tag);
        } else {
            EditText editWidth = (EditText) findCachedView(R.id.editWidth);
            Intrinsics.checkExpressionValueIsNotNull(editWidth, "editWidth");
            width = editWidth.getText().toString();
        }

        String height;
        if (ratioChecked && this.heightFromRatio) {
            height = getString(R.string.resize_ratio_tag);
        } else {
            EditText editHeight = (EditText) findCachedView(R.id.editHeight);
            Intrinsics.checkExpressionValueIsNotNull(editHeight, "editHeight");
            height = editHeight.getText().toString();
        }

        return width + "\u00d7" + height;
    }

    /**
     * Swaps the two radio icons, shows the matching layout and hides the other, stores the mode
     * and refreshes the button label.
     */
    private void updatePercentMode(boolean percent) {
        if (percent) {
            ((AppCompatImageView) this.findCachedView(R.id.percentageRadio)).setImageResource(R.drawable.ic_radio_button_checked);
            ((AppCompatImageView) this.findCachedView(R.id.pixelRadio)).setImageResource(R.drawable.ic_radio_button_uncheck);
            LinearLayout scaleLayout = (LinearLayout) this.findCachedView(R.id.scaleLayout);
            Intrinsics.checkExpressionValueIsNotNull(scaleLayout, "scaleLayout");
            scaleLayout.setVisibility(View.VISIBLE);
            LinearLayout resolutionLayout = (LinearLayout) this.findCachedView(R.id.resolutionLayout);
            Intrinsics.checkExpressionValueIsNotNull(resolutionLayout, "resolutionLayout");
            resolutionLayout.setVisibility(View.GONE);
        } else {
            ((AppCompatImageView) this.findCachedView(R.id.percentageRadio)).setImageResource(R.drawable.ic_radio_button_uncheck);
            ((AppCompatImageView) this.findCachedView(R.id.pixelRadio)).setImageResource(R.drawable.ic_radio_button_checked);
            LinearLayout scaleLayout = (LinearLayout) this.findCachedView(R.id.scaleLayout);
            Intrinsics.checkExpressionValueIsNotNull(scaleLayout, "scaleLayout");
            scaleLayout.setVisibility(View.GONE);
            LinearLayout resolutionLayout = (LinearLayout) this.findCachedView(R.id.resolutionLayout);
            Intrinsics.checkExpressionValueIsNotNull(resolutionLayout, "resolutionLayout");
            resolutionLayout.setVisibility(View.VISIBLE);
        }

        // Stored before the refresh, so refreshButtonText already reads the new mode.
        this.percentMode = percent;
        refreshButtonText();
    }

    /**
     * A view id that is not found is stored as null, so it is looked up again on the next call.
     */
    @Override
    public View findCachedView(int viewId) {
        if (viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), view);
        }

        return view;
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Appends a percent sign, so 50 gives "50%".
         */
        public final String formatPercent(int value) {
            return value + "%";
        }

        public final List<Long> getLimits() {
            return limits;
        }

        /**
         * More than 10 paths go through the registry with an empty extra; 10 or fewer are copied
         * into the extra. An empty selection also yields an empty extra, so initViews then reads
         * the registry.
         */
        public final void start(Activity activity, List<String> files) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            Intrinsics.checkParameterIsNotNull(files, "files");
            Intent intent = new Intent(activity, ResizeOptionActivity.class);
            // Large selections are handed over through the registry instead of the intent
            if (files.size() > 10) {
                fileTransfer.setItems(files);
                intent.putExtra("EXTRA_FILES", (Serializable) (new ArrayList()));
            } else {
                intent.putExtra("EXTRA_FILES", (Serializable) (new ArrayList(files)));
            }

            activity.startActivity(intent);
        }
    }

    /**
     * Builds every control group, then selects percent mode so the layout visibility and the first
     * button label are set; tvTotal stays hidden until the file check reports a count.
     */
    @Override
    protected void initData() {
        CompressTracker.INSTANCE.track("option_show");
        this.setupPathAndSize();
        this.setupPercentControls();
        this.setupResolutionControls();
        this.setupCompressControls();
        this.updatePercentMode(true);
        ((TextView) findCachedView(R.id.btnResize)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // startResize runs only from the permission callback, after the storage
                        // request for the rationale strings shown.
                        ResizeOptionActivity.this.request(Permissions.PermissionType.EXTERNAL_STORAGE,
                                R.string.main_rationale_storage_title, R.string.main_rationale_storage,
                                new Function0() {
                                    public Object invoke() {
                                        ResizeOptionActivity.this.startResize();
                                        return Unit.INSTANCE;
                                    }
                                });
                    }
                });
        TextView tvTotal = (TextView) findCachedView(R.id.tvTotal);
        Intrinsics.checkExpressionValueIsNotNull(tvTotal, "tvTotal");
        tvTotal.setVisibility(View.GONE);
    }

    /**
     * Turns the picked folder URI into a file path and stores it; a failed or null conversion
     * keeps the previous folder, and super is called in every case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the folder picker request code 924 is handled, and a cancelled or empty result
        // leaves the stored folder unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 924 && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                String path = null;
                try {
                    path = FileUtils.getPath(this, uri);
                } catch (Exception ignored) {
                }

                if (path != null) {
                    TextView tvPath = (TextView) this.findCachedView(R.id.tvPath);
                    Intrinsics.checkExpressionValueIsNotNull(tvPath, "tvPath");
                    tvPath.setText(path);
                    LitAppPrefs.INSTANCE.setResizeDir(path);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Takes the paths from the extra when it has any, otherwise from the registry, and clears the
     * registry either way so a later launch cannot reuse old items.
     */
    @Override
    protected void initViews() {
        this.files.clear();
        List<String> target;
        List source;
        if (this.getArgumentsFiles().isEmpty()) {
            this.debug("use transfer data");
            target = this.files;
            source = fileTransfer.getItems();
        } else {
            target = this.files;
            source = this.getArgumentsFiles();
        }
        target.addAll(source);

        fileTransfer.clear();
    }

    @Override
    protected void initListeners() {
        // A null value keeps the loading state; a list hides loading and shows how many paths
        // remain.
        this.getAccessFileModel().getExistingFilesData().observe(this, new Observer<List<String>>() {
                    @Override
                    public final void onChanged(List<String> existingPaths) {
                        if (existingPaths != null) {
                            ResizeOptionActivity.this.hideLoading();
                            TextView tvTotal = (TextView) ResizeOptionActivity.this.findCachedView(R.id.tvTotal);
                            Intrinsics.checkExpressionValueIsNotNull(tvTotal, "tvTotal");
                            tvTotal.setText(ResizeOptionActivity.this.getString(R.string.option_image_select, Integer.valueOf(existingPaths.size())));
                            tvTotal.setVisibility(View.VISIBLE);
                        }
                    }
                });
        // The observer is registered before the existence check is requested, so it receives the
        // check's result.
        this.showLoading();
        this.getAccessFileModel().checkExistence();
    }
}
