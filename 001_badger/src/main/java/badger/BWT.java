/*
 * Scores a translation token list against reference token lists with a Burrows-Wheeler-style test.
 * Every cyclic rotation of a list is built, the rotations are sorted by their space-joined text,
 * and compute(List, Map, LinkedHashSet) counts neighbouring sorted rotations whose final elements
 * fail equalElements. The four-argument compute counts mismatches for the translation alone, for
 * the references alone and for both merged, normalises the counts and blends them with the overlap
 * ratio from getSimpleDistance. It overwrites the sort_semantically field, which picks the sort
 * used by sortMergedList.
 */
package badger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.Adler32;

public class BWT {

    /**
     * Overwritten by the four-argument compute: true for the whole-set scores, false for the
     * per-reference loop.
     */
    boolean sort_semantically = false;
    /**
     * Number of end offsets compute checks per adjacent pair; with 1 only the last elements of
     * both rotations are compared.
     */
    int WINDOW_SIZE = 1;

    /**
     * Copies from start up to start+num, clipped at the list end: a five-element list with start 3
     * and num 4 gives indices 3 and 4, and a start at or past the end gives an empty list.
     */
    public List getWindow(List in, int start, int num) {
        List rtn = new ArrayList();
        for (int i = start; i < (in.size() > (start + num) ? (start + num) : in.size()); i++) {
            rtn.add(in.get(i));
        }
        return rtn;
    }

    private List getRotatedList(List list) {
        // need to get all the rotations of this list and add them to the linear list
        // a + b + c->c + a + b->b + c + a-> a + b + c
        List mergedList = new ArrayList();
        // Rotating a copy leaves the caller's list untouched, and snapshotting each step keeps
        // later rotations from changing stored entries. For [a, b, c] the result is [c, a, b], [b,
        // c, a], [a, b, c], so there are n rotations with the original last, and an empty input
        // gives an empty result.
        List listClone = new ArrayList(list);
        for (int i = 0; i < list.size(); i++) {
            Collections.rotate(listClone, 1);
            mergedList.add(new ArrayList(listClone));
        }
        return mergedList;
    }

    private List getRotatedListFromCompositeList(List list) {
        // need to get all the rotations of each sub list and add them to the linear list
        // a + b + c->c + a + b->b + c + a-> a + b + c
        List mergedList = new ArrayList();
        // The result size is the sum of the sublist lengths, since a sublist of n elements adds n
        // rotations.
        for (int j = 0; j < list.size(); j++) {
            List subList = (List) list.get(j);
            mergedList.addAll(getRotatedList(subList));
        }
        return mergedList;
    }

    private double getAverageLength(List list) {
        // average size of the sub lists
        double total = 0;
        for (int j = 0; j < list.size(); j++) {
            List subList = (List) list.get(j);
            total += subList.size();
        }

        // An empty outer list gives 0.0/0.0, which is NaN.
        return total / (0.0 + list.size());
    }

    private List getMergedList(List referenceList, List translation) {
        // need to get all the rotations of this list and add them to the linear list
        // a + b + c->c + a + b->b + c + a-> a + b + c
        List mergedList = new ArrayList();

        // Reference rotations come first and translation rotations after; the later sort decides
        // the final order.
        mergedList.addAll(getRotatedListFromCompositeList(referenceList));
        mergedList.addAll(getRotatedList(translation));
        return mergedList;
    }

