/*
 * Runs the programs that build the knowledge base on a tiny corpus, written both to a fixed
 * absolute path and to the working folder. The corpus files are removed afterwards, together with
 * the vector file SpatterMap2. The tests check word and pair counts, the collocation figure and
 * the exit of its writer thread. They also check that Random2's vectors put car next to van and
 * away from apple, that a SpatterMap worker answers one batch between its two semaphores, and that
 * an EhCache can be closed and reopened.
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The programs that build the knowledge base, on a small corpus at the paths they read.
 */
public class KnowledgeBaseTest {

    /**
     * Sixty copies of one line make people, out, of and work frequent, and work appears 60+2 = 62
     * times. The car and van sentences differ in one word, so the two share every context, while
     * apple shares none with car.
     */
    static final String CORPUS = "people out of work.\n".repeat(60)
            + "a man can drive the car to work. a man can drive the van to work.\n"
            + "you eat an apple when you love life.\n";
    static final File RAID_TEXT = new File("/Raid0/Fast/text2.txt");
    static final File TEXT = new File("text2.txt");

    @Before
    public void writeCorpus() throws Exception {
        write(RAID_TEXT, CORPUS);
        write(TEXT.getAbsoluteFile(), CORPUS);
    }

    @After
    public void removeFiles() {
        // The parent folders are removed only if empty, since File.delete does not delete a folder
        // with contents.
        delete(RAID_TEXT);
        RAID_TEXT.getParentFile().delete();
        RAID_TEXT.getParentFile().getParentFile().delete();
        TEXT.delete();
        // The vector file Random2 writes into the working folder.
        new File("SpatterMap2").delete();
    }

    @Test
    public void countingProgramsCountTheCorpus() throws Exception {
        String simple = printed(() -> ScanFileSimple.main(new String[0]));
        // Distinct words: 4 in the repeated line, 8 new ones in the car/van line and 7 in the
        // apple line, 4+8+7 = 19.
        assertTrue(simple, simple.contains("\nwork 62\n") && simple.contains("1 gram size 19"));

        String frequent = printed(() -> ScanFile.main(new String[0]));
        // Only the four words of the repeated line occur more than twice, so this count is 4.
        assertTrue(frequent, frequent.startsWith("1 gram size 4\n") && frequent.contains("people 60 1\n"));

        String colocations = printed(() -> ExtractColocations.main(new String[0]));
        // of:work is 60 of the 251 pairs; of comes first in no other pair, work second in 2 (to:work)
        assertTrue(colocations, colocations.matches("(?s).*\n60\\.0 258\\.4168509069\\d* of:work\n.*"));
        // the JVM can exit once main returns: the disk store's writer thread ends
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // The disk store's writer thread carries the store's name; join waits up to five
            // seconds for it to end.
            if (thread.getName().equals("colocations.data")) {
                thread.join(5000);
            }
        }
        // Checked again after the joins, so a writer thread still alive fails the test.
        assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("colocations.data")));
    }

    @Test
    public void random2PutsWordsSharingContextsCloser() throws Exception {
        String distances = printed(() -> Random2.main(new String[0]));
        assertTrue(new File("SpatterMap2").exists());
        // car and van end with identical vectors, and the cosine of a vector with itself is |a and
        // a| / sqrt(|a| |a|) = 1.
        assertEquals(1.0, valueAfter(distances, "car van = "), 1e-9);
        assertTrue(distances, valueAfter(distances, "car apple = ") < 0.5);
        // A word with no vector gives -1 from getCosineDistance.
        assertEquals(-1.0, valueAfter(distances, "car nonwordrr = "), 0);
    }

    @Test
    public void workerAnswersEachBatchBetweenTheSemaphores() throws Exception {
        ConcurrentLinkedQueue results = new ConcurrentLinkedQueue();
        ConcurrentLinkedQueue tasks = new ConcurrentLinkedQueue();
        Semaphore resultLock = new Semaphore(0);
        Semaphore taskLock = new Semaphore(0);
        // Both semaphores start at zero, so the worker blocks on taskLock and the test blocks on
        // resultLock until each is released.
        SpatterMap worker = new SpatterMap("SpatterMap2.bin", results, tasks, resultLock, taskLock);
        worker.start();

        tasks.add(new SemTask("car", Arrays.asList("car", "cars", "nonwordrr"), 1000));
        tasks.add(new SemTask("cars", Arrays.asList("cars"), 1000));
        // One permit: the worker drains both tasks, then releases resultLock once.
        taskLock.release();
        assertTrue(resultLock.tryAcquire(30, TimeUnit.SECONDS));

        Map scores = new HashMap();
        for (Object result : results) {
            SemScore score = (SemScore) result;
            scores.put(score.getO1() + ":" + score.getO2(), score.getZScore());
        }
        // Three pairs from the first task and one from the second give four distinct keys.
        assertEquals(4, scores.size());
        assertTrue((Double) scores.get("car:car") >= 1);
        assertTrue((Double) scores.get("car:car") > (Double) scores.get("car:cars"));
        // A pair without a vector is scored -1 directly rather than through the sample statistics.
        assertEquals(-1.0, (Double) scores.get("car:nonwordrr"), 0);

        // The interrupt breaks the worker out of taskLock.acquire and ends run.
        worker.interrupt();
        worker.join(10000);
        assertFalse(worker.isAlive());
    }

    @Test
    public void ehCacheRoundTripAndReopen() throws Exception {
        String tmp = System.getProperty("java.io.tmpdir");
        // Opening the same name a second time after close must succeed, and the put on it must
        // then be readable.
        EhCache cache = new EhCache("roundTrip", 100, tmp);
        cache.put("car", "van");
        assertEquals("van", cache.get("car"));
        cache.close();

        cache = new EhCache("roundTrip", 100, tmp);
        cache.put("car", "truck");
        assertEquals("truck", cache.get("car"));
        cache.close();
    }
}
