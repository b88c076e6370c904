/*
 * Scores system output segments against reference segments and writes the scores at segment,
 * document and system level. A run parses the reference and system .sgm inputs through the
 * DataParser. It pairs each system segment with every reference segment that has the same sentence
 * id in the same document, and scores it with measure. measure sends pairwise word scoring to a
 * pool of SpatterMap worker threads through a task queue and a result queue gated by two
 * semaphores, then hands the scores to the BWT computation. Scores collect in systemOutputMap, and
 * dumpFiles averages them into three tab-separated files. runMetrics must come first, since it
 * creates the warning list, the colocation data and the workers that scoring waits on; a static
 * flag lets only one threaded run proceed at a time.
 */
package badger;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.Adler32;

import javax.swing.JTextArea;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

public class Metric extends Thread{

    /**
     * Prefix of the three output file names written by dumpFiles.
     */
    private static final String BADGER = "Badger";

    /**
     * Parses the .sgm inputs and holds the reference and system maps; built with true here and
     * replaced by one built with false in correlateTestData.
     */
    DataParser dataParser;

    SpatterMap spatterMap;

    /**
     * Loaded in runMetrics and passed to SentenceUtils.parseWords when sentences are split into
     * words; null until then.
     */
    Colocations colocations;

    /**
     * Nested results: system id to a map of document id to the insertion-ordered set of
     * SegmentScore objects, filled by AddData and read by dumpFiles.
     */
    Map systemOutputMap = new LinkedHashMap();

    /**
     * When true, measure asks SemanticSorter for a rank map; when false, BWT receives null for it.
     */
    boolean sort_semantically = true;

    // Number of SpatterMap worker threads
    int threads = 5;

    /**
     * Sized from threads when the object is built, so changing threads later does not resize this
     * array.
     */
    Thread[] spatterThreads = new Thread[threads];

    /**
     * Filled with SemScore results by the SpatterMap workers and copied into a list by
     * getAllSemScores.
     */
    ConcurrentLinkedQueue resultQueue = new ConcurrentLinkedQueue();

    /**
     * Holds the SemTask objects that getAllSemScores queues for the workers.
     */
    ConcurrentLinkedQueue taskQueue = new ConcurrentLinkedQueue();

    /**
     * Starts with no permits; getAllSemScores waits on it for one permit per worker.
     */
    Semaphore resultLock = new Semaphore(0);

    /**
     * Starts with no permits; getAllSemScores releases one per worker after queuing its tasks.
     */
    Semaphore taskLock = new Semaphore(0);

    String refFile;

    String tstFile;

    String outDir;

    /**
     * Collects every feedback message containing WARNING, and finalFeedback replays them;
     * runMetrics creates it afresh, and feedback needs it to exist.
     */
    ArrayList finalNotes;

    /**
     * Static, so one flag guards the runs of every Metric instance in the process; run sets and
     * clears it.
     */
    static final AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Either MULTI or SINGLE, defaulting to 0, which is MULTI. Only SINGLE changes behaviour, by
     * warning when a segment has more than one reference.
     */
    int mode;

    public final static int MULTI = 0;
    
    public final static int SINGLE = 1;
    
    /**
     * When null, feedback prints to standard output instead.
     */
    private JTextArea statusText = null;
    
    /**
     * Only the parser is built here; runMetrics builds the colocation data and the workers.
     */
    public Metric() {
        // Create the dataParser
        dataParser = new DataParser(true);
    }
    
    public void setRefFile(String refFile) {
    	this.refFile = refFile;
    }
    
    public void setTstFile(String tstFile) {
    	this.tstFile = tstFile;
    }
    
    public void setOutDir(String outDir) {
    	this.outDir = outDir;
    }
    
	public void setStatusText(JTextArea statusText) {
		this.statusText = statusText;
	}

	public void setReferenceMode(int mode) {
		this.mode = mode;
	}
	
    /**
     * Sends a status line to the text area, or to standard output when none is set, and records it
     * in finalNotes if it contains the uppercase text WARNING.
     */
    public void feedback(String status) {
        
        if(status.indexOf("WARNING") != -1)
            this.finalNotes.add(status);
        
    	if(this.statusText != null) {
    		this.statusText.append(status + "\n");
    		// Moving the caret to the end of the text keeps the newest line in view.
    		this.statusText.setCaretPosition(this.statusText.getText().length());
        }
        else
            System.out.println(status);
        

    }
    