    private List sortMergedList(List mergedList, Map minedRank, boolean sort_semantically) {
        List stringList = new ArrayList();
        for (int i = 0; i < mergedList.size(); i++) {
            List subList = (List) mergedList.get(i);
            // The space-joined, trimmed text is the sort key, and the envelope keeps the original
            // list so it can be unwrapped in sorted order.
            StringBuffer sentanceComp = new StringBuffer();
            for (int j = 0; j < subList.size(); j++) {
                sentanceComp.append(" " + subList.get(j));
            }
            ListEnvelope envelope = new ListEnvelope();
            envelope.sentence = sentanceComp.toString().trim();
            envelope.aggragateList = subList;
            stringList.add(envelope);
        }
        // Collections.sort is stable, so rotations with equal keys keep their input order under
        // either comparison.
        if (sort_semantically) {
            Collections.sort(stringList, new RankComparison(minedRank));
        } else {
            Collections.sort(stringList);
        }

        List sortedList = new ArrayList();
        for (int i = 0; i < stringList.size(); i++) {
            ListEnvelope envelope = (ListEnvelope) stringList.get(i);
            sortedList.add(envelope.aggragateList);
        }

        return sortedList;

    }

    public double getSimScore(String elem1, String elem2, Map smap) {
        // Tries smap[elem1][elem2] first, then smap[elem2][elem1], and falls back to 0.0 when
        // neither holds a score.
        Map inMap = (Map) smap.get(elem1);
        Double score = (Double) inMap.get(elem2);
        if (score == null) {
            inMap = (Map) smap.get(elem2);
            score = (Double) inMap.get(elem1);
        }

        if (score == null) {
            score = new Double(0.0);
        }
        return score;
    }

    private boolean equalElements(String elem1, String elem2, Map smap, boolean use_smap) {
        boolean rtn = false;
        // Identical strings match before any map lookup.
        if (elem1.equals(elem2)) {
            return true;
        }
        double simIndex = getSimScore(elem1, elem2, smap);
        if (elem1.length() == 0 || elem2.length() == 0) {
            return false;
        }

        // Different spellings match only with the same first letter and a small edit distance
        // relative to elem1's length: at most 0.33 when the score is at least 1, at most 0.23 when
        // it is exactly -1. A distance of 1 over five letters gives 0.2 and passes either test; 2
        // over six letters gives about 0.333 and fails both. The divisor is elem1's length, so
        // swapping the arguments can change the outcome.
        if ((simIndex >= 1 && elem1.charAt(0) == elem2.charAt(0)
                && (EditDistance.LD(elem1, elem2) / (0.0 + elem1.length()) <= .33))
                || (simIndex == -1 && elem1.charAt(0) == elem2.charAt(0) && (EditDistance.LD(elem1, elem2) / (0.0 + elem1.length()) <= .23))) {
            rtn = true;
        }

        // With use_smap set, a score above 1 makes the words equal whatever their spelling.
        if (use_smap && simIndex > 1) {
            rtn = true;
        }

        return rtn;

    }

    private boolean equalElements(String elem1, String elem2, Map smap, LinkedHashSet collocations, boolean use_smap) {
        boolean rtn = false;
        if (elem1.equals(elem2)) {
            return true;
        }

        boolean test1 = collocations.contains(elem1);
        boolean test2 = collocations.contains(elem2);
        // If either word is in the collocation set, different words never match; otherwise the
        // four-argument rules decide.
        if (!test1 && !test2) {
            rtn = equalElements(elem1, elem2, smap, use_smap);
        }
        return rtn;

    }

    public double getSimpleDistance(List refList, List transList, Map smap) {
        double accum = 0;
        // Keys combine word and position, so each slot is paired at most once.
        HashMap used = new HashMap();
        for (int i = 0; i < refList.size(); i++) {
            String elem1 = ((EdgeElement) refList.get(i)).getReference().toString();
            double flatScore = 0;
            // Greedy scan that stops at the first usable match for this reference element; a match
            // whose slot is already used keeps the scan going.
            for (int j = 0; j < transList.size() && flatScore != 1; j++) {
                String elem2 = ((EdgeElement) transList.get(j)).getReference().toString();
                if (equalElements(elem1, elem2, smap, true)) {
                    if (used.get(elem1 + ":" + i) == null && used.get(elem2 + ":" + j) == null) {
                        used.put(elem1 + ":" + i, new Boolean(true));
                        used.put(elem2 + ":" + j, new Boolean(true));
                        flatScore = 1;
                    }
                }
            }
            if (flatScore >= 1) {
                accum += 1;
            }
        }
        // Matched count over the longer length: 2 matches with 3 reference and 4 translation
        // elements give 2/4 = 0.5; two empty lists give 0/0, NaN.
        return (accum + 0.0) / Math.max((refList.size() + 0.0), (transList.size() + 0.0));
    }

