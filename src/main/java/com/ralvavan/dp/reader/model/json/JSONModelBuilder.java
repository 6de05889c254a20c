/*
 * Holds the paneling, translation and locales models parsed from JSON files for one document, and
 * pushes them into that document through PanelingInjector and TranslationInjector.
 * initializePaneling parses and injects the reading layout first. initializeTranslation and every
 * changeLanguage variant then rely on the stored _panelingModel and _panelingFilePath, so paneling
 * should be initialized before them. A new translation is accepted only when its cloud issue id
 * matches the current paneling model's id. Failures are logged rather than thrown, and the
 * previously stored models stay in place.
 */
package com.ralvavan.dp.reader.model.json;

import android.util.Log;

import com.ralvavan.dp.reader.model.AVEDocument;
import com.ralvavan.dp.reader.model.json.injectors.PanelingInjector;
import com.ralvavan.dp.reader.model.json.injectors.TranslationInjector;
import com.ralvavan.dp.reader.model.json.locales.JSONLocalesParserIssue;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssue;
import com.ralvavan.dp.reader.model.json.paneling.JSONPanelingParser;
import com.ralvavan.dp.reader.model.json.paneling.PanelingModel;
import com.ralvavan.dp.reader.model.json.translation.JSONTranslationParser;
import com.ralvavan.dp.reader.model.json.translation.TranslationModel;

public class JSONModelBuilder {
	
	private static final String LOG_TAG = "JSONModelBuilder";

	private PanelingModel _panelingModel;
	/**
	 * Last path given to initializePaneling or the four-argument changeLanguage;
	 * TranslationInjector receives it alongside the translation path.
	 */
	private String _panelingFilePath;
	private LocalesModelIssue _localesModelIssue;
	private TranslationModel _translationModel;
	private String _translationFilePath;
	private String _languageId;
	
	/**
	 * Target of every injection; only the constructor sets it, and most methods do nothing but log
	 * when it is null.
	 */
	private AVEDocument _parentDocument;
	
	/**
	 * Initialize the JSONModelBuilder with the parentDocument provided.
	 * 
	 * @param parentDocument : document to be initialized and injected in.
	 */
	public JSONModelBuilder(AVEDocument parentDocument) {
		_parentDocument = parentDocument;
		_panelingModel = null;
		_translationModel = null;
		_localesModelIssue = null;
	}
    
    /**
     * Only records the language id; nothing is parsed or injected here.
     */
    public void initialize(String currentLanguageId) {
		setLanguageId(currentLanguageId);

	}
    
    /**
     * A null path keeps the previous locales model, while a non-null path stores whatever the
     * parser returns, including null.
     */
    public void initializeLocales(String localesFilePath) {
		if (localesFilePath != null) {
			_localesModelIssue = JSONLocalesParserIssue.parseFile(localesFilePath);
		} 
	}
    
    /**
     * The path is recorded before parsing, so a failed parse still changes getPanelingFilePath
     * while _panelingModel becomes null and nothing is injected.
     */
    public void initializePaneling(String panelingFilePath) {
		if(_parentDocument != null) {
			if (panelingFilePath != null) {
				setPanelingFilePath(panelingFilePath);
				_panelingModel = JSONPanelingParser.parseFile(panelingFilePath);
				if (_panelingModel != null) {
					PanelingInjector.inject(_parentDocument, _panelingModel);
				} else {
					Log.e(LOG_TAG,"initializeReading::Failed due to incorrect extracted PanelingModel.");
				}
			} else {
				Log.e(LOG_TAG,"initializeReading::Failed due to incorrect paneling file path.");
			}
		} else {
			Log.e(LOG_TAG,"initializeReading::Failed due to incorrect parent document.");
		}
	}
    
    /**
     * A null path is treated as reading the original language and is logged at info level, not as
     * an error.
     */
    public void initializeTranslation(String translationFilePath) {
		if (_parentDocument != null) {
			if (translationFilePath != null) {
				setTranslationFilePath(translationFilePath);
			    _translationModel = JSONTranslationParser.parseFile(translationFilePath);
		        if (_translationModel != null) {
		        	// If initializePaneling never ran, the paneling path and model passed here are
		        	// null.
		        	TranslationInjector.inject(_parentDocument, translationFilePath, _panelingFilePath, _translationModel, _panelingModel);
		        } else {
		        	Log.e(LOG_TAG,"initializeReading::Failed due to incorrect extracted TranslationModel.");
		        }
			} else {
				Log.i(LOG_TAG,"initializeReading::Did not initialize translations. Make sure you try to read the original file.");
			}
		} else {
			Log.e(LOG_TAG,"initializeReading::Failed due to incorrect extracted PanelingModel.");
		}
	}
    
