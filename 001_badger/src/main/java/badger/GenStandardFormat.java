/*
 * Walks a directory tree and parses every .sgm file into DataParser's reference and system maps.
 * It then writes ref.sgm, sys.sgm and src.sgm, each holding a single document named big. Judging
 * by the casts, each map goes from documentId to systemId to sentenceId to sentence text.
 * createStdFile needs scanDir to have filled the maps first.
 */
package badger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GenStandardFormat {

	/**
	 * One parser serves all recursive scanDir calls, so its maps gather the data from every file.
	 */
	DataParser dataParser = new DataParser(false);

	public void scanDir(String dirName) throws IOException {
		File dir = new File(dirName);
		// A path that is not a directory becomes a one-element array, so the same loop also
		// handles a single file.
		File[] files = new File[1];
		if (dir.isDirectory()) {
			System.out.println("\nD: " + dir.getAbsolutePath());
			files = dir.listFiles();

		} else {
			files[0] = new File(dirName);
		}
		List list = Arrays.asList(files);
		for (int i = 0; i < list.size(); i++) {
			File file = (File) list.get(i);
			if (file.isDirectory()) {
				scanDir(file.getAbsolutePath());
			} else {

				// Only .sgm files are parsed; a failure is printed and skipped so the walk goes
				// on.
				if (file.getAbsolutePath().endsWith(".sgm")) {
					try {
						System.out.println("Processing file " + file);
						dataParser.parseData(file.getAbsolutePath());
					} catch (Exception e) {
						System.err.println("Malformed XML file " + file);
						System.err.println(e.getMessage());
						e.printStackTrace();
					}
				}
			}
		}
		// Printed at the end of every recursion level, not only once at the top.
		System.out.println(dataParser.getReferenceMap());
		System.out.println(dataParser.getSystemMap());
	}

	public void createStdFile() throws IOException {
		FileWriter refWriter = new FileWriter("ref.sgm");
		FileWriter systemWriter = new FileWriter("sys.sgm");
		FileWriter sourceWriter = new FileWriter("src.sgm");
		refWriter
				.write("<refset setid=\"big\" srclang=\"Arabic\" trglang=\"English\">\n");
		systemWriter
				.write("<tstset setid=\"big\" srclang=\"Arabic\" trglang=\"English\">\n");
		sourceWriter
				.write("<srcset setid=\"big\" srclang=\"Arabic\" trglang=\"English\">\n");
		systemWriter.write("<DOC docid=\"big\" sysid=\"All\">\n");
		refWriter.write("<DOC docid=\"big\" sysid=\"All\">\n");
		sourceWriter.write("<DOC docid=\"big\">\n");

		Map referenceMap = dataParser.getReferenceMap();
		Map systemMap = dataParser.getSystemMap();
		int count = 0;
		// A segment is written for each reference system, each system-side system and each
		// reference sentence, so 2 reference ids and 3 system ids give 6 segments per sentence.
		for (Iterator iter = referenceMap.keySet().iterator(); iter.hasNext();) {
			String documentId = (String) iter.next();
			Map referenceDocument = (Map) referenceMap.get(documentId);
			Map systemDocument = (Map) systemMap.get(documentId);
			for (Iterator iter2 = referenceDocument.keySet().iterator(); iter2
					.hasNext();) {
				String systemId = (String) iter2.next();
				Map external = (Map) referenceDocument.get(systemId);

				for (Iterator iter4 = systemDocument.keySet().iterator(); iter4
						.hasNext();) {
					String systemId2 = (String) iter4.next();
					Map internal = (Map) systemDocument.get(systemId2);

					for (Iterator iter3 = external.keySet().iterator(); iter3
							.hasNext();) {
						String sentenceId = (String) iter3.next();
						String refSentence = (String) external.get(sentenceId);
						String sysSentence = (String) internal.get(sentenceId);
						refWriter.write("<seg id=\"" + count + "\">"
								+ refSentence + "</seg>\n");
						// The source file receives the reference text under the same id as the
						// reference segment.
						sourceWriter.write("<seg id=\"" + count + "\">"
								+ refSentence + "</seg>\n");
						// The post-increment comes only here, so the three files share one id per
						// segment and stay aligned.
						systemWriter.write("<seg id=\"" + (count++) + "\">"
								+ sysSentence + "</seg>\n");
					}
				}
			}
		}
		// Closing tags go after the loops; each writer is closed only after its set tag.
		systemWriter.write("</DOC>");
		refWriter.write("</DOC>");
		sourceWriter.write("</DOC>");
		refWriter.write("</refset>");
		refWriter.close();
		systemWriter.write("</tstset>");
		systemWriter.close();
		sourceWriter.write("</srcset>");
		sourceWriter.close();
	}

	public static void main(String[] args) {
		try {
			GenStandardFormat std = new GenStandardFormat();
			std.scanDir("/home/jdoe/NISTMetricsMATR08Dev/mt06");
			std.createStdFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
