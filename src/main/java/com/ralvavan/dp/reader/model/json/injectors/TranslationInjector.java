/*
 * Converts a translation model and a paneling model into layout elements on the pages of a
 * document, and removes them again. inject checks that both models share a cloud issue id and the
 * same spread count, then walks articles, layouts and pages in order. For each page it clears the
 * page's image-comics elements and adds one that holds a spread index and the two model paths.
 * injectOld and softInjectOld instead build translation-text and bubble-background elements for
 * each page, converting each bubble through the private helpers below. In inject, injectOld and
 * softInjectOld one counter, advanced per visited page, pairs the n-th page with spread n of both
 * models, so page order must follow spread order.
 */
package com.ralvavan.dp.reader.model.json.injectors;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.ralvavan.dp.reader.model.AVEDocument;
import com.ralvavan.dp.reader.model.Article;
import com.ralvavan.dp.reader.model.Constants;
import com.ralvavan.dp.reader.model.FileSource;
import com.ralvavan.dp.reader.model.Layout;
import com.ralvavan.dp.reader.model.LayoutElementDescription;
import com.ralvavan.dp.reader.model.Page;
import com.ralvavan.dp.reader.model.Spread;
import com.ralvavan.dp.reader.model.json.global.JSONBubbleStyle;
import com.ralvavan.dp.reader.model.json.global.JSONTextStyle;
import com.ralvavan.dp.reader.model.json.global.ParserPoint;
import com.ralvavan.dp.reader.model.json.paneling.PanelingBubble;
import com.ralvavan.dp.reader.model.json.paneling.PanelingModel;
import com.ralvavan.dp.reader.model.json.paneling.PanelingPanel;
import com.ralvavan.dp.reader.model.json.paneling.PanelingSpread;
import com.ralvavan.dp.reader.model.json.translation.TranslationBubble;
import com.ralvavan.dp.reader.model.json.translation.TranslationFrame;
import com.ralvavan.dp.reader.model.json.translation.TranslationModel;
import com.ralvavan.dp.reader.model.json.translation.TranslationSpread;
import com.ralvavan.dp.reader.model.layoutelements.LEBubbleBackgroundDescription;
import com.ralvavan.dp.reader.model.layoutelements.LEImageComicsDescription;
import com.ralvavan.dp.reader.model.layoutelements.LETranslationDescription;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * JSON translation injector.
 */
public abstract class TranslationInjector {

    private static final String LOG_TAG = "TranslationInjector";

