/*
 * Extends the reader toolbar with a language spinner plus bookmark, settings and help entries. The
 * constructor builds the spinner and its adapter, where position 0 is an empty-string header row
 * that shows how many languages exist and cannot be selected. On the first
 * onActivityPrepareOptionsMenu call, the adapter is filled from the document's locales model, and
 * a starting language is picked through a chain of fallbacks. Every call adds the spinner as a
 * menu action view. Choosing a different language asks the controller for a translation, and
 * translationLoaded stops navigation and refreshes the reader to show it.
 */
package com.ralvavan.fanga.reader.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvavan.dp.kioskkit.model.comparator.ComparatorCriteria;
import com.ralvavan.dp.kioskkit.model.comparator.ComparatorUtil;
import com.ralvavan.dp.kioskwidgets.model.utils.IssueKioskUtils;
import com.ralvavan.dp.reader.glasspane.Glasspane;
import com.ralvavan.dp.reader.glasspane.ToolbarBar;
import com.ralvavan.dp.reader.model.AVEDocument;
import com.ralvavan.dp.reader.model.gui.MenuBarDescription;
import com.ralvavan.dp.reader.model.gui.MenuBarItemDescription;
import com.ralvavan.dp.reader.model.json.locales.LocalesLanguageIssue;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.reader.R;
import com.ralvavan.fanga.reader.controller.FangaToolbarBarControllerInterface;
import com.ralvavan.fanga.reader.controller.FangaToolbarBarControllerListener;
import com.ralvavan.fanga.util.comparator.LanguageComparator;
import com.ralvavan.storekit.controller.StoreKitSharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class FangaToolbarBar extends ToolbarBar implements FangaToolbarBarControllerListener {

    private Context _context;


    /**
     * Obtained from the application's controller factory; it serves translation requests and the
     * default language.
     */
    private FangaToolbarBarControllerInterface _fangaToolbarBarController;

    /**
     * Inflated once here and reused as the action view each time the menu is prepared.
     */
    private Spinner _mySpinner;

    /**
     * Items are language ids, with the empty-string header stub kept at position 0.
     */
    private ArrayAdapter<String> _languagesAdatper;

    /**
     * Holds the language last chosen or requested; onItemSelected compares against it so it does
     * not repeat a request for the same language.
     */
    private String _langugageIdSelected;

    /**
     * True until the first menu-prepare pass; after that pass the adapter is never refilled.
     */
    private boolean _isFirstPreparedForToolbar = true;

    public FangaToolbarBar(@NonNull final Glasspane parent) {
        super(parent);
        _context = parent.getContext();

        _fangaToolbarBarController = FangaApplication.getInstance().getFangaControllerFactory().getFangaToolbarBarController();


        //Custom spinner design
        _mySpinner = (Spinner) LayoutInflater.from(_context).inflate(R.layout.spinner_languages_layout, parent, false);

        _languagesAdatper = new ArrayAdapter<String>(_context, R.layout.spinner_selected_item_layout) {

            public static final int HEADER_TYPE = 0;
            public static final int LANGUAGE_TYPE = 1;

            @Override
            public int getItemViewType(int position) {
                // Only position 0 is the header; isEnabled below relies on the same rule.
                return position == 0 ? HEADER_TYPE : LANGUAGE_TYPE;
            }

            @Override
            public boolean areAllItemsEnabled() {
                // Returning false makes the AdapterView ask isEnabled for each row, which is what
                // makes the header unselectable.
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                return position != 0;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                int type = getItemViewType(position);
                View row = convertView;

                // convertView is reused only if its tag equals the needed type; a header row is
                // never recycled as a language row, or the reverse.
                if (row == null || (Integer) convertView.getTag() != type) {
                    if (type == HEADER_TYPE)
                        row = LayoutInflater.from(getContext()).inflate(R.layout.spinner_available_languages_text_layout, parent, false);
                    else
                        row = LayoutInflater.from(getContext()).inflate(R.layout.spinner_language_text_layout, parent, false);
                }

                row.setTag(type);

                if (type == HEADER_TYPE) {
                    TextView languagesAvailable = ((LinearLayout) row).findViewById(R.id.text_available_languages);
                    // The count excludes the header stub; a header plus 3 languages shows 3.
                    languagesAvailable.setText(getContext().getString(R.string.fanga_reader_spinner_available_languages, _languagesAdatper.getCount() - 1));
                } else {
                    RelativeLayout languageRl = (RelativeLayout) row;

                    TextView languageName = languageRl.findViewById(R.id.text_language_name);
                    languageName.setText(_languagesAdatper.getItem(position));

                    // The language id is used as the key into the locales map to read its
                    // completion value.
                    double percentage = ((LocalesLanguageIssue) _doc.get().getJSONModelBuilder().getLocalesModelIssue().getLanguages().get(_languagesAdatper.getItem(position))).getPercentComplete();

                    TextView languagePercentage = languageRl.findViewById(R.id.text_percentage);
                    // The value is scaled to a whole percent; for example, 0.856 gives
                    // Math.round(85.6) = 86.
                    languagePercentage.setText(getContext().getString(R.string.fanga_reader_spinner_percentage, Math.round(percentage * 100)));

                    //Highlight the selected language
                    if (position == _mySpinner.getSelectedItemPosition()) {
                        languageRl.setBackgroundColor(getContext().getResources().getColor(R.color.grey_light_transparent));
                        languageName.setTextColor(getContext().getResources().getColor(R.color.app_solid_primary_color));
                        languagePercentage.setTextColor(getContext().getResources().getColor(R.color.app_solid_primary_color));
                        // A highlighted row gets a tag matching no type, so it is never reused for another row.
                        row.setTag(-1);
                    }
                }

                // The dropdown list's scrollbar is turned off again each time a row is built.
                parent.setVerticalScrollBarEnabled(false);

                return row;
            }
        };

        _mySpinner.setAdapter(_languagesAdatper);

        _mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String languageId = _languagesAdatper.getItem(position);

                //An empty language id is the header row of the Spinner
                if (!StringUtils.isEmpty(languageId) && !languageId.equals(_langugageIdSelected)) {
                    // The id is recorded before the request, so later selections of the same
                    // language are ignored.
                    _langugageIdSelected = _languagesAdatper.getItem(position);

                    AVEDocument doc = _doc.get();
                    // The document's issue id is converted with IssueKioskUtils, and completion is
                    // reported through translationLoaded.
                    _fangaToolbarBarController.requestTranslation(doc, IssueKioskUtils.getIssueIdFromZaveId(doc.getIssueId()), _langugageIdSelected, FangaToolbarBar.this);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public boolean onActivityOptionsItemSelected(MenuItem item) {
        // 1000 is the id given to the language item in onActivityPrepareOptionsMenu; returning
        // true consumes the tap before the superclass handles it.
        if (item.getItemId() == 1000) {
            Log.d("DEBUFG", "Clicked");
            return true;
        }
        return super.onActivityOptionsItemSelected(item);
    }

    @Override
    public boolean onActivityPrepareOptionsMenu(Menu menu) {
        // The superclass adds its own items first, and the language item is appended afterwards.
        super.onActivityPrepareOptionsMenu(menu);

        if(_isFirstPreparedForToolbar) {

            List<String> languages = new ArrayList<String>();
            // The empty-string stub becomes the header row.
            languages.add("");

            // _doc and _readerView come from ToolbarBar and are read through get().
            if (_doc != null) {

                AVEDocument doc = _doc.get();

                if(doc.getJSONModelBuilder() != null) {
                    if(doc.getJSONModelBuilder().getLocalesModelIssue() != null && doc.getJSONModelBuilder().getLocalesModelIssue().getLanguages() != null) {
                        // The map keys are the language ids offered in the spinner.
                        languages.addAll(doc.getJSONModelBuilder().getLocalesModelIssue().getLanguages().keySet());

                        //Here, we add languages AND Stub for languages availability number information, and sort it
                        _languagesAdatper.clear();
                        _languagesAdatper.addAll(languages);
                        // getItemViewType and isEnabled treat position 0 as the header, so this
                        // ordering must leave the empty stub first.
                        _languagesAdatper.sort(ComparatorUtil.getComparator(new ComparatorCriteria(LanguageComparator.LANGUAGE_SORT, true)));
                    }

                    //Now, choose the selected language

                    if(doc.getJSONModelBuilder() != null) {

                        String userLanguage = doc.getJSONModelBuilder().getLanguageId();
                        // getPosition returns -1 for an id that is absent and 0 for the header
                        // stub, so a value below 1 means no selectable match.
                        int spinnerPosition = _languagesAdatper.getPosition(userLanguage);


                        //If (!matching) : we take previous selected language
                        if (spinnerPosition < 1) {
                            // Falls back to the id stored under this preference key, with null as
                            // the default, which getPosition reports as -1.
                            userLanguage = StoreKitSharedPreferences.getStringPref(_context, "FANGA_SHARED_PREF_LANGUAGE_ID_KEY", null);
                            spinnerPosition = _languagesAdatper.getPosition(userLanguage);


                            //If still (!matching) : we take user language from device
                            if (spinnerPosition < 1) {
                                // Falls back to the device locale's language code.
                                userLanguage = Locale.getDefault().getLanguage();
                                spinnerPosition = _languagesAdatper.getPosition(userLanguage);


                                //If still (!matching) : we take default language from the controller
                                if (spinnerPosition < 1) {
                                    userLanguage = _fangaToolbarBarController.getDefaultLanguage();
                                    spinnerPosition = _languagesAdatper.getPosition(userLanguage);

                                    //If still (!matching) : we take original language of the issue
                                    if (spinnerPosition < 1) {
                                        if (doc.getJSONModelBuilder().getLocalesModelIssue() != null) {
                                            userLanguage = doc.getJSONModelBuilder().getLocalesModelIssue().getOriginalLanguageId();
                                            spinnerPosition = _languagesAdatper.getPosition(userLanguage);
                                        }

                                        //If still (!matching) : we take the first language of the list after the header stub
                                        if (spinnerPosition < 1 && languages.size() >= 2) {
                                            // languages is the unsorted list, so this is the first
                                            // key in map order, not necessarily the first spinner
                                            // row.
                                            userLanguage = languages.get(1);
                                            spinnerPosition = _languagesAdatper.getPosition(userLanguage);
                                        }
                                    }
                                }
                            }
                        }

                        // Set before setSelection so that the onItemSelected it may trigger sees
                        // an equal id and skips a translation request.
                        _langugageIdSelected = userLanguage;


                        this._mySpinner.setSelection(spinnerPosition);
                    }
                }
            }

            // Cleared even if the document or model was missing, so filling the adapter is only
            // attempted once.
            _isFirstPreparedForToolbar = false;
        }

        // A new item is added on every prepare pass and always gets the spinner as its action
        // view.
        MenuItem item = menu.add(0, 1000, 1, "Language");
        item.setActionView(_mySpinner);

        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

    @Override
    protected MenuBarDescription getMenuBarWanted() {
        // Builds three items in this order: bookmark, settings, help. The type codes are passed
        // through unchanged.
        MenuBarDescription menuBarDescription = new MenuBarDescription();

        MenuBarItemDescription menuBarItemDescription = new MenuBarItemDescription();
        menuBarItemDescription.setType(13);
        menuBarItemDescription.setMaterialResId(R.drawable.ic_bookmark_white_24dp);
        menuBarDescription.addItem(menuBarItemDescription);

        MenuBarItemDescription settingsItemDescription = new MenuBarItemDescription();
        settingsItemDescription.setType(2);
        settingsItemDescription.setMaterialResId(R.drawable.ic_settings_white_24dp);
        menuBarDescription.addItem(settingsItemDescription);

        MenuBarItemDescription helpItemDescription = new MenuBarItemDescription();
        helpItemDescription.setType(3);
        helpItemDescription.setMaterialResId(R.drawable.ic_help_white_24dp);
        menuBarDescription.addItem(helpItemDescription);

        return menuBarDescription;
    }

    @Override
    public void translationLoaded(String translationFilePath) {
        //Translation has been loaded: reload the view with the new translation
        _readerView.get().getNavigationManager().stop();
        // Navigation is stopped first, and then the reader view is forced to redraw with the new
        // translation.
        _readerView.get().forceRefresh();
    }
}
