/*
 * Builds the Swing main window of the scoring program. It has three path rows, a single or
 * multiple reference choice, a Score button and a read-only status area in a scroll pane. Each
 * path row pairs a label, a text field and a Browse button that fills the field from a file
 * chooser. Labels, fields and buttons go into three separate one-column grids, so every row must
 * add exactly one component to each grid. Clicking Score copies the current fields and mode into a
 * new Metric, which writes its progress into the status area.
 */
package badger;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main window: the reference, system and output paths, the reference mode, a Score button
 * and the status of the run.
 */
public class BadgerView extends FrameView {

    /**
     * Package-private, so code in the same package, such as the view tests, sets the paths and
     * clicks Score directly.
     */
    JTextField refField = new JTextField(40);
    JTextField tstField = new JTextField(40);
    JTextField outField = new JTextField(40);
    /**
     * Selected from the start, so an untouched window scores in single reference mode; the
     * ButtonGroup below keeps exactly one of the two selected.
     */
    JRadioButton singleButton = new JRadioButton("Single reference", true);
    JRadioButton multiButton = new JRadioButton("Multiple references");
    JButton scoreButton = new JButton("Score");
    /**
     * 15 rows by 60 columns; Metric is handed this area and writes the run status into it.
     */
    JTextArea statusText = new JTextArea(15, 60);

    public BadgerView(SingleFrameApplication app) {
        super(app);
        getFrame().setTitle("Badger");

        // one column each for the labels, the fields and the buttons, so that the rows line up
        JPanel labels = new JPanel(new GridLayout(0, 1));
        JPanel fields = new JPanel(new GridLayout(0, 1));
        JPanel buttons = new JPanel(new GridLayout(0, 1));
        // Each call adds one cell to each of the three columns, so a path's label, field and
        // Browse button end up on the same row.
        addPathRow(labels, fields, buttons, "Reference file or folder", refField);
        addPathRow(labels, fields, buttons, "System file or folder", tstField);
        addPathRow(labels, fields, buttons, "Output folder", outField);

        ButtonGroup mode = new ButtonGroup();
        mode.add(singleButton);
        mode.add(multiButton);
        // The mode row also puts one component into each column; an extra component in only one
        // column would shift every later row out of line.
        labels.add(singleButton);
        fields.add(multiButton);
        buttons.add(scoreButton);
        // The listener runs on the event thread; score only starts a thread, so the window keeps
        // responding while a run goes on.
        scoreButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                score();
            }
        });

        // Read-only, so the status area only shows what Metric writes.
        statusText.setEditable(false);
        JPanel form = new JPanel(new BorderLayout());
        form.add(labels, BorderLayout.WEST);
        form.add(fields, BorderLayout.CENTER);
        form.add(buttons, BorderLayout.EAST);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(form, BorderLayout.NORTH);
        panel.add(new JScrollPane(statusText), BorderLayout.CENTER);
        setComponent(panel);
    }

    private void addPathRow(JPanel labels, JPanel fields, JPanel buttons, String label, final JTextField field) {
        JButton browse = new JButton("Browse...");
        browse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The chooser starts from whatever text the field holds; FILES_AND_DIRECTORIES
                // lets a row take either a single file or a folder.
                JFileChooser chooser = new JFileChooser(field.getText());
                chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                // Only an approved choice overwrites the field; cancelling leaves the typed path
                // as it was.
                if (chooser.showOpenDialog(getFrame()) == JFileChooser.APPROVE_OPTION) {
                    field.setText(chooser.getSelectedFile().getAbsolutePath());
                }
            }
        });
        labels.add(new JLabel(label));
        fields.add(field);
        buttons.add(browse);
    }

    /**
     * Runs the metric in its own thread; Metric itself answers a click while a run goes on.
     */
    private void score() {
        // A new Metric for every click, because a Thread can be started only once.
        Metric metric = new Metric();
        metric.setRefFile(refField.getText());
        metric.setTstFile(tstField.getText());
        metric.setOutDir(outField.getText());
        metric.setStatusText(statusText);
        // Exactly one of the two buttons is selected, so anything other than single reference mode
        // means MULTI.
        metric.setReferenceMode(singleButton.isSelected() ? Metric.SINGLE : Metric.MULTI);
        metric.start();
    }
}
