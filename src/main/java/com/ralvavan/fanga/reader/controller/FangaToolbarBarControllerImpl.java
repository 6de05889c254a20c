/*
 * Switches the language shown on the comic pages of an open document. requestTranslation resolves
 * the target language. For the origin language it resets pages with no translation file; otherwise
 * it asks the translation manager for a file. changeLanguage parses that file and checks it
 * belongs to the issue in the paneling model. It then stores the file in the JSON model and points
 * each comic image's translation URL at it. The listener gets translationLoaded with null for the
 * origin language, or with the file path once the HTML translation renderer reports it is ready.
 */
package com.ralvavan.fanga.reader.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ralvavan.dp.reader.layoutelements.translation.render.HtmlTranslationRenderImpl;
import com.ralvavan.dp.reader.layoutelements.translation.render.RenderListener;
import com.ralvavan.dp.reader.model.AVEDocument;
import com.ralvavan.dp.reader.model.Article;
import com.ralvavan.dp.reader.model.Layout;
import com.ralvavan.dp.reader.model.LayoutElementDescription;
import com.ralvavan.dp.reader.model.Page;
import com.ralvavan.dp.reader.model.Spread;
import com.ralvavan.dp.reader.model.json.JSONModelBuilder;
import com.ralvavan.dp.reader.model.json.locales.LocalesLanguageIssue;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssue;
import com.ralvavan.dp.reader.model.json.paneling.PanelingModel;
import com.ralvavan.dp.reader.model.json.translation.JSONTranslationParser;
import com.ralvavan.dp.reader.model.json.translation.TranslationModel;
import com.ralvavan.dp.reader.model.layoutelements.LEImageComicsDescription;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.request.manager.interfaces.TranslationManagerInterface;
import com.ralvavan.fanga.request.manager.listener.TranslationManagerListener;
import com.ralvavan.storekit.controller.StoreKitSharedPreferences;
import com.ralvavan.utils.SafeHandler;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class FangaToolbarBarControllerImpl implements FangaToolbarBarControllerInterface {
    private final static String LOG_TAG = "FangaToolbarBarCtrl";
    /**
     * Fallback language when the device locale is not among the issue's languages.
     * getDefaultLanguage returns it, and getLanguageId looks it up in the languages map.
     */
    private static final String DEFAULT_LANGUAGE_ID = "en";

    /**
     * Handler through which translationLoaded is posted once the renderer reports readiness.
     */
    private Handler _handler;
    private TranslationManagerInterface _translationManager;

    private Context _context;

    public FangaToolbarBarControllerImpl(Context context) {
        _handler = SafeHandler.getInstance().createHandler();
        this._context = context;

        this._translationManager = FangaApplication.getInstance().getFangaManagerFactory().getTranslationManager();
    }

    @Override
    public void requestTranslation(final AVEDocument aveDocument, String cloud_issue_id, String languageId, final FangaToolbarBarControllerListener listener) {
        // Each nested check that fails ends the call without calling the listener. This covers no
        // model, no locales model, an empty or missing language map, an unresolved or already
        // active language, a null cloud issue id, and a language absent from the map.
        JSONModelBuilder model = aveDocument.getJSONModelBuilder();
        if (model != null) {
            LocalesModelIssue localesModelIssue = model.getLocalesModelIssue();
            if (localesModelIssue != null) {
                Map<String, LocalesLanguageIssue> languages = localesModelIssue.getLanguages();
                if (languages != null && !languages.isEmpty()) {

                    final String finalLanguageId = getLanguageId(languageId, localesModelIssue, languages);

                    // Comparing with model.getLanguageId() skips work for the language already
                    // shown; for example, asking for fr while fr is active does nothing.
                    if (finalLanguageId != null && !finalLanguageId.equals(model.getLanguageId()) && cloud_issue_id != null) {
                        if (languages.containsKey(finalLanguageId)) {
                            // The origin language needs no translation file, so pages are reset
                            // with a null path and the listener is answered at once, on the
                            // caller's thread, with null.
                            if (languages.get(finalLanguageId).isOriginLanguage()) {
                                resetToLanguage(aveDocument, finalLanguageId, null);
                                listener.translationLoaded(null);
                            } else {
                                // Without a paneling model no translation is requested, since
                                // changeLanguage needs that model to verify the file's issue id.
                                if (model.getPanelingModel() != null) {
                                    // When onTranslationFailed is reported, the listener is not
                                    // called.
                                    _translationManager.retrieveTranslation(cloud_issue_id, finalLanguageId, 1, new TranslationManagerListener() {
                                        @Override
                                        public void onTranslationGot(TranslationModel translationModel, @NonNull String filePath) {
                                            changeLanguage(aveDocument, filePath, finalLanguageId, listener);
                                        }

                                        @Override
                                        public void onTranslationFailed(@Nullable String error) {

                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void changeLanguage(final AVEDocument aveDocument, final String filePath, final String finalLanguageId, final FangaToolbarBarControllerListener listener) {

        // Arguments and model are checked again because this runs later, from the translation
        // manager's callback; each failed check is only logged and the listener is not called.
        if (filePath != null && aveDocument != null && aveDocument.getJSONModelBuilder() != null && aveDocument.getJSONModelBuilder().getPanelingModel() != null) {

            JSONModelBuilder model = aveDocument.getJSONModelBuilder();
            PanelingModel panelingModel = model.getPanelingModel();

            TranslationModel tmpModel = JSONTranslationParser.parseFile(filePath);

            if (tmpModel != null) {
                // A file whose cloud issue id differs from the paneling model's is rejected, so a
                // translation for another issue is never attached to this document.
                if (tmpModel.getCloudIssueId().equals(panelingModel.getCloud_issue_id())) {
                    // The path, the parsed model and the language id are all stored, and the pages
                    // are reset, before the renderer is initialized with the paneling and
                    // translation file paths.
                    setTranslationFilePath(model, filePath);

                    model.setTranslationModel(tmpModel);
                    model.setLanguageId(finalLanguageId);
                    resetToLanguage(aveDocument, finalLanguageId, filePath);

                    HtmlTranslationRenderImpl.getInstance().initTranslationRender(new RenderListener() {
                        @Override
                        public void isReady() {
                            // The listener is reached through _handler rather than directly inside
                            // the renderer's readiness callback.
                            _handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.translationLoaded(filePath);
                                }
                            });
                        }

                        @Override
                        public void onRender(Bitmap bmp) {

                        }
                    }, model.getPanelingFilePath(), filePath, null, 1.0F);
                } else {
                    Log.e(LOG_TAG, "changeLanguage::" + filePath + " file does not reference current issue id.");
                    Log.e(LOG_TAG, "changeLanguage::Referencing " + tmpModel.getCloudIssueId() + " - current issue id is " + panelingModel.getCloud_issue_id());
                }
            } else {
                Log.e(LOG_TAG, "changeLanguage::File " + filePath + " parsed as null.");
            }
        } else {
            Log.e(LOG_TAG, "changeLanguage::" + (filePath == null ? "null argument as file path." : "Current model is not initialized."));
        }
    }

    private void resetToLanguage(AVEDocument aveDocument, String finalLanguageId, String filePath) {
        if (aveDocument != null && aveDocument.getJSONModelBuilder() != null) {
            JSONModelBuilder model = aveDocument.getJSONModelBuilder();
            // The language id is set here as well, so the origin-language path also records which
            // language is active.
            model.setLanguageId(finalLanguageId);
            for (Article article : aveDocument.getArticles()) {
                for (Layout layout : article.getLayouts()) {
                    for (Page page : layout.getPages()) {
                        resetPageTranslation(page, filePath);
                    }
                }
            }
        }
    }

    private void resetPageTranslation(Page page, String filePath) {
        // Only Spread pages carry background elements. On them every LEImageComicsDescription gets
        // the new translation URL, and a null path removes the translation; other page types are
        // only logged.
        if (page instanceof Spread) {
            Spread spread = (Spread) page;
            List<LayoutElementDescription> backgroundElements = spread.getBackgroundElements();
            for (LayoutElementDescription layoutElementDescription : backgroundElements) {
                if (layoutElementDescription instanceof LEImageComicsDescription) {
                    ((LEImageComicsDescription) layoutElementDescription).setTranslationUrl(filePath);
                }
            }
        } else {
            Log.e(LOG_TAG, "Layout does not have spread.");
        }
    }

    private void setTranslationFilePath(JSONModelBuilder model, String filePath) {
        model.setTranslationFilePath(filePath);
    }

    @Override
    public String getDefaultLanguage() {
        return DEFAULT_LANGUAGE_ID;
    }

    private String getLanguageId(String languageId, LocalesModelIssue localesModelIssue, Map<String, LocalesLanguageIssue> languages) {
        // An empty id starts a fallback chain. The device locale's language is used if the issue
        // offers it, then en, then the issue's original language, then the first key of the map,
        // which the caller has already checked is non-empty.
        if (StringUtils.isEmpty(languageId)) {
            String languageChoice = Locale.getDefault().getLanguage();
            if (!StringUtils.isEmpty(languageChoice) && languages.get(languageChoice) != null) {
                languageId = languageChoice;
            } else if (languages.get(DEFAULT_LANGUAGE_ID) != null) {
                languageId = "en";
            } else {
                languageId = localesModelIssue.getOriginalLanguageId();
                if (StringUtils.isEmpty(languageId)) {
                    languageId = languages.keySet().iterator().next();
                }
            }
        } else {
            // A given id keeps its first two characters, so fr_FR becomes fr. It is saved to
            // shared preferences before the caller checks it against the issue's languages, so a
            // language the issue lacks is still stored.
            languageId = languageId.substring(0, 2);
            StoreKitSharedPreferences.setStringPref(_context, "FANGA_SHARED_PREF_LANGUAGE_ID_KEY", languageId);
        }
        return languageId;
    }
}
