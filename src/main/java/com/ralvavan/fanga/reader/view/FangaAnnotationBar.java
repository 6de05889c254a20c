/*
 * Shows a sliding panel that lists the document's bookmarks and lets the user add, open and delete
 * them. initView builds the panel once, and createAnnotationView inflates the list and text input,
 * then asks the controller for the bookmarks. Controller results come back through
 * bookmarksLoaded, bookmarkCreated and bookmarkDeleted, which register this bar as each bookmark's
 * listener and update the adapter. Row taps return through onBookmarkClick and onDeleteClick.
 * _context, _doc and _readerView are set only in initView, so the view builders and click handlers
 * rely on initView having run first.
 */
package com.ralvavan.fanga.reader.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralvavan.dp.reader.annotations.AnnotationsUtils;
import com.ralvavan.dp.reader.engine.ReaderView;
import com.ralvavan.dp.reader.glasspane.Glasspane;
import com.ralvavan.dp.reader.glasspane.GlasspaneLayout;
import com.ralvavan.dp.reader.model.AVEDocument;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.reader.R;
import com.ralvavan.fanga.reader.controller.FangaAnnotationBarControllerInterface;
import com.ralvavan.fanga.reader.controller.FangaAnnotationBarControllerListener;
import com.ralvavan.fanga.reader.dto.BookmarkDTO;
import com.ralvavan.fanga.reader.listener.BookmarkListener;
import com.ralvavan.framework.utils.view.AQViewUtils;
import com.ralvavan.framework.utils.widgets.sliding.SlidingView;

import java.util.List;

/**
 * View used to create/update/delete bookmarks.
 */
public class FangaAnnotationBar extends Glasspane.GlasspaneBar implements FangaAnnotationBarControllerListener, BookmarkListener {

    /**
     * Created lazily in initView; getView, setFeatureState and getBarState dereference it without
     * a check, so they need initView to have run first.
     */
    private SlidingView _view;

    private AVEDocument _doc;
    private ReaderView _readerView;
    private Context _context;

    private FangaAnnotationBarControllerInterface _fangaAnnotationBarController;

    /**
     * Assigned in createAnnotationView before the first getBookmarks request, because every
     * controller callback writes straight into it.
     */
    private BookmarkCellViewAdapter _bookmarkCellViewAdapter;

    public FangaAnnotationBar(@NonNull Glasspane parent) {
        super(parent, 6, 0);
        // Fetched at construction so the controller already exists when createAnnotationView
        // issues its first request.
        _fangaAnnotationBarController = FangaApplication.getInstance().getFangaControllerFactory().getFangaAnnotationBarController();
    }

