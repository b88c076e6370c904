package badger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Ranks words so that semantically close words sort next to each other.
 */
public class SemanticSorter {

    /**
     * Ranks every distinct word 1..n, reference words first. Rank 1 goes to the first word, and
     * each next rank to the unranked word scoring highest against the word ranked just before it;
     * ties keep list order. scoreMap needs a row for every word, as Metric.getAllPairs gives.
     */
    public LinkedHashMap optimizeSortOrder(List referenceWords, List systemWords, Map scoreMap) {
        List words = new ArrayList();
        List allWords = new ArrayList(referenceWords);
        allWords.addAll(systemWords);
        for (int i = 0; i < allWords.size(); i++) {
            if (!words.contains(allWords.get(i))) {
                words.add(allWords.get(i));
            }
        }

        BWT bwt = new BWT();
        LinkedHashMap rankMap = new LinkedHashMap();
        String last = null;
        while (!words.isEmpty()) {
            int best = 0;
            double bestScore = Double.NEGATIVE_INFINITY;
            for (int i = 0; last != null && i < words.size(); i++) {
                double score = bwt.getSimScore(last, (String) words.get(i), scoreMap);
                if (score > bestScore) {
                    bestScore = score;
                    best = i;
                }
            }
            last = (String) words.remove(best);
            rankMap.put(last, new Integer(rankMap.size() + 1));
        }
        return rankMap;
    }
}
