package com.ralvavan.dp.reader.model.json.injectors;

import com.ralvavan.dp.reader.model.AVEDocument;
import com.ralvavan.dp.reader.model.Article;
import com.ralvavan.dp.reader.model.Constants;
import com.ralvavan.dp.reader.model.Layout;
import com.ralvavan.dp.reader.model.Page;
import com.ralvavan.dp.reader.model.ReadingMotion;
import com.ralvavan.dp.reader.model.ReadingZone;
import com.ralvavan.dp.reader.model.Spread;
import com.ralvavan.dp.reader.model.json.paneling.PanelingBubble;
import com.ralvavan.dp.reader.model.json.paneling.PanelingModel;
import com.ralvavan.dp.reader.model.json.paneling.PanelingPanel;
import com.ralvavan.dp.reader.model.json.paneling.PanelingSpread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only static methods. This rebuilds every page's reading motions from a paneling model.
 */
public abstract class PanelingInjector {
	
	/**
	 * Keeps generated full-page zones just inside the page edges. With Rect(x, y, width, height),
	 * a single zone spans 0.0001 to 1.0. On two-page spreads the halves span 0.0001 to 0.5 and
	 * 0.5001 to 1.0.
	 */
	private static final double OFFSET_FOR_FULL_PAGE_PANEL = 0.0001;
	private static final String READING_ZONE_NAME_CREATING_WITHOUT_MODEL = "RZ_CREATED_FOR_FILLING_";

	/**
	 * Inject panelingModel in a document: injects readingMotions in its pages.
	 * 
	 * @param parentDocument : document to inject in.
	 * @param panelingModel : panelingModel parsed from which readingMotions are created.
	 */
	public static void inject(AVEDocument parentDocument, PanelingModel panelingModel) {
		// A null document or model leaves the pages untouched. A null spread list also leaves them
		// untouched.
		if (parentDocument != null && panelingModel != null) {
			// Spreads are matched to pages by position, in article, layout and page order. The nth
			// visited page gets the nth spread.
			int indexCurrent = 0;
			List<PanelingSpread> spreads = panelingModel.getSpreads();
			if (spreads != null) {
				int maxRMIndex = spreads.size();
				
				// Link the spreads
				ReadingMotion previousRM = null;
				
				// Parse the document to add the readingMotions at appropriate places
				List<Article> articles = parentDocument.getArticles();
				for (Article currentArticle : articles) {
	    			List<Layout> layouts = currentArticle.getLayouts();
	    			for (Layout currentLayout : layouts) {
	    				List<Page> pages = currentLayout.getPages();
	    				for (Page currentPage : pages) {
	    					// Cleared on every page so that re-injection replaces old motions.
	    					// Pages beyond the number of spreads end with no reading motions.
	    					currentPage.setReadingMotions(null);
	    					if (indexCurrent < maxRMIndex) {
		    					// Create a new readingMotion
			    				ReadingMotion currentRM = new ReadingMotion();
			    				// Builds one doubly linked chain across all pages of the document,
			    				// not per article or layout.
			    				currentRM.setPreviousReadingMotion(previousRM);
			    				if (previousRM != null) {
			    					previousRM.setNextReadingMotion(currentRM);
			    				}
			    				previousRM = currentRM;
			    				
			    				// Set readingMotion values
			    				currentRM.setPageID(currentPage.getIndex());
			    				currentRM.setType("712");
			    				// A null spread entry yields null reading zones for that page.
			    				currentRM.setReadingZones(getAsReadingZoneArrayList(spreads.get(indexCurrent),currentPage,parentDocument.isRightToLeftMode()));
			    				
			    				// Set readingMotion in page
			    				ArrayList<ReadingMotion> readingMotions = new ArrayList<ReadingMotion>();
			    				readingMotions.add(currentRM);
			    				currentPage.setReadingMotions(readingMotions);
			    				indexCurrent++;
	    					}
	    				}
	    			}
				}
			}
		}
	}
	