    @NonNull
    @Override
    public View initView(@NonNull Context context, @Nullable String id, @NonNull AVEDocument doc, @NonNull ReaderView readerView) {
        // Guard so repeated calls return the cached panel, and the bookmarks are requested from
        // the controller only once.
        if (_view == null) {
            // These fields must be set before the SlidingView is constructed, because its
            // initializer calls createAnnotationView, which reads _context and _doc.
            _context = context;
            _doc = doc;
            _readerView = readerView;

            _view = new SlidingView(context) {
                {
                    setLayoutParams(new GlasspaneLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, GlasspaneLayout.LayoutParams.Position.CONTENT));
                    setSlidingSide(5);
                    // Integer resources hold percentages, and dividing by 100.0f gives float
                    // fractions; for example, a value of 80 becomes 0.8f.
                    setContentSizeRatio(getContext().getResources().getInteger(R.integer.panel_width_ratio_percent) / 100.0f,
                            getContext().getResources().getInteger(R.integer.panel_height_ratio_percent) / 100.0f);
                    addStateChangedListener(new SlidingView.Listener() {
                        @Override
                        public void onSlidingViewStateChanged(boolean isVisible) {
                            if (isVisible) {
                                // The glasspane gets its own Drawable built from the background's
                                // constant state, separate from the instance given to the content
                                // view in createAnnotationView.
                                AQViewUtils.setBackgroundDrawable(getGlasspane(), getGlasspane().getContentPanelBackground().getConstantState().newDrawable());
                            } else {
                                getGlasspane().setBackground(null);
                            }
                        }
                    });
                    // Runs inside the SlidingView initializer, so this is the sliding view, which
                    // supplies layout params for the inflated content.
                    setContentView(createAnnotationView(getContext(), this));
                }
            };
        }
        return _view;
    }

    private View createAnnotationView(Context context, ViewGroup parent) {
        // attachToRoot is false; the parent only provides layout params, and setContentView does
        // the attaching.
        View view = LayoutInflater.from(context).inflate(R.layout.fanga_annotation_bar, parent, false);
        AQViewUtils.setBackgroundDrawable(view, getGlasspane().getContentPanelBackground());

        RecyclerView bookmarkRecyclerView = view.findViewById(R.id.annotation_bookmark_list);
        bookmarkRecyclerView.setLayoutManager(new LinearLayoutManager(_context));

        _bookmarkCellViewAdapter = new BookmarkCellViewAdapter(context);
        bookmarkRecyclerView.setAdapter(_bookmarkCellViewAdapter);

        // The result arrives in bookmarksLoaded, which fills the adapter created just above.
        _fangaAnnotationBarController.getBookmarks(_doc, null, this);

        final EditText bookmarkEditText = view.findViewById(R.id.annotation_edit_text);
        ImageView bookmarkPlusButton = view.findViewById(R.id.annotation_plus);
        bookmarkPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty input is ignored. Otherwise the bookmark is created at the reader's
                // current page reference, and the new item reaches the list through
                // bookmarkCreated.
                if (bookmarkEditText != null && bookmarkEditText.getText().length() > 0) {
                    _fangaAnnotationBarController.createBookmark(_doc, _readerView.getCurrentPageReference(), bookmarkEditText.getText().toString(), AnnotationsUtils.createMetadata(_readerView), FangaAnnotationBar.this);
                }
            }
        });
        return view;
    }

    @NonNull
    @Override
    public View getView() {
        return _view;
    }

    @Override
    public void setFeatureState(boolean visible, boolean animate, Object source) {
        super.setFeatureState(visible, animate, source);
        // After the base class records the state, the sliding view is moved to match, with or
        // without animation.
        _view.setState(visible, animate);
    }

    @Override
    public boolean getBarState() {
        // isShown is true only when the view and all of its ancestors are visible.
        return _view.isShown();
    }

    // FangaAnnotationBarControllerListener

    @Override
    public void bookmarksLoaded(List<BookmarkDTO> bookmarks) {
        // A null list skips the listener wiring but is still passed to loadDatas.
        if (bookmarks != null) {
            for (BookmarkDTO bookmarkDTO : bookmarks) {
                bookmarkDTO.setListener(this);
            }
        }
        _bookmarkCellViewAdapter.loadDatas(bookmarks);
    }

    @Override
    public void bookmarkCreated(BookmarkDTO bookmark) {
        if (bookmark != null) {
            bookmark.setListener(this);
        }
        // Called even when bookmark is null; only the listener wiring is skipped in that case.
        _bookmarkCellViewAdapter.addOrUpdateItem(bookmark);
    }

    @Override
    public void bookmarkDeleted(BookmarkDTO bookmark) {
        _bookmarkCellViewAdapter.removeItem(bookmark);
    }

    //BookmarkListener
    @Override
    public void onDeleteClick(BookmarkDTO bookmark) {
        // The row is not removed here; it leaves the list only when the controller calls
        // bookmarkDeleted.
        _fangaAnnotationBarController.deleteBookmark(_doc, bookmark, this);
    }

    @Override
    public void onBookmarkClick(BookmarkDTO bookmark) {
        _readerView.goToLocation(bookmark.getLocation(), true);
        // Glasspane visibility is toggled with animation after the reader jumps to the bookmark's
        // location.
        getGlasspane().toggleVisibilityWithAnimation();
    }
}
