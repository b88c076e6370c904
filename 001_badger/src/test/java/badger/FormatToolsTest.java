/*
 * Checks the format conversion and parsing tools on small SGML and CSV inputs. The inputs are
 * written into a fixed absolute folder before each test and removed afterwards, together with the
 * files the tools leave in the working folder. The two format generators run through main with
 * their output captured, and their files are read back through DataParser. HumanDataParser,
 * MeteorParser and Reorder are checked by their returned rows or their printed text.
 */
package badger;

import static badger.Fixtures.delete;
import static badger.Fixtures.printed;
import static badger.Fixtures.write;
import static badger.MetricTest.doc;
import static badger.MetricTest.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The tools that read the NIST data under /home/jdoe and write files into the working folder.
 */
public class FormatToolsTest {

    /**
     * The folder the tools read from. After each test its parent is deleted recursively, and the
     * grandparent only if it is left empty.
     */
    static final File MT06 = new File("/home/jdoe/NISTMetricsMATR08Dev/mt06");
    /**
     * Files the tools write relative to the working folder; each is deleted after every test, and
     * a missing one is simply skipped.
     */
    static final String[] WRITTEN = {"ref.sgm", "sys.sgm", "src.sgm", "refM.sgm", "sysM.sgm", "srcM.sgm", "output", "xref.txt"};

    @Before
    public void writeData() throws Exception {
        // One reference file with two references of document d1, and one system file with two
        // systems, each with two segments.
        write(new File(MT06, "references/reference02.sgm"), set("refset", "mt06",
                doc("d1", "ref1", "r one", "r two") + doc("d1", "ref2", "q one", "q two")));
        write(new File(MT06, "system.sgm"), set("tstset", "mt06",
                doc("d1", "sysA", "a one", "a two") + doc("d1", "sysB", "b one", "b two")));
    }

    @After
    public void removeData() {
        delete(MT06.getParentFile());
        // File.delete removes a folder only when it is empty, so a grandparent that holds other
        // files stays in place.
        MT06.getParentFile().getParentFile().delete();
        for (int i = 0; i < WRITTEN.length; i++) {
            new File(WRITTEN[i]).delete();
        }
    }

    /**
     * DataParser(false) keys documents without the set id; the parser built with true below adds a
     * "t1::" prefix.
     */
    static Map parsed(String file, boolean system) {
        DataParser parser = new DataParser(false);
        parser.parseData(file);
        return system ? parser.getSystemMap() : parser.getReferenceMap();
    }

    @Test
    public void genStandardFormatPairsEveryReferenceWithEverySystem() throws Exception {
        printed(() -> GenStandardFormat.main(new String[0]));
        Map system = (Map) ((Map) parsed("sys.sgm", true).get("big")).get("All");
        Map reference = (Map) ((Map) parsed("ref.sgm", false).get("big")).get("All");
        // Two systems times two references times two segments gives eight entries. The system
        // segments run a,b,a,b and the references r,r,q,q, so entry 2 pairs "b one" with "r one"
        // and entry 4 pairs "a one" with "q one".
        assertEquals("{0=a one, 1=a two, 2=b one, 3=b two, 4=a one, 5=a two, 6=b one, 7=b two}", system.toString());
        assertEquals("{0=r one, 1=r two, 2=r one, 3=r two, 4=q one, 5=q two, 6=q one, 7=q two}", reference.toString());
    }

    @Test
    public void genStandardFormatMultiKeepsDocumentsAndIds() throws Exception {
        printed(() -> GenStandardFormatMulti.main(new String[0]));
        // The multi format keeps document, sysid and segment ids nested as in the input, instead
        // of one flat "All" numbering.
        assertEquals("{d1={ref1={1=r one, 2=r two}, ref2={1=q one, 2=q two}}}", parsed("refM.sgm", false).toString());
        assertEquals("{d1={sysA={1=a one, 2=a two}, sysB={1=b one, 2=b two}}}", parsed("sysM.sgm", true).toString());
        // srcM.sgm holds the first reference's segments of d1, wrapped in a srcset with fixed
        // language attributes.
        assertEquals("<srcset setid=\"big\" srclang=\"Arabic\" trglang=\"English\">\n<DOC docid=\"d1\">\n"
                + "<seg id=\"1\">r one</seg>\n<seg id=\"2\">r two</seg>\n</DOC></srcset>",
                Files.readString(new File("srcM.sgm").toPath()));
    }

    @Test
    public void dataParserPrefixesTheSetidAndCountsSegsWithoutId() throws Exception {
        // Two segments have no id and get the counters 0 and 1 in order of appearance, while the
        // one with id 7 keeps it; the map shows them in document order.
        File file = write(new File(MT06, "noid.sgm"), "<tstset setid=\"t1\"><DOC docid=\"d1\" sysid=\"s1\">"
                + "<seg>first</seg><seg id=\"7\">second</seg><seg>third</seg></DOC></tstset>");
        DataParser parser = new DataParser(true);
        parser.parseData(file.getPath());
        assertEquals("{t1::d1={s1={0=first, 7=second, 1=third}}}", parser.getSystemMap().toString());
    }

    @Test
    public void humanDataParserSkipsLinesWithTheWrongFieldCount() throws Exception {
        // The second line has eight fields instead of nine and is dropped, leaving one row.
        File file = write(new File(MT06, "adequacy.csv"), "sysA,d1,1,j1,ref1,5,yes,0,1\nsysA,d1,2,j1,ref1,5,yes,0\n");
        List rows = HumanDataParser.parseCSVFile(file.getPath(), HumanDataParser.ADEQUACY);
        assertEquals(1, rows.size());
        // The seventh field of the kept row comes back under scoreQuality.
        assertEquals("yes", ((Map) rows.get(0)).get("scoreQuality"));
    }

    @Test
    public void meteorParserCountsPreferencesTheScoresAgreeWith() throws Exception {
        // Score ids 1 to 4 map through xref.txt to sysA and sysB on segments 1 and 2: 0.9 against
        // 0.4 on segment 1, and 0.5 against 0.5 on segment 2.
        write(new File("output").getAbsoluteFile(), "x:y:1 0.9\nx:y:2 0.4\nx:y:3 0.5\nx:y:4 0.5\n");
        write(new File("xref.txt").getAbsoluteFile(), "1 ref1 sysA d1 1\n2 ref1 sysB d1 1\n3 ref1 sysA d1 2\n4 ref1 sysB d1 2\n");
        write(new File(MT06, "preferences.csv"), "sysA,sysB,d1,1,j1,ref1,1,0,1\nsysA,sysB,d1,2,j1,ref1,3,0,1\n"
                + "sysB,sysA,d1,1,j1,ref1,2,0,1\n");
        String printed = printed(() -> MeteorParser.main(new String[0]));
        assertTrue(printed, printed.contains("PearsonCorrelation : 1.0\nhits = 3 misses = 0"));
    }

    @Test
    public void reorderNestsEachAdjacentPairInBothOrders() throws Exception {
        String printed = printed(() -> Reorder.main(new String[0]));
        // Only the start and one inner pair are checked: each adjacent pair of letters appears in
        // both orders, nested in pairs.
        assertTrue(printed, printed.startsWith("[[[[[[[[[A, B], [B, A]], [[B, C], [C, B]]]") && printed.contains("[[D, E], [E, D]]"));
    }
}
