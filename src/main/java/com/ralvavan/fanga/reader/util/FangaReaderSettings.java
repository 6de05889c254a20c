/*
 * Mutable holder of the inputs and outputs of FangaReaderUtil.startReading. The caller sets the
 * locale, paneling and optional translation file paths, the language code and whether to use the
 * original language. startReading reads these fields and writes back the extras map, the running
 * flag and the launching state. By default the paths are null, original language is on, the
 * launching state is NONE and the reader is not running.
 */
package com.ralvavan.fanga.reader.util;

import java.util.Map;

public class FangaReaderSettings {

    /**
     * May be null. startReading then creates a new map; otherwise it adds its entries to this same
     * map. Either way, on success the map is stored back here with the reader entries added.
     */
    private Map<String, Object> _readerExtrasParameters;
    private String _localeFilePath = null;
    private String _panelingFilePath = null;
    private String _translationFilePath = null;
    /**
     * Set true by startReading on success. While it is true, later startReading calls return
     * PARAMETER_MISSING.
     */
    private boolean _isReaderRunning;
    /**
     * When false, startReading also requires a translation file path, or it fails.
     */
    private boolean _isOriginalLanguage = true;
    private String _languageCode;
    private LaunchingState _launchingState = LaunchingState.NONE;
    private boolean _autoStart;

    public Map<String, Object> getReaderExtrasParameters() {
        return _readerExtrasParameters;
    }

    public void setReaderExtrasParameters(Map<String, Object> readerExtrasParameters) {
        _readerExtrasParameters = readerExtrasParameters;
    }

    public String getLocaleFilePath() {
        return _localeFilePath;
    }

    public void setLocaleFilePath(String localeFilePath) {
        _localeFilePath = localeFilePath;
    }

    public String getPanelingFilePath() {
        return _panelingFilePath;
    }

    public void setPanelingFilePath(String panelingFilePath) {
        _panelingFilePath = panelingFilePath;
    }

    public String getTranslationFilePath() {
        return _translationFilePath;
    }

    public void setTranslationFilePath(String translationFilePath) {
        _translationFilePath = translationFilePath;
    }

    public boolean isReaderRunning() {
        return _isReaderRunning;
    }

    public void setIsReaderRunning(boolean isReaderRunning) {
        _isReaderRunning = isReaderRunning;
    }

    public boolean isOriginalLanguage() {
        return _isOriginalLanguage;
    }

    public void setIsOriginalLanguage(boolean isOriginalLanguage) {
        _isOriginalLanguage = isOriginalLanguage;
    }

    public String getLanguageCode() {
        return _languageCode;
    }

    public void setLanguageCode(String languageCode) {
        _languageCode = languageCode;
    }

    public LaunchingState getLaunchingState() {
        return _launchingState;
    }

    public void setLaunchingState(LaunchingState launchingState) {
        _launchingState = launchingState;
    }

    public boolean isAutoStart() {
        return _autoStart;
    }

    public void setAutoStart(boolean autoStart) {
        _autoStart = autoStart;
    }
}
