/*
 * Loads word pairs from "first:second" lines of the classpath resource colocationsClean.txt,
 * mapping each first word to a sorted set of second words and also keeping each joined
 * "first_second" form. The constructor performs the load, so getFullSet and applyColocations work
 * right after construction. applyColocations uses the map to join listed pairs in a sentence.
 */
package badger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Colocations {

    HashMap colocations = new HashMap();
    HashSet fullList = null;

    public Colocations() throws IOException {

        readColocations();
    }


    public void readColocations() throws IOException {

        fullList = new HashSet();
        ClassLoader cl = this.getClass().getClassLoader();
        InputStream stream = cl.getResourceAsStream("colocationsClean.txt");

        LineNumberReader lr = new LineNumberReader(new InputStreamReader(stream));
        String line = null;
        while ((line = lr.readLine()) != null) {
            if (line.indexOf(":") != -1) {
                String[] token = line.split(":");
                Set two = null;
                // A duplicate pair adds nothing, since second words sit in a set.
                if ((two = (Set) colocations.get(token[0])) != null) {
                    two.add(token[1]);
                } else {
                    two = new TreeSet();
                    two.add(token[1]);
                    colocations.put(token[0], two);
                }
                fullList.add(token[0] + "_" + token[1]);
            }
        }
        lr.close();

    }

    public Set getFullSet() {
        return fullList;
    }

    /**
     * Joins each listed adjacent pair with an underscore, wherever the two stand as whole words in
     * the sentence.
     */
    public String applyColocations(String sentence) {
        String[] words = sentence.split(" ");
        String newSentence = sentence;
        // Pairs come from the original split, but replacements build on the running result. With
        // pairs a:b and b:c, "a b c" becomes "a_b c", and b:c no longer matches because b now
        // follows an underscore.
        for (int i = 0; i < words.length - 1; i++) {
            Set twoSet = null;
            if ((twoSet = (Set) colocations.get(words[i])) != null) {
                if (twoSet.contains(words[i + 1])) {
                    // The quoting makes the words literal, and the lookarounds require a space or
                    // string edge on both sides.
                    newSentence = newSentence.replaceAll("(?<![^ ])" + Pattern.quote(words[i] + " " + words[i + 1]) + "(?![^ ])",
                            Matcher.quoteReplacement(words[i] + "_" + words[i + 1]));
                }

            }
        }
        return newSentence;
    }
}
