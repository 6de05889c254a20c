/*
 * Spinner adapter whose items each carry a language code and a picker label besides the display
 * text. getPosition maps a code to its index, and getTitlePicker turns the label at a position
 * into upper-cased spannable text.
 */
package com.ralvavan.fanga.library.adapter;

import android.content.Context;
import android.text.SpannableString;

import com.ralvavan.fanga.util.FangaUtils;

import java.util.Locale;

public class FangaLanguageSpinnerAdapter extends FangaSpinnerAdapter {

    public static class LanguageSpinnerItem extends FangaSpinnerAdapter.SpinnerItem {

        String _languageCode;
        String _pickerString;

        public LanguageSpinnerItem(SpannableString displayString, boolean unlockHelp, String languageCode, String pickerString) {
            super(displayString, unlockHelp);
            _languageCode = languageCode;
            _pickerString = pickerString;
        }

        public String getLanguageCode() {
            return _languageCode;
        }

        public void setLanguageCode(String languageCode) {
            _languageCode = languageCode;
        }

        public String getPickerString() {
            return _pickerString;
        }

        public void setPickerString(String pickerString) {
            _pickerString = pickerString;
        }
    }

    public FangaLanguageSpinnerAdapter(Context context) {
        super(context);
    }

    /**
     * Linear scan that casts every item to LanguageSpinnerItem, so every item must be of that type
     * and have a non-null code. A null or unknown code returns -1.
     */
    public int getPosition(String languageCode) {
        for (int i = 0; i < items.size(); i++) {
            if (((LanguageSpinnerItem)items.get(i)).getLanguageCode().equals(languageCode)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected CharSequence getTitlePicker(int position) {
        // An out-of-range position gives an empty string instead of throwing. An in-range item
        // with a null picker label makes toUpperCase throw NullPointerException.
        String pickerString = (position >= 0 && position < items.size()) ? ((LanguageSpinnerItem)items.get(position)).getPickerString() : new String("");
        // Upper-casing follows the device's default locale, so the same label can come out
        // differently between locales.
        pickerString = pickerString.toUpperCase(Locale.getDefault());
        return FangaUtils.getBoldSpannableString(pickerString, pickerString);
    }
}