    /**
     * Inject the given translation model in the given document.
     *
     * @param document     the document to inject.
     * @param translationPath the path of the translation file.
     * @param panelingPath the path of the paneling file.
     * @param trModel      the translation model to inject.
     * @param panModel     the paneling model used to place translated text in bubbles.
     */
    public static void inject(AVEDocument document, String translationPath, String panelingPath, TranslationModel trModel, PanelingModel panModel) {

        // Returns without changing the document when there is no translation path or no paneling
        // model; trModel is dereferenced just below, so callers must pass a non-null one.
        if (translationPath == null || translationPath.length() <= 0 || panModel == null) {
            return;
        }

        // Both models must describe the same issue; on a mismatch the error is logged and the
        // document is left untouched, including its existing image-comics elements.
        if (!trModel.getCloudIssueId().equals(panModel.getCloud_issue_id())) {
            // Bad, bad luck, looks like we are injecting models that are not related...
            // Should we do something with that ?
            Log.e(LOG_TAG, "inject:: using models from different issues. Issues are " + trModel.getCloudIssueId() + " | " + panModel.getCloud_issue_id());
            return;
        }

        List<TranslationSpread> tranSpreads = trModel.getSpreads();
        List<PanelingSpread> panSpreads = panModel.getSpreads();

        // Spreads are read from both models by one shared index, so both lists must exist and have
        // equal size; for example, 12 translation spreads against 11 paneling spreads aborts
        // before any page is visited.
        if (tranSpreads != null && panSpreads != null) {
            if (tranSpreads.size() != panSpreads.size()) {
                Log.e(LOG_TAG, "inject::Invalid models : different spreads count.");
                return;
            }
        } else {
            return;
        }
        // tranIndex is not reset per article or layout: it counts pages across the whole document,
        // so the n-th page visited, counting a Spread's inner pages one by one, receives spread
        // index n.
        int tranCount = tranSpreads.size();
        int tranIndex = 0;

        // The document is checked only after the models pass validation, so a null document with
        // mismatched models still logs the model error.
        if (document == null) {
            return;
        }

        List<Article> articles = document.getArticles();

        for (Article article : articles) {
            List<Layout> layouts = article.getLayouts();

            for (Layout layout : layouts) {
                List<Page> spreads = layout.getPages();

                for (Page spread : spreads) {

                    // This list is rebuilt for each top-level entry; a Spread itself never
                    // receives an element, only its inner pages do.
                    List<Page> pages = new ArrayList<Page>();

                    // though iPad should be like one iPhone, if there are spreads, we do the translation
                    // object for each page, even if both sides share a same translation.
                    // It will make computing easier (and also the use of it).
                    if (spread instanceof Spread) {
                        pages.addAll(((Spread) spread).getPages());
                    } else {
                        pages.add(spread);
                    }

                    for (Page page : pages) {

                        // Reset translation
                        resetPageTranslation(page);

                        // Builds the page image location from the document folder, the page's
                        // resource name and its file name; computeAbsolutePath decides when the
                        // resource becomes a .zavePart subfolder.
                        String filenamePath = computeAbsolutePath(document.getDocumentPath(), page.getResourceName(), page.getFileName());
                        File absFile = new File(filenamePath);

                        // A missing image is only logged: the element below is still created and
                        // points at the nonexistent path.
                        if (!absFile.exists()) {
                            Log.e(LOG_TAG, "Image file (" + absFile + ") don't exists, zave either corrupted or illformed.");
                        }

                        // bounds checking
                        if (tranIndex < tranCount) {

                            // Only pages within the spread count get an element; later pages keep
                            // only the reset. For example, with 2 spreads and three pages visited,
                            // the third page ends up with no image-comics element.
                            LEImageComicsDescription element = new LEImageComicsDescription();
                            element.setSize(page.getSize());

                            // The element receives only the index and the two file paths, not the
                            // parsed models.
                            element.setSpreadIndex(tranIndex);
                            element.setPanelingUrl(panelingPath);
                            element.setTranslationUrl(translationPath);

                            // The file source name is relative (resource name, separator, image
                            // file name), while its path is the absolute one computed above; for
                            // resource r1 and image p.jpg the name is r1/p.jpg.
                            FileSource docPage = new FileSource(Constants.FileSourceType.File, page.getResourceName() + File.separator + absFile.getName(), absFile.getAbsolutePath());
                            element.setLeftFileSource(docPage);

                            page.add(element);
                            // Advanced only when an element was added, which keeps page n paired
                            // with spread n.
                            tranIndex++;
                        }
                    }
                }
            }
        }
    }


    /**
     * "Soft" injection, meant to update an already injected document with new models.
     * Only checks that both models belong to the same issue.
     *
     * @param document the inject document.
     * @param translationPath the path of the translation model.
     * @param panelingPath the path of the paneling model.
     * @param trModel  the translation model to use. Can be {@code null}.
     * @param panModel the paneling model to use. Can be {@code null}.
     */
    public static void softInject(AVEDocument document, String translationPath, String panelingPath, TranslationModel trModel, PanelingModel panModel) {

        // Only validates: when both models are present and their issue ids differ, it logs an
        // error. It never reads or changes the document or the paths.
        if (trModel != null && panModel != null && !trModel.getCloudIssueId().equals(panModel.getCloud_issue_id())) {
            // Bad, bad luck, looks like we are injecting models that are not related...
            // Should we do something with that ?
            Log.e(LOG_TAG, "softInject::Using models from different issues. Issues are " + trModel.getCloudIssueId() + " | " + panModel.getCloud_issue_id());
        }

    }

