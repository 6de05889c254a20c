package com.ralvavan.dp.connection.model.request;

import java.util.ArrayList;
import java.util.List;

/**
 * Restricts a purchased-issues request to the issues of some titles (all titles when none is added).
 */
public class PurchasedIssueFilter {

    private final List<String> _titleIds = new ArrayList<>();

    public void addTitleId(String titleId) {
        _titleIds.add(titleId);
    }

    public List<String> getTitleIds() {
        return _titleIds;
    }
}
