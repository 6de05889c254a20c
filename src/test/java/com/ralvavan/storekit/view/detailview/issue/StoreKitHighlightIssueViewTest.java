/*
 * Drives the storekit issue detail fragment inside a detail activity under Robolectric and checks
 * what the highlight view's controls do for a free issue, a priced issue and a previewed one.
 * open() adds the fragment for an issue id and waits until the highlight is bound to its kiosk and
 * its list has stopped rebinding and animating. Every later lookup goes through view(), which
 * finds the highlight again in the window, because its row may be bound again. started() gathers
 * the screens a click starts into the static STARTED list, which start() empties before each test.
 * Most asynchronous outcomes are polled with await.
 */
package com.ralvavan.storekit.view.detailview.issue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.model.SourceKiosk;
import com.ralvavan.dp.reader.ReaderActivity;
import com.ralvavan.fanga.DetailTestSupport;
import com.ralvavan.fanga.R;
import com.ralvavan.fanga.activity.FangaDetailActivity;
import com.ralvavan.storekit.controller.listener.StoreKitIssueDetailControllerListener;
import com.ralvavan.storekit.util.factory.StoreKitFragmentFactoryImpl;
import com.ralvavan.storekit.view.detailview.subscription.StoreKitSubscriptionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static com.ralvavan.fanga.DetailTestSupport.await;
import static com.ralvavan.fanga.DetailTestSupport.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The issue actions of the storekit issue detail's highlight, against the stub kiosk. */
@RunWith(RobolectricTestRunner.class)
public class StoreKitHighlightIssueViewTest {

    @Before
    public void start() throws Exception {
        // STARTED is static, so it outlives a test; without this, a screen started by an earlier
        // test would satisfy a later contains() check.
        STARTED.clear();
        DetailTestSupport.startApp();
        // The three ids are exactly the issues the tests below open.
        DetailTestSupport.forget("t3-1", "t3-3", "t2-3");
    }

    /**
     * Decor view of the window of the activity opened last; each open() replaces it, so lookups
     * after a second open() search only the new activity.
     */
    private View _root;

