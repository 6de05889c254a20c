/*
 * Renders one issue cell of the library list and drives its actions. The cell shows a cover, a
 * chapter or name title, a subtitle, and read, download and cancel controls whose visibility
 * follows the issue's best content source. updateView binds an issue and observes it, so
 * notifications reach updateModel and re-run setUIState. It also asks the shared issue-detail
 * controller for the title, which arrives in onTitleGot. Taps download or start reading, taps
 * during a selection and long taps go to the cell listener, and the overflow menu opens details or
 * a delayed delete. A cell whose download button is visible is never selectable.
 */
package com.ralvavan.fanga.library.view.CellView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.model.SourceKiosk;
import com.ralvavan.dp.kioskwidgets.model.utils.CoverURL;
import com.ralvavan.dp.kioskwidgets.model.utils.IssueKioskUtils;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssue;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.R;
import com.ralvavan.fanga.controller.interfaces.FangaIssueDetailControllerInterface;
import com.ralvavan.fanga.controller.listener.FangaIssueDetailControllerListener;
import com.ralvavan.fanga.controller.metadata.FangaMetadataIssue;
import com.ralvavan.fanga.library.adapter.BaseLibraryAdapter;
import com.ralvavan.fanga.util.FangaUtils;
import com.ralvavan.fanga.view.FangaChapterSimpleDraweeView;
import com.ralvavan.fanga.view.FangaSnackbar;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.activity.StoreKitFullscreenDialog;
import com.ralvavan.storekit.controller.listener.StoreKitIssueDetailControllerListener;
import com.ralvavan.utils.observer.AFIObserver;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;

/**
 * Concrete template of base list cell view: Library version.
 */