    public double compute(List<EdgeElement> multiList, Map smap, LinkedHashSet collocations) {
        double wordFactor = 1;
        double cluster = 0;
        // Keyed by object identity, so one EdgeElement is counted as matched at most once even if
        // its text repeats.
        IdentityHashMap used = new IdentityHashMap();

        // for each window offset, compare the last element of every sorted rotation
        // with the element at that offset from the end of the following rotation
        for (int m = 1; m < WINDOW_SIZE + 1; m++) {
            // Every rotation must be non-empty, since its last element is read unconditionally.
            for (int i = 0; i < (multiList.size() - 1); i++) {
                List list1 = (List) multiList.get(i);
                List list2 = (List) multiList.get(i + 1);
                int l1 = list1.size();
                int l2 = list2.size();
                boolean match = false;
                EdgeElement lastList1 = (EdgeElement) list1.get(l1 - 1);
                EdgeElement secondListList2;
                // A next rotation with m or fewer elements adds nothing. With WINDOW_SIZE 1 and
                // sorted rotations ending in distinct elements x, x, y, the first pair matches and
                // marks the first x, and the second compares x with y and adds 1, giving 1.
                if (l2 > m) {
                    secondListList2 = (EdgeElement) list2.get(l2 - m);
                    if (used.containsKey(lastList1) || used.containsKey(secondListList2) || !equalElements(lastList1.getReference().toString(), secondListList2.getReference().toString(), smap, collocations, true)) {
                        cluster += wordFactor;
                    } else {
                        // Only the first element of a matching pair is marked; any later
                        // comparison involving it counts as a mismatch.
                        used.put(lastList1, new Boolean(true));
                    }
                }

            }
        }
        // final bwt distance
        return cluster;
    }

    /**
     * Feeds Adler32 one byte per character of every element's reference, which must be a String.
     * update(int) keeps only the low eight bits, so characters differing only above them give the
     * same input. The extra 255 byte changes the key when sorting semantically.
     */
    public long getCachedKey(List multiList, boolean sort_semantically) {
        List list;
        Adler32 checksum = new Adler32();
        for (int i = 0; i < multiList.size(); i++) {
            list = (List) multiList.get(i);
            for (int j = 0; j < list.size(); j++) {
                EdgeElement element = (EdgeElement) list.get(j);
                String word = (String) element.getReference();
                for (int h = 0; h < word.length(); h++) {
                    checksum.update(word.charAt(h));
                }
            }
        }

        if (sort_semantically) {
            checksum.update(255);
        }
        return checksum.getValue();
    }

