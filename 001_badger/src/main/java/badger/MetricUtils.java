/*
 * Scores machine translation sentences with a Metric and measures how well those scores agree with
 * human judgements. Both public methods walk a list of judgement rows and look up the reference
 * and system sentences each row names in the nested maps from the DataParser. They split those
 * sentences into word lists with SentenceUtils.parseWords and the shared Colocations, then score
 * each system sentence against its references. One method turns pairs of scores into a preference
 * code to compare with the human preference. The other keeps the raw score next to a yes/no
 * quality mark, and both end by printing a Pearson correlation between metric values and human
 * values.
 */
package badger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Correlates a metric's sentence level measures with human judgements
 */
public class MetricUtils {

    /**
     * Source of the reference and system sentence maps; both maps are fetched again at the start
     * of each correlation call.
     */
    DataParser dataParser;
    Metric metric;
    /**
     * Passed to every parseWords call so that references and system output are split into words
     * the same way.
     */
    Colocations colocations;

    public MetricUtils(DataParser dataParser, Metric metric, Colocations colocations) {

        this.dataParser = dataParser;
        this.metric = metric;
        this.colocations = colocations;

    }

    /**
     * Correlate this metrics  sentence level measures with the human measures
     * @param measures
     */
    public void correlateSentencePreferences(List<Map<String, String>> measures, boolean singleReference) throws IOException {

        LinkedList arr1 = new LinkedList();
        LinkedList arr2 = new LinkedList();

        // Both maps nest by document id, then by reference or system id, then by segment id, down
        // to the sentence text.
        Map referenceMap = dataParser.getReferenceMap();
        Map systemMap = dataParser.getSystemMap();


        // Each row must carry system1Id, system2Id, documentId, segmentId and preferred, plus
        // referenceId when singleReference is set.
        for (Iterator iter = measures.iterator(); iter.hasNext();) {

            Map fields = (Map) iter.next();
            String system1 = (String) fields.get("system1Id");
            String system2 = (String) fields.get("system2Id");
            String docId = (String) fields.get("documentId");
            String segmentId = (String) fields.get("segmentId");
            String referenceId = (String) fields.get("referenceId");


            //if singleReference then just one reference
            Map referenceDocumentMap = (Map) referenceMap.get(docId);
            List references = new ArrayList();
            // With singleReference only the judged reference is used; otherwise every reference id
            // held for the document contributes its sentence for this segment, in that map's key
            // order.
            if (singleReference) {
                Map referenceSystemMap = (Map) referenceDocumentMap.get(referenceId);
                String referenceSentence = (String) referenceSystemMap.get(segmentId);
                references.add(referenceSentence);
            } else {
                for (Iterator iter2 = referenceDocumentMap.keySet().iterator(); iter2.hasNext();) {
                    String refId = (String) iter2.next();
                    Map referenceSystemMap = (Map) referenceDocumentMap.get(refId);
                    String referenceSentence = (String) referenceSystemMap.get(segmentId);
                    references.add(referenceSentence);
                }
            }
            //get the systems translations


            Map systemDocumentMap = (Map) systemMap.get(docId);
            Map system1Map = (Map) systemDocumentMap.get(system1);
            Map system2Map = (Map) systemDocumentMap.get(system2);
            String system1Sentence = (String) system1Map.get(segmentId);
            String system2Sentence = (String) system2Map.get(segmentId);

            List referenceWordLists = new ArrayList();
            for (int i = 0; i < references.size(); i++) {

                String referenceSentence = (String) references.get(i);

                List referenceWords = SentenceUtils.parseWords(referenceSentence, colocations);
                referenceWordLists.add(referenceWords);
            }

            List system1Words = SentenceUtils.parseWords(system1Sentence, colocations);


            List system2Words = SentenceUtils.parseWords(system2Sentence, colocations);


            // Both systems are scored against the same reference word lists, so only the system
            // output differs between m1 and m2.
            double m1 = metric.measure(referenceWordLists, system1Words);
            double m2 = metric.measure(referenceWordLists, system2Words);
            System.out.println("first sentence " + m1);
            System.out.println("second sentence " + m2);

            // The codes 1, 2 and 3 are compared directly with the human preferred value, so both
            // must use the same coding; for example m1 = 0.4 and m2 = 0.4 gives 3, a tie.
            if (m1 > m2) {
                //choose system1
                arr1.add(new Double(1));
            } else if (m2 > m1) {
                //choose system2
                arr1.add(new Double(2));
            } else {
                //equal
                arr1.add(new Double(3));
            }

            System.out.println("prefered sentence " + fields.get("preferred"));
            // The preferred field is parsed as a number, so a non-numeric value throws
            // NumberFormatException and ends the whole run.
            arr2.add(new Double(Double.parseDouble((String) fields.get("preferred"))));



        }


        // arr1 and arr2 receive one entry per row in the same order, so index i in d1 and d2
        // refers to the same judgement.
        double[] d1 = new double[arr1.size()];
        double[] d2 = new double[arr2.size()];
        int matches = 0;
        int misses = 0;
        for (int i = 0; i < arr1.size(); i++) {
            d1[i] = ((Double) arr1.get(i)).doubleValue();
            d2[i] = ((Double) arr2.get(i)).doubleValue();
            // A match needs the exact same code, so a metric tie (3) against a human choice of 1
            // counts as a miss.
            if (d1[i] == d2[i]) {
                System.out.println("test " + i + " matched");
                matches++;
            } else {
                System.out.println("test " + i + " missed");
                misses++;
            }

        }

        System.out.println("matches " + matches + " misses " + misses);
        // The correlation treats the codes 1, 2 and 3 as plain numbers.
        System.out.println("PearsonCorrelation : " + Correlation.getPearsonCorrelation(d1, d2));

    }