    public void finalFeedback() {
        // feedback records each listed warning again, so only the notes of the run itself are walked.
        int warnings = this.finalNotes.size();
        this.feedback("There were " + warnings + " warnings");
        for(int i = 0; i < warnings; i++) {
            this.feedback(this.finalNotes.get(i).toString());
        }
    }
    
    /**
     * Only interrupts the workers and does not wait for them to end; slots still null, as after a
     * start that failed part way through, are skipped.
     */
    public void stopThreads() {
        for(int i = 0; i < threads; i++){
            if(spatterThreads[i] != null)
                spatterThreads[i].interrupt();
        }
    }
    
    /**
     * Parses every .sgm file under dir, recursing into subdirectories; a plain file is handled as
     * a one-entry list. The suffix check is case sensitive, and a file that fails to parse is
     * logged to standard error and skipped, so the rest are still read.
     */
    public void scanDir(File dir) throws IOException {
        File[] files = new File[1];

        if (dir.isDirectory()) {
            this.feedback("\nD: " + dir.getAbsolutePath());
            files = dir.listFiles();

        } else {
            files[0] = dir;
        }
       
        List list = Arrays.asList(files);

        for (int i = 0; i < list.size(); i++) {
            File file = (File) list.get(i);

            if(file.isDirectory()) {
               
                scanDir(file);
            } else if(file.getAbsolutePath().endsWith(".sgm")) {
                try {
                    this.feedback("Processing file " + file);
                    dataParser.parseData(file.getAbsolutePath());

                } catch (Exception e) {
                    System.err.println("Malformed XML file " + file);
                    System.err.println(e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Appends each word of semList that list does not yet hold, keeping first-seen order; e.g.
     * list [a, b] with semList [b, c, c] becomes [a, b, c]. Each contains call scans the list, so
     * cost grows with the product of the two sizes.
     */
    public void addAllUnique(List list, List semList) {
        for(int i = 0; i < semList.size(); i++) {
            String word = (String) semList.get(i);
            if(!list.contains(word))
                list.add(word);
        }
    }
    
    /**
     * Stores score under row i and column j of yMap, creating the row map on first use; a second
     * score for the same pair replaces the first.
     */
    public void addToArray(LinkedHashMap yMap, String i, String j,
            double score) {
        Map xMap;
        
        if((xMap = (Map) yMap.get(i)) == null) {
            xMap = new LinkedHashMap();
            yMap.put(i, xMap);
        }

        xMap.put(j, new Double(score));

    }
    
    /**
     * Queues one SemTask per word and gathers the SemScore results from the workers. Task j pairs
     * word j with itself and every later word, because the copy is taken before the word is
     * removed. For [a, b, c] the tasks are a with [a, b, c], b with [b, c] and c with [c], so each
     * unordered pair is queued once.
     */
    public List getAllSemScores(List fullList) {
        
        // Complete List of Semantic Scores
        List compList = new ArrayList();

        compList.addAll(fullList);
        
        // Compute all possible scores;
        for(int j = 0; j < fullList.size(); j++) {
            Object key1 = fullList.get(j);
            
            List subList = new ArrayList();
            subList.addAll(compList);

            SemTask task = new SemTask(key1, subList, 1000);
            
            this.taskQueue.offer(task);

            compList.remove(key1);
        }
        
        // Clear out any elements left
        // Memory management for multithreaded
        resultQueue.clear();
        
        // Results left from an earlier call were cleared above, so only this call's scores come
        // back. One taskLock permit goes to each worker, then the call blocks until as many
        // resultLock permits are given back. Only the SpatterMap workers hold these semaphores, so
        // this wait needs the workers runMetrics starts. If interrupted, the stack trace is
        // printed and whatever results are queued are returned.
        try {
            this.taskLock.release(this.threads);
            this.resultLock.acquire(this.threads);
        } catch(InterruptedException e) {
            e.printStackTrace();
        }
        
        
        List resultList = new ArrayList();
        resultList.addAll(resultQueue);
       
        return resultList;
    }
    

    /**
     * Used for the SpatterMap SemanticSorter
     */
    public Map getAllPairs(List referenceWords, List systemWords) {

        // Compute all possible combinations of scores
        List fullList = new ArrayList();
        
        // Add all reference Words
        addAllUnique(fullList, referenceWords);
        // Reference words come first and so lead the row order of the returned map; system words
        // already among them are not added twice.
        addAllUnique(fullList, systemWords);

        // Rank List
        Set ranks = new LinkedHashSet();
        
        // Score Map
        LinkedHashMap yMap = new LinkedHashMap();

        List compList = new ArrayList();
        compList.addAll(fullList);
       
        // Each pair from getAllSemScores is stored once, its z-score under the row of its first
        // word and the column of its second; the reverse entry is not filled in.
        List list = getAllSemScores(compList);
        
        for(int k = 0; k < list.size(); k++) {
            SemScore score = (SemScore)list.get(k);

            String one = (String) score.getO1();
            String two = (String) score.getO2();

            // Put A Row from a to all in map
            addToArray(yMap, one, two, score.getZScore());
            
          
        }
        
        return yMap;
    }
    
    /**
     * Just use adler32 for a check-sum
     * @param words
     * @return long
     */
    public long getWordsCheckSum(List words) {
        // Adler32.update(int) uses only the low eight bits of each char, and nothing marks word
        // boundaries, so [ab, c] and [a, bc] give the same value.
        Adler32 crc = new Adler32();

        // Scan all words
        for(int i = 0; i < words.size(); i++) {
            String word = (String) words.get(i);

            for(int j = 0; j < word.length(); j++) {
                crc.update(word.charAt(j));
            }
        }

        return crc.getValue();
    }
    
    /**
     * Combines segment checksums with XOR, so the order of segments does not matter, an empty list
     * gives 0, and two identical segments cancel each other out.
     */
    public long getReferenceCheckSum(List segments) {
        
        long sumCrc = 0;

        for(int i = 0; i < segments.size(); i++) {
            sumCrc ^= getWordsCheckSum((List) segments.get(i));
        }
        
        return sumCrc;
    }

    /** Compute a score between the reference segments and the system words for a
     * particular segment
     *
     * @param referenceSegments list of lists of reference words
     * @param systemWords list of system words
     * @return the computed score
     */
    public double measure(List referenceSegments, List systemWords) {

        long refCheckSum = this.getReferenceCheckSum(referenceSegments);
        
        // Use 32bit Adler32 as pseudo-hashcode
        // WARNING: May see collisions in large collections
        long systemCheckSum = this.getWordsCheckSum(systemWords);

        // System words become EdgeElements built with 0 and 0.0, reference words below with 1 and
        // 1.0; BWT receives both lists.
        EdgeElement[] transList = new EdgeElement[systemWords.size()];
        
        for(int i = 0; i < systemWords.size(); i++)
            transList[i] = new EdgeElement(systemWords.get(i),
            		systemWords.get(i), 0, 0.0);
        
        
        // Every reference word from every segment, duplicates kept; getAllPairs reduces it to
        // unique words.
        ArrayList allReferenceWords = new ArrayList();
        
        // Scan List and get lists
        int totalRefLength = 0;
        List referenceList = new ArrayList();
        
        for(int i = 0; i < referenceSegments.size(); i++) {
            List referenceWords = (List) referenceSegments.get(i);
            EdgeElement[] refList = new EdgeElement[referenceWords.size()];

            // Add all words to Reference List
            for(int j = 0; j < referenceWords.size(); j++) {
                refList[j] = new EdgeElement(referenceWords.get(j),
                		referenceWords.get(j), 1, 1.0);
 
                allReferenceWords.add(referenceWords.get(j));
                
                totalRefLength++;
            }
            
            // Each reference segment stays a separate list of EdgeElements, so BWT sees the
            // segment boundaries that allReferenceWords drops.
            referenceList.add(Arrays.asList(refList));
        }
       
        // Two separate calls give two independent maps built from the same inputs, one for the
        // sorter and one for BWT; each call queues a full round of worker tasks.
        Map scoreMap = getAllPairs(allReferenceWords, systemWords);
        
        Map scoreMap2 = getAllPairs(allReferenceWords, systemWords);
        
        LinkedHashMap rankMap = null;
        
        // With sorting off, rankMap stays null when passed to BWT.
        if(this.sort_semantically) {
            
            SemanticSorter sorter = new SemanticSorter();
            rankMap = sorter.optimizeSortOrder(allReferenceWords,
                    systemWords, scoreMap);
        }
        
        double bwt = new BWT().compute(referenceList, 
        		Arrays.asList(transList), rankMap, scoreMap2);
        
        return bwt;
    }
    
    /**
     * Files seg under system id, then document id, creating the inner map and set on first use;
     * the sets keep insertion order, so dumpFiles writes segments in scoring order.
     */
    public void AddData(String system, String doc, SegmentScore seg) {

        Map docMap;

        if((docMap = (Map) systemOutputMap.get(system)) == null) {
            docMap = new LinkedHashMap();
            systemOutputMap.put(system, docMap);
        }
        
        Set sentenceSet;
        
        if((sentenceSet = (Set) docMap.get(doc)) == null) {
            sentenceSet = new LinkedHashSet();
            docMap.put(doc, sentenceSet);
        }
        
        sentenceSet.add(seg);
    }

    /**
     * Parses both inputs into dataParser and scores every system segment of each reference
     * document. Documents present only in the system data are not scored, and a reference document
     * with no system match gets a message and is skipped.
     */
    public void singleReference(File refFile, File tstFile) throws IOException {
       
        // Check to see if both reference and system paths exist
        if(!refFile.exists() || !tstFile.exists()) {
            feedback("Either the reference translation path or system paths do not exist.");
            feedback("Please check your entries");
            return;
        }
        
        // Read all sgm from the reference translation path
        // TODO: We are assuming everything is xml ending with sgm
        if(refFile.isDirectory()) {
            scanDir(refFile);
        } else {
            dataParser.parseData(refFile.getAbsolutePath());	
        }
       
        if(tstFile.isDirectory()) {
            scanDir(tstFile);
        } else {
            dataParser.parseData(tstFile.getAbsolutePath());	
        }

        // Reference and System Maps
        Map referenceMap = dataParser.getReferenceMap();
        // Both maps nest document id, then a reference or system id, then sentence id to sentence
        // text, as the loops below read them.
        Map systemMap = dataParser.getSystemMap();

        // For all documents in reference Map
        Iterator iter = referenceMap.keySet().iterator();
        while(iter.hasNext()) {
            
            // Retrieve document Id
            String documentId = (String) iter.next();

            // Retrieve reference document
            Map referenceDocument = (Map) referenceMap.get(documentId);

            // Retrieve same document from system
            Map systemDocument = (Map) systemMap.get(documentId);

            if(systemDocument == null) {
                this.feedback("Could not find system document for reference ID " + documentId);
                continue;
            }

            // Retrieve all system ids from this system document
            Iterator iter2 = systemDocument.keySet().iterator();

            // For all system Ids within this document
            while(iter2.hasNext()) {
                
                String systemId = (String) iter2.next();
                
                // get all segments from system document
                Map system = (Map) systemDocument.get(systemId);
                
                // retreieve each segement
                Iterator iter4 = system.keySet().iterator();
                while(iter4.hasNext()) {
                    
                    // System Segment Id
                    String systemSentenceId = (String) iter4.next();
                   
                    // From the specific sentenceID 
                    String systemSentence = (String) system.get(systemSentenceId);

                    // It's own internal segment score
                    SegmentScore segmentScore = new SegmentScore(systemSentenceId, systemSentence);

                    // Create a list to hold all the valid reference sentences
                    List refSentences = new ArrayList();

                    // Retrieve all reference document Ids
                    Iterator iter5 = referenceDocument.keySet().iterator();

                    // Scan all possible reference documents for this document id
                    while(iter5.hasNext()) {

                        String refId = (String) iter5.next();
                        
                        // Get reference Document
                        Map refDocument = (Map) referenceDocument.get(refId);
                        
                        // Get all segments from this reference document
                        Iterator iter6 = refDocument.keySet().iterator();
                        
                        // Iterate over each reference segment
                        while(iter6.hasNext()) {
                            
                            String refSentenceId = (String) iter6.next();
                            
                            String refSentence = (String) refDocument.get(refSentenceId);
                            
                            // If sentence ids match from reference and system
                            // then we have found the references that match
                            if(refSentenceId.equals(systemSentenceId)) {
                                Reference reference = new Reference(refId, refSentenceId, refSentence);
                                // Add to our list of possible references
                                segmentScore.addReference(reference);
                                
                                refSentences.add(SentenceUtils.parseWords(refSentence, this.colocations));
                            }
                        }
                    }

                    this.feedback("Scoring " + systemId + " doc " + documentId + " seg " + 
                            systemSentenceId + " " + refSentences.size() + " references found");
                    
                    // These warning lines go into finalNotes through feedback and are repeated at
                    // the end of the run.
                    if(this.mode == Metric.SINGLE && 
                            refSentences.size() > 1) {
                        this.feedback("WARNING: Found multiple references in input data");
                        this.feedback("Please verify only single references exist in reference files");                    }
                    
                    // Compute Score for this single sentence and add it to our map
                    double score = measure(refSentences, SentenceUtils.parseWords(systemSentence, this.colocations));
                    segmentScore.setScore(score);
                    this.AddData(systemId, documentId, segmentScore);
                }
            }  
        }
    }
    
    /**
     * Writes three tab-separated files into outDir, replacing any earlier ones. The segment file
     * has one line per segment. The document file has one line per document, giving the mean of
     * its segment scores. The system file has one line per system, giving the mean of its document
     * means, so every document weighs the same whatever its segment count.
     */
    private void dumpFiles(File outDir) throws IOException {
        
        PrintWriter systemWriter = new PrintWriter(new File(outDir, BADGER+"-sys.scr"));
        PrintWriter docWriter = new PrintWriter(new File(outDir, BADGER+"-doc.scr"));
        PrintWriter segWriter = new PrintWriter(new File(outDir, BADGER+"-seg.scr"));
        
        // Retrieve TestSet from systemOutputMap
        Iterator iter = this.systemOutputMap.keySet().iterator();
            
        // For each System Output
        while(iter.hasNext()) {
            
            String sysId = (String)iter.next();
            
            Map docMap = (Map) this.systemOutputMap.get(sysId);
            
            double docScoreSum = 0.0;
            double docCount = 0.0;
            
            // These initial values would only be printed for a system with no documents, which
            // AddData never creates.
            String testDocId = "None";
            String testId = "None";
            
            // One document per iteration
            Iterator iter2 = docMap.keySet().iterator();
            while(iter2.hasNext()) {
            
                // Name of document
                testDocId = (String) iter2.next();

                // Retrieve Test ID Doc ID
                testId = testDocId.substring(0, testDocId.indexOf("::"));

                // Document keys must contain '::': the text before it is the test id and the text
                // after is the document id, e.g. set1::doc7 gives set1 and doc7; a key without it
                // makes substring throw.
                String docId = testDocId.substring(testDocId.indexOf("::") + 2);

                // Retrieve Document
                Set segSet = (Set) docMap.get(testDocId);

                double segmentScoreSum = 0.0;
                double segmentCount = 0.0;
                
                Iterator iter3 = segSet.iterator();
                while(iter3.hasNext()) {
                    SegmentScore score = (SegmentScore)iter3.next();
                    segWriter.println(testId + "\t" + sysId + "\t" + docId + "\t" 
                            + score.getId() + "\t" + score.getScore());
                    
                    segmentScoreSum += score.getScore();
                    segmentCount++;
                }
                
                // segmentCount is at least 1, because AddData creates a set only while adding a
                // segment to it.
                double documentLevelScore = segmentScoreSum/segmentCount;

                docWriter.println(testId + "\t" + sysId + "\t"
                        + docId + "\t" + documentLevelScore);
                
                docScoreSum += documentLevelScore;
                docCount++;
            
            }
            
            double systemLevelScore = docScoreSum/docCount;
            // The system line carries the test id of the last document read for that system.
            systemWriter.println(testId + "\t" + sysId + "\t" 
                    + systemLevelScore);            
        }
        
        systemWriter.close();
        docWriter.close();
        segWriter.close();
        
    }
    
    /**
     * Returns a list holding count references to the same inList, not copies; e.g. count 3 gives
     * [inList, inList, inList]. Used to give measure several identical references.
     */
    private static List newList(List inList, int count) {
        List newList = new ArrayList();
        
        for(int i = 0; i < count; i++) {
            newList.add(inList);
        }
        
        return newList;
    }
    
    /**
     * Correlates scores with human judgements from a fixed development data set. It replaces
     * dataParser with one built with false, reads the .sgm files there, and hands the preference
     * and adequacy CSV data to MetricUtils.
     */
    public void correlateTestData() throws IOException {
        
        dataParser = new DataParser(false);
        scanDir(new File("/home/user/NISTMetricsMATR08Dev"));

        MetricUtils utils = new MetricUtils(this.dataParser, this, colocations);
        
        // Perform correlations
        List measures = HumanDataParser.parseCSVFile(
                "/home/user/NISTMetricsMATR08Dev/mt06/preferences.csv", 1);

        utils.correlateSentencePreferences(measures, false);

        
        measures = HumanDataParser.parseCSVFile(
                "/home/user/NISTMetricsMATR08Dev/mt06/adequacy.csv", 0);
        
        utils.correlateSentenceMeasures(measures, false);

    }

    /**
     * Prints measure results for hand-made cases: one copy of a reference, several identical
     * copies made by newList, and two references that differ in the last word. It needs the
     * workers from runMetrics, since measure waits on them.
     */
    public void quickTest() {

        System.out.println("Single references");

        System.out.println("perfect match" + 
                measure(newList(Arrays.asList(new String[] {"This", "is", "a", "test"}), 1),
                Arrays.asList(new String[] {"This", "is", "a", "test"})));

        System.out.println("one word wrong" + 
                measure(newList(Arrays.asList( new String[] {"Thisuu", "isiuu", "aiuu", "testicaliuu"}),1),
                Arrays.asList(new String[] {"Thisuu", "isiuu", "aiuu", "testiuu"})));

        System.out.println("One word short" + 
                measure(newList(Arrays.asList(new String[] {"This", "is", "as", "testical"}),1),
                Arrays.asList(new String[] {"This", "is", "as"})));

        System.out.println("one word long" + 
                measure(newList( Arrays.asList(new String[] {"This", "is", "a"}), 1),
                Arrays.asList(new String[] {"This", "is", "a", "test"})));

        System.out.println("Very short match" + 
                measure(newList(Arrays.asList(new String[] {"T", "i", "s", "ical"}), 1),
                Arrays.asList(new String[] {"This"})));
                
        System.out.println("Multi references");

        System.out.println("perfect match" + 
                measure(newList(Arrays.asList(new String[] {"This", "is", "a", "test"}), 4),
                Arrays.asList(new String[] {"This", "is", "a", "test"})));

        System.out.println("one word wrong" + 
                measure(newList(Arrays.asList( new String[] {"Thisuu", "isiuu", "aiuu", "testicaliuu"}),4),
                Arrays.asList(new String[] {"Thisuu", "isiuu", "aiuu", "testiuu"})));

        System.out.println("One word short" + 
                measure(newList(Arrays.asList(new String[] {"This", "is", "as", "testical"}),3),
                Arrays.asList(new String[] {"This", "is", "as"})));

        System.out.println("one word long" + 
                measure(newList( Arrays.asList(new String[] {"This", "is", "a"}), 5),
                Arrays.asList(new String[] {"This", "is", "a", "test"})));

        System.out.println("Very short match" + 
                measure(newList(Arrays.asList(new String[] {"T", "i", "s", "ical"}), 7),
                Arrays.asList(new String[] {"This"})));
                

        System.out.println("differing references");
        
        List bigList = new ArrayList();
        bigList.add(Arrays.asList(new String[] {"This", "is", "a", "test"}));
        bigList.add(Arrays.asList(new String[] {"This", "is", "a", "tester"}));

        System.out.println("perfect match" + 
                measure(bigList,
                Arrays.asList(new String[] {"This", "is", "a", "test"})));

    }


	  /**
	   * Runs one full scoring job: loads the colocation data, starts the workers, creates the
	   * output directory if needed, scores, writes the files and reports warnings. Only finalNotes
	   * is reset, so dataParser and systemOutputMap keep entries from earlier runs on the same
	   * instance. The workers are not stopped here.
	   */
	  public void runMetrics(String refFile, String tstFile, String outDir) throws IOException {
          
		    try {
                
                this.finalNotes = new ArrayList();
                
                feedback("Please wait loading knowledgebase ...");
		        
                colocations = new Colocations();
                
				
                // Multiple threads
                for(int i = 0; i < this.threads; i++){
                    // Each worker gets the same file name and the shared queues and semaphores
                    // that getAllSemScores uses.
                    spatterThreads[i] = new SpatterMap("SpatterMap2.bin", 
                            resultQueue, taskQueue, resultLock, taskLock);
                    spatterThreads[i].start();
                }
                
			} catch (Exception e) {
				// Without the knowledge base and its workers scoring would wait forever.
				stopThreads();
				throw new IOException("The knowledge base could not be loaded", e);
			}
			

	            feedback("Reference file/dir " + refFile);
	            feedback("System file/dir " + tstFile);
	            feedback("Output dir " + outDir);

	            
                boolean success = true;
                
                // If the output dir isnt there then we should create it
                if(!new File(outDir).exists()) {
                    feedback("Creating output directory " + outDir);
                    File dir = new File(outDir);
                    // mkdir creates only the last directory, so a missing parent makes it fail.
                    // Scoring and output are then skipped, but the warning summary and the finish
                    // message still follow.
                    success = dir.mkdir();
                    if(!success)
                    	feedback("The output directory was not created. Please check the path above");
                }
                
                if(success) {
                    feedback("Scoring segments");
                    singleReference(new File(refFile), new File(tstFile));
                    
                    feedback("Writing output to output directory");
                    dumpFiles(new File(outDir));
                }
                
                this.finalFeedback();
                
                feedback("Finished, you may start another scoring run if you wish");
               
                
        }
	  

	  /**
	   * Entry point when started as a Thread; it takes its paths from the setters and runs only if
	   * no other run holds the static flag. The flag is cleared after a normal run and in the
	   * catch block, so a failed run does not block later ones.
	   */
	  @Override
	  public void run() {

              try {
        	  // The check and the set are one step on a static flag shared across all instances.
        	  if(Metric.running.compareAndSet(false, true)) {
        		  runMetrics(this.refFile, this.tstFile, this.outDir);
        		  
        		  running.set(false);
        	  } else {
                  feedback("Metric system already running please wait...");
                  feedback("Once the current metric is finished you may start another");
        	  }
              
              } catch(IOException | RuntimeException e) {
                  running.set(false);
                  feedback("An error occured while trying to process your input files.");
                  feedback("Please check that all paths are correct.");
                  e.printStackTrace();
              }

	  }
    
    /**
     * Command-line entry where -r/--ref, -t/--tst and -o/--out each take one value; if any is
     * missing, only the help text is printed. It calls runMetrics directly on this thread, so the
     * running flag is not used, and the finally block interrupts the workers once scoring ends or
     * fails.
     */
    public static void main(String[] args) {

        Metric metric = null;

        try {

            CommandLineParser parser = new PosixParser();

            Options options = new Options();

            // OptionBuilder keeps its settings in static state until create is called, so each
            // option's calls must stay together and end with create before the next option starts.
            OptionBuilder.withLongOpt("ref");
            OptionBuilder.hasArg();
            OptionBuilder.withDescription("Reference translation file");
            Option refOption = OptionBuilder.create("r");

            OptionBuilder.withLongOpt("tst");
            OptionBuilder.hasArg();
            OptionBuilder.withDescription("Engine translation file");
            Option tstOption = OptionBuilder.create("t");

            OptionBuilder.withLongOpt("out");
            OptionBuilder.hasArg();
            OptionBuilder.withDescription("Metric Output Directory");
            Option outOption = OptionBuilder.create("o");

            options.addOption(refOption);
            options.addOption(tstOption);
            options.addOption(outOption);

            try {
                // parse the command line arguments
                CommandLine line = parser.parse(options, args);

                String refFile = null, tstFile = null, outDir = null;

                if(line.hasOption("ref")) {
                    refFile = line.getOptionValue("ref");
                }

                if(line.hasOption("tst")) {
                    tstFile = line.getOptionValue("tst");
                }

                if(line.hasOption("out")) {
                    outDir = line.getOptionValue("out");
                }

                if(refFile != null && tstFile != null && outDir != null) {
                    metric = new Metric();
                    metric.runMetrics(refFile, tstFile, outDir);

                } else {
                    HelpFormatter formatter = new HelpFormatter();
                    formatter.printHelp("badger", options);
                }

            } catch( ParseException exp ) {
                // oops, something went wrong
                exp.printStackTrace();
            }

        } catch( Exception e ) {
            // oops, something went wrong
            e.printStackTrace();
        } finally {
            if(metric != null) {
                metric.stopThreads();
            }
        }
    }
}