    /**
     * attemptReferences holds one token list per reference and translations the candidate list;
     * the result weights the merged score by 0.80, the best per-reference score by 0.17 and the
     * mean overlap by 0.03.
     */
    public double compute(List attemptReferences, List translations, Map minedRank, Map smap) {
        List list;
        List mergedList;
        List rotatedList;
        List sortedList;
        List subList;

        double[] bwtReferenceAccum = new double[]{0, 0};
        double bsp = 0;
        double simpleDen = 0;

        sort_semantically = true;
        // bwtT, the mismatch count of the translation's own sorted rotations, is the baseline for
        // both later normalisations.
        rotatedList = getRotatedList(translations);
        sortedList = sortMergedList(rotatedList, minedRank, sort_semantically);
        double bwtT = compute(sortedList, smap, new LinkedHashSet());

        List referencesTrans = new ArrayList();
        List allReference = new ArrayList();

        for (int h = 0; h < attemptReferences.size(); h++) {
            subList = (List) attemptReferences.get(h);
            referencesTrans.addAll(getRotatedList(subList));
            allReference.addAll(subList);
        }

        // Copied before the translation rotations are appended, so it holds reference rotations
        // only.
        List rotAllRef = new ArrayList(referencesTrans);

        referencesTrans.addAll(getRotatedList(translations));

        LinkedHashSet collocations = new LinkedHashSet();
        // Collects translation elements found, by equals, in any reference; only the merged
        // comparison receives this set.
        for (int i = 0; i < translations.size(); i++) {
            if (allReference.contains(translations.get(i))) {
                collocations.add(translations.get(i));
            }
        }

        getCachedKey(referencesTrans, sort_semantically);

        double bwtAR = compute(sortMergedList(rotAllRef, minedRank, sort_semantically), smap, new LinkedHashSet());
        double bwtAWord = compute(sortMergedList(referencesTrans, minedRank, sort_semantically), smap, collocations);

        // When both baselines are zero, any mismatch in the merged set gives 1. Otherwise the
        // count is shifted by the smaller baseline and divided by the larger, which is then
        // positive since counts are never negative. With bwtAR 4, bwtT 2 and bwtAWord 5: (5−2)/4 =
        // 0.75, then |1−0.75| = 0.25; all three zero give |1−0| = 1.
        if ((bwtAR == 0) && (bwtT == 0)) {
            if (bwtAWord == 0) {
                bwtAWord = 0;
            } else {
                bwtAWord = 1;
            }
        } else {
            bwtAWord = (bwtAWord - Math.min(bwtAR, bwtT)) / Math.max(bwtAR, bwtT);
        }
        bwtAWord = Math.abs(1 - bwtAWord);

        sort_semantically = false;

        // slot of bwtReferenceAccum that keeps the best per-reference score
        int refSlot = 1;

        for (int h = 0; h < attemptReferences.size(); h++) {
            List references = (List) attemptReferences.get(h);
            list = getRotatedList(references);
            // Sorting builds a new list, so rotatedList keeps its order across references.
            mergedList = new ArrayList(rotatedList);
            mergedList.addAll(list);
            LinkedHashSet refTrans = new LinkedHashSet();
            for (int i = 0; i < translations.size(); i++) {
                if (references.contains(translations.get(i))) {
                    refTrans.add(translations.get(i));
                }
            }

            sortedList = sortMergedList(list, minedRank, sort_semantically);
            mergedList = sortMergedList(mergedList, minedRank, sort_semantically);

            double bwtAR1 = compute(sortedList, smap, new LinkedHashSet());

            double bwtAR2 = compute(mergedList, smap, refTrans);

            // Same normalisation as above, with this reference's own count in place of bwtAR.
            if ((bwtAR1 == 0) && (bwtT == 0)) {
                if (bwtAR2 == 0) {
                    bwtAR2 = 0;
                } else {
                    bwtAR2 = 1;
                }
            } else {
                bwtAR2 = (bwtAR2 - Math.min(bwtAR1, bwtT)) / Math.max(bwtAR1, bwtT);
            }
            bwtAR2 = Math.abs(1 - bwtAR2);

            // Keeps the highest per-reference score; slot 0 is never written.
            if (bwtReferenceAccum[refSlot] < bwtAR2) {
                bwtReferenceAccum[refSlot] = bwtAR2;
            }

            bsp += getSimpleDistance(references, translations, smap);
            simpleDen += 1;
        }

        // With no references the denominator is zero, the mean is NaN and the best per-reference
        // score stays 0.
        double simpleScore = bsp / (simpleDen + 0.0);

        // Example: 0.25, 0.5 and 0.5 give (20 + 8.5 + 1.5)/100 = 0.30.
        return (bwtAWord * 80 + bwtReferenceAccum[refSlot] * 17 + simpleScore * 3) / 100;
    }
}
