package com.ralvavan.fanga.controller.metadata;

import com.ralvavan.utils.CollectionsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Issue metadata. Most fields come from the "fangaMetadata" sub-map, but the page count comes from
 * the outer map.
 */
public class FangaMetadataIssue extends BaseFangaMetadata {

    private int _volumeNumber;
    private int _chapterNumber;
    private String _maturity;
    private String _originalCountry;
    private IssueLevel _issueLevel;
    private List<IssueCharacter> _issueCharacterList = new ArrayList<>();
    private List<IssueStoryArc> _issueStoryArcList = new ArrayList<>();
    private List<IssueTitle> _issueTitleList = new ArrayList<>();
    private List<IssueSubtitle> _issueSubtitleList = new ArrayList<>();
    private List<IssueDescription> _issueDescriptionList = new ArrayList<>();
    private int _pageCount;

    /**
     * parseMetadata runs in this body, after this class's list initializers have run. Moving the
     * call into the base constructor would run it before those lists exist.
     */
    public FangaMetadataIssue(HashMap<String, Object> metadata) {
        parseMetadata(CollectionsUtils.optHashMapFromMap(metadata, "fangaMetadata", null));
        // Read from the outer map. When "pagecount" is missing, the count is 0.
        _pageCount = CollectionsUtils.optIntFromMap(metadata, "pagecount", 0);
    }

    @Override
    protected void parseMetadata(Map<String, Object> metadata) {
        super.parseMetadata(metadata);
        _originalCountry = CollectionsUtils.optStringFromMap(metadata, "originalCountry", null);
        // -1 marks a missing volume or chapter number, so 0 remains a real number.
        _volumeNumber = CollectionsUtils.optIntFromMap(metadata, "volumeNumber", -1);
        _chapterNumber = CollectionsUtils.optIntFromMap(metadata, "chapterNumber", -1);
        _maturity = CollectionsUtils.optStringFromMap(metadata, "maturity", null);
        // An IssueLevel is built even when "level" is missing, so after construction getIssueLevel
        // never returns null. Its fields are null in that case.
        _issueLevel = new IssueLevel(CollectionsUtils.optHashMapFromMap(metadata, "level", null));

        //Get issueTitle
        List<Map<String, Object>> issueTitleMapList = CollectionsUtils.optListFromMap(metadata, "issueTitle", null);
        if (issueTitleMapList != null) {
            for (Map<String, Object> map : issueTitleMapList) {
                _issueTitleList.add(new IssueTitle(map));
            }
        }

        //Get issueSubtitle
        List<Map<String, Object>> issueSubtitleMapList = CollectionsUtils.optListFromMap(metadata, "issueSubtitle", null);
        if (issueSubtitleMapList != null) {
            for (Map<String, Object> map : issueSubtitleMapList) {
                _issueSubtitleList.add(new IssueSubtitle(map));
            }
        }
        //Get Description
        List<Map<String, Object>> descriptionMapList = CollectionsUtils.optListFromMap(metadata, "description", null);
        if (descriptionMapList != null) {
            for (Map<String, Object> map : descriptionMapList) {
                _issueDescriptionList.add(new IssueDescription(map));
            }
        }

        //Get character
        List<Map<String, Object>> characterMapList = CollectionsUtils.optListFromMap(metadata, "character", null);
        if (characterMapList != null) {
            for (Map<String, Object> map : characterMapList) {
                _issueCharacterList.add(new IssueCharacter(map));
            }
        }

        //Get storyArc
        List<Map<String, Object>> storyArcMapList = CollectionsUtils.optListFromMap(metadata, "storyArc", null);
        if (storyArcMapList != null) {
            for (Map<String, Object> map : storyArcMapList) {
                _issueStoryArcList.add(new IssueStoryArc(map));
            }
        }
    }
    // ===========================================================
    //	Getters/setters
    // ===========================================================
    /**
     * Get the volumeNumber.
     *
     * @return the volumeNumber
     */
    public int getVolumeNumber() {
        return _volumeNumber;
    }

    /**
     * Get the chapterNumber.
     *
     * @return the chapterNumber
     */
    public int getChapterNumber() {
        return _chapterNumber;
    }

    /**
     * Get the maturity.
     *
     * @return the maturity
     */
    public String getMaturity() {
        return _maturity;
    }

    /**
     * Get the originalCountry.
     *
     * @return the originalCountry
     */
    public String getOriginalCountry() {
        return _originalCountry;
    }

    /**
     * Get the issueLevel.
     *
     * @return the issueLevel
     */
    public IssueLevel getIssueLevel() {
        return _issueLevel;
    }
    /**
     * Get the issueCharacterList.
     *
     * @return the issueCharacterList
     */
    public List<IssueCharacter> getIssueCharacterList() {
        return _issueCharacterList;
    }

