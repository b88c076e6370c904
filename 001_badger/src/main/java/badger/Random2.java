/*
 * Builds a spatter map of word contexts from a large text file, then prints sample similarity
 * scores from it. The main thread reads the text, normalizes it into space-separated lowercase
 * word strings and puts them on a bounded queue. A ContextAccumulator thread, started first,
 * consumes them. When the input ends a "__EOF__" marker is queued and the main thread waits for
 * the accumulator, which then stores its map under the name SpatterMap2. That stored map is
 * reopened as a SpatterMap to print cosine and Euclidean distances for a fixed list of word pairs.
 */
package badger;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StreamTokenizer;
import java.text.BreakIterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class Random2 {



    public static void main(String args[]) {

        final int SPATTER_VECTOR_LENGTH = 15000;

        int lineCount = 0;
        // The queue holds at most 100000 strings, so put blocks while the accumulator is behind,
        // which keeps memory bounded.
        BlockingQueue queue = new LinkedBlockingQueue(100000);


        try {


            boolean useColocations = true;

            Colocations colocations = null;

            if (useColocations) {
                colocations = new Colocations();
            }

            // The name given here must match the one used when the SpatterMap is reloaded below.
            ContextAccumulator ca = new ContextAccumulator("SpatterMap2", queue, SPATTER_VECTOR_LENGTH, 1000000, colocations);
            ca.start();

            InputStream lineReader = new BufferedInputStream(new FileInputStream("/Raid0/Fast/text2.txt"), 300000);
            // After resetSyntax only the characters listed next are word characters. Since space,
            // tab and newline are among them, a word token runs across lines and ends at any other
            // character, such as a period. That character comes back as an ordinary token and is
            // ignored.
            StreamTokenizer st = new StreamTokenizer(lineReader);
            st.resetSyntax();
            st.wordChars(' ', ' ');
            st.wordChars('\n', '\n');
            st.wordChars('\t', '\t');
            st.wordChars('#', '-');
            st.wordChars('/', '9');
            st.wordChars('A', 'Z');
            st.wordChars('a', 'z');
            int token;

            while ((token = st.nextToken()) != StreamTokenizer.TT_EOF) {


                StringBuffer buffer = new StringBuffer();

                if (token == StreamTokenizer.TT_WORD) {
                    //start word tokenizer
                    BreakIterator boundary = BreakIterator.getWordInstance();
                    String source = st.sval;
                    boundary.setText(source);
                    int start = boundary.first();

                    // BreakIterator splits the token into words, runs of spaces and punctuation.
                    for (int end = boundary.next();
                            end != BreakIterator.DONE;
                            start = end, end = boundary.next()) {
                        String sub = source.substring(start, end).toLowerCase();


                        boolean not_word = false;
                        boolean is_num = false;
                        for (int i = 0; i < sub.length(); i++) {
                            if (!Character.isLetter(sub.charAt(i))) {
                                not_word = true;
                            }
                            if (Character.isDigit(sub.charAt(i))) {
                                is_num = true;
                            }
                        }

                        // Pure-letter segments are kept. Segments with a digit become a number
                        // marker, and anything else, including spaces, is dropped. Every kept
                        // piece gets its own single trailing space.
                        if (!not_word) {
                            buffer.append(sub + " ");
                        } else {
                            if (is_num) {
                                buffer.append("!!NUMBER!! ");
                            }
                        }

                    } //end word tokenzier
                    // Counts word tokens rather than physical lines and reports every 50000.
                    if (++lineCount > 0 && lineCount % 50000 == 0) {
                        System.out.println("Current lines processed " + lineCount);
                    }

                    String fullSentence = buffer.toString();
                    // Collapses adjacent markers, so "12 34", which yields two markers, becomes a
                    // single "!!NUMBER!! ".
                    fullSentence = fullSentence.replaceAll("(!!NUMBER!! )+", "!!NUMBER!! ");

                    // The colocation test below looks up the joined form explosive_device in the
                    // stored map.
                    fullSentence = colocations.applyColocations(fullSentence);


                    queue.put(fullSentence);
                }

            }
            lineReader.close();


            // The marker is queued last, after every sentence; join then waits for the accumulator
            // thread before its map is stored.
            queue.put("__EOF__");
            System.out.println("Waiting for context accumulator to finish");
            ca.join();


            System.out.println("serializing spatter map");
            ca.storeToDisk();

            String word = "car";
            String[] others = {"car",
                "cars",
                "carrot",
                "automobile",
                "van",
                "truck",
                "apple",
                "helicopter",
                "train",
                "clock",
                "stock",
                "cow",
                "helper",
                "search",
                "james",
                "sandwich",
                "written",
                "orange",
                "rugby",
                "nonwordrr"};

            System.out.println("reading in spatter map");
            SpatterMap spatterMap = new SpatterMap("SpatterMap2");
            // Prints both distances from "car" to each listed word, including car itself.
            for (int i = 0; i < others.length; i++) {
                System.out.println(word + " " + others[i] + " = " + spatterMap.getCosineDistance(word, others[i]) + " ed " + spatterMap.getEuclidianDistance(word, others[i]));
            }

            System.out.println("colocation test ");
            System.out.println("bomb explosive device = " + spatterMap.getCosineDistance("bomb", "explosive_device"));
            System.out.println("bomb explosive device = " + spatterMap.getCosineDistance("bomb", "car"));

        } catch (Exception e) {
            // Any failure, including an interrupted put or join, is printed and main returns.
            e.printStackTrace();
        }

    }
}
