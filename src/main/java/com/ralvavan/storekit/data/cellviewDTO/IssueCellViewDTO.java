/*
 * Issue cell data whose identity comes from the issue id. The cover ratio and maximum height are
 * layout values set after construction.
 */
package com.ralvavan.storekit.data.cellviewDTO;

import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;

/**
 * An issue cell.
 */
public class IssueCellViewDTO extends CellViewDTO {

    protected IssueKiosk _issueKiosk;
    /**
     * _ratio and _maxHeight stay 0 until their setters are called.
     */
    protected float _ratio;
    protected int _maxHeight;

    /**
     * Builds a cell with only an id and leaves the issue kiosk null, so getIssueKiosk returns null
     * for such a cell.
     */
    public IssueCellViewDTO(String id) {
        super(id);
    }

    public IssueCellViewDTO(IssueKiosk issueKiosk) {
        super(issueKiosk.getId());
        _issueKiosk = issueKiosk;
    }

    public IssueKiosk getIssueKiosk() {
        return _issueKiosk;
    }

    /** Cover width / height. */
    public void setRatio(float ratio) {
        _ratio = ratio;
    }

    public void setMaxHeight(int maxHeight) {
        _maxHeight = maxHeight;
    }
}