    /**
     * Requires a paneling model already loaded. The newly parsed paneling file chooses between a
     * full re-injection and a soft injection. On a full re-injection it replaces the stored
     * _panelingModel; otherwise the stored _panelingModel is the one injected.
     */
    public void changeLanguage(String panelingModelLanguageToChangeTo, String translationFilePath, String languageId) {
    	// Requires an already loaded paneling model; the log only singles out a null translation
    	// path, so any other failing condition reports the model as not initialized.
    	if (translationFilePath != null && panelingModelLanguageToChangeTo != null && 
    			_panelingModel != null && _parentDocument != null) {
    		
    		// Read the paneling model associated with the language 
    		setPanelingFilePath(panelingModelLanguageToChangeTo);
    		// Both paths are stored before either file is parsed, so they change even when the
    		// language change is rejected below.
    		setTranslationFilePath(translationFilePath);
    		PanelingModel panelingModelLanguageTo = JSONPanelingParser.parseFile(panelingModelLanguageToChangeTo);
    		
    		// Get the translation model to apply
    		TranslationModel newTranslationModelToApply = JSONTranslationParser.parseFile(translationFilePath);
    		if (newTranslationModelToApply != null) {
    			// equals is called on the translation's id, so that id must be non-null; for
    			// example, stored id A with translation id A proceeds, while id B logs both ids
    			// and keeps the previous translation model.
    			if (newTranslationModelToApply.getCloudIssueId().equals(_panelingModel.getCloud_issue_id())) {
    				// Set currentTranslationModel
    				_translationModel = newTranslationModelToApply;
    				// The translation model and language id are updated before the new paneling
    				// model is checked, so a null panelingModelLanguageTo leaves them changed with
    				// nothing injected.
    				setLanguageId(languageId);
    				
    				if (panelingModelLanguageTo != null) {
    					// A different paneling version replaces the stored model, re-injects
    					// reading motions and then injects the translation onto them; with an
    					// equal version only softInjectOld runs, against the stored model rather
    					// than the newly parsed one.
    					if (panelingModelLanguageTo.getVersionPaneling() != _panelingModel.getVersionPaneling()) {
    						Log.i(LOG_TAG, "changeLanguage::Paneling version changed.");
    						_panelingModel = panelingModelLanguageTo;
    						PanelingInjector.inject(_parentDocument, _panelingModel);
    						TranslationInjector.injectOld(_parentDocument, _translationModel, _panelingModel);
    					} else {
    						TranslationInjector.softInjectOld(_parentDocument, _translationModel, _panelingModel);
    					}
    				} else {
        				Log.e(LOG_TAG, "changeLanguage::PanelingModel retrieved from " + panelingModelLanguageToChangeTo + " is null.");
        				Log.e(LOG_TAG, "changeLanguage::Can't update language.");
        			}
    			} else {
    				Log.e(LOG_TAG, "changeLanguage::" + translationFilePath + " file does not reference current issue id.");
    				Log.e(LOG_TAG, "changeLanguage::Referencing " + newTranslationModelToApply.getCloudIssueId() + " - current issue id is " + _panelingModel.getCloud_issue_id());
    			}
    		} else {
    			Log.e(LOG_TAG, "changeLanguage::File " + translationFilePath + " parsed as null.");
    		}
    	} else {
    		Log.e(LOG_TAG, "changeLanguage::" + (translationFilePath==null?"null argument as file path.":"Current model is not initialized."));
    	}
    }
    
