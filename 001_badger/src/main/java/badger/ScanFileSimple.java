/*
 * Counts how often each lowercase, letter-only word occurs in a text file and prints progress by
 * line. It then prints every word with its count, followed by the vocabulary size. index tokenizes
 * the file and calls addToMap once for each kept word.
 */
package badger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.text.BreakIterator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * simple word frequency counter
 */
public class ScanFileSimple {

    HashMap oneCounts = new HashMap(5000000);

    int totalWords = 0;
    int current = 0;
    int lines = 0;

    /**
     * Increments the count for word, starting an unseen word at 1; the returned value is always
     * false.
     */
    public boolean addToMap(Map map, String word) {
        boolean rtn = false;
        Integer count = (Integer) map.get(word);
        int c = 0;
        if (count != null) {
            c = count.intValue();
        }
        map.put(word, new Integer(c + 1));
        return rtn;
    }


    public void index() {
        try (FileInputStream lineReader = new FileInputStream("/Raid0/Fast/text2.txt")) {

            StreamTokenizer st = new StreamTokenizer(lineReader);
            st.resetSyntax();
            st.lowerCaseMode(true);

            st.wordChars('A', 'Z');
            st.wordChars('a', 'z');
            st.parseNumbers();
            // End of line is reported as its own token so that lines can be counted; other
            // non-letter characters come back as ordinary or numeric tokens and are skipped.
            st.eolIsSignificant(true);

            int token;

            while ((token = st.nextToken()) != StreamTokenizer.TT_EOF) {
                if (token == StreamTokenizer.TT_WORD) {
                    //start word tokenizer
                    BreakIterator boundary = BreakIterator.getWordInstance();
                    String source = st.sval;
                    boundary.setText(source);
                    int start = boundary.first();

                    for (int end = boundary.next();
                            end != BreakIterator.DONE;
                            start = end, end = boundary.next()) {
                        String sub = source.substring(start, end).toLowerCase();

                        totalWords++;
                        boolean not_word = false;
                        // A segment containing any non-letter character is not counted, though
                        // totalWords still includes it.
                        for (int i = 0; i < sub.length(); i++) {
                            if (!Character.isLetter(sub.charAt(i))) {
                                not_word = true;
                            }
                        }

                        if (!not_word) {
                            addToMap(oneCounts, sub);
                        }
                    }
                    //end word tokenizer
                } else if (token == StreamTokenizer.TT_EOL) {
                    lines++;
                    // The first report appears at 100000 lines, since 50000 itself fails lines >
                    // 50000.
                    if(lines > 50000 && lines % 50000 == 0) {
                        System.out.println("lines = "+lines);
                    }

                }
            }


            // Printing follows HashMap iteration order, so the output is sorted neither by word
            // nor by count.
            for (Iterator iter = oneCounts.keySet().iterator(); iter.hasNext();) {
                String word = (String) iter.next();
                Integer count = (Integer) oneCounts.get(word);
                System.out.println(word + " " + count);
            }

            System.out.println("1 gram size " + oneCounts.size());



        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void main(String args[]) {

        ScanFileSimple scanFile = new ScanFileSimple();
        scanFile.index();

    }
}
