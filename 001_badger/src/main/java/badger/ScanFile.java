/*
 * Counts how often each word occurs in a text file, keyed by numeric word ids, then drops rare
 * words and prints the rest. index reads letter-only tokens, gives each new word the next id in
 * oneIds, and counts occurrences in oneCounts through addToMap. When deltaMap is set, addToMap
 * skips a repeat that comes too soon after the last counted one. After words seen fewer than 60
 * times are trimmed, each remaining id is turned back into its word by getWord, whose cached
 * reverse map holds only ids present in oneCounts.
 */
package badger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.text.BreakIterator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class ScanFile {

    /**
     * Occurrence count per word id; oneIds maps each word string to its id.
     */
    HashMap oneCounts = new HashMap(5000000);
    HashMap oneIds = new HashMap(5000000);
    TreeMap twoCounts = new TreeMap();

    /**
     * Last counted position per word id; while it is null the spacing check in addToMap is skipped
     * and every occurrence counts.
     */
    HashMap deltaMap = null;
    /**
     * Built on the first cached getWord call and reused unchanged afterwards.
     */
    HashMap reverseMap = null;


    int totalWords = 0;

    int acceptableDelta = 40000;
    /**
     * Last id handed out, so ids start at 1.
     */
    int current = 0;

    /**
     * Returns true only when the occurrence was counted, so the caller records the position only
     * then. With deltaMap set, a word last counted at position 100 and seen again at 200 is not
     * counted, since 200 - 100 is not over 350000.
     */
    public boolean addToMap(Map map, Integer word, int currentPos) {
        boolean rtn = false;
        Integer count = (Integer) map.get(word);
        int c = 0;
        if (count != null) {
            c = count.intValue();
        }

        //if a word appears near to itself throw out the whole thing for now
        Integer delta = null;
        if (deltaMap != null) {
            delta = (Integer) deltaMap.get(word);
        }
        if (delta == null || (currentPos - delta.intValue()) > 350000) {
            map.put(word, new Integer(c + 1));
            rtn = true;
        }
        return rtn;
    }

    public void addToDeltaMap(Map map, Integer word, int currentPos) {
        if (map != null) {
            map.put(word, new Integer(currentPos));
        }
    }

    /**
     * Reuses an existing id or assigns current + 1, so a given word always keeps one id.
     */
    public Integer assignId(Map map, String word) {
        Integer id = (Integer) map.get(word);
        if (id == null) {
            current++;
            id = new Integer(current);
            map.put(word, new Integer(current));
        }
        return id;
    }

    /**
     * The word must already have an id, or unboxing the null lookup throws NullPointerException.
     */
    public int getId(Map map, String word) {
        Integer id = (Integer) map.get(word);
        return id.intValue();
    }

    /**
     * Returns the word at the specified intex
     * @param index
     * @return
     */
    public String getWord(int index, boolean cache) {


        // The reverse map reflects oneCounts at the moment it is first built; later changes to the
        // counts do not update it.
        if (reverseMap == null  && cache) {
            reverseMap = new HashMap(600000);
            for (Iterator iter = oneIds.keySet().iterator(); iter.hasNext();) {
                String word = (String) iter.next();
                Integer id = (Integer) oneIds.get(word);

                //is it infrequent ... no point in storing it
                if (oneCounts.get(id) != null) {

                    reverseMap.put(id, word);
                }
            }
        }

        //TODO: Fix this, just brute force it for now
        if (!cache) {
            // Without the cache each lookup scans all ids, so its cost grows with the vocabulary.
            for (Iterator iter = oneIds.keySet().iterator(); iter.hasNext();) {
                String word = (String) iter.next();
                Integer id = (Integer) oneIds.get(word);
                if (id.intValue() == index) {
                    return word;
                }
            }
        }

        // Yields null for an id absent from the reverse map, such as a trimmed word.
        String word = (String) reverseMap.get(new Integer(index));
        return word;
    }

    public void index() {
        try (FileInputStream lineReader = new FileInputStream("text2.txt")) {

            // With only letters as word characters, each token is one lowercased run of letters.
            // Numbers come back as numeric tokens and other characters as ordinary tokens, and
            // both are ignored.
            StreamTokenizer st = new StreamTokenizer(lineReader);
            st.resetSyntax();
            st.lowerCaseMode(true);

            st.wordChars('A', 'Z');
            st.wordChars('a', 'z');
            st.parseNumbers();
            int token;
            int iterations = 0;

            while ((token = st.nextToken()) != StreamTokenizer.TT_EOF) {
                if (token == StreamTokenizer.TT_WORD) {
                    // Counts word tokens and serves as the position used by the spacing check.
                    iterations++;
                    //start word tokenizer
                    BreakIterator boundary = BreakIterator.getWordInstance();
                    String source = st.sval;
                    boundary.setText(source);
                    int start = boundary.first();

                    for (int end = boundary.next();
                            end != BreakIterator.DONE;
                            start = end, end = boundary.next()) {
                        String sub = source.substring(start, end).toLowerCase();


                        // totalWords counts every segment, kept or not.
                        totalWords++;
                        boolean not_word = false;
                        for (int i = 0; i < sub.length(); i++) {
                            if (!Character.isLetter(sub.charAt(i))) {
                                not_word = true;
                            }
                        }

                        if (!not_word) {
                            Integer currentId = assignId(oneIds, sub);
                            if (addToMap(oneCounts, currentId, iterations)) {
                                addToDeltaMap(deltaMap, currentId, iterations);
                            }

                        }
                    }
                    //end word tokenizer
                }

            }

            //trim those noncommon words
            for (Iterator iter = oneCounts.keySet().iterator(); iter.hasNext();) {
                Integer word = (Integer) iter.next();
                Integer count = (Integer) oneCounts.get(word);
                // Words seen fewer than 60 times are dropped; iter.remove allows deleting during
                // the iteration without ConcurrentModificationException.
                if (count.intValue() < 60) {
                    iter.remove();
                }

            }

            System.out.println("1 gram size " + oneCounts.size());


            for (Iterator iter = oneCounts.keySet().iterator(); iter.hasNext();) {
                Integer word = (Integer) iter.next();
                Integer count = (Integer) oneCounts.get(word);
                // This first cached call builds the reverse map, now only from the surviving ids.
                System.out.println(getWord(word.intValue(), true) + " " + count + " " + word);
            }



        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void main(String args[]) {

        ScanFile scanFile = new ScanFile();
        scanFile.index();

    }
}
