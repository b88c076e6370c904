/*
 * Orders ListEnvelope sentences word by word, using a rank looked up for each word in rankMap,
 * much like dictionary order over ranks instead of letters.
 */
package badger;

import java.util.Comparator;
import java.util.Map;
import java.util.regex.Pattern;

public class RankComparison implements Comparator {
    Map rankMap;

    Pattern spPattern = Pattern.compile(" ");
    public RankComparison(Map rankMap) {
        this.rankMap = rankMap;
    }

    /**
     * Splits each sentence on single spaces and compares ranks pairwise from the start, letting
     * the first differing rank decide. A sentence that has run out reads as rank 0, and the result
     * is 0 once both positions read 0, so a word ranked 0 in both sentences also ends the
     * comparison as equal. Every word must be in rankMap, because its value is unboxed directly.
     */
    public int compare(Object o1, Object o2) {


        ListEnvelope e1 = (ListEnvelope) o1;
        ListEnvelope e2 = (ListEnvelope) o2;

         String [] sent1 = spPattern.split(e1.sentence);
        String [] sent2 = spPattern.split(e2.sentence);

        int ai = 0;
        int bi = 0;
        int ca = 0;
        int cb = 0;
        for(;;) {

            if(ai < sent1.length) {
                ca = ((Integer)rankMap.get(sent1[ai])).intValue();
            } else {
                ca = 0;
            }
            if(bi < sent2.length) {
                cb = ((Integer)rankMap.get(sent2[bi]) ).intValue();
            } else {
                cb = 0;
            }
            if(ca == 0 && cb == 0) {
                return 0;
            }
            if(ca < cb) return -1;
            if(ca > cb) return 1;
            ai++;
            bi++;

        }

    }

    public boolean equals(Object obj) {
        return super.equals(obj);
    }
}
