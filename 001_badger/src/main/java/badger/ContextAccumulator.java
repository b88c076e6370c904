/*
 * Worker thread that takes sentences from taskQueue until the "__EOF__" string and queues a
 * Context for each word's neighbours to a VectorPrefetch thread, which the constructor creates and
 * starts. The constructor also reads word frequencies from sortedWords2.txt into vocabulary,
 * low-frequency and stop sets and passes them, with the joined collocation forms, to the
 * prefetcher. On the end marker, run forwards its own "__EOF__" Context and joins the prefetcher;
 * storeToDisk delegates to the prefetcher's writeToDisk.
 */
package badger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContextAccumulator extends Thread {

    private final BlockingQueue<String> taskQueue;
    private final BlockingQueue preFetchQueue;
    static final int CONTEXT_LENGTH = 4;
    HashSet goodSet = new HashSet(30000);
    HashSet lowSet = new HashSet(100000);
    HashSet stopSet = new HashSet(10000);
    long totalWords = 0;
    VectorPrefetch prefetch;

    static final int NO_COLOCATIONS = 0;
    static final int ONLY_COLOCATIONS = 1;

    Pattern spPattern = Pattern.compile(" ");
    Pattern uPattern = Pattern.compile("_");


    public ContextAccumulator(String prefix, BlockingQueue<String> taskQueue, int dimensions, int uniqueWords, Colocations colocations) throws IOException {
        this.taskQueue = taskQueue;
        // Bounded at 40000 entries, so put blocks while the prefetcher is behind.
        preFetchQueue = new LinkedBlockingQueue<Object>(40000);
        prefetch = new VectorPrefetch(prefix, preFetchQueue, dimensions, uniqueWords);
        prefetch.start();

        // Each line is a frequency followed by the words that have it, read relative to the
        // working directory; a non-numeric first column throws NumberFormatException.
        LineNumberReader nr = new LineNumberReader(new InputStreamReader(new FileInputStream("sortedWords2.txt")));

        String line = null;
        while ((line = nr.readLine()) != null) {
            String[] colums = spPattern.split(line);
            int freq = Integer.parseInt(colums[0]);

            for (int i = 1; i < colums.length; i++) {
                String key = colums[i];
               goodSet.add(key);
                // Every word enters the vocabulary set; words above the upper count also enter the
                // stop set and those below 300 the low set.
                if (freq > 609838) {
                    stopSet.add(key);
                }

                if (freq < 300) {
                    lowSet.add(key);
                }
            }
        }
        nr.close();

        goodSet.addAll(colocations.getFullSet());
        // No Context is queued before run starts, so the prefetcher has these sets before any
        // Context arrives.
        prefetch.stopList(goodSet, lowSet, stopSet);


    }

    private void addContext(String[] words, int colocationMode) throws InterruptedException {

        for (int i = 0; i < words.length; i++) {

            // Windows are min(i, 5) on the left and min(length − i, 5) on the right, and the right
            // loop ends before i + rightContextLength. A word thus gets up to five left and four
            // right neighbours: in ten words, word 0 gets 1–4, and word 7 gets 6 down to 2 and
            // then 8–9.
            int leftContextLength = i < (CONTEXT_LENGTH + 1) ? i : CONTEXT_LENGTH + 1;
            int rightContextLength = i + CONTEXT_LENGTH + 1 > words.length ? words.length - i : CONTEXT_LENGTH + 1;

            boolean skipKey = false;

            // Plain mode skips joined keys and collocation mode skips plain keys; neighbours of
            // either kind are still emitted.
            if (colocationMode == NO_COLOCATIONS && words[i].indexOf('_') != -1) {
                skipKey = true;
            }

            if (colocationMode == ONLY_COLOCATIONS && words[i].indexOf('_') == -1) {
                skipKey = true;
            }

            // side 0 is the left context, side 1 the right context
            if (!skipKey) {
                for (int j = i - 1; j >= (i - (leftContextLength)); j--) {
                    preFetchQueue.put(new Context(words[i], words[j], 0, totalWords));
                }

                for (int j = i + 1; j < (i + rightContextLength); j++) {
                    preFetchQueue.put(new Context(words[i], words[j], 1, totalWords));
                }
            }

        }
    }

    public void run() {
        String senetence;
        String converted;
        boolean end = false;

        try {
            while (!end) {

                senetence = taskQueue.take();

                if (!senetence.equals("__EOF__")) {

                    String[] words = spPattern.split(senetence);
                    // Counted before contexts are made, so each Context's total includes its own
                    // sentence.
                    totalWords += words.length;
                    addContext(words, NO_COLOCATIONS);

                    // Each pass keeps one collocation joined and splits the rest. "a_b c_d" yields
                    // "a_b c d" (key a_b), then "a b c_d" (key c_d), and the loop ends once no
                    // underscore remains.
                    while (senetence.indexOf('_') != -1) {
                        Matcher m = uPattern.matcher(senetence);
                        senetence = m.replaceFirst("~");
                        converted = senetence.replace('_', ' ');
                        converted = converted.replace('~', '_');
                        addContext(spPattern.split(converted), ONLY_COLOCATIONS);
                        senetence = senetence.replace('~', ' ');
                    }
                } else {
                    end = true;
                }
            }
            // Forwards the end marker with count -1 and waits for the prefetcher; an interrupt
            // skips this and only prints the trace.
            preFetchQueue.put(new Context("__EOF__", "", 0, -1));
            prefetch.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }



    public void storeToDisk() throws IOException {
        prefetch.writeToDisk();


    }
}