	/**
	 * Return an array of readingZones from a panelingSpread: the readingZones are built using PanelingPanels rectangles,
	 * or full page zones when the spread has no panels.
	 * 
	 * @param panelingSpread : panelingSpread to use for creating readingZones.
	 * @param currentPage : original page used to fill in gaping.
	 * @param rightToLeft : reading order (false corresponds to left-to-right, true corresponds to right-to-left).
	 * @return array of readingZones, or null if panelingSpread is null.
	 */
	private static ArrayList<ReadingZone> getAsReadingZoneArrayList(PanelingSpread panelingSpread, Page currentPage, boolean rightToLeft) {
		// Stays null only for a null spread. A null page with no panels gives an empty list.
		ArrayList<ReadingZone> readingZones = null;
		if (panelingSpread != null) {
	    	List<PanelingPanel> panels = panelingSpread.getPanels();
	    	
	    	readingZones = new ArrayList<ReadingZone>();
	    	if (panels != null && !panels.isEmpty())  {
	        	// Create a readingZone for each panel
		    	for (PanelingPanel panel : panels) {
		    		readingZones.add(getAsReadingZone(panel));
		    	}
	    	} else {
	    		// Check currentPage is not null
	    		if (currentPage != null) {
	    			// With no panels, a two-page spread gets one zone per half. Any other page
	    			// count gets one zone named after its first page. An empty page list throws
	    			// here.
	    			if (currentPage instanceof Spread) {
	    				Spread originalSpread = (Spread)currentPage;
	        			int originalNumberOfPages = originalSpread.getNumberOfPages();
		    			if (originalNumberOfPages == 2) {
		    				// No paneling informations, create two full size readingzones
		    				ReadingZone firstRZ = new ReadingZone();
		    				firstRZ.setZone(new Constants.Rect(OFFSET_FOR_FULL_PAGE_PANEL, OFFSET_FOR_FULL_PAGE_PANEL, 0.4999, 0.9999));
		    	    		// The left half takes page 0's index left-to-right and page 1's index
		    	    		// right-to-left. This assumes the page list holds at least two
		    	    		// entries.
		    	    		firstRZ.setSceneID(READING_ZONE_NAME_CREATING_WITHOUT_MODEL + (rightToLeft?originalSpread.getPages().get(1).getPageIndex():originalSpread.getPages().get(0).getPageIndex()));
		    	    		firstRZ.setType(Constants.ReadingZoneType.ReadingZoneTypeImage);
		    	    		
		    	    		ReadingZone secondRZ = new ReadingZone();
		    				secondRZ.setZone(new Constants.Rect(0.5001, OFFSET_FOR_FULL_PAGE_PANEL, 0.4999, 0.9999));
		    	    		secondRZ.setSceneID(READING_ZONE_NAME_CREATING_WITHOUT_MODEL + (rightToLeft?originalSpread.getPages().get(0).getPageIndex():originalSpread.getPages().get(1).getPageIndex()));
		    	    		secondRZ.setType(Constants.ReadingZoneType.ReadingZoneTypeImage);
		    	    		
		    	    		// Right-to-left reading puts the right half first.
		    	    		if (rightToLeft) {
		    	    			readingZones.add(secondRZ);
		    	    			readingZones.add(firstRZ);
		    	    		} else {
		    	    			readingZones.add(firstRZ);
		    	    			readingZones.add(secondRZ);
		    	    		}
		    			} else {
		    				// No paneling informations, create full size readingzone
		    				ReadingZone singleRZ = new ReadingZone();
		    				singleRZ.setZone(new Constants.Rect(OFFSET_FOR_FULL_PAGE_PANEL, OFFSET_FOR_FULL_PAGE_PANEL, 0.9999, 0.9999));
		    	    		singleRZ.setSceneID(READING_ZONE_NAME_CREATING_WITHOUT_MODEL + originalSpread.getPages().get(0).getPageIndex());
		    	    		singleRZ.setType(Constants.ReadingZoneType.ReadingZoneTypeImage);
		    	    		readingZones.add(singleRZ);
		    			}
	    			} else {
	    				// No paneling informations, create full size readingzone
	    				ReadingZone singleRZ = new ReadingZone();
	    				singleRZ.setZone(new Constants.Rect(OFFSET_FOR_FULL_PAGE_PANEL, OFFSET_FOR_FULL_PAGE_PANEL, 0.9999, 0.9999));
	    	    		singleRZ.setSceneID(READING_ZONE_NAME_CREATING_WITHOUT_MODEL + currentPage.getPageIndex());
	    	    		singleRZ.setType(Constants.ReadingZoneType.ReadingZoneTypeImage);
	    	    		readingZones.add(singleRZ);
	    			}
	    		}
	    	}
		}
    	return readingZones;
	}
	
	/**
	 * Converts a panelingPanel in a readingZone.
	 * Rectangle values are copied directly from the panel props.
	 * A list of shots is also created using rectangles values found in the panel bubbles, "point" bubbles excluded.
	 * 
	 * @param panel : panelingPanel used for creating readingZone.
	 * @return readingZone with props values filled.
	 */
	private static ReadingZone getAsReadingZone(PanelingPanel panel) {
		ReadingZone result = new ReadingZone();
		// Panel coordinates are copied unchanged, so they must already be in the units the reader
		// uses for zones.
		Constants.Rect zone = new Constants.Rect(panel.x, panel.y, panel.width, panel.height);
		result.setZone(zone);
		result.setSceneID(panel.getId());
		result.setType(Constants.ReadingZoneType.ReadingZoneTypeImage);
		// Add bubbles as shots
		if (panel.getBubbles() != null) {
			List<String> shotsIds = new ArrayList<String>();
			Map<String, Constants.Rect> shotsRect = new HashMap<String, Constants.Rect>();
			// Shot order follows the iteration order of the bubbles map. A duplicate bubble id
			// appears twice in the id list, but the map keeps only the last rect.
			for (PanelingBubble bubble : panel.getBubbles().values()) {
				// "point" is matched case-insensitively. A bubble with a null kind throws here.
				if (!bubble.getKind().equalsIgnoreCase("point")) {
					shotsIds.add(bubble.getId());
					shotsRect.put(bubble.getId(), new Constants.Rect(bubble.x, bubble.y, bubble.width, bubble.height));
				}
			}
			result.setShots(shotsIds);
			result.setShotRects(shotsRect);
		}
		return result;
	}
}