    // Gets the absolute path of the given resource + page. Considers whether or not the path is a part
    // (i.e. the path will symbolize a subDirectory of a part).
    private static String computeAbsolutePath(String documentPath, String resource, String path) {
        // subPart stays empty unless the resource names a plain folder that has to be placed under
        // the part directory.
        String subPart = "";
        String partname = ".zavePart" + File.separator;
        // Testing the prefix on both resource and path keeps .zavePart from being nested twice
        // when either already starts with it; an empty or null resource short-circuits before path
        // is read.
        boolean finalSlash = !TextUtils.isEmpty(resource) && !resource.startsWith(partname) && !path.startsWith(partname);
        if (finalSlash) {
            subPart = partname + resource;
        }
        // Example: documentPath /doc, resource r1 and path p.jpg give /doc/.zavePart/r1/p.jpg.
        // With an empty resource the result is /doc//p.jpg, because the empty subPart leaves two
        // separators.
        return documentPath + File.separator + subPart + File.separator + path;
    }


    /**
     * Inject the given translation model in the given document.
     *
     * @param document the document to inject.
     * @param trModel  the translation model to inject.
     * @param panModel the paneling model used to place translated text in bubbles.
     */
    public static void injectOld(AVEDocument document, TranslationModel trModel, PanelingModel panModel) {
        // Both models are required here; with either one null the method does nothing, not even
        // the page reset.
        if (trModel != null && panModel != null) {
            if (!trModel.getCloudIssueId().equals(panModel.getCloud_issue_id())) {
                // Bad, bad luck, looks like we are injecting models that are not related...
                // Should we do something with that ?
                Log.e(LOG_TAG, "inject:: using models from different issues. Issues are " + trModel.getCloudIssueId() + " | "
                        + panModel.getCloud_issue_id());
                return;
            }

            List<TranslationSpread> tranSpreads = trModel.getSpreads();
            List<PanelingSpread> panSpreads = panModel.getSpreads();

            if (tranSpreads != null && panSpreads != null) {
                if (tranSpreads.size() != panSpreads.size()) {
                    Log.e(LOG_TAG, "inject::Invalid models : different spreads count.");
                    return;
                }
            } else {
                return;
            }
            // As in inject, one counter spans every page of every layout and article, pairing page
            // n with spread n of both models.
            int tranCount = tranSpreads.size();
            int tranIndex = 0;

            if (document == null) {
                return;
            }

            List<Article> articles = document.getArticles();
            for (Article article : articles) {
                List<Layout> layouts = article.getLayouts();
                for (Layout layout : layouts) {
                    List<Page> pages = layout.getPages();
                    // Pages are taken directly from the layout: a Spread is treated as a single
                    // page here, and its inner pages are not visited.
                    for (Page page : pages) {
                        // Clears earlier translation-text and bubble-background elements on every
                        // visited page, including pages beyond the spread count, which are then
                        // left with none.
                        resetPageTranslationOld(page);
                        if (tranIndex < tranCount) {
                            // retrieving the LETranslation descriptions from the translations models + paneling ones to compute each description frame
                            List<String> translationIds = new ArrayList<String>();
                            // Each translation bubble becomes a text description. The spread index
                            // is passed down so the helpers can look up the matching paneling
                            // spread for has-translation flags and bubble styles.
                            List<LETranslationDescription> translationDescriptions = getAsLETranslationDescriptionList(tranSpreads.get(tranIndex), tranIndex, page, panModel);
                            // Null entries, produced for bubbles without a frame, contribute no
                            // id, so their paneling bubbles get no background below.
                            if (translationDescriptions != null) {
                                for (LETranslationDescription description : translationDescriptions) {
                                    if (description != null) {
                                        translationIds.add(description.getID());
                                    }
                                }
                            }

                            // regarding paneling, we do the same, only retrieving bubbles descriptions that has a translation.
                            List<LEBubbleBackgroundDescription> bgDescription = getAsLEBubbleBackgroundDescriptionListForTranslationList(panModel,
                                    panSpreads.get(tranIndex), page, translationIds);
                            // Only paneling bubbles whose id matches a translation get a
                            // background. Backgrounds are appended before the text descriptions,
                            // so the page's list gains its backgrounds first and its translations
                            // after them.
                            if (bgDescription != null) {
                                for (LEBubbleBackgroundDescription desc : bgDescription) {
                                    page.add(desc);
                                }
                            }

                            if (translationDescriptions != null) {
                                for (LETranslationDescription desc : translationDescriptions) {
                                    page.add(desc);
                                }
                            }
                            // Incremented only inside the bounds check, so pages past the last
                            // spread keep only the reset.
                            tranIndex++;
                        }
                    }
                }

            }
        }

    }