    /**
     * Correlate this metrics  sentence level measures with the human measures
     * @param measures
     */
    public void correlateSentenceMeasures(List<Map<String, String>> measures, boolean singleReference) throws IOException {

        // arr1 holds the metric score and arr2 the human quality as 1 or 0, one entry each per
        // row, in row order.
        LinkedList arr1 = new LinkedList();
        LinkedList arr2 = new LinkedList();

        Map referenceMap = dataParser.getReferenceMap();
        Map systemMap = dataParser.getSystemMap();


        for (Iterator iter = measures.iterator(); iter.hasNext();) {

            Map fields = (Map) iter.next();

            // Rows here name a single systemId and carry a scoreQuality field instead of a
            // preference.
            String systemId = (String) fields.get("systemId");
            String docId = (String) fields.get("documentId");
            String segmentId = (String) fields.get("segmentId");
            String referenceId = (String) fields.get("referenceId");
            String score = (String) fields.get("scoreQuality");

            //if singleReference then just one reference
            Map referenceDocumentMap = (Map) referenceMap.get(docId);
            List references = new ArrayList();
            // References are chosen exactly as in correlateSentencePreferences: the one named
            // reference, or all references of the document for this segment.
            if (singleReference) {
                Map referenceSystemMap = (Map) referenceDocumentMap.get(referenceId);
                String referenceSentence = (String) referenceSystemMap.get(segmentId);
                references.add(referenceSentence);
            } else {
                for (Iterator iter2 = referenceDocumentMap.keySet().iterator(); iter2.hasNext();) {
                    String refId = (String) iter2.next();
                    Map referenceSystemMap = (Map) referenceDocumentMap.get(refId);
                    String referenceSentence = (String) referenceSystemMap.get(segmentId);
                    references.add(referenceSentence);
                }
            }
            //get the systems translations


            Map systemDocumentMap = (Map) systemMap.get(docId);
            Map systemXMap = (Map) systemDocumentMap.get(systemId);
            String systemSentence = (String) systemXMap.get(segmentId);

            System.out.println("Reference(s) " + references);
            System.out.println("System " + systemSentence);


            List referenceWordLists = new ArrayList();
            for (int i = 0; i < references.size(); i++) {

                String referenceSentence = (String) references.get(i);

                List referenceWords = SentenceUtils.parseWords(referenceSentence, colocations);
                referenceWordLists.add(referenceWords);
            }

            List systemWords = SentenceUtils.parseWords(systemSentence, colocations);
            // One score per row, taken against all chosen references at once.
            double m1 = metric.measure(referenceWordLists, systemWords);
            System.out.println("sentence measure " + m1);
            arr1.add(new Double(m1));
            System.out.println("human measure " + score);
            // Only the exact string "yes" counts as 1; any other value, such as "no" or "Yes",
            // becomes 0.
            if (score.equals("yes")) {
                arr2.add(new Double(1));
            } else {
                arr2.add(new Double(0));
            }

        }


        // Copies the boxed values into arrays in row order for the correlation.
        double[] d1 = new double[arr1.size()];
        double[] d2 = new double[arr2.size()];
        int matches = 0;
        int misses = 0;
        for (int i = 0; i < arr1.size(); i++) {
            d1[i] = ((Double) arr1.get(i)).doubleValue();
            d2[i] = ((Double) arr2.get(i)).doubleValue();
        }


        // Correlates the continuous metric score with the 0/1 human mark; a positive value means
        // sentences judged acceptable tend to get higher metric scores.
        System.out.println("PearsonCorrelation : " + Correlation.getPearsonCorrelation(d1, d2));

    }
}
