/*
 * Gives Robolectric tests a polling wait that runs the main looper until a condition holds, and a
 * listener that stores each issue-manager callback as an Answer in the order it arrives. A test
 * passes a Recorder to a request, calls await with a check on its answers list, and then reads the
 * latest Answer with last().
 */
package com.ralvavan.dp.kioskwidgets;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Source;
import com.ralvavan.dp.kioskwidgets.manager.issue.listener.IssueManagerRequestListener;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Waiting for the kiosk's background work, and a listener that records the issue manager's answers. */
public final class KioskTestSupport {

    private KioskTestSupport() {
    }

    /** Idles the main looper until the condition holds (at most about 10 s). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, so a condition that already holds returns
        // without idling. Each round idles the looper and then may sleep 10 ms, and there are at
        // most 1000 rounds, which gives about 10 s of sleep plus the idle time.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep is skipped once idling has met the condition, so a fast answer does not
            // cost an extra 10 ms.
            if (!condition.getAsBoolean()) {
                Thread.sleep(10);
            }
        }
        // The condition is checked one last time after the loop, so a condition that is still
        // false after 1000 rounds fails the test with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** One recorded answer: the issues (one for a single-issue answer), the owner id (title or category) and the error. */
    public static final class Answer {
        public final List<IssueKiosk> issues;
        public final String ownerId;
        public final ConnectionError error;

        Answer(List<IssueKiosk> issues, String ownerId, ConnectionError error) {
            this.issues = issues;
            this.ownerId = ownerId;
            this.error = error;
        }
    }

    /**
     * Records four of the five listener callbacks; source answers are ignored and add nothing to
     * answers.
     */
    public static final class Recorder implements IssueManagerRequestListener {
        public final List<Answer> answers = new ArrayList<>();

        @Override
        public void onRequestIssueKioskGot(IssueKiosk issueKiosk, Map<String, Object> userData, ConnectionError error) {
            // A single issue is wrapped in a one-element list so every Answer carries a list,
            // whatever the callback was.
            List<IssueKiosk> one = new ArrayList<>();
            one.add(issueKiosk);
            // The owner id stays null for single-issue and plain list answers; only category and
            // title answers set it.
            answers.add(new Answer(one, null, error));
        }

        @Override
        public void onRequestSourceForIssueGot(String issueId, Source source, Map<String, Object> userData, ConnectionError error) {
        }

        @Override
        public void onRequestIssueKiosksGot(List<IssueKiosk> issueKiosks, Map<String, Object> userData, ConnectionError error) {
            answers.add(new Answer(issueKiosks, null, error));
        }

        @Override
        public void onRequestIssueKiosksForCategoryGot(String categoryId, List<IssueKiosk> issueKiosks, Map<String, Object> userData, ConnectionError error) {
            answers.add(new Answer(issueKiosks, categoryId, error));
        }

        @Override
        public void onRequestIssueKiosksForTitleGot(String titleId, List<IssueKiosk> issueKiosks, Map<String, Object> userData, ConnectionError error) {
            answers.add(new Answer(issueKiosks, titleId, error));
        }

        /**
         * Throws IndexOutOfBoundsException while answers is empty, so call it only after await has
         * seen at least one answer.
         */
        public Answer last() {
            return answers.get(answers.size() - 1);
        }
    }
}
