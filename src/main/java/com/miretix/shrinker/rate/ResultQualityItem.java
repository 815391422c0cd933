/*
 * Shows a rating card where the user picks one of three quality levels and submits it; the card
 * then swaps to a follow-up prompt. Taps on the level views store 1, 2 or 3 in selectedRating and
 * highlight the chosen view. Submitting records in the app preferences that a rating was given and
 * shows either a feedback prompt or a rate prompt, depending on the level. Tapping that prompt
 * passes the prompt's tag to the QualityListener set by the host.
 */
package com.miretix.shrinker.rate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miretix.shrinker.photo.LitAppPrefs;
import com.miretix.shrinkes.R;

public class ResultQualityItem extends LinearLayout implements View.OnClickListener {
    /**
     * Stays 0 until a level is tapped; onClick sets 1 for bad, 2 for normal and 3 for good.
     */
    private int selectedRating;
    private TextView badView, normalView, goodView;
    private TextView submitView;
    private LinearLayout qualityLayout, feedbackLayout;
    private ImageView feedbackImage;
    private TextView feedbackTitleView, feedbackTextView;
    private QualityListener itemListener;
    private View rootView;
    private Context context;

    public ResultQualityItem(Context context) {
        this(context, null);
    }

    public ResultQualityItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Views are inflated and looked up before listeners are bound, because bindClickListeners
     * reads those fields.
     */
    public ResultQualityItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 0);
        this.context = context;
        initViews(context);
        bindClickListeners();
    }

    private void bindClickListeners() {
        badView.setOnClickListener(this);
        normalView.setOnClickListener(this);
        goodView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
    }

    private void initViews(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the layout to this view and returns the root, so
        // rootView is this item itself.
        rootView = inflater.inflate(R.layout.include_call_results_quality_root, this);
        qualityLayout = (LinearLayout) rootView.findViewById(R.id.layout_call_results_quality);
        badView = (TextView) rootView.findViewById(R.id.tv_call_result_quality_bad);
        normalView = (TextView) rootView.findViewById(R.id.tv_call_result_quality_normal);
        goodView = (TextView) rootView.findViewById(R.id.tv_call_result_quality_good);
        submitView = (TextView) rootView.findViewById(R.id.tv_call_result_quality_submit);
        feedbackLayout = (LinearLayout) rootView.findViewById(R.id.layout_call_results_gp_or_feedback);
        feedbackImage = (ImageView) rootView.findViewById(R.id.iv_call_result_gp_or_feedback);
        feedbackTitleView = (TextView) rootView.findViewById(R.id.tv_call_result_gp_or_feedback_title);
        feedbackTextView = (TextView) rootView.findViewById(R.id.tv_call_result_gp_or_feedback);
        // Starts with the rating row shown and the follow-up hidden, so the follow-up can be
        // tapped only after a submit that had a rating.
        qualityLayout.setVisibility(View.VISIBLE);
        feedbackLayout.setVisibility(View.GONE);
    }

    /**
     * Puts all three levels back to their unpressed icon and grey text. setCompoundDrawables draws
     * nothing unless the drawable's bounds are already set, which is why each one gets setBounds
     * first.
     */
    private void applyQualityColors() {
        Drawable badDrawable = context.getResources().getDrawable(R.drawable.quality_bad);
        badDrawable.setBounds(0, 0, badDrawable.getMinimumWidth(), badDrawable.getMinimumHeight());
        badView.setCompoundDrawables(null, badDrawable, null, null);
        badView.setTextColor(0xffc1c1c1);
        Drawable normalDrawable = context.getResources().getDrawable(R.drawable.quality_normal);
        normalDrawable.setBounds(0, 0, normalDrawable.getMinimumWidth(), normalDrawable.getMinimumHeight());
        normalView.setCompoundDrawables(null, normalDrawable, null, null);
        normalView.setTextColor(0xffc1c1c1);
        Drawable goodDrawable = context.getResources().getDrawable(R.drawable.quality_good);
        goodDrawable.setBounds(0, 0, goodDrawable.getMinimumWidth(), goodDrawable.getMinimumHeight());
        goodView.setCompoundDrawables(null, goodDrawable, null, null);
        goodView.setTextColor(0xffc1c1c1);
    }

    /**
     * The preference is stored only once a rating was chosen; the toast path leaves it unset.
     */
    private void submitRating() {
        if (selectedRating != 0) LitAppPrefs.INSTANCE.setHasQualityItemSubmit(true);
        // Bad and normal lead to the feedback prompt; good leads to the rate prompt with its title
        // shown. The tag set here, either tag_Feedback or tag_GP, is what onClick later passes to
        // the listener.
        if (selectedRating == 1 || selectedRating == 2) {
            qualityLayout.setVisibility(View.GONE);
            feedbackLayout.setVisibility(View.VISIBLE);
            feedbackTitleView.setVisibility(View.GONE);
            feedbackLayout.setTag("tag_" + "Feedback");
            feedbackImage.setImageResource(R.drawable.to_feedback);
            feedbackTextView.setText(getResources().getString(R.string.tell_us_more));
        } else if (selectedRating == 3) {
            qualityLayout.setVisibility(View.GONE);
            feedbackLayout.setVisibility(View.VISIBLE);
            feedbackTitleView.setVisibility(View.VISIBLE);
            feedbackLayout.setTag("tag_" + "GP");
            feedbackImage.setImageResource(R.drawable.gp_five_stars);
            feedbackTextView.setText(getResources().getString(R.string.to_rate));
        } else {
            // With no level chosen, the rating row stays visible so the user can pick a level and
            // submit again.
            Toast.makeText(context, getResources().getString(R.string.select_rating_first), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets every level first so that only one appears selected, then gives the chosen view its
     * pressed icon and darker text.
     */
    public void selectQuality(TextView view, int resId) {
        applyQualityColors();
        Drawable selectedDrawable = context.getResources().getDrawable(resId);
        selectedDrawable.setBounds(0, 0, selectedDrawable.getMinimumWidth(), selectedDrawable.getMinimumHeight());
        view.setCompoundDrawables(null, selectedDrawable, null, null);
        view.setTextColor(0xff333333);
    }

    @Override
    public void onClick(View v) {
        // Level taps only change the selection and nothing is saved until submit; tapping another
        // level replaces the earlier choice.
        switch (v.getId()) {
            case R.id.tv_call_result_quality_bad:
                selectedRating = 1;
                selectQuality(badView, R.drawable.quality_bad_press);
                break;
            case R.id.tv_call_result_quality_normal:
                selectedRating = 2;
                selectQuality(normalView, R.drawable.quality_normal_press);
                break;
            case R.id.tv_call_result_quality_good:
                selectedRating = 3;
                selectQuality(goodView, R.drawable.quality_good_press);
                break;
            case R.id.tv_call_result_quality_submit:
                submitRating();
                break;
            case R.id.layout_call_results_gp_or_feedback:
                // With no listener set, a tap on the follow-up is ignored.
                if (itemListener != null) {
                    itemListener.onRatingAction((String) v.getTag());
                }
                break;
        }
    }

    /**
     * Can be set at any time, because the listener is read only when the follow-up is tapped.
     */
    public void setItemListener(QualityListener itemListener) {
        this.itemListener = itemListener;
    }

    public interface QualityListener {
        void onRatingAction(String tag);
    }
}
