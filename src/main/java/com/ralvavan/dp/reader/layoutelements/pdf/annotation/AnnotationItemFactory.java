/*
 * Finds the page an annotation refers to by matching its reference against the page indexes of
 * each article's first layout. It then builds the item from that location, a 1-based page label
 * and the path of the page image inside the unpacked zave.
 */
package com.ralvavan.dp.reader.layoutelements.pdf.annotation;

import android.content.Context;

import com.ralvavan.dp.reader.model.AVEDocument;
import com.ralvavan.dp.reader.model.Article;
import com.ralvavan.dp.reader.model.Page;
import com.ralvavan.dp.reader.model.annotations.IAnnotation;
import com.ralvavan.dp.reader.model.locations.ReaderLocation;

import java.io.File;
import java.util.List;

/** Places an annotation in its document from the page reference it holds. */
public class AnnotationItemFactory
{
    /** The item of the annotation; an unknown reference places it on the first page. */
    public static AnnotationItem create(Context context, AVEDocument document, IAnnotation annotation)
    {
        List<Article> articles = document.getArticles();
        // The first match wins; a is the article position and p the page's position in that
        // layout. A null reference never matches and so falls through.
        for (int a = 0; a < articles.size(); a++)
        {
            List<Page> pages = articles.get(a).getLayouts().get(0).getPages();
            for (int p = 0; p < pages.size(); p++)
                if (pages.get(p).getIndex().equals(annotation.getReference()))
                    return item(document, a, p, pages.get(p));
        }
        // This fallback needs at least one article whose first layout has a page.
        return item(document, 0, 0, articles.get(0).getLayouts().get(0).getPages().get(0));
    }

    private static AnnotationItem item(AVEDocument document, int article, int pageIndex, Page page)
    {
        String preview = document.getDocumentPath() + File.separator + ".zavePart" + File.separator + page.getResourceName() + File.separator + page.getFileName();
        // Example: p = 2 gives the label "3".
        return new AnnotationItem(new ReaderLocation(article, pageIndex), String.valueOf(pageIndex + 1), preview);
    }
}
