package badger;

import org.apache.commons.text.similarity.LevenshteinDistance;

public class EditDistance {

    /**
     * The Levenshtein distance between s and t.
     */
    public static int LD(String s, String t) {
        return LevenshteinDistance.getDefaultInstance().apply(s, t);
    }
}
