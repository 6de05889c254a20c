/*
 * List cell that shows one section heading string. Each constructor runs buildUI, which inflates
 * the layout and then looks up the text view, so the field is set before updateView can be called.
 */
package com.ralvavan.fanga.view.detailview.volunteers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.ralvavan.fanga.R;
import com.ralvavan.storekit.view.generic.StoreKitGenericItemView;

public class VolunteerSectionCellView extends StoreKitGenericItemView<String> {

    protected TextView _sectionTextView;

    public VolunteerSectionCellView(Context context) {
        super(context);
        buildUI();
    }

    public VolunteerSectionCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildUI();
    }

    public VolunteerSectionCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildUI();
    }

    public VolunteerSectionCellView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        buildUI();
    }

    protected void buildUI() {
        inflateLayout();
        // The lookup must follow inflateLayout, because the view with this id exists only after
        // inflation.
        _sectionTextView = findViewById(R.id.volunteer_section_text);
    }

    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.volunteer_section_view, this, true);
    }

    @Override
    public void updateView(String data) {
        // A null heading shows as an empty string, so a reused cell does not keep its previous
        // heading.
        _sectionTextView.setText(data == null ? "" : data);
    }

}
