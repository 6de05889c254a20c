/*
 * Cell that displays one issue: a cover chosen from the issue's best source, plus a title and
 * subtitle whose content is set by two integer resources mapped to DescriptionType.
 * initTextViewProperties decides the two types and the text-view visibility, and updateView then
 * fills the text for each type. When both types are name, the subtitle is hidden and the title
 * gets two lines, so the name is shown only once. A click opens the detail activity for the issue.
 */
package com.ralvavan.storekit.view.cellview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.model.SourceKiosk;
import com.ralvavan.dp.kioskwidgets.model.utils.CoverURL;
import com.ralvavan.dp.kioskwidgets.model.utils.IssueKioskUtils;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.StoreKitSharedPreferences;
import com.ralvavan.storekit.data.cellviewDTO.IssueCellViewDTO;
import com.ralvavan.storekit.view.R;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

/**
 * Generic in the DTO type, so subclasses can bind richer issue DTOs while reusing this layout and
 * logic.
 */
public class IssueCellView<V extends IssueCellViewDTO> extends BaseCellView<V> implements View.OnClickListener {


    /**
     * Type of title or/and description to display.
     */
    protected DescriptionType _titleType;

    /**
     * Type of title or/and description to display.
     */
    protected DescriptionType _subtitleType;


    public IssueCellView(Context context) {
        super(context);
    }

    public IssueCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IssueCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IssueCellView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void buildUI() {
        super.buildUI();
        setOnClickListener(this);

        ((GenericDraweeHierarchy) _coverAsyncImageView.getHierarchy()).setPlaceholderImage(new ScaleTypeDrawable(StoreKitApplication.getInstance().getItemPlaceHolderView(), ScalingUtils.ScaleType.FIT_CENTER));
    }

    @Override
    protected void inflateLayout(){
        LayoutInflater.from(getContext()).inflate(R.layout.cell_view_issue_layout, this, true);
    }

    @Override
    public void updateView(V data) {
        super.updateView(data);
        // This repeats the rule from initTextViewProperties: when both types are name, the
        // subtitle is left untouched because it is hidden.
        boolean isTitleAndSubtitleName = (_titleType == DescriptionType.name && _titleType == _subtitleType);

        // A none type sets no text; that view was hidden in initTextViewProperties.
        if (_titleType != DescriptionType.none) {
            _titleTextView.setText(_titleType.getDescriptionText(getContext(), _dto.getIssueKiosk()));
        }

        if ((_subtitleType != DescriptionType.none) && !isTitleAndSubtitleName) {
            _subtitleTextView.setText(_subtitleType.getDescriptionText(getContext(), _dto.getIssueKiosk()));
        }

    }

    @Override
    protected void updateImage(int width, int height){

        // Nothing is loaded when checkImageDimension rejects the size.
        if(checkImageDimension(width, height)){
            Point coverSize = new Point(width, height);
            // The cover comes from the issue's best source at the requested size; the cached URL
            // and the requested URL are handed to the image view together.
            CoverURL coverURL = IssueKioskUtils.getCoverURLFromBestSource(getContext(), _dto.getIssueKiosk(), coverSize);
            _coverAsyncImageView.setImageUrl(coverURL.getCachedURL(), coverURL.getRequestedURL());
        }
    }

    @Override
    protected void initTextViewProperties(){
        // Alignments come from preferences and default to horizontal centering.
        setTextViewAlignment(_titleTextView, StoreKitSharedPreferences.getIntPref(getContext(), "AFKKIssueCellViewTitleAlignement", Gravity.CENTER_HORIZONTAL));
        setTextViewAlignment(_subtitleTextView, StoreKitSharedPreferences.getIntPref(getContext(), "AFKKIssueCellViewSubtitleAlignement", Gravity.CENTER_HORIZONTAL));
        // The integer resources hold DescriptionType ids; fromId throws IllegalArgumentException
        // for an id that matches no constant.
        DescriptionType titleConfig = DescriptionType.fromId(getResources().getInteger(R.integer.afsmt_issue_cellview_title_type));
        if (titleConfig == null) {titleConfig = DescriptionType.name;}
        _titleType = titleConfig;

        DescriptionType subtitleConfig = DescriptionType.fromId(getResources().getInteger(R.integer.afsmt_issue_cellview_subtitle_type));
        if (subtitleConfig == null) {subtitleConfig = DescriptionType.date;}
        _subtitleType = subtitleConfig;

        // When both types are name, the subtitle is hidden and the title is given two lines, so
        // the name is not shown twice.
        boolean titleAndSubTitleIsName = (_titleType == DescriptionType.name && _titleType == _subtitleType);
        setTextViewHidden(_titleTextView, (_titleType == DescriptionType.none));
        setTextViewHidden(_subtitleTextView, (_subtitleType == DescriptionType.none || titleAndSubTitleIsName));

        if(titleAndSubTitleIsName){
            _titleTextView.setSingleLine(false);
            _titleTextView.setLines(2);
        }
        else{
            _titleTextView.setSingleLine(true);
        }
    }

    @Override
    public void onClick(View v){
        // Clicks before any data is bound do nothing.
        if(_dto != null) {
            Intent detailIntent = StoreKitApplication.getInstance().getIntentFactory().getDetailActivityIntent(getContext());
            detailIntent.putExtra("EXTRA_ITEM_ID", _dto.getId());
            detailIntent.putExtra("EXTRA_ITEM_CLASS", Issue.class);

            getContext().startActivity(detailIntent);
            ((AppCompatActivity) getContext()).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }


    /**
     * Represents type of description to display.
     */
    public enum DescriptionType {
        /**
         * Each id matches the integer stored in the cell-view resources; none is -1.
         */
        none(-1), name(0), subtitle(1), date(2), price(3), state(4);

        int id;

        private DescriptionType(int id) {
            this.id = id;
        }

        /**
         * Linear search over the constants by id.
         */
        public static DescriptionType fromId(int descriptionTypeId) {

            for (DescriptionType descriptionType : DescriptionType.values()) {
                if (descriptionType.id == descriptionTypeId) {
                    return descriptionType;
                }
            }

            throw new IllegalArgumentException();
        }

        public String getDescriptionText(Context context, Issue issue) {
            String text = "";

            // The switch is on the numeric id rather than the constant, so each case number must
            // match the id list above.
            switch (id) {
                case -1:
                    text = "";
                    break;
                case 0:
                    text = issue.getName();
                    break;
                case 1:
                    // The subtitle comes from the issue metadata under the "subtitle" key, cast to
                    // String.
                    text = (String) issue.getMetaDatas().get("subtitle");
                    break;
                case 2:
                    // The publication date is formatted with BaseCellView's date format for this
                    // context.
                    text = BaseCellView.getDateFormat(context).format(issue.getPublicationDate());
                    break;
                case 3:
                    text = issue.getPrice();
                    break;
                case 4:
                    // The state text is computed from the issue's best CONTENT source, found by
                    // wrapping the issue in a new IssueKiosk.
                    IssueKiosk issueKiosk = new IssueKiosk(issue);
                    SourceKiosk sourceKioskContent = IssueKioskUtils.getBestSource(context, issueKiosk, SourceInfo.SourceType.CONTENT);
                    text = IssueKioskUtils.getIssueState(context, issue, sourceKioskContent);
                    break;
            }

            return text;
        }
    }

}
