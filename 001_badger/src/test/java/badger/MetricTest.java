/*
 * Tests Metric end to end and several of its scoring helpers. SGML reference and system sets are
 * built from three reference sentences plus one unrelated sentence. The tests run the command
 * line, a threaded run that fails, and runMetrics followed by quickTest or correlateTestData, then
 * check the score files, messages and correlations. Smaller tests cover parseWords, SemScore
 * ordering, BWT symmetry and SemanticSorter ranking. After each test stopThreads stops the worker
 * threads of the test's Metric.
 */
package badger;

import static badger.Fixtures.delete;
import static badger.Fixtures.printed;
import static badger.Fixtures.valueAfter;
import static badger.Fixtures.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MetricTest {

    static final String[] REFERENCES = {
        "The man in the house has been reading a book.",
        "There are more than 20 people out of work.",
        "Those who love money will never be happy." };
    /**
     * Shares no word with any reference, so a system segment holding it scores below one that
     * copies its reference.
     */
    static final String OTHER = "Green ideas sleep furiously tonight.";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit makes a new test instance per method, so every test gets its own Metric.
     */
    Metric metric = new Metric();

    @After
    public void stopWorkers() {
        metric.stopThreads();
    }

    /** A DOC of a refset or tstset, one seg per sentence, ids from 1. */
    static String doc(String docid, String sysid, String... sentences) {
        // One DOC with docid and sysid attributes; its segments are numbered from 1 in the order
        // given.
        StringBuilder doc = new StringBuilder("<DOC docid=\"" + docid + "\" sysid=\"" + sysid + "\">\n");
        for (int i = 0; i < sentences.length; i++) {
            doc.append("<seg id=\"" + (i + 1) + "\">" + sentences[i] + "</seg>\n");
        }
        return doc.append("</DOC>\n").toString();
    }

    static String set(String tag, String setid, String docs) {
        return "<" + tag + " setid=\"" + setid + "\" srclang=\"French\" trglang=\"English\">\n" + docs + "</" + tag + ">\n";
    }

    static File[] writeSets(TemporaryFolder folder) throws Exception {
        // References: d1 has two segments and d2 has one. The system copies d1 segment 1 and d2,
        // and replaces d1 segment 2 with OTHER.
        File ref = write(new File(folder.newFolder("ref"), "ref.sgm"), set("refset", "demo",
                doc("d1", "ref", REFERENCES[0], REFERENCES[1]) + doc("d2", "ref", REFERENCES[2])));
        File tst = write(new File(folder.newFolder("tst"), "tst.sgm"), set("tstset", "demo",
                doc("d1", "sysA", REFERENCES[0], OTHER) + doc("d2", "sysA", REFERENCES[2])));
        // The output folder is only named here, not created.
        return new File[] {ref, tst, new File(folder.getRoot(), "out")};
    }

    /**
     * Splits each line on tabs and parses the given zero-based field of every line.
     */
    static double[] column(File file, int column) throws Exception {
        List<String> lines = Files.readAllLines(file.toPath());
        double[] values = new double[lines.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = Double.parseDouble(lines.get(i).split("\t")[column]);
        }
        return values;
    }

    @Test
    public void commandLineScoresFoldersIntoThreeFiles() throws Exception {
        File[] sets = writeSets(folder);
        // The parent folders are passed rather than the files, so folder input is what gets
        // tested.
        Metric.main(new String[] {"-r", sets[0].getParent(), "-t", sets[1].getParent(), "-o", sets[2].getPath()});

        double[] segments = column(new File(sets[2], "Badger-seg.scr"), 4);
        double[] documents = column(new File(sets[2], "Badger-doc.scr"), 3);
        double[] system = column(new File(sets[2], "Badger-sys.scr"), 2);
        assertEquals(3, segments.length);
        // Segment 1 copies its reference while segment 2 is OTHER, so the first must score higher.
        assertTrue(segments[0] > segments[1]);
        // A document scores the mean of its segments, and the system the mean of its documents: d1
        // = (s0+s1)/2, d2 = s2 alone, system = (d1+d2)/2.
        assertEquals((segments[0] + segments[1]) / 2, documents[0], 1e-9);
        assertEquals(segments[2], documents[1], 1e-9);
        assertEquals((documents[0] + documents[1]) / 2, system[0], 1e-9);
    }

    @Test
    public void commandLineAnswersMissingOptionsAndPaths() throws Exception {
        // Without -t and -o the usage text is printed.
        assertTrue(printed(() -> Metric.main(new String[] {"-r", "ref.sgm"})).contains("usage: badger"));

        String missing = folder.getRoot() + "/missing.sgm";
        // Paths that do not exist give the missing-path message instead of a run.
        String printed = printed(() -> Metric.main(new String[] {"-r", missing, "-t", missing, "-o", folder.getRoot().getPath()}));
        assertTrue(printed, printed.contains("Either the reference translation path or system paths do not exist."));
    }

    @Test(timeout = 120000)
    public void aRunThatFailsLetsTheNextRunStart() throws Exception {
        File[] sets = writeSets(folder);
        // document keys without the set id, as correlateTestData reads them, have no "::" for the output
        metric.dataParser = new DataParser(false);
        metric.setRefFile(sets[0].getPath());
        metric.setTstFile(sets[1].getPath());
        metric.setOutDir(sets[2].getPath());
        String printed = printed(() -> {
            // start then join runs the thread to its end; System.out is global, so the thread's
            // printing is captured too.
            metric.start();
            metric.join();
        });
        assertTrue(printed, printed.contains("An error occured while trying to process your input files."));
        // running must be cleared after the failure, or no later run could start.
        assertFalse(Metric.running.get());
    }

    @Test(timeout = 120000)
    public void quickTestRunsAfterRunMetrics() throws Exception {
        File[] sets = writeSets(folder);
        // runMetrics runs on the test thread here; quickTest then reuses what that run left in the
        // Metric.
        metric.runMetrics(sets[0].getPath(), sets[1].getPath(), sets[2].getPath());
        String printed = printed(() -> metric.quickTest());
        assertTrue(printed, valueAfter(printed, "perfect match") > valueAfter(printed, "Very short match"));
    }

    @Test(timeout = 120000)
    public void correlateTestDataAgainstHumanJudgements() throws Exception {
        // correlateTestData reads its data from this fixed folder; the finally block removes it
        // even when an assertion fails.
        File mt06 = new File("/home/user/NISTMetricsMATR08Dev/mt06");
        try {
            // sysA copies segments 1 and 3, and sysB copies segment 2 only, so the metric favours
            // sysA, sysB, sysA.
            write(new File(mt06, "ref.sgm"), set("refset", "mt06", doc("d1", "ref1", REFERENCES)));
            write(new File(mt06, "tst.sgm"), set("tstset", "mt06",
                    doc("d1", "sysA", REFERENCES[0], OTHER, REFERENCES[2]) + doc("d1", "sysB", OTHER, REFERENCES[1], OTHER)));
            // the metric prefers sysA, sysB, sysA; the judges sysA, sysB, sysB
            write(new File(mt06, "preferences.csv"), "sysA,sysB,d1,1,j1,ref1,1,0,1\nsysA,sysB,d1,2,j1,ref1,2,0,1\n"
                    + "sysA,sysB,d1,3,j1,ref1,2,0,1\n");
            // Adequacy rates sysA 5 and sysB 1 on segment 1, and the reverse on segment 2.
            write(new File(mt06, "adequacy.csv"), "sysA,d1,1,j1,ref1,5,yes,0,1\nsysB,d1,1,j1,ref1,1,no,0,1\n"
                    + "sysA,d1,2,j1,ref1,1,no,0,1\nsysB,d1,2,j1,ref1,5,yes,0,1\n");
            File[] sets = writeSets(folder);
            metric.runMetrics(sets[0].getPath(), sets[1].getPath(), sets[2].getPath());

            String printed = printed(() -> metric.correlateTestData());
            assertTrue(printed, printed.contains("matches 2 misses 1"));
            // The first Pearson figure printed; the last one, found after lastIndexOf, must be
            // above 0.8.
            assertEquals(0.5, valueAfter(printed, "PearsonCorrelation : "), 1e-9);
            assertTrue(printed, valueAfter(printed.substring(printed.lastIndexOf("Pearson")), "PearsonCorrelation : ") > 0.8);
        } finally {
            delete(mt06.getParentFile());
            mt06.getParentFile().getParentFile().delete();
        }
    }

    @Test
    public void parseWordsNormalisesAsTheCorpusWas() throws Exception {
        // "20" and "30" become one "!!NUMBER!!" each and the run then collapses to one; "," and
        // spaces are dropped; "out of" is joined into "out_of"; "1999" gives the final
        // "!!NUMBER!!".
        assertEquals(Arrays.asList("the", "!!NUMBER!!", "men", "out_of", "work", "in", "!!NUMBER!!"),
                SentenceUtils.parseWords("The 20 30 men, out of WORK in 1999!", new Colocations()));
        // a listed pair inside longer words stays apart
        assertEquals(Arrays.asList("without", "often", "out_of"), SentenceUtils.parseWords("without often out of", new Colocations()));
    }

    @Test
    public void semScoresSortByTheirDividedScoreHighestFirst() {
        // Divided scores: 2.5 / 1 = 2.5 for c and 3 / 1.5 = 2 for b, so c sorts first.
        List scores = new ArrayList(Arrays.asList(new SemScore("a", "c", 2.5, 1), new SemScore("a", "b", 3, 1.5)));
        Collections.sort(scores);
        assertEquals("c", ((SemScore) scores.get(0)).getO2());
    }

    static List elements(String sentence) {
        List elements = new ArrayList();
        for (String word : sentence.split(" ")) {
            elements.add(new EdgeElement(word, word, 0, 0.0));
        }
        return elements;
    }

    /** BWT's score, words ranked in the order they first come and no two different words alike. */
    static double bwt(String reference, String translation) {
        Map ranks = new HashMap();
        Map scores = new HashMap();
        for (String word : (reference + " " + translation).split(" ")) {
            // putIfAbsent keeps a word's first rank: for "the man car" plus "the man" the ranks
            // are the=1, man=2, car=3.
            ranks.putIfAbsent(word, ranks.size() + 1);
            // Each word gets an empty score row, so no two different words have any similarity.
            scores.put(word, new HashMap());
        }
        return new BWT().compute(Arrays.asList(elements(reference)), elements(translation), ranks, scores);
    }

    @Test
    public void bwtScoresEachReferenceAgainstItsOwnRotations() {
        // so a reference and a translation swapped score the same
        assertEquals(bwt("the man", "the man car"), bwt("the man car", "the man"), 1e-9);
    }

    @Test
    public void semanticSorterFollowsTheBestScoreFromTheLastRank() {
        Map scores = new HashMap();
        scores.put("a", new HashMap(Map.of("a", 5.0, "b", 0.1, "c", 2.0, "d", 2.0)));
        scores.put("b", new HashMap(Map.of("b", 5.0, "c", 3.0)));
        scores.put("c", new HashMap(Map.of("c", 5.0, "d", 1.0)));
        scores.put("d", new HashMap(Map.of("d", 5.0)));
        // c ties d after a and comes first in the lists; b is found from c through b's row
        Map ranks = new SemanticSorter().optimizeSortOrder(Arrays.asList("a", "b", "c"), Arrays.asList("d", "a"), scores);
        Map expected = new LinkedHashMap();
        expected.put("a", 1);
        expected.put("c", 2);
        expected.put("b", 3);
        expected.put("d", 4);
        // Compared as strings because LinkedHashMap.equals ignores order, while the ranking order
        // is what is being tested.
        assertEquals(expected.toString(), ranks.toString());
    }
}