    /**
     * Get the issueStoryArcList.
     *
     * @return the issueStoryArcList
     */
    public List<IssueStoryArc> getIssueStoryArcList() {
        return _issueStoryArcList;
    }

    /**
     * Get the issueTitleList.
     *
     * @return the issueTitleList
     */
    public List<IssueTitle> getIssueTitleList() {
        return _issueTitleList;
    }

    /**
     * Get the issueSubtitlelList.
     *
     * @return the issueSubtitlelList
     */
    public List<IssueSubtitle> getIssueSubtitleList() {
        return _issueSubtitleList;
    }

    /**
     * Get the issueDescriptionList.
     *
     * @return the issueDescriptionList
     */
    public List<IssueDescription> getIssueDescriptionList() {
        return _issueDescriptionList;
    }

    /**
     * Get the pageCount.
     *
     * @return the pageCount
     */
    public int getPageCount() {
        return _pageCount;
    }

//Setters

    /**
     * Set the volumeNumber.
     *
     * @param volumeNumber - the volumeNumber to set
     */
    public void setVolumeNumber(int volumeNumber) {
        _volumeNumber = volumeNumber;
    }

    /**
     * Set the chapterNumber.
     *
     * @param chapterNumber - the chapterNumber to set
     */
    public void setChapterNumber(int chapterNumber) {
        _chapterNumber = chapterNumber;
    }

    /**
     * Set the maturity.
     *
     * @param maturity - the maturity to set
     */
    public void setMaturity(String maturity) {
        _maturity = maturity;
    }

    /**
     * Set the originalCountry.
     *
     * @param originalCountry - the originalCountry to set
     */
    public void setOriginalCountry(String originalCountry) {
        _originalCountry = originalCountry;
    }

    /**
     * Set the issueLevel.
     *
     * @param issueLevel - the issueLevel to set
     */
    public void setIssueLevel(IssueLevel issueLevel) {
        _issueLevel = issueLevel;
    }

    /**
     * Set the issueCharacterList.
     *
     * @param issueCharacterList - the issueCharacterList to set
     */
    public void setIssueCharacterList(List<IssueCharacter> issueCharacterList) {
        _issueCharacterList = issueCharacterList;
    }

    /**
     * Set the issueStoryArcList.
     *
     * @param issueStoryArcList - the issueStoryArcList to set
     */
    public void setIssueStoryArcList(List<IssueStoryArc> issueStoryArcList) {
        _issueStoryArcList = issueStoryArcList;
    }

    /**
     * Set the issueTitleList.
     *
     * @param issueTitleList - the issueTitleList to set
     */
    public void setIssueTitleList(List<IssueTitle> issueTitleList) {
        _issueTitleList = issueTitleList;
    }

    /**
     * Set the issueSubtitleList.
     *
     * @param issueSubtitleList - the issueSubtitleList to set
     */
    public void setIssueSubtitleList(List<IssueSubtitle> issueSubtitleList) {
        _issueSubtitleList = issueSubtitleList;
    }

    /**
     * Set the issueDescriptionList.
     *
     * @param issueDescriptionList - the issueDescriptionList to set
     */
    public void setIssueDescriptionList(List<IssueDescription> issueDescriptionList) {
        _issueDescriptionList = issueDescriptionList;
    }

    /**
     * Set the pageCount.
     *
     * @param pageCount - the pageCount to set
     */
    public void setPageCount(int pageCount) {
        _pageCount = pageCount;
    }

    // ===========================================================
    //  Inner classes
    // ===========================================================

    private static class IssueStoryArc extends BaseMetadataTextFieldKey {

        public IssueStoryArc(Map<String, Object> map) {
            super(map);
        }
    }

    private static class IssueCharacter extends BaseMetadataTextFieldKey {
        public IssueCharacter(Map<String, Object> map) {
            super(map);
        }
    }

    private static class IssueDescription extends BaseMetadataTextFieldKey {

        public IssueDescription(Map<String, Object> map) {
            super(map);
        }
    }

    private static class IssueSubtitle extends BaseMetadataTextField {

        public IssueSubtitle(Map<String, Object> map) {
            super(map);
        }}

    private static class IssueTitle extends BaseMetadataTextField {

        public IssueTitle(Map<String, Object> map) {
            super(map);
        }}

    /**
     * isVolume is kept as the raw string from the map, not parsed into a boolean.
     */
    private static class IssueLevel {
        String isVolume;
        String parentId;

        public IssueLevel(Map<String, Object> map) {
            isVolume = CollectionsUtils.optStringFromMap(map, "isVolume", null);
            parentId = CollectionsUtils.optStringFromMap(map, "parentId", null);
        }
        /**
         * Get the parentId
         *
         * @return the parentId
         */
        public String getParentId() {
            return parentId;
        }

        /**
         * Get the isVolume
         *
         * @return the isVolume
         */
        public String getIsVolume() {
            return isVolume;
        }
    }





}
