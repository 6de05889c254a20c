/*
 * Builds and drives a language picker. populateLanguageSpinner turns the original-language list,
 * the translation-coverage list and the block list into adapter items. It then installs the
 * adapter, restores the user's language and notifies registered listeners. Items are ordered as
 * follows: original languages, then translations by falling coverage, then a disabled zero-percent
 * entry for a user language no list contained, then disabled blocked languages. Each recorded
 * choice is written under one shared preference key and announced through itemSelected. setAdapter
 * must be called before populating, because population writes into the stored adapter.
 */
package com.ralvavan.fanga.view.component;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.R;
import com.ralvavan.fanga.controller.metadata.BaseFangaMetadata;
import com.ralvavan.fanga.library.adapter.FangaLanguageSpinnerAdapter;
import com.ralvavan.fanga.library.adapter.FangaSpinnerAdapter;
import com.ralvavan.fanga.util.FangaUtils;
import com.ralvavan.storekit.controller.StoreKitSharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class LanguageSpinner extends Spinner {

    /**
     * Adapter kept by setAdapter; populateLanguageSpinner writes items into it and re-installs it,
     * so it must be set first.
     */
    private FangaLanguageSpinnerAdapter _adapter;

    /**
     * Code of the last recorded choice; null until selectLanguage or the selection listener sets
     * it.
     */
    private String _languageCodeSelected;

    /**
     * Registered callbacks, kept without nulls or duplicates.
     */
    private List<LanguageSpinnerListener> _listeners;

    public LanguageSpinner(Context context) {
        super(context);

        initialize();
    }

    public LanguageSpinner(Context context, int mode) {
        super(context, mode);

        initialize();
    }

    public LanguageSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    public LanguageSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initialize();
    }

    public LanguageSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);

        initialize();
    }

    public LanguageSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mode) {
        super(context, attrs, defStyleAttr, defStyleRes, mode);

        initialize();
    }

    /**
     * Every constructor calls this, so the list exists before any addListener call; calling it
     * again drops all registered listeners.
     */
    public void initialize() {
        _listeners = new ArrayList<LanguageSpinnerListener>();
    }

    /**
     * Rebuilds the adapter's items from the three lists and reports the selectable count. For
     * example, one unblocked original plus translations at 0.8 and 0.004 reports 2, because 0.004
     * truncates to 0 percent and is not listed.
     */
    public void populateLanguageSpinner(@NonNull List<Pair<String, Double>> originalLanguageList, @NonNull List<Pair<String, Double>> languageCodeList, @NonNull List<BaseFangaMetadata.LanguageBlock> languageBlockList) {

        Resources res = getResources();

        // Sorts the caller's list in place, highest coverage first: 0.3, 0.9, 0.5 become 0.9, 0.5,
        // 0.3. Ties compare as 0 and keep their order, since Collections.sort is stable.
        Collections.sort(languageCodeList, new Comparator<Pair<String, Double>>() {
            private static final int AFTER = 1;
            private static final int BEFORE = -1;
            private static final int EQUALS = 0;

            @Override
            public int compare(Pair<String, Double> itemA, Pair<String, Double> itemB) {
                double percentA = itemA.second;
                double percentB = itemB.second;

                return percentA < percentB ? AFTER : percentA > percentB ? BEFORE : EQUALS;
            }
        });

        List<FangaSpinnerAdapter.SpinnerItem> displayList = new ArrayList<FangaSpinnerAdapter.SpinnerItem>();
        // Built up front so the disabled blocked entries can be appended after every selectable
        // one.
        List<FangaSpinnerAdapter.SpinnerItem> displayBlockedList = getSpinnerItemBlockedLanguageList(languageBlockList);

        String userLanguage = FangaUtils.getUserLanguage(getContext());
        boolean userLanguageFound = false;

        // Each unblocked original is inserted at index 0, so the originals end up at the top in
        // reverse list order, with a 100 percent picker string.
        for (Pair<String, Double> pair : originalLanguageList) {
            String languageCode = pair.first;
            if (!isLanguageBlocked(languageCode, languageBlockList)) {
                String langNotBlocked = FangaUtils.getKeyValueString(":", res.getString(R.string.fanga_detailview_info_language_original), FangaUtils.getLanguageName(languageCode));
                String langNotBlockedPicker = FangaUtils.getKeyValueString("%\t", "100", languageCode);
                displayList.add(0, new FangaLanguageSpinnerAdapter.LanguageSpinnerItem(SpannableString.valueOf(langNotBlocked), true, languageCode, langNotBlockedPicker));
            }

            // The user language counts as found even when blocked, so no zero entry is added for it
            // later.
            if (StringUtils.isNotEmpty(userLanguage) && userLanguage.equals(languageCode)) {
                userLanguageFound = true;
            }
        }

        for (Pair<String, Double> pair : languageCodeList) {
            String languageCode = pair.first;
            // Truncates toward zero: 0.257 gives 25 and 0.009 gives 0, which the next condition
            // excludes from the list.
            int percent = (int) (pair.second.floatValue() * 100.0F);
            if (!isLanguageBlocked(languageCode, languageBlockList) && percent > 0) {
                String langNotBlocked = FangaUtils.getKeyValueString("%\t", String.valueOf(percent), FangaUtils.getLanguageName(languageCode));
                String langNotBlockedPicker = FangaUtils.getKeyValueString("%\t", String.valueOf(percent), languageCode);
                displayList.add(new FangaLanguageSpinnerAdapter.LanguageSpinnerItem(SpannableString.valueOf(langNotBlocked), true, languageCode, langNotBlockedPicker));
            }

            // A translation dropped under 1% leaves the user language unfound, so it gets the zero entry.
            if (StringUtils.isNotEmpty(userLanguage) && userLanguage.equals(languageCode) && (percent > 0 || isLanguageBlocked(languageCode, languageBlockList))) {
                userLanguageFound = true;
            }
        }

        // Taken before the zero and blocked entries are added, so it counts only selectable items.
        final int languageNumber = displayList.size();

        if (StringUtils.isNotEmpty(userLanguage) && !userLanguageFound) {
            displayList.add(getSpinnerItemUserLanguageZero(userLanguage));
        }

        displayList.addAll(displayBlockedList);

        _adapter.setItemListSpannableString(displayList);

        // The adapter and a fresh selection listener are in place before selectLanguage changes
        // the selection.
        updateSpinnerAdapterAndListener();

        //Use SharedPreferences.
        selectLanguage();

        // Each listener receives the selectable count, not the full item count.
        if (_listeners != null && !_listeners.isEmpty()) {
            for (LanguageSpinnerListener listener : _listeners)
                listener.spinnerPopulated(languageNumber);
        }
    }

    /**
     * Matches case-insensitively against every block's codes and rebuilds the flattened list on
     * each call; a null or empty block list blocks nothing.
     */
    private boolean isLanguageBlocked(String languageCode, List<BaseFangaMetadata.LanguageBlock> languageBlockList) {

        for (String blocked : getLanguageBlockedStringList(languageBlockList)) {
            if (languageCode.equalsIgnoreCase(blocked)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Flattens all blocks into one list in block order; codes repeated across blocks are kept, and
     * null input yields an empty list.
     */
    private List<String> getLanguageBlockedStringList(List<BaseFangaMetadata.LanguageBlock> languageBlockList) {
        List<String> blockedLanguageList = new ArrayList<String>();

        if (languageBlockList != null) {
            for (BaseFangaMetadata.LanguageBlock languageBlock : languageBlockList) {
                for (String blocked : languageBlock.getLanguageList()) {
                    blockedLanguageList.add(blocked);
                }
            }
        }

        return blockedLanguageList;
    }

    /**
     * One disabled item per flattened code, so a code listed in two blocks appears twice.
     */
    private List<FangaSpinnerAdapter.SpinnerItem> getSpinnerItemBlockedLanguageList(List<BaseFangaMetadata.LanguageBlock> languageBlockList) {
        List<FangaSpinnerAdapter.SpinnerItem> stringList = new ArrayList<FangaSpinnerAdapter.SpinnerItem>();

        for (String blockedCode : getLanguageBlockedStringList(languageBlockList)) {
            stringList.add(getSpinnerItemBlockedLanguage(blockedCode));
        }

        return stringList;
    }

    /**
     * Non-selectable item with the unavailable-language text and a 0 percent picker string.
     */
    private FangaLanguageSpinnerAdapter.LanguageSpinnerItem getSpinnerItemBlockedLanguage(String blockedCode) {

        String keyvalue = FangaUtils.getKeyValueString(":", getResources().getString(R.string.fanga_detailview_info_language_unavailable), FangaUtils.getLanguageName(blockedCode));
        String keyvaluePicker = FangaUtils.getKeyValueString("%\t", "0", blockedCode);

        return new FangaLanguageSpinnerAdapter.LanguageSpinnerItem(FangaUtils.getDisabledSpannableString(keyvalue, keyvalue), false, blockedCode, keyvaluePicker);
    }

    /**
     * Same disabled form as a blocked item, but labelled with a 0 percent prefix instead of the
     * unavailable text.
     */
    private FangaLanguageSpinnerAdapter.LanguageSpinnerItem getSpinnerItemUserLanguageZero(String userlanguage) {

        String keyvalue = FangaUtils.getKeyValueString("%\t", "0", FangaUtils.getLanguageName(userlanguage));
        String keyvaluePicker = FangaUtils.getKeyValueString("%\t", "0", userlanguage);

        return new FangaLanguageSpinnerAdapter.LanguageSpinnerItem(FangaUtils.getDisabledSpannableString(keyvalue, keyvalue), false, userlanguage, keyvaluePicker);
    }

    /**
     * Reads the user language through the application context and looks up its adapter position.
     * Only a position above 0 is applied; 0 or a negative result leaves the selection, the
     * preference and the listeners untouched.
     */
    private void selectLanguage() {
        Context appContext = FangaApplication.getInstance().getApplicationContext();
        String userLanguage = FangaUtils.getUserLanguage(appContext);

        //Select the user language
        if (StringUtils.isNotEmpty(userLanguage)) {

            int positionUserLanguage = _adapter.getPosition(userLanguage);

            if (positionUserLanguage > 0) {
                _languageCodeSelected = userLanguage;
                StoreKitSharedPreferences.setStringPref(getContext(), "FANGA_SHARED_PREF_LANGUAGE_ID_KEY", _languageCodeSelected);

                setSelection(positionUserLanguage);

                if (_listeners != null && !_listeners.isEmpty()) {
                    for (LanguageSpinnerListener listener : _listeners) {
                        listener.itemSelected();
                    }
                }
            }
        }
    }

    private void updateSpinnerAdapterAndListener() {

        // The previous listener is detached and a new one with a fresh check flag is attached
        // after the adapter is set.
        setOnItemSelectedListener(null);
        super.setAdapter(_adapter);

        setOnItemSelectedListener(new OnItemSelectedListener() {

            // False until the first callback. That first call records the user language instead of
            // the item at the reported position, and each later call records the item's own code.
            boolean check = false;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (check) {
                    // Expects the parent's adapter to be a FangaLanguageSpinnerAdapter holding
                    // LanguageSpinnerItems; otherwise the casts throw.
                    _languageCodeSelected = ((FangaLanguageSpinnerAdapter.LanguageSpinnerItem) ((FangaLanguageSpinnerAdapter) parent.getAdapter()).getItem(position)).getLanguageCode();
                } else {
                    _languageCodeSelected = FangaUtils.getUserLanguage(getContext());
                }
                // Same preference key as selectLanguage, so either path leaves the latest choice
                // stored.
                StoreKitSharedPreferences.setStringPref(getContext(), "FANGA_SHARED_PREF_LANGUAGE_ID_KEY", _languageCodeSelected);

                if (_listeners != null && !_listeners.isEmpty()) {
                    for (LanguageSpinnerListener listener : _listeners) {
                        listener.itemSelected();
                    }
                }

                check = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Overloads Spinner.setAdapter rather than overriding it, so only this typed version stores
     * the adapter that population needs.
     */
    public void setAdapter(FangaLanguageSpinnerAdapter adapter) {
        super.setAdapter(adapter);

        this._adapter = adapter;
    }

    public String getLanguageCodeSelected() {
        return _languageCodeSelected;
    }

    /**
     * Ignores null and anything equal to a registered listener, so each listener is notified once
     * per event.
     */
    public void addListener(LanguageSpinnerListener listener) {
        if (listener != null && !_listeners.contains(listener)) {
            _listeners.add(listener);
        }
    }

    public void removeListener(LanguageSpinnerListener listener) {
        if (listener != null && _listeners.contains(listener))
            _listeners.remove(listener);
    }

    public void removeAllListener() {
        if (_listeners != null)
            _listeners.clear();
    }

    /**
     * spinnerPopulated gets the selectable entry count. itemSelected fires after each recorded
     * choice with no argument, so callers read getLanguageCodeSelected.
     */
    public interface LanguageSpinnerListener {

        public void spinnerPopulated(int languageCount);

        public void itemSelected();
    }
}
