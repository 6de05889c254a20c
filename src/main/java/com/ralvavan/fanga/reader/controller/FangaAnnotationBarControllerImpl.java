/*
 * Bridges the reader's annotations manager and the annotation bar for bookmarks. Each public call
 * first binds to a document's annotations manager, then creates, deletes or loads bookmarks and
 * reports the outcome to the listener passed in, as BookmarkDTO objects. Conversions go both ways.
 * An annotation becomes a DTO whose location, page number and preview path come from an
 * AnnotationItem built for the bound document. A DTO becomes a bare Annotation carrying only its
 * id. Loading waits for the manager's onLoaded callback when the manager has not finished
 * initializing.
 */
package com.ralvavan.fanga.reader.controller;

import android.content.Context;

import com.ralvavan.dp.reader.layoutelements.pdf.annotation.AnnotationItem;
import com.ralvavan.dp.reader.layoutelements.pdf.annotation.AnnotationItemFactory;
import com.ralvavan.dp.reader.model.AVEDocument;
import com.ralvavan.dp.reader.model.annotations.Annotation;
import com.ralvavan.dp.reader.model.annotations.AnnotationsManager;
import com.ralvavan.dp.reader.model.annotations.IAnnotation;
import com.ralvavan.fanga.reader.dto.BookmarkDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Tools to create annotation with specific proccess for Fanga
 */
public class FangaAnnotationBarControllerImpl implements FangaAnnotationBarControllerInterface {

    // ================================================================================================================
    //    ATTRIBUTES
    // ================================================================================================================

    private AVEDocument _aveDocument;
    /**
     * Bound by setAnnotationsManager together with _aveDocument and reused by every later call, so
     * a different document passed afterwards still works against the first document's manager.
     */
    private AnnotationsManager _annotationsManager;

    /**
     * Context handed to AnnotationItemFactory each time an annotation is turned into a DTO.
     */
    private Context _context;

    public FangaAnnotationBarControllerImpl(Context context) {

        this._context = context;
    }

    @Override
    public void createBookmark(AVEDocument aveDocument, String currentReference, String pageTitle, String pagePreviewPath, FangaAnnotationBarControllerListener fangaAnnotationBarControllerListener) {
        setAnnotationsManager(aveDocument);
        IAnnotation bookmark = _annotationsManager.createBookmark(currentReference, pageTitle, pagePreviewPath);
        // The listener receives the DTO before save is called, so it sees the new bookmark while
        // persisting it is still pending.
        fangaAnnotationBarControllerListener.bookmarkCreated(transformIAnnotationToBookmarkDTO(bookmark));

        _annotationsManager.save(bookmark);
    }

    @Override
    public void deleteBookmark(AVEDocument aveDocument, BookmarkDTO bookmarkDTO, FangaAnnotationBarControllerListener fangaAnnotationBarControllerListener) {
        setAnnotationsManager(aveDocument);
        // The bookmark is identified only by its id, because the DTO is rebuilt into an empty
        // Annotation that holds just that id.
        _annotationsManager.delete(transformBookmarkDTOToIAnnotation(bookmarkDTO));
        fangaAnnotationBarControllerListener.bookmarkDeleted(bookmarkDTO);
    }

    @Override
    public void getBookmarks(AVEDocument aveDocument, final String spreadReference, final FangaAnnotationBarControllerListener fangaAnnotationBarControllerListener) {
        setAnnotationsManager(aveDocument);

        // When the manager is not initialized yet, loading is deferred to onLoaded with the same
        // spread reference and listener; update notifications from that registration are ignored.
        if (_annotationsManager.isInitialized()) {
            loadBookmarks(spreadReference, fangaAnnotationBarControllerListener);
        } else {
            _annotationsManager.addModificationListener(new AnnotationsManager.AnnotationsModificationListener() {
                @Override
                public void onLoaded() {
                    loadBookmarks(spreadReference, fangaAnnotationBarControllerListener);
                }

                @Override
                public void onAnnotationUpdated(IAnnotation annotation, AnnotationsManager.ModificationType modificationType) {

                }
            });
        }
    }

    /**
     * A null or empty spreadReference asks the manager for every bookmark of the document, while
     * any other value narrows the result to that spread. A null list from the manager is still
     * delivered, as an empty list.
     */
    private void loadBookmarks(String spreadReference, FangaAnnotationBarControllerListener fangaAnnotationBarControllerListener) {
        List<IAnnotation> bookmarkList;

        if (spreadReference != null && spreadReference.length() > 0) {
            bookmarkList = _annotationsManager.getBookmarks(spreadReference);
        } else {
            bookmarkList = _annotationsManager.getBookmarks();
        }

        fangaAnnotationBarControllerListener.bookmarksLoaded(transformIAnnotationListToBookmarkDTOList(bookmarkList));
    }

    /**
     * Must run before any use of _annotationsManager or _aveDocument, which is why each public
     * method starts with it; it re-binds only while either field is still null.
     */
    private void setAnnotationsManager(AVEDocument aveDocument) {
        if (_annotationsManager == null || _aveDocument == null) {
            this._aveDocument = aveDocument;
            this._annotationsManager = this._aveDocument.getAnnotationsManager();
        }
    }

    private BookmarkDTO transformIAnnotationToBookmarkDTO(IAnnotation annotation) {
        // The AnnotationItem built for the bound document supplies location, page number and
        // preview path, while id and title are read straight from the annotation.
        AnnotationItem annotationItem = AnnotationItemFactory.create(_context, _aveDocument, annotation);

        BookmarkDTO bookmarkDTO = new BookmarkDTO();
        bookmarkDTO.setId(annotation.getId());
        bookmarkDTO.setName(annotation.getTitle());
        bookmarkDTO.setLocation(annotationItem.getLocation());
        bookmarkDTO.setPageNumber(annotationItem.getPageNumber());
        bookmarkDTO.setPreviewPath(annotationItem.getPreviewPath());

        return bookmarkDTO;
    }

    private List<BookmarkDTO> transformIAnnotationListToBookmarkDTOList(List<IAnnotation> annotationList) {
        List<BookmarkDTO> bookmarkDTOList = new ArrayList<>();

        if (annotationList != null) {
            for (IAnnotation annotation : annotationList) {
                bookmarkDTOList.add(transformIAnnotationToBookmarkDTO(annotation));
            }
        }

        return bookmarkDTOList;
    }

    private IAnnotation transformBookmarkDTOToIAnnotation(BookmarkDTO bookmarkDTO) {
        IAnnotation annotation = new Annotation();
        annotation.setId(bookmarkDTO.getId());
        return annotation;
    }
}