    /**
     * Updates translation elements already on the pages in place instead of rebuilding them.
     * Matching elements take new values from the models, and translations missing from the new
     * model are removed together with their backgrounds; nothing new is added. Validation matches
     * injectOld, and nothing happens if either model is null.
     */
    public static void softInjectOld(AVEDocument document, TranslationModel trModel, PanelingModel panModel) {
        if (trModel != null && panModel != null) {
            if (!trModel.getCloudIssueId().equals(panModel.getCloud_issue_id())) {
                // Bad, bad luck, looks like we are injecting models that are not related...
                // Should we do something with that ?
                Log.e(LOG_TAG, "softInject::Using models from different issues. Issues are " + trModel.getCloudIssueId() + " | "
                        + panModel.getCloud_issue_id());
                return;
            }

            List<TranslationSpread> tranSpreads = trModel.getSpreads();
            List<PanelingSpread> panSpreads = panModel.getSpreads();
            if (tranSpreads != null && panSpreads != null) {
                if (tranSpreads.size() != panSpreads.size()) {
                    Log.e(LOG_TAG, "softInject::Invalid models : different spreads count.");
                    return;
                }
            } else {
                return;
            }
            int tranCount = tranSpreads.size();
            int tranIndex = 0;

            if (document == null) {
                return;
            }

            List<Article> articles = document.getArticles();
            for (Article article : articles) {
                List<Layout> layouts = article.getLayouts();
                for (Layout layout : layouts) {

                    List<Page> pages = layout.getPages();
                    for (Page page : pages) {
                        List<LayoutElementDescription> leDescriptions = page.getLayoutElements();

                        // Pages whose element list is null are skipped without consuming a spread
                        // index, whereas injectOld advances the counter on every visited page
                        // while spreads remain.
                        if (leDescriptions != null && (tranIndex < tranCount)) {

                            // Unlike injectOld, this builds backgrounds for every paneling bubble
                            // in the spread, not just those with a translation, because the list
                            // only serves to look up new values by id.
                            List<LEBubbleBackgroundDescription> bgDescription = getAsLEBubbleBackgroundDescriptionList(panModel,
                                    panSpreads.get(tranIndex), page);
                            // retrieving the LETranslation descriptions from the translations models + paneling ones to compute each description frame
                            List<LETranslationDescription> translationDescriptions = getAsLETranslationDescriptionList(tranSpreads.get(tranIndex), tranIndex,
                                    page, panModel);

                            List<String> translationIdsNotFound = new ArrayList<String>();
                            Iterator<LayoutElementDescription> iterator = leDescriptions.iterator();
                            while (iterator.hasNext()) {
                                LayoutElementDescription currentDesc = iterator.next();
                                // found is set only by the translation branch; a background
                                // without a match is simply left unchanged.
                                boolean found = false;
                                if (currentDesc instanceof LEBubbleBackgroundDescription) {
                                    if (bgDescription != null && bgDescription.size() > 0) {
                                        for (LEBubbleBackgroundDescription lDesc : bgDescription) {
                                            // Matching is by id. Only the translation flag, kind,
                                            // background type and polygon border are refreshed, so
                                            // the existing frame and background colour stay as
                                            // they were.
                                            if (lDesc != null && currentDesc.getID() != null && currentDesc.getID().equals(lDesc.getID())) {
                                                ((LEBubbleBackgroundDescription) currentDesc).setHasTranslation(lDesc.hasTranslation());
                                                ((LEBubbleBackgroundDescription) currentDesc).setKind(lDesc.getKind());
                                                ((LEBubbleBackgroundDescription) currentDesc).setBackgroundType(lDesc.getBackgroundType());
                                                ((LEBubbleBackgroundDescription) currentDesc).setPolygonBorder(lDesc.getPolygonBorder());
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Soft Update the LETranslationDescription (that is already in the document)
                                else if (currentDesc instanceof LETranslationDescription) {
                                    if (translationDescriptions != null && translationDescriptions.size() > 0) {
                                        for (LETranslationDescription lDesc : translationDescriptions) {
                                            // On a matching id, the text, translation flag, text
                                            // style and bubble style are replaced; the frame is
                                            // kept.
                                            if (lDesc != null && currentDesc.getID() != null && currentDesc.getID().equals(lDesc.getID())) {
                                                ((LETranslationDescription) currentDesc).setHasTranslation(lDesc.hasTranslation());
                                                ((LETranslationDescription) currentDesc).setTranslation(lDesc.getTranslation());
                                                ((LETranslationDescription) currentDesc).setTextStyle(lDesc.getTextStyle());
                                                ((LETranslationDescription) currentDesc).setBubbleStyle(lDesc.getBubbleStyle());
                                                found = true;
                                                break;
                                            }
                                        }
                                    }
                                    // A translation absent from the new model is dropped from the
                                    // page, and its id is kept so its background can be removed
                                    // too.
                                    if (!found) {
                                        translationIdsNotFound.add(currentDesc.getID());
                                        iterator.remove();
                                    }
                                }
                            }

                            // A second pass is needed because a background may come before its
                            // translation in the list, so it was already passed by the time the
                            // translation turned out to be missing.
                            Iterator<LayoutElementDescription> iteratorToRemove = leDescriptions.iterator();
                            while (iteratorToRemove.hasNext()) {
                                LayoutElementDescription currentDesc = iteratorToRemove.next();
                                if (currentDesc instanceof LEBubbleBackgroundDescription) {
                                    if (currentDesc.getID() != null && translationIdsNotFound.contains(currentDesc.getID())) {
                                        iteratorToRemove.remove();
                                    }
                                }
                            }

                            // Advanced only for pages that went through the update, keeping the
                            // pairing with the spread order of both models.
                            tranIndex++;
                        }
                    }
                }

            }
        }

    }

    //region Translation page reset

    // ================================================================================================
    // Translation page reset
    // ================================================================================================

    // Resets all translation.
    private static void resetPageTranslationOld(Page p) {
        // Removes both element types created by injectOld and leaves image-comics and any other
        // elements in place; the list must support Iterator.remove.
        List<LayoutElementDescription> leDescriptions = p.getLayoutElements();
        if (leDescriptions != null && !leDescriptions.isEmpty()) {
            List<LETranslationDescription> found = new ArrayList<LETranslationDescription>();
            Iterator<LayoutElementDescription> iterator = leDescriptions.iterator();
            while (iterator.hasNext()) {
                LayoutElementDescription desc = iterator.next();
                if (desc instanceof LETranslationDescription || desc instanceof LEBubbleBackgroundDescription) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Removes only image-comics elements, the kind inject adds; translation-text and
     * bubble-background elements from injectOld stay.
     */
    private static void resetPageTranslation(Page p) {

        List<LayoutElementDescription> leDescriptions = p.getLayoutElements();

        if (leDescriptions != null && !leDescriptions.isEmpty()) {
            Iterator<LayoutElementDescription> iterator = leDescriptions.iterator();
            while (iterator.hasNext()) {
                LayoutElementDescription desc = iterator.next();
                if (desc instanceof LEImageComicsDescription) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Resets a document to its originaltext.
     *
     * @param document doc to reset.
     */
    public static void resetToOriginalLanguage(AVEDocument document) {
        // Pages returned directly by each layout are reset, and so are a Spread's inner pages.
        for (Article article : document.getArticles()) {
            // Elements added by injectOld survive this reset. The document, its article list and
            // each layout list must be non-null, since they are iterated without checks.
            for (Layout layout : article.getLayouts()) {
                for (Page spread : layout.getPages()) {
                    resetPageTranslation(spread);
                    if (spread instanceof Spread) {
                        for (Page page : ((Spread) spread).getPages()) {
                            resetPageTranslation(page);
                        }
                    }
                }
            }
        }
    }

    //endregion

    //region Translation to description convert


    // ================================================================================================
    // Translation to description convert
    // ================================================================================================


    private static List<LETranslationDescription> getAsLETranslationDescriptionList(TranslationSpread transSpread, int panSpreadIndex, Page page, PanelingModel panModel){
        // Returns null only when the spread is null; a spread without a bubble map gives an empty
        // list.
        List<LETranslationDescription> descriptions = null;
        if (transSpread != null) {
            descriptions = new ArrayList<LETranslationDescription>();
            if(transSpread.getBubbles() != null){
                // Descriptions follow the iteration order of the bubble map's values, and a bubble
                // without a frame yields a null entry.
                Collection<TranslationBubble> bubbles = transSpread.getBubbles().values();
                for (TranslationBubble tBub : bubbles) {
                    descriptions.add(getAsLETranslationDescription(tBub, panSpreadIndex, page, panModel));
                }
            }
        }
        return descriptions;
    }

    /**
     * Returns null for a null bubble or one without a frame. Otherwise text and id come from the
     * translation bubble, and the has-translation flag comes from the paneling bubble with the
     * same id in the same spread; the flag is left unset when no such bubble exists.
     */
    private static LETranslationDescription getAsLETranslationDescription(TranslationBubble tBub, int panSpreadIndex, Page page, PanelingModel panModel) {
        LETranslationDescription description = null;
        if(tBub != null){
            TranslationFrame frame = tBub.getFrame();
            if (frame != null) {
                description = new LETranslationDescription();
                description.setTranslation(tBub.getText());
                description.setId(tBub.getId());
                PanelingBubble pBubble = getInPanelingModel(panModel, tBub, panSpreadIndex);
                if(pBubble != null){
                    description.setHasTranslation(pBubble.getHasTranslations());
                }

                Constants.Size size = page.getSize();
                // The translation frame is used as given, with no panel offset, unlike background
                // frames, which are computed from their parent panel; setRelativeFrame receives
                // the page size alongside it.
                Constants.Rect newFrame = new Constants.Rect(frame.x, frame.y, frame.width, frame.height);
                description.setRelativeFrame(newFrame, size);

                // Text style comes from the translation bubble or the paneling default, while
                // bubble style comes from the matching paneling bubble or that default, so the two
                // are looked up in different models.
                description.setTextStyle(extractTextStyle(tBub, panModel));
                description.setBubbleStyle(extractBubbleStyle(tBub, panSpreadIndex, panModel));
            }
        }
        return description;
    }

    private static LETranslationDescription.TranslationTextStyle extractTextStyle(TranslationBubble bubble, PanelingModel panModel){
        LETranslationDescription.TranslationTextStyle ret = null;
        JSONTextStyle textStyle = null;
        // Precedence is the bubble's own text style, then the paneling model's default; with
        // neither, null is returned and only a verbose log is written.
        if(bubble != null && panModel != null){
            if(bubble.getTextStyle() != null){
                textStyle = bubble.getTextStyle();
            }else if(panModel.getDefaultTextStyle() != null){
                textStyle = panModel.getDefaultTextStyle();
            }else{
                // WHAT !? Must be a bad service or something else.
                Log.v(LOG_TAG, "extractTextStyle:: TextStyle not found.");
                return ret;
            }
            ret = getAsTranslationTextStyle(textStyle);
        }else{
            Log.v(LOG_TAG, "extractTextStyle:: null Bubble or PanelingModel");
        }
        return ret;
    }

    private static LETranslationDescription.TranslationTextStyle getAsTranslationTextStyle(JSONTextStyle jsonTextStyle){
        LETranslationDescription.TranslationTextStyle textStyle = null;
        if(jsonTextStyle != null){
            // Copies font family, size, and horizontal and vertical alignment unchanged.
            textStyle = new LETranslationDescription.TranslationTextStyle(jsonTextStyle.getFontFamily(),
                    jsonTextStyle.getFontSize(), jsonTextStyle.getHorizontalAlign(), jsonTextStyle.getVerticalAlign());
        }else{
            Log.w(LOG_TAG, "getAsTranslationTextStyle:: null JSONTextStyle.");
        }
        return textStyle;
    }

    private static LETranslationDescription.TranslationBubbleStyle extractBubbleStyle(TranslationBubble bubble, int panSpreadIndex, PanelingModel panModel){
        LETranslationDescription.TranslationBubbleStyle ret = null;
        JSONBubbleStyle bubbleStyle = null;
        if (bubble != null && panModel != null) {
            // Repeats the lookup already done for the has-translation flag. A missing paneling
            // bubble, or one without a style, falls back to the model default; if that is also
            // null, the result is a null style.
            PanelingBubble tBubble = getInPanelingModel(panModel, bubble, panSpreadIndex);
            if (tBubble != null && tBubble.getBubbleStyle() != null) {
                bubbleStyle = tBubble.getBubbleStyle();
            } else {
                bubbleStyle = panModel.getDefaultBubbleStyle();
            }
            ret = getAsTranslationBubbleStyle(bubbleStyle);
        } else {
            Log.v(LOG_TAG, "extractBubbleStyle:: null Bubble or PanelingModel.");
        }
        return ret;
    }

    private static LETranslationDescription.TranslationBubbleStyle getAsTranslationBubbleStyle(JSONBubbleStyle jsonBubbleStyle){
        LETranslationDescription.TranslationBubbleStyle bubbleStyle = null;
        if(jsonBubbleStyle != null){
            // Passes background colour, background type, text colour and shadow through as they
            // are, without parsing the colour string, unlike the background description, which
            // parses it with Color.parseColor.
            bubbleStyle = new LETranslationDescription.TranslationBubbleStyle(
                    jsonBubbleStyle.getBackgroundColor(),
                    jsonBubbleStyle.getBackgroundType(),
                    jsonBubbleStyle.getTextColor(),
                    jsonBubbleStyle.getShadow());
        }
        return bubbleStyle;
    }

    private static PanelingBubble getInPanelingModel(PanelingModel panModel, TranslationBubble trBubble, int panSpreadIndex){

        if(panModel != null){
            // The id is turned into a string by concatenation to serve as the map key; a null id
            // becomes "null".
            String trId = "" + trBubble.getId();
            // The index is the page counter, which callers keep below the spread count, and the
            // equal list sizes make it valid for the paneling model too; getSpreads must be
            // non-null here.
            PanelingSpread pSpread = panModel.getSpreads().get(panSpreadIndex);
            if(pSpread != null && pSpread.getPanels() != null){
                // Panels are searched in order and the first one holding the id wins, so a
                // duplicate id in a later panel is never returned.
                for(PanelingPanel pPanel : pSpread.getPanels()){
                    if(pPanel.getBubbles() != null && pPanel.getBubbles().containsKey(trId)){
                        return pPanel.getBubbles().get(trId);
                    }
                }
            }
        }
        // Reached both when the id is not found and when panModel is null.
        Log.v(LOG_TAG, "getInPanelingModel:: Bubble " + trBubble.getId() + " not found in PanelingModel.");
        return null;
    }


    /**
     * Keeps only bubbles whose id is in tranDescriptionsIds. Returns null for a null spread and an
     * empty list when nothing matches.
     */
    private static List<LEBubbleBackgroundDescription> getAsLEBubbleBackgroundDescriptionListForTranslationList(PanelingModel model, PanelingSpread spread, Page p,
                                                                                                                List<String> tranDescriptionsIds) {
        List<LEBubbleBackgroundDescription> result = null;
        if (spread != null) {
            result = new ArrayList<LEBubbleBackgroundDescription>();
            List<PanelingPanel> panels = spread.getPanels();
            if (panels != null) {
                for (PanelingPanel panel : panels) {
                    if (panel.getBubbles() != null) {
                        Collection<PanelingBubble> bubbles = panel.getBubbles().values();
                        for (PanelingBubble bubble : bubbles) {
                            if (tranDescriptionsIds.contains(bubble.getId())) {
                                result.add(getAsLEBubbleBackgroundDescription(bubble, panel, model, p));
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds a background for every bubble of every panel in the spread; the result is null only
     * for a null spread.
     */
    private static List<LEBubbleBackgroundDescription> getAsLEBubbleBackgroundDescriptionList(PanelingModel model, PanelingSpread spread, Page page) {
        List<LEBubbleBackgroundDescription> result = null;
        if (spread != null) {
            result = new ArrayList<LEBubbleBackgroundDescription>();
            List<PanelingPanel> panels = spread.getPanels();
            if (panels != null) {
                for (PanelingPanel panel : panels) {
                    if (panel.getBubbles() != null) {
                        Collection<PanelingBubble> bubbles = panel.getBubbles().values();
                        for (PanelingBubble bubble : bubbles) {
                            result.add(getAsLEBubbleBackgroundDescription(bubble, panel, model, page));
                        }
                    }
                }
            }
        }
        return result;
    }

    private static LEBubbleBackgroundDescription getAsLEBubbleBackgroundDescription(PanelingBubble bubble, PanelingPanel parentPanel,
                                                                                   PanelingModel model, Page page) {
        // Null for a null bubble; otherwise the id and has-translation flag are copied from the
        // paneling bubble.
        LEBubbleBackgroundDescription result = null;
        if (bubble != null) {
            result = new LEBubbleBackgroundDescription();
            result.setHasTranslation(bubble.getHasTranslations());
            result.setId(bubble.getId());

            Constants.Size size = page.getSize();

            // Bubble coordinates are scaled by the parent panel's size and offset by its origin.
            // For example, panel x 0.1 and width 0.5 with bubble x 0.2 and width 0.4 give x = 0.1
            // + 0.2 × 0.5 = 0.2 and width = 0.4 × 0.5 = 0.2.
            float x = parentPanel.x + (bubble.x * parentPanel.width);
            float y = parentPanel.y + (bubble.y * parentPanel.height);
            float width = bubble.width * parentPanel.width;
            float height = bubble.height * parentPanel.height;
            Constants.Rect frame = new Constants.Rect(x, y, width, height);
            result.setRelativeFrame(frame, size);

            if (bubble.getBubbleStyle() != null) {
                // The bubble's own style wins over the model default. Color.parseColor throws
                // IllegalArgumentException for a colour string it cannot parse, and with neither
                // style the colour and type keep their defaults.
                result.setBackgroundColor(Color.parseColor(bubble.getBubbleStyle().getBackgroundColor()));
                result.setBackgroundType(bubble.getBubbleStyle().getBackgroundType());
            } else if (model.getDefaultBubbleStyle() != null) {
                result.setBackgroundColor(Color.parseColor(model.getDefaultBubbleStyle().getBackgroundColor()));
                result.setBackgroundType(model.getDefaultBubbleStyle().getBackgroundType());
            }

            // Shape is applied last, after frame and colours, whatever style was found.
            injectShape(result, bubble);
        }
        return result;
    }

    private static void injectShape(LEBubbleBackgroundDescription description, PanelingBubble panelingBubble){
        if(description != null && panelingBubble != null){

            // Kind is copied even when the bubble has no points.
            description.setKind(panelingBubble.getKind());
            List<LEBubbleBackgroundDescription.BorderPoint> borderPoints = null;
            // With no points the border is set to null rather than to an empty list, so any
            // earlier polygon on the description is cleared.
            if(panelingBubble.getPoints() != null && panelingBubble.getPoints().size() > 0){
                borderPoints = new ArrayList<LEBubbleBackgroundDescription.BorderPoint>();
                for (ParserPoint point : panelingBubble.getPoints())
                    borderPoints.add(new LEBubbleBackgroundDescription.BorderPoint(point.getX(), point.getY()));
            }

            description.setPolygonBorder(borderPoints);
        }
    }

    //endregion
}
