package badger;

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

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Clicks Score and waits for the run to finish; returns the status text. */
    static String score(BadgerView view, int runs) throws Exception {
        EventQueue.invokeAndWait(() -> view.scoreButton.doClick());
        while (view.statusText.getText().split("Finished", -1).length <= runs || Metric.running) {
            Thread.sleep(100);
        }
        return view.statusText.getText();
    }

    @Test(timeout = 120000)
    public void scoreWritesTheScoreFilesAndAnEmptyFieldEndsInMetricsMessage() throws Exception {
        File[] sets = MetricTest.writeSets(folder);
        BadgerApp.main(new String[0]);
        EventQueue.invokeAndWait(() -> { });
        BadgerView view = (BadgerView) BadgerApp.getApplication().getMainView();
        assertTrue(view.getFrame().isShowing());

        EventQueue.invokeAndWait(() -> {
            view.refField.setText(sets[0].getPath());
            view.tstField.setText(sets[1].getPath());
            view.outField.setText(sets[2].getPath());
        });
        score(view, 1);
        assertTrue(new File(sets[2], "Badger-seg.scr").length() > 0);
        assertTrue(new File(sets[2], "Badger-doc.scr").length() > 0);
        assertTrue(new File(sets[2], "Badger-sys.scr").length() > 0);

        EventQueue.invokeAndWait(() -> view.refField.setText(""));
        String status = score(view, 2);
        assertTrue(status, status.contains("Either the reference translation path or system paths do not exist."));
    }
}
