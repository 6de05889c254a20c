/*
 * Shows one spotlighted issue as a card, or a "no content" panel when nothing can be shown. The
 * constructor reads four pixel heights from resources, then asks the issue manager for content
 * based on the card's type. A category card asks for the issues of that category, an issue card
 * asks for that issue by its reference, and any other type goes straight to the no-content state.
 * The manager's callbacks either fill in the label and title or animate the card into the
 * no-content state. updateContent uses _issueController and the bound views, so the overridden
 * hooks that set them must already have run when the constructor reaches it.
 */
package com.ralvavan.storekit.view.cardview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Source;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.issue.listener.IssueManagerRequestListener;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.interfaces.parallax.StoreKitItemParallaxed;
import com.ralvavan.storekit.entity.StoreElementCard;
import com.ralvavan.storekit.entity.enums.StoreElementType;
import com.ralvavan.storekit.listener.StoreKitItemRecycled;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.detailview.issue.StoreKitHighlightIssueView;

import java.util.List;
import java.util.Map;

public class StoreElementSpotlightView extends StoreKitHighlightIssueView implements IssueManagerRequestListener,
        StoreKitItemParallaxed, StoreKitItemRecycled {

    /**
     * Swapped by visibility: the detail container holds the issue, and the no-content container
     * replaces it when nothing is found.
     */
    private RelativeLayout _issueDetailContainer;
    private LinearLayout _noContentContainer;

    /**
     * Its type decides which request is sent, its reference is the id sent with it, and its label
     * fills _labelText.
     */
    private StoreElementCard _storeElement;

    protected TextView _issueSummaryText;
    private TextView _labelText;
    private Button _moreInformationControl;

    private IssueManagerInterface _issueController;

    /**
     * Set to true by the callbacks when they receive no issue; while it is true, updateContent
     * shows the no-content panel and requestIssue sends nothing.
     */
    private boolean _isNoContentAvailable;

    /**
     * Pixel heights from dimension resources: the no-content height is the target of every shrink,
     * and the normal height is the tablet starting point.
     */
    private int _noContentHeight;
    private int _normalHeight;
    /**
     * Phone heights; a phone card with two or fewer counted buttons animates from the four-button
     * height down to the two-button height.
     */
    private int _smartphoneWithTwoButtonsHeight;
    private int _smartphoneWithFourButtonsHeight;

    public StoreElementSpotlightView(Context context, StoreElementCard storeElementCard) {
        super(context);
        _storeElement = storeElementCard;
        _isNoContentAvailable = false;
        _noContentHeight = getResources().getDimensionPixelSize(R.dimen.storekit_detailview_no_content_available);
        _normalHeight = getResources().getDimensionPixelSize(R.dimen.storekit_detailview_issue_banner_height);
        _smartphoneWithTwoButtonsHeight = getResources().getDimensionPixelSize(R.dimen.storekit_detailview_issue_banner_height_for_spotlight_smartphone);
        _smartphoneWithFourButtonsHeight = getResources().getDimensionPixelSize(R.dimen.storekit_detailview_issue_banner_height_for_spotlight_smartphone_bis);
        // The flag was just set to false, so at construction this always sends a request rather
        // than showing the no-content panel.
        updateContent();
    }

    /**
     * The no-content branch sets the height at once, with no animation, which differs from the
     * animated path the callbacks take.
     */
    private void updateContent() {
        if (_isNoContentAvailable) {
            ViewGroup.LayoutParams param = _issueDetailContainer.getLayoutParams();
            param.height = _noContentHeight;
            // Changing LayoutParams.height has no effect on screen until a new layout pass is
            // requested.
            _issueDetailContainer.requestLayout();
            _issueDetailContainer.setVisibility(INVISIBLE);
            _noContentContainer.setVisibility(VISIBLE);
        } else {
            requestIssue();
        }
    }

    @Override
    protected void initializeController() {
        super.initializeController();

        _issueController = StoreKitApplication.getInstance().getKioskKitManagerFactory().getIssueManager();
    }

    @Override
    protected void inflateCustomView() {
        // Tablets keep the superclass layout and phones inflate the spotlight layout; both must
        // contain every id looked up in initializeAndBuildUI, because the results are used without
        // null checks.
        if (getResources().getBoolean(R.bool.app_is_tablet)) {
            super.inflateCustomView();
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.issue_detail_highlight_spotlight_view, this, true);
        }
    }

    @Override
    protected void initializeAndBuildUI() {
        super.initializeAndBuildUI();

        _noContentContainer = findViewById(R.id.no_content_container);
        _issueDetailContainer = findViewById(R.id.issue_detail_container);
        _moreInformationControl = findViewById(R.id.more_information_control);
        _issueSummaryText = findViewById(R.id.issue_summary_text);
        _labelText = findViewById(R.id.issue_label_text);
        // The bitwise OR adds underlining while keeping the paint flags already set.
        _labelText.setPaintFlags(_labelText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The title may wrap to three lines and is right-aligned, replacing any single-line
        // setting from the superclass.
        _issueTitleText.setSingleLine(false);
        _issueTitleText.setMaxLines(3);
        _issueTitleText.setGravity(Gravity.RIGHT);

        if (!getResources().getBoolean(R.bool.app_is_tablet)) {
            _moreInformationControl.setText(getResources().getString(R.string.issue_detail_more_informations_text_cut));
        }

        int lightColor = getResources().getColor(R.color.app_solid_text_light_color);
        // SRC_ATOP tints only the pixels the background drawable already paints, so the button
        // keeps its shape.
        _moreInformationControl.getBackground().setColorFilter(lightColor, PorterDuff.Mode.SRC_ATOP);

        _moreInformationControl.setVisibility(VISIBLE);
        _moreInformationControl.setOnClickListener(clickForMoreInformation());
    }

    private void requestIssue() {
        if (!_isNoContentAvailable) {
            // Both request paths report back to this view through the listener callbacks below;
            // for a category, only the first returned issue is ever shown.
            if (StoreElementType.CATEGORY.equals(_storeElement.getType())) {
                _issueController.retrieveIssuesForCategoryId(_storeElement.getReference(), 1, this);
            } else if (StoreElementType.ISSUE.equals(_storeElement.getType())) {
                _issueController.retrieveIssueById(_storeElement.getReference(), this);
            } else {
                // Unknown element types skip the request and shrink straight to the no-content
                // height.
                onResizeStoreElementToNoContent();
            }
        }
    }

    private void onResizeStoreElementToNoContent() {
        // Tablets animate from the fixed normal height; phones start from the container's current
        // measured height instead.
        int storeElementDimension = _normalHeight;

        if (!getResources().getBoolean(R.bool.app_is_tablet)) {
            storeElementDimension = _issueDetailContainer.getMeasuredHeight();
        }

        onResizeStoreElement(storeElementDimension, _noContentHeight, true);
    }

    /**
     * Both animations run for 500 ms. In the no-content case the resize runs on the parent while
     * the detail container fades out; otherwise the detail container runs the resize itself.
     * Either way, ResizeHeightAnimation always changes the detail container's height.
     */
    private void onResizeStoreElement(int fromHeight, int toHeight, final boolean isNoContent) {
        final Animation animation = new ResizeHeightAnimation(fromHeight, toHeight);
        animation.setDuration(500);

        if (isNoContent) {
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.af_fade_out);
            fadeOutAnimation.setDuration(500);
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // GONE is set once the fade ends, so the hidden detail no longer takes space,
                    // and only then does the no-content panel fade in.
                    _issueDetailContainer.setVisibility(GONE);

                    Animation fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.af_fade_in);
                    fadeInAnimation.setDuration(500);
                    _noContentContainer.startAnimation(fadeInAnimation);
                    _noContentContainer.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            ((View)getParent()).startAnimation(animation);
            _issueDetailContainer.startAnimation(fadeOutAnimation);
        } else {
            _issueDetailContainer.startAnimation(animation);
        }
    }

    private View.OnClickListener clickForMoreInformation() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detailIntent = StoreKitApplication.getInstance().getIntentFactory().getDetailActivityIntent(getContext());
                // The id comes from _issueKiosk, and the class extra tells the detail activity
                // that the id refers to an Issue.
                detailIntent.putExtra("EXTRA_ITEM_ID", _issueKiosk.getId());
                detailIntent.putExtra("EXTRA_ITEM_CLASS", Issue.class);

                getContext().startActivity(detailIntent);
                ((AppCompatActivity) getContext()).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        };
    }

    private void updateIssueContentView(IssueKiosk issueKiosk) {
        // Resetting the flag lets a later updateContent fetch again after a successful reply.
        _isNoContentAvailable = false;
        updateView(issueKiosk);

        // An empty label leaves _labelText with whatever visibility the layout gave it.
        if (!TextUtils.isEmpty(_storeElement.getLabel())) {
            _labelText.setVisibility(VISIBLE);
            _labelText.setText(_storeElement.getLabel());
        }

        String issueName = issueKiosk.getName();
        if (!TextUtils.isEmpty(issueName)) {
            _issueTitleText.setVisibility(VISIBLE);
            _issueTitleText.setText(issueName);
        }

        if (!getResources().getBoolean(R.bool.app_is_tablet)) {
            // Counts the visible Button descendants of all_buttons and subtracts one. For example,
            // three visible buttons give 2, which meets the "2 or fewer" test and shrinks the
            // card.
            int numberOfVisibleButtons = countVisibleButtons((LinearLayout) findViewById(R.id.all_buttons)) - 1;

            if (numberOfVisibleButtons <= 2) {
                onResizeStoreElement(_smartphoneWithFourButtonsHeight, _smartphoneWithTwoButtonsHeight, false);
            }
        }
    }

    /**
     * Depth-first count of VISIBLE buttons. Nested groups are always searched, even when the group
     * itself is hidden, so visible buttons inside a GONE group still count.
     */
    private int countVisibleButtons(ViewGroup viewGroup) {
        int countVisibleButton = 0;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);

            if (childView instanceof Button && childView.getVisibility() == VISIBLE) {
                countVisibleButton++;
            } else if (childView instanceof ViewGroup) {
                countVisibleButton += countVisibleButtons((ViewGroup) childView);
            }
        }

        return countVisibleButton;
    }

    @Override
    public void onRequestIssueKioskGot(@Nullable IssueKiosk issueKiosk, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {
        // A null issue leads to the no-content state whatever the error value is; the error itself
        // is not inspected.
        if (issueKiosk == null) {
            _isNoContentAvailable = true;
            onResizeStoreElementToNoContent();
        } else {
            updateIssueContentView(issueKiosk);
        }
    }

    @Override
    public void onRequestSourceForIssueGot(@NonNull String issueId, @NonNull Source source, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {

    }

    @Override
    public void onRequestIssueKiosksForCategoryGot(@NonNull String categoryId, @NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {

        // A null or empty list leads to no content; otherwise only the element at index 0 is
        // displayed.
        if (issueKiosks == null || issueKiosks.size() == 0) {
            _isNoContentAvailable = true;
            onResizeStoreElementToNoContent();
        } else {
            updateIssueContentView(issueKiosks.get(0));
        }
    }

    @Override
    public void onRequestIssueKiosksGot(@NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {

    }

    @Override
    public void onRequestIssueKiosksForTitleGot(@NonNull String titleId, @NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {

    }

    @Override
    public void parallaxStoreElementInRecyclerView(View parentView, int recyclerViewHeight, int dx, int dy) {

    }

    @Override
    public void storeElementRecycled() {

    }

    /**
     * An inner class, so it can reach _issueDetailContainer and this view's parent; it resizes the
     * container no matter which view the animation is started on.
     */
    public class ResizeHeightAnimation extends Animation {
        private int _toHeight;
        private int _fromHeight;

        public ResizeHeightAnimation(int fromHeight, int toHeight) {
            this._toHeight = toHeight;
            this._fromHeight = fromHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear interpolation between the two heights: going from 300 to 120 at t = 0.5 gives
            // (120 - 300) * 0.5 + 300 = 210.
            float height = (_toHeight - _fromHeight) * interpolatedTime + _fromHeight;
            ViewGroup.LayoutParams param = _issueDetailContainer.getLayoutParams();
            param.height = (int) height;
            _issueDetailContainer.requestLayout();

            // Only on the final frame is the parent's width set to the container's measured width,
            // followed by a layout request.
            if (interpolatedTime == 1.0f) {
                ViewGroup.LayoutParams parentParam = ((View) getParent()).getLayoutParams();
                parentParam.width = _issueDetailContainer.getMeasuredWidth();
                getParent().requestLayout();
            }
        }
    }

}
