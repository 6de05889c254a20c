/*
 * Shows a scrolling list of 100 rows, each with a text and a button that toggles that text between
 * visible and gone, to exercise layout changes inside RecyclerView cells. onCreate builds the
 * string data and hands it to TestAdapter before attaching the adapter and a LinearLayoutManager.
 * The adapter inflates one cell layout per holder and wires the toggle each time a row is bound.
 */
package com.ralvavan.fanga.test_transition;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvavan.fanga.R;

import java.util.ArrayList;
import java.util.List;

public class TestAnimateLayoutChangeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test_animate_activity);

        RecyclerView recyclerView = findViewById(R.id.test_recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerView.setHasFixedSize(true);

        TestAdapter adapter = new TestAdapter(this);

        List<String> data = new ArrayList<>();

        for (int i = 0; i < 100; i++) {
            data.add("TextView " + i);
        }

        // The data must be set before setAdapter, because getItemCount calls _dataSet.size() and
        // would throw while the list is still null.
        adapter.setDataSet(data);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public static class TestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context _context;
        private List<String> _dataSet;

        public TestAdapter(Context context) {
            _context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View layout = LayoutInflater.from(_context).inflate(R.layout.test_animate_cellview, parent, false);

            return new TestViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The cast assumes the root of test_animate_cellview is a RelativeLayout.
            RelativeLayout layout = (RelativeLayout) holder.itemView;

            final TextView textView = layout.findViewById(R.id.test_textview);

            ImageButton button = layout.findViewById(R.id.test_button);

            textView.setText(_dataSet.get(position));
            // Rows are recycled, so visibility is reset on every bind; without this, a row hidden
            // at position 3 could show up hidden again when its view is reused for position 40.
            textView.setVisibility(View.VISIBLE);

            // Each bind installs a new listener that replaces the previous one and captures this
            // bind's textView, so a button only ever toggles the text in its own row.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    textView.setVisibility(textView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

                }
            });
        }

        @Override
        public int getItemCount() {
            return _dataSet.size();
        }

        public List<String> getDataSet() {
            return _dataSet;
        }

        /**
         * Keeps the caller's list reference without copying it and calls no notify method, so
         * later edits to that list change what getItemCount reports.
         */
        public void setDataSet(List<String> dataSet) {
            _dataSet = dataSet;
        }

        public static class TestViewHolder extends RecyclerView.ViewHolder {
            public TestViewHolder(View itemView) {
                super(itemView);
            }
        }
    }



}