public class LibraryIssueView extends RelativeLayout implements BaseLibraryAdapter.BaseListAdapterListener<IssueKiosk>, AFIObserver<IssueKiosk>,
        StoreKitIssueDetailControllerListener, LibraryFragmentIssueListener, FangaIssueDetailControllerListener {

    // A FangaChapterSimpleDraweeView (View cover)
    protected FangaChapterSimpleDraweeView _coverAsyncImageView;
    // A TextView for the title of the item
    protected TextView _titleTextView;
    // A TextView for the subtitle
    protected TextView _subtitleTextView;
    // An ImageButton for the corner ( overflow ) button
    protected ImageButton _cornerView;
    // RelativeLayout Container
    protected RelativeLayout _relativeLayoutContainer;
    // Maximum line for summary
    private int _maxLineSubtitles;

    /**
     * Issue bound by the latest updateView. Every click handler and callback reads this field when
     * the event fires, not when it was set up.
     */
    protected IssueKiosk _item;

    /**
     * Selection coordinator. While it is null, selection is off and taps always act directly.
     */
    protected LibraryCellViewListener _cellViewListener;
    /**
     * Can be replaced through setReadButton. setUIState and the delete preview change its
     * visibility.
     */
    private View _readButton;
    /**
     * isSelectable reads this button's visibility, so every change to it also changes whether the
     * cell can be selected.
     */
    private View _downloadButton;
    private View _cancelDownloadButton;
    private ProgressBar _downloadProgressBar;
    /**
     * Issue-detail controller fetched once per view in initialize. updateView points it at the
     * bound issue.
     */
    private FangaIssueDetailControllerInterface _controller;
    /**
     * Set when the delete snackbar's cancel action is tapped. It is checked when the snackbar
     * closes.
     */
    private boolean _cancelDelete;
    /**
     * Metadata of the bound issue, rebuilt on each updateView. Its chapter number decides the
     * title text.
     */
    private FangaMetadataIssue _metadataIssue;

    public LibraryIssueView(Context context) {
        super(context);
        initialize();
    }

    public LibraryIssueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public LibraryIssueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * Every constructor calls this, so the view is registered as a detail listener before any
     * issue is bound.
     */
    protected void initialize() {
        if (_controller == null) {
            _controller = FangaApplication.getInstance().getFangaControllerFactory().getStoreKitIssueDetailController();
        }
        _controller.addIssueDetailListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // updateView, setUIState and the click handlers use these children without null checks, so
        // the inflated layout must contain all these ids.
        _coverAsyncImageView = findViewById(R.id.library_cellview_simpledrawee);
        _titleTextView = findViewById(R.id.library_issue_title);
        _subtitleTextView = findViewById(R.id.library_issue_subtitle);
        _cornerView = findViewById(R.id.library_issue_corner);
        _readButton = findViewById(R.id.library_cellview_icon_read);
        _downloadButton = findViewById(R.id.library_cellview_icon_download);
        _cancelDownloadButton = findViewById(R.id.library_issue_progressbar_cancel);
        _downloadProgressBar = findViewById(R.id.library_issue_progressbar);
        _relativeLayoutContainer = findViewById(R.id.library_cellview_issue_base);
    }

    @Override
    public void updateView(IssueKiosk item, Point imageSizePoint) {
        _item = item;

        // Only needs _item, which is already assigned. It runs before the metadata is parsed and
        // the controller is updated.
        setUIState();

        _metadataIssue = new FangaMetadataIssue(item.getMetaDatas());

        // The controller must point at this issue before getTitle, whose result arrives in
        // onTitleGot and fills the subtitle.
        _controller.setCurrentIssueKiosk(_item);
        _controller.getTitle();

        // We observe modifications on the item, in order to update the download status progression
        _item.addObserver(this);

        // The list cover is sized by the caller's point. The click handler below computes a
        // separate URL at the fullscreen size.
        CoverURL coverUrl = IssueKioskUtils.getCoverURLFromBestSource(getContext(), _item, imageSizePoint);

        _coverAsyncImageView.initializeMask(item.getId());
        _coverAsyncImageView.getHierarchy().setPlaceholderImage(new ScaleTypeDrawable(StoreKitApplication.getInstance().getItemPlaceHolderView(),
                ScalingUtils.ScaleType.FIT_CENTER));

        _coverAsyncImageView.setImageUrl(coverUrl.getCachedURL(), coverUrl.getRequestedURL());
        _coverAsyncImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests a square source, for example 600 x 600 when the fullscreen width
                // resource is 600 px.
                int dimensionFullscreen = getResources().getDimensionPixelSize(R.dimen.fanga_avatar_fullscreen_width);
                CoverURL fullscreenCoverUrl = IssueKioskUtils.getCoverURLFromBestSource(getContext(), _item,
                        new Point(dimensionFullscreen, dimensionFullscreen));
                Intent fullscreenIntent = new Intent(v.getContext(), StoreKitFullscreenDialog.class);
                fullscreenIntent.putExtra("IMAGE_CACHED_URL", fullscreenCoverUrl.getCachedURL());
                fullscreenIntent.putExtra("IMAGE_REQUESTED_URL", fullscreenCoverUrl.getRequestedURL());
                // The caption is the title text shown when the tap happens, that is the chapter
                // label or the issue name.
                fullscreenIntent.putExtra("IMAGE_TEXT", _titleTextView.getText());
                v.getContext().startActivity(fullscreenIntent);
            }
        });

        _cornerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(_cornerView);
            }
        });
        // A number of zero or more builds the label from the chapter string with its first letter
        // upper-cased, for example "chapter" and 3 give "Chapter 3". A negative number falls back
        // to the issue name.
        if (_metadataIssue.getChapterNumber() >= 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(getResources().getString(R.string.chapter));
            // Needs a non-empty chapter string; charAt(0) throws on an empty builder.
            builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));
            builder.append(" ").append(_metadataIssue.getChapterNumber());
            _titleTextView.setText(builder.toString());
        } else {
            _titleTextView.setText(_item.getName());
        }
        updateClickListener();
        // The highlight is restored only if the listener still holds this issue and the download
        // button is not visible.
        setSelectedState(_cellViewListener != null && _cellViewListener.isIssueSelected(_item) && isSelectable());
    }

    @Override
    public void onViewRecycled() {
        // Stops observing the issue, so a recycled cell no longer refreshes for the issue it
        // showed before.
        if (_item != null) {
            _item.removeObserver(this);
        }
    }

    private void setUIState() {
        // With no item nothing changes. With no content source, the read, download and cancel
        // buttons and the progress bar are hidden.
        if (_item != null) {
            final SourceKiosk sourceKiosk = IssueKioskUtils.getBestSource(getContext(), _item, SourceInfo.SourceType.CONTENT);
            if (sourceKiosk != null) {
                displayContentControlState(sourceKiosk);
            } else {
                _readButton.setVisibility(INVISIBLE);
                _downloadButton.setVisibility(INVISIBLE);
                _cancelDownloadButton.setVisibility(GONE);
                _downloadProgressBar.setVisibility(GONE);
            }
        }
    }

    private void updateClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap goes to selection handling first. Only when no selection is active does it
                // download or start reading.
                if (!selectedAction(false)) {
                    final SourceKiosk sourceKioskContent = IssueKioskUtils.getBestSource(getContext(), _item, SourceInfo.SourceType.CONTENT);
                    // If the content can be downloaded, the tap downloads it. Otherwise reading
                    // starts with the user's language and this view as the reading listener. The
                    // cast requires the context to be an AppCompatActivity.
                    if (IssueKioskUtils.isDownloadable(sourceKioskContent)) {
                        _controller.download(sourceKioskContent.getId());
                    } else {
                        // Start reading the content
                        _controller.startReadingWithSourceDownload((AppCompatActivity) getContext(), true, _item.getId(),
                                FangaUtils.getUserLanguage(getContext()), LibraryIssueView.this);
                        // The listener is told about the read only after reading has been
                        // requested.
                        if (_cellViewListener != null) {
                            _cellViewListener.onReadClicked();
                        }
                    }
                }
            }
        });

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long tap always tries to start a selection. It consumes the event only when a
                // cell listener is set.
                return selectedAction(true);
            }
        });

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        _cancelDownloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both progress values drop to zero at once, without waiting for an observer
                // update.
                SourceKiosk sourceKioskContent = IssueKioskUtils.getBestSource(getContext(), _item, SourceInfo.SourceType.CONTENT);
                _controller.cancelDownload(sourceKioskContent.getId());
                _downloadProgressBar.setProgress(0);
                _downloadProgressBar.setSecondaryProgress(0);
            }
        });
    }

    /**
     * Handles the click when a selection is in progress or is being started
     *
     * @return if the action is done
     */
    private boolean selectedAction(boolean startSelection) {
        // Items that are still downloadable are not added to the selection
        if (_cellViewListener != null && (_cellViewListener.isSelectionInProgress() || startSelection)) {

            // A selectable cell offers its issue. Any other cell offers null, and the listener's
            // answer still drives the highlight.
            boolean acceptSelection;

            if (isSelectable()) {
                acceptSelection = _cellViewListener.addIssueToSelection(_item);
            } else {
                acceptSelection = _cellViewListener.addIssueToSelection(null);
            }

            // The highlight follows the listener's answer. The tap counts as handled even when the
            // listener refuses.
            setSelectedState(acceptSelection);

            return true;
        }
        return false;
    }

    private void displayContentControlState(SourceKiosk sourceContent) {

        // display correct action button
        int downloadOrReadState = IssueKioskUtils.isDownloadable(sourceContent) ? VISIBLE : INVISIBLE;
        // Content that can be downloaded shows the download button, which also makes the cell
        // unselectable.
        _downloadButton.setVisibility(downloadOrReadState);

        // Display the cancel of the download
        // _cancelDownloadButton and _downloadProgressBar are gone when not downloading
        int isDownloading = sourceContent.isDownloading() ? VISIBLE : GONE;
        _cancelDownloadButton.setVisibility(isDownloading);
        _downloadProgressBar.setVisibility(isDownloading);

        // Display the read button when the content can be read
        downloadOrReadState = (sourceContent.isReadable() && sourceContent.isDownloading())
                || (!sourceContent.isDownloading() && sourceContent.isReadable() && sourceContent.getGlobalDownloadProgress() == 100
                && !sourceContent.isDownloadCancelling()) ? VISIBLE : INVISIBLE;
        // Read shows while downloading if the content is already readable. When idle it shows only
        // if the content is readable, at 100 percent and not cancelling. For example, idle at 99
        // percent keeps it invisible.
        _readButton.setVisibility(downloadOrReadState);

        // Show the download status progression
        if ((sourceContent.isDownloading() && sourceContent.getGlobalDownloadProgress() > 0) || sourceContent.getFirstPartDownloadProgress() > 0) {
            // Progress updates only while downloading with some global progress, or whenever the
            // first part has progressed. Otherwise the bar keeps its last values.
            setDownloadIndicatorProgress(sourceContent.getFirstPartDownloadProgress(), sourceContent.getGlobalDownloadProgress());
        }

        // Restore the selected state
        if (_cellViewListener != null && _cellViewListener.isIssueSelected(_item) && isSelectable()) {
            // This only turns the highlight on. Clearing it is left to selectedAction and
            // onSelectionStop.
            setSelectedState(true);
        }
    }

    private void setSelectedState(boolean isSelected) {
        // A grey stroke background marks selection and plain white clears it. This is the only
        // visual sign of selection.
        _relativeLayoutContainer.setBackgroundResource(isSelected ? R.drawable.shape_background_stroke_grey : R.color.white);
    }

    /**
     * Showing popup menu when tapping corner overflow.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(getContext(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.fanga_library_cellview_issue, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.fanga_library_cellview_menu_detail: {
                        // During a selection, Details toggles the selection instead of opening the
                        // detail screen.
                        if (!selectedAction(false)) {
                            final Intent detailIntent = FangaApplication.getInstance().getIntentFactory()
                                    .getDetailActivityIntent(getContext());
                            detailIntent.putExtra("EXTRA_ITEM", _item);
                            getContext().startActivity(detailIntent);
                        }
                        break;
                    }
                    case R.id.fanga_library_cellview_menu_delete: {
                        // Confirmation appears only for downloaded content. The buttons switch at
                        // once to the not-downloaded look as a preview.
                        final SourceKiosk sourceKioskContent = IssueKioskUtils.getBestSource(getContext(), _item, SourceInfo.SourceType.CONTENT);
                        if (sourceKioskContent != null && IssueKioskUtils.isDownloaded(sourceKioskContent)) {
                            Snackbar snackBar = FangaSnackbar.make(
                                    LibraryIssueView.this,
                                    getResources()
                                            .getString(R.string.fanga_library_delete_source_confirm), Snackbar.LENGTH_LONG, new Rect(0, 0, 0, 0)
                            );
                            // Reset for each confirmation so that a cancel tapped earlier does not
                            // carry over.
                            _cancelDelete = false;
                            _readButton.setVisibility(GONE);
                            _downloadButton.setVisibility(VISIBLE);
                            snackBar.setAction(getResources().getString(R.string.cancel), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    _cancelDelete = true;
                                }
                            });
                            snackBar.setCallback(new Snackbar.Callback() {

                                @Override
                                public void onDismissed(Snackbar snackbar, int event) {
                                    // Button states are recomputed before delete runs, which
                                    // undoes the preview. Deletion happens on any dismissal unless
                                    // cancel was tapped.
                                    setUIState();
                                    if (!_cancelDelete && _controller != null) {
                                        _controller.delete();
                                    }
                                    super.onDismissed(snackbar, event);
                                }

                            });
                            snackBar.show();
                        }
                        break;
                    }
                }
                // Every menu click is reported as consumed, including ids with no case.
                return true;
            }
        });

        // The delete item is disabled unless the content is downloaded, the same test its handler
        // repeats.
        final SourceKiosk sourceKioskContent = IssueKioskUtils.getBestSource(getContext(), _item, SourceInfo.SourceType.CONTENT);
        (popup.getMenu().findItem(R.id.fanga_library_cellview_menu_delete))
                .setEnabled(sourceKioskContent != null && IssueKioskUtils.isDownloaded(sourceKioskContent));

        popup.show();
    }

    private void setDownloadIndicatorProgress(int firstProgress, int progress) {
        _downloadProgressBar.setProgress(progress);
        // A negative first-part value leaves secondary progress unchanged. For example, (-1, 40)
        // sets only the main bar to 40.
        if (firstProgress > -1) {
            _downloadProgressBar.setSecondaryProgress(firstProgress);
        }
    }

    @Override
    public void onTitleGot(@NonNull Title title, @Nullable ConnectionError connectionError) {
        // Stores the title on the issue. Its description becomes the subtitle only when the
        // issue's own description is empty and a title is set.
        _item.setTitle(title);
        _subtitleTextView.setText(_item.getDescription().length() == 0 && _item.getTitle() != null ? _item.getTitle().getDescription() : _item
                .getDescription());
    }

    @Override
    public void onIssueBoughtSucceed(@NonNull String productKit) {
        // Start download of the issue after purchase
        SourceKiosk sourceKiosk = IssueKioskUtils.getBestSource(getContext(), _item, SourceInfo.SourceType.CONTENT);
        // A download starts after a successful purchase only when the issue has a content source.
        if (sourceKiosk != null) {
            _controller.download(sourceKiosk.getId());
        }
    }

    @Override
    public void onIssueBoughtFailed(@Nullable ConnectionError connectionError) {
        // Don't handle
    }

    @Override
    public void updateModel(IssueKiosk outModel) {
        // Observer callback: any non-null update re-derives the button states, and a null model is
        // ignored.
        if (outModel != null) {
            setUIState();
        }
    }

    @Override
    public void removeAllViews() {
        // Removing the children also stops observing the bound issue.
        onViewRecycled();
        super.removeAllViews();
    }

    @Override
    public void onSelectionStop() {
        // reset the UI State these that she was modified by the selection
        setUIState();
        // unselect the selected state
        setSelectedState(false);
    }

    @Override
    public void onSectionInProgress() {
        if (isSelectable()) {
            // Show selected item here if we want a selected item animation
        }
    }

    public LibraryCellViewListener getCellViewListener() {
        return _cellViewListener;
    }

    public boolean isSelectable() {
        // INVISIBLE and GONE both count as selectable; only a VISIBLE download button blocks
        // selection.
        return _downloadButton.getVisibility() != VISIBLE;
    }

    public void setCellViewListener(LibraryCellViewListener controller) {
        // A null argument clears the listener. An equal listener is left in place.
        if (_cellViewListener == null || !_cellViewListener.equals(controller)) {
            _cellViewListener = controller;
        }
    }

    public void setReadButton(View readButton) {
        _readButton = readButton;
    }

    public void setDownloadButton(View downloadButton) {
        // Replacing this after binding changes the result of isSelectable, which reads this
        // reference.
        _downloadButton = downloadButton;
    }

    /** FangaIssueDetailControllerListener methods **/

    @Override
    public void onInformationGlobalLoaded(LocalesModelIssue localesModelIssue) {
    }

    @Override
    public void onInformationGlobalFailed(String message) {
    }

    @Override
    public void onReadingStarted() {
    }

    @Override
    public void onReadingFailed() {
    }

    @Override
    public void onLanguageNotFound(String value, String languageSelected) {
        // Shows a long snackbar with centered text naming the language that was not found.
        String languageDisplayName = FangaUtils.getLanguageName(languageSelected);
        Snackbar snackbar = FangaSnackbar.make(this, getResources().getString(R.string.fanga_reader_language_notfound, languageDisplayName),
                Snackbar.LENGTH_LONG);
        FangaSnackbar.centerText(snackbar);
        snackbar.show();
    }
}