	/**
	 * Switches only the translation over the current paneling, passing both file paths to
	 * softInject; the paneling path is whatever was last stored.
	 */
	public void changeLanguage(String translationFilePath, String languageId) {
		if (translationFilePath != null && _panelingModel != null && _parentDocument != null) {
			setTranslationFilePath(translationFilePath);
			TranslationModel newTranslationModelToApply = JSONTranslationParser.parseFile(translationFilePath);
    		if (newTranslationModelToApply != null) {
    			if (newTranslationModelToApply.getCloudIssueId().equals(_panelingModel.getCloud_issue_id())) {
    				// Set currentTranslationModel
    				_translationModel = newTranslationModelToApply;
    				String currentLanguageId = getLanguageId();
    				setLanguageId(languageId);
    				// Inject
    				TranslationInjector.softInject(_parentDocument, translationFilePath, _panelingFilePath, _translationModel, _panelingModel);
    			} else {
    				Log.e(LOG_TAG, "changeLanguage::" + translationFilePath + " file does not reference current issue id.");
    				Log.e(LOG_TAG, "changeLanguage::Referencing " + newTranslationModelToApply.getCloudIssueId() + " - current issue id is " + _panelingModel.getCloud_issue_id());
    			}
    		} else {
    			Log.e(LOG_TAG, "changeLanguage::File " + translationFilePath + " parsed as null.");
    		}
		} else {
			Log.e(LOG_TAG, "changeLanguage::" + (translationFilePath==null?"null argument as file path.":"Current model is not initialized."));
    	}
	}
	
	/**
	 * Same checks and state changes as the two-argument changeLanguage, but injects through
	 * injectOld, which takes no file paths.
	 */
	public void changeLanguageOld(String translationFilePath, String languageId) {
		if (translationFilePath != null && _panelingModel != null && _parentDocument != null) {
			setTranslationFilePath(translationFilePath);
			TranslationModel newTranslationModelToApply = JSONTranslationParser.parseFile(translationFilePath);
    		if (newTranslationModelToApply != null) {
    			if (newTranslationModelToApply.getCloudIssueId().equals(_panelingModel.getCloud_issue_id())) {
    				// Set currentTranslationModel
    				_translationModel = newTranslationModelToApply;
    				String currentLanguageId = getLanguageId();
    				setLanguageId(languageId);
    				// Inject
    				TranslationInjector.injectOld(_parentDocument, _translationModel, _panelingModel);
    			} else {
    				Log.e(LOG_TAG, "changeLanguage::" + translationFilePath + " file does not reference current issue id.");
    				Log.e(LOG_TAG, "changeLanguage::Referencing " + newTranslationModelToApply.getCloudIssueId() + " - current issue id is " + _panelingModel.getCloud_issue_id());
    			}
    		} else {
    			Log.e(LOG_TAG, "changeLanguage::File " + translationFilePath + " parsed as null.");
    		}
		} else {
			Log.e(LOG_TAG, "changeLanguage::" + (translationFilePath==null?"null argument as file path.":"Current model is not initialized."));
    	}
	}
    
	/**
	 * Sets the language id and delegates the reset; _translationModel and _translationFilePath
	 * keep their last values, and _parentDocument is passed without a null check.
	 */
	public void resetToOriginalLanguage(String originalLanguage) {
		setLanguageId(originalLanguage);
		TranslationInjector.resetToOriginalLanguage(_parentDocument);
	}

	public LocalesModelIssue getLocalesModelIssue() {
		return _localesModelIssue;
	}

	public PanelingModel getPanelingModel() {
		return _panelingModel;
	}
	
	public TranslationModel getTranslationModel() {
		return _translationModel;
	}
	
	/**
	 * Setters replace stored models without injecting, so the document only reflects them on a
	 * later inject call.
	 */
	public void setPanelingModel(PanelingModel panelingModel) {
		_panelingModel = panelingModel;
	}
	
	public void setTranslationModel(TranslationModel translationModel) {
		_translationModel = translationModel;
	}

	public void setLocalesModel(LocalesModelIssue localesModel) {
		_localesModelIssue = localesModel;
	}

	public String getLanguageId() {
		return _languageId;
	}

	public void setLanguageId(String languageId) {
		_languageId = languageId;
	}
	
	public String getTranslationFilePath() {
		return _translationFilePath;
	}

	public void setTranslationFilePath(String translationFilePath) {
		_translationFilePath = translationFilePath;
	}

	public String getPanelingFilePath() {
		return _panelingFilePath;
	}

	public void setPanelingFilePath(String panelingFilePath) {
		_panelingFilePath = panelingFilePath;
	}

}
