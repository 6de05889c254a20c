/*
 * Row view for one bookmark that shows its preview image, name and page number and passes clicks
 * to the bookmark's listener. onFinishInflate finds the child views by id and attaches the click
 * handlers once. updateView is then called for each bookmark bound to the row. It stores that
 * bookmark, so the handlers always act on the one bound most recently, which matters when the row
 * is recycled. The view must be inflated from a layout that has these ids, and updateView must not
 * run before inflation finishes, because _bookmarkImage is only assigned there.
 */
package com.ralvavan.fanga.reader.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvavan.fanga.reader.R;
import com.ralvavan.fanga.reader.dto.BookmarkDTO;
import com.ralvavan.fanga.view.FangaChapterSimpleDraweeView;

import java.io.File;

public class BookmarkCellView extends RelativeLayout {

    private FangaChapterSimpleDraweeView _bookmarkImage;
    /**
     * Replaced on each updateView. The click handlers read it when clicked, not when they were
     * attached.
     */
    private BookmarkDTO _bookmark;

    public BookmarkCellView(Context context) {
        super(context);
    }

    public BookmarkCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookmarkCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BookmarkCellView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void updateView(final BookmarkDTO bookmark) {
        _bookmark = bookmark;

        // The mask is set up from the bookmark id before the image is loaded.
        _bookmarkImage.initializeMask(bookmark.getId());
        // The preview path becomes a file URI string. A null path would throw NullPointerException
        // in the File constructor.
        Uri uri = Uri.fromFile(new File(bookmark.getPreviewPath()));
        _bookmarkImage.setImageUrl(uri.toString());

        TextView bookmarkName = findViewById(R.id.bookmark_name);
        bookmarkName.setText(bookmark.getName());

        TextView pageNumber = findViewById(R.id.page_number);
        // The page number is formatted through a string resource that takes it as its argument.
        pageNumber.setText(getContext().getString(R.string.fanga_annotation_page_number, bookmark.getPageNumber()));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The delete icon calls onDeleteClick, while the text block and the image both call
        // onBookmarkClick. When the listener is null, clicks are ignored.
        ImageView bookmarkDeleteButton = findViewById(R.id.bookmark_delete);
        bookmarkDeleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_bookmark.getListener() != null) {
                    _bookmark.getListener().onDeleteClick(_bookmark);
                }
            }
        });

        LinearLayout bookmarkTextsLayout = findViewById(R.id.bookmark_texts_layout);
        bookmarkTextsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_bookmark.getListener() != null) {
                    _bookmark.getListener().onBookmarkClick(_bookmark);
                }
            }
        });

        // Assigned only here, which is why updateView depends on inflation having finished.
        _bookmarkImage = findViewById(R.id.bookmark_img);
        _bookmarkImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_bookmark.getListener() != null) {
                    _bookmark.getListener().onBookmarkClick(_bookmark);
                }
            }
        });
    }
}
