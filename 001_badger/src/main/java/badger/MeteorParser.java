/*
 * Loads metric scores keyed by sentence number, then a cross-reference from reference, system,
 * document and segment to that number. getMeasures then joins each preference judgment through
 * both maps and collects paired values in arr1 and arr2. main fills both maps before getMeasures,
 * which reads them.
 */
package badger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Joins metric scores with human preference judgments, then prints the Pearson correlation and
 * how often the metric prefers the same sentence.
 */
public class MeteorParser {

	/**
	 * Maps an Integer sentence number to its Double metric score.
	 */
	HashMap sentenceMap;
	/**
	 * Maps "reference:system:document:segment" to an Integer sentence number.
	 */
	HashMap xMap;

	double[] arr1;
	double[] arr2;

	public List parseMapFile (String filename) throws IOException
	{
		LineNumberReader reader = new LineNumberReader(new InputStreamReader(new FileInputStream(filename)));
		ArrayList list = new ArrayList();
		String line;
		while ((line = reader.readLine()) != null)
		{
			// Space-separated columns: sentence number, reference, system, document and segment.
			String[] columns = line.split(" ");
			int sentenceId = Integer.parseInt(columns[0]);
			String reference = columns[1];
			String system = columns[2];
			String docId =columns[3];
			String segId = columns[4];
			xMap.put(reference+":"+system+":"+docId+":"+segId,new Integer(sentenceId));
		}
		reader.close();
		return list;
	}

	public List parseCSVFile(String filename) throws IOException {
		LineNumberReader reader = new LineNumberReader(new InputStreamReader(new FileInputStream(filename)));
		ArrayList list = new ArrayList();
		String line;
		while ((line = reader.readLine()) != null) {
			String[] columns = line.split(" ");
			// The number is the text after the last colon in the first column, so "a:b:17" gives
			// 17.
			int sentenceId = Integer.parseInt(columns[0].substring(columns[0].lastIndexOf(":") + 1));
			double score = Double.parseDouble(columns[1]);
			System.out.println(sentenceId + " " + score);
			sentenceMap.put(new Integer(sentenceId), new Double(score));
		}
		reader.close();
		return list;
	}

	public void getMeasures()throws IOException {
		int hits = 0;
		int misses = 0;
		List measures = HumanDataParser.parseCSVFile("/home/jdoe/NISTMetricsMATR08Dev/mt06/preferences.csv", HumanDataParser.PREFERENCES);
		int i = 0;
		// Sized to the number of judgments, so index i fills one slot per judgment.
		arr1 = new double[measures.size()];
		arr2 = new double[measures.size()];

		for (Iterator iter = measures.iterator(); iter.hasNext();) {
			Map fields = (Map) iter.next();
			String system1 = (String) fields.get("system1Id");
			String system2 = (String) fields.get("system2Id");
			String docId = (String) fields.get("documentId");
			String segmentId = (String) fields.get("segmentId");
			String referenceId = (String) fields.get("referenceId");
			System.out.println("prefered sentence " + fields.get("preferred"));
			// The key must follow the same order as parseMapFile: reference, system, document,
			// segment.
			Integer sentence1Id = (Integer) xMap.get(referenceId+":"+system1+":"+docId+":"+segmentId);
			Double score1 = (Double) sentenceMap.get(sentence1Id);

			Integer sentence2Id = (Integer) xMap.get(referenceId+":"+system2+":"+docId+":"+segmentId);
			Double score2 = (Double) sentenceMap.get(sentence2Id);

			// A positive difference means the metric scored system1 higher.
			arr1[i] = score1.doubleValue() - score2.doubleValue();
			double preferred = Double.parseDouble((String)fields.get("preferred"));
			// Preference 1 becomes +1, preference 2 becomes -1, and anything else becomes 0, which
			// counts as a hit only when both scores are equal.
			if (preferred == 1.0)
				arr2[i] = 1.0;
			else if (preferred == 2.0)
				arr2[i] = -1.0;
			else
				arr2[i] = 0;
			// A hit needs the sign of the score difference to equal the encoded preference. For
			// example, 0.7 - 0.2 = 0.5 against 1.0 counts as a hit.
			if (Math.signum(arr1[i]) == arr2[i]) {
        hits++;
			} else {
				misses++;
			}
			++i;
		}
		// Correlation between the score differences and the encoded preferences.
		System.out.println("PearsonCorrelation : " + Correlation.getPearsonCorrelation(arr1, arr2));
		System.out.println("hits = " + hits + " misses = " + misses);
	}

	public MeteorParser() {
		sentenceMap = new HashMap();
		xMap = new HashMap();
	}

	public static void main(String[] args) {
		try {
			MeteorParser parser = new MeteorParser();
			parser.parseCSVFile("output");
			parser.parseMapFile("xref.txt");
			parser.getMeasures();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
