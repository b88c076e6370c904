/*
 * Drives the real main window end to end. It starts the application once, sets the path fields on
 * the event thread, clicks Score and polls the status text until the run reports it has finished.
 * One test checks that a run writes three score files, and that an emptied reference path ends in
 * the missing-path message. The other checks how single reference mode reports segments that have
 * several references.
 */
package badger;

import static badger.Fixtures.write;
import static badger.MetricTest.REFERENCES;
import static badger.MetricTest.doc;
import static badger.MetricTest.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Needs a display: the README runs the tests under xvfb-run.
 */
public class BadgerViewTest {

    /**
     * A fresh temporary folder for each test holds its input and output files and is removed
     * afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Clicks Score and waits for the run to finish; returns the status text. */
    static String score(BadgerView view) throws Exception {
        // Counts the "Finished" messages before the click; splitting with limit -1 keeps trailing
        // empty pieces, so text with k messages gives k+1 pieces, e.g. "" gives 1 and
        // "...Finished" gives 2.
        int runs = view.statusText.getText().split("Finished", -1).length;
        // invokeAndWait returns once the click's listener has run, which only starts Metric, so
        // the run may still be going.
        EventQueue.invokeAndWait(() -> view.scoreButton.doClick());
        // Waits for one more "Finished" and for Metric.running to clear, so the next click cannot
        // overlap a run that is still going.
        while (view.statusText.getText().split("Finished", -1).length <= runs || Metric.running.get()) {
            Thread.sleep(100);
        }
        return view.statusText.getText();
    }

    /**
     * Static and kept for the whole JVM, so main is called only once however many tests use the
     * window.
     */
    static BadgerView view;

    /** Starts the window once for all the tests here. */
    static BadgerView view() throws Exception {
        if (view == null) {
            BadgerApp.main(new String[0]);
            // Running an empty task through invokeAndWait waits until events already queued by
            // main have run before the main view is read.
            EventQueue.invokeAndWait(() -> { });
            view = (BadgerView) BadgerApp.getApplication().getMainView();
        }
        return view;
    }

    @Test(timeout = 120000)
    public void scoreWritesTheScoreFilesAndAnEmptyFieldEndsInMetricsMessage() throws Exception {
        File[] sets = MetricTest.writeSets(folder);
        BadgerView view = view();
        assertTrue(view.getFrame().isShowing());

        // Swing components are set on the event thread.
        EventQueue.invokeAndWait(() -> {
            view.refField.setText(sets[0].getPath());
            view.tstField.setText(sets[1].getPath());
            view.outField.setText(sets[2].getPath());
        });
        score(view);
        // A non-empty file for each of the segment, document and system levels.
        assertTrue(new File(sets[2], "Badger-seg.scr").length() > 0);
        assertTrue(new File(sets[2], "Badger-doc.scr").length() > 0);
        assertTrue(new File(sets[2], "Badger-sys.scr").length() > 0);

        // Because score waits for a new "Finished", this step completes only if the missing-path
        // case also ends with that message.
        EventQueue.invokeAndWait(() -> view.refField.setText(""));
        String status = score(view);
        assertTrue(status, status.contains("Either the reference translation path or system paths do not exist."));
    }

    @Test(timeout = 120000)
    public void singleModeListsEachMultipleReferenceWarningOnceAndFinishes() throws Exception {
        // Two reference files in one folder, both holding document d1, so every segment of d1 has
        // two references.
        File ref = folder.newFolder("refs");
        write(new File(ref, "ref.sgm"), set("refset", "demo", doc("d1", "ref", REFERENCES[0], REFERENCES[1])));
        write(new File(ref, "ref2.sgm"), set("refset", "demo", doc("d1", "ref2", REFERENCES[1], REFERENCES[0])));
        File tst = write(new File(folder.getRoot(), "tst.sgm"), set("tstset", "demo", doc("d1", "sysA", REFERENCES[0], REFERENCES[2])));
        BadgerView view = view();
        EventQueue.invokeAndWait(() -> {
            view.singleButton.setSelected(true);
            view.refField.setText(ref.getPath());
            view.tstField.setText(tst.getPath());
            view.outField.setText(folder.getRoot() + "/single");
        });
        String status = score(view);
        // two segments scored: each warns once during the run and is listed once at its end
        assertTrue(status, status.contains("There were 2 warnings"));
        // Five pieces from a split with limit -1 mean exactly four warnings.
        assertEquals(status, 5, status.split("WARNING: Found multiple references", -1).length);
        // trim drops trailing line breaks, so the finished message must be the last thing written.
        assertTrue(status, status.trim().endsWith("Finished, you may start another scoring run if you wish"));
    }
}