    private void open(String issueId) throws Exception {
        FangaDetailActivity activity = DetailTestSupport.detail("none", null);
        // commitNow adds the fragment synchronously, so the awaits below begin with the fragment
        // in place.
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.storekit_activity_content_view, new StoreKitFragmentFactoryImpl().createDetailIssueFragment(issueId)).commitNow();
        _root = activity.getWindow().getDecorView();
        // The controls depend on the issue's kiosk, so the highlight must exist and have
        // _issueKiosk set before the list is awaited.
        await(() -> !views(_root, StoreKitHighlightIssueView.class).isEmpty() && view()._issueKiosk != null);
        // the similar issues' answer binds the highlight's row again: it is awaited, with the row's change animation
        await(() -> list().getAdapter().getItemCount() > 1 && !list().isAnimating() && views(_root, StoreKitHighlightIssueView.class).size() == 1);
    }

    private RecyclerView list() {
        View view = view();
        // Climbs from the highlight through its parents and stops at the first RecyclerView, the
        // list that holds the highlight's row.
        while (!(view instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return (RecyclerView) view;
    }

    /** The highlight shown now (its row may be bound again as the issue's answers arrive). */
    private StoreKitHighlightIssueView view() {
        // get(0) throws on an empty result; after open() exactly one highlight is present, as the
        // last await there requires.
        return views(_root, StoreKitHighlightIssueView.class).get(0);
    }

    /**
     * Class names of started activities, in start order, accumulated across every started() call
     * of a test.
     */
    private static final List<String> STARTED = new ArrayList<>();

    /** The screens started so far (kept: reading the next started screen consumes it). */
    private List<String> started(View root) {
        // Drains the shadow activity's queue of started intents until it returns null, appending
        // each component's class name; the highlight's context is cast to the activity.
        for (Intent intent; (intent = shadowOf((Activity) view().getContext()).getNextStartedActivity()) != null; ) {
            STARTED.add(intent.getComponent().getClassName());
        }
        return STARTED;
    }

    private static boolean shown(View view) {
        // isShown is true only when this view and every ancestor are visible and it is attached to
        // a window, so a control hidden through its container also counts as not shown.
        return view.isShown();
    }

    @Test
    public void freeIssueIsBoughtDownloadedReadDeletedAfterConfirmationAndADownloadShowsProgressAndCancels() throws Exception {
        open("t3-1");
        assertEquals("Get it free", view()._buyControl.getText().toString());
        assertFalse(shown(view()._readControl));

        // A bought issue downloads its content at once, also after the list detached and attached its row again;
        // opened again, it shows as bought and readable.
        view().onDetachedFromWindow();
        view().onAttachedToWindow();
        view()._buyControl.performClick();
        // Waits for the content source of the issue's kiosk to become readable, which is the
        // download that follows the free acquisition.
        await(() -> view()._issueKiosk.getSourceKiosk("t3-1-content").isReadable());
        // A fresh activity and fragment for the same id show the state kept after buying, not the
        // old view's state in memory.
        open("t3-1");
        await(() -> shown(view()._readControl));
        assertTrue(view()._issueKiosk.isAcquired());
        assertFalse(shown(view()._buyControl));
        assertTrue(shown(view()._deleteControl));

        view()._readControl.performClick();
        await(() -> started(_root).contains(ReaderActivity.class.getName()));

        view()._deleteControl.performClick();
        // The delete click shows a confirmation dialog; the deletion is checked only after its
        // positive button, when the download control returns.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shown(view()._downloadControl));
        assertFalse(shown(view()._readControl));

        // A download under way shows its progress; cancel asks the kiosk to stop it.
        SourceKiosk content = view()._issueKiosk.getSourceKiosk("t3-1-content");
        // The source state is set by hand and the observers are notified, so the view renders a
        // download at 42 without any real transfer.
        content.getState().downloading = true;
        content.getState().progress = 42;
        view()._issueKiosk.notifyObservers();
        await(() -> shown(view()._cancelControl));
        assertEquals("42 %", view()._issueProgressText.getText().toString());
        assertEquals(42, view()._downloadIndicator.getProgress());
        assertFalse(shown(view()._downloadControl));
        view()._cancelControl.performClick();
        // Cancelling is checked without await: the click must flag the source as cancelling and
        // reset the indicator to 0 at once.
        assertTrue(content.isDownloadCancelling());
        assertEquals(0, view()._downloadIndicator.getProgress());
        // Undoes the downloading flag that was set by hand above.
        content.getState().downloading = false;
    }

    @Test
    public void pricedIssueStaysUnpaid() throws Exception {
        open("t3-3");
        // t3-3 carries a price, so the buy control shows that price instead of the free label.
        assertEquals("Buy $0.99", view()._buyControl.getText().toString());
        final List<ConnectionError> failures = new ArrayList<>();
        // Only failures are recorded; the test waits for the failure callback to know that the
        // purchase attempt has ended.
        view()._controller.addIssueDetailListener(new StoreKitIssueDetailControllerListener() {
            @Override
            public void onTitleGot(Title title, ConnectionError error) {
            }

            @Override
            public void onIssueBoughtSucceed(String productId) {
            }

            @Override
            public void onIssueBoughtFailed(ConnectionError error) {
                failures.add(error);
            }
        });
        view()._buyControl.performClick();
        await(() -> !failures.isEmpty());
        // After the failure the issue stays unacquired and the buy control stays, with no download
        // offered.
        assertFalse(view()._issueKiosk.isAcquired());
        assertTrue(shown(view()._buyControl));
        assertFalse(shown(view()._downloadControl));
    }

    @Test
    public void previewIsFetchedReadAndDeletedAndSubscribingGoesToTheStandIn() throws Exception {
        open("t2-3");
        assertTrue(shown(view()._getPreviewControl));
        assertFalse(shown(view()._subscriptionControl));

        view()._getPreviewControl.performClick();
        // The preview container appears once the fetched preview is ready.
        await(() -> shown(view()._previewContainer));
        view()._readPreviewControl.performClick();
        await(() -> started(_root).contains(ReaderActivity.class.getName()));
        view()._deletePreviewControl.performClick();
        // Deleting the preview hides its container and offers the get-preview control again.
        await(() -> shown(view()._getPreviewControl) && !shown(view()._previewContainer));

        view()._subscriptionControl.performClick();
        // Asserted without await: the click must start the subscription screen synchronously.
        assertTrue(started(_root).contains(StoreKitSubscriptionActivity.class.getName()));
    }
}
