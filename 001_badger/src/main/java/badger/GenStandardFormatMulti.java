/*
 * Parses .sgm files like GenStandardFormat but writes refM.sgm, sysM.sgm and srcM.sgm with the
 * real document, system and sentence ids. References get one DOC per document and reference
 * system, system output gets one DOC per document and system, and the source gets one DOC per
 * document. Reference and source come from referenceMap, and system output comes from systemMap in
 * a separate pass. createStdFile needs scanDir to have filled both maps first.
 */
package badger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GenStandardFormatMulti {

	/**
	 * Shared across recursive scanDir calls, so the maps gather data from every file.
	 */
	DataParser dataParser = new DataParser(false);

	public void scanDir(String dirName) throws IOException {
		File dir = new File(dirName);
		File[] files = new File[1];
		if (dir.isDirectory()) {
			System.out.println("\nD: " + dir.getAbsolutePath());
			files = dir.listFiles();

		} else {
			// A plain file path is wrapped in a one-element array so the loop still works.
			files[0] = new File(dirName);
		}
		List list = Arrays.asList(files);
		for (int i = 0; i < list.size(); i++) {
			File file = (File) list.get(i);
			if (file.isDirectory()) {
				scanDir(file.getAbsolutePath());
			} else {

				// A parse failure is printed and skipped without stopping the walk.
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
		System.out.println(dataParser.getReferenceMap());
		System.out.println(dataParser.getSystemMap());
	}

	public void createStdFile() throws IOException {
		FileWriter refWriter = new FileWriter("refM.sgm");
		FileWriter systemWriter = new FileWriter("sysM.sgm");
		FileWriter sourceWriter = new FileWriter("srcM.sgm");
		refWriter
				.write("<refset setid=\"big\" srclang=\"Arabic\" trglang=\"English\">\n");
		systemWriter
				.write("<tstset setid=\"big\" srclang=\"Arabic\" trglang=\"English\">\n");
		sourceWriter
				.write("<srcset setid=\"big\" srclang=\"Arabic\" trglang=\"English\">\n");

		Map referenceMap = dataParser.getReferenceMap();
		Map systemMap = dataParser.getSystemMap();
		for (Iterator iter = referenceMap.keySet().iterator(); iter.hasNext();) {
			String documentId = (String) iter.next();
			Map referenceDocument = (Map) referenceMap.get(documentId);
			// Both sets are reset for each document, so the source DOC opens once per document and
			// each sentence id is written once per document.
			HashSet sourceDoc = new HashSet();
			HashSet sourceSents = new HashSet();
			for (Iterator iter2 = referenceDocument.keySet().iterator(); iter2
					.hasNext();) {
				String systemId = (String) iter2.next();
				if (!sourceDoc.contains(documentId)) {
					sourceWriter.write("<DOC docid=\"" + documentId + "\">\n");
					sourceDoc.add(documentId);
				}
				HashSet refSet = new HashSet();
				HashSet sysSet = new HashSet();
				Map external = (Map) referenceDocument.get(systemId);
				// Unlike the single-document format, each reference system gets its own DOC with
				// its own sysid.
				refWriter.write("<DOC docid=\"" + documentId + "\" sysid=\""
						+ systemId + "\">\n");
				for (Iterator iter3 = external.keySet().iterator(); iter3
						.hasNext();) {
					String sentenceId = (String) iter3.next();
					String refSentence = (String) external.get(sentenceId);
					if (!refSet.contains(sentenceId)) {
						refWriter.write("<seg id=\"" + sentenceId + "\">"
								+ refSentence + "</seg>\n");
						refSet.add(sentenceId);
						if (!sourceSents.contains(sentenceId)) {
							// The source text comes from the first reference system that holds the
							// sentence id.
							sourceWriter.write("<seg id=\"" + sentenceId + "\">"
									+ refSentence + "</seg>\n");
							sourceSents.add(sentenceId);
						}
					}
				}
				refWriter.write("</DOC>");
			}
			// The source DOC closes only after all reference systems of this document.
			sourceWriter.write("</DOC>");

		}
		// System output does not depend on the reference pass and is driven only by systemMap.
		for (Iterator iter = systemMap.keySet().iterator(); iter.hasNext();) {
			String documentId = (String) iter.next();
			Map systemDocument = (Map) systemMap.get(documentId);

			for (Iterator iter4 = systemDocument.keySet().iterator(); iter4
					.hasNext();) {
				String systemId2 = (String) iter4.next();

				systemWriter.write("<DOC docid=\"" + documentId + "\" sysid=\""
						+ systemId2 + "\">\n");
				Map internal = (Map) systemDocument.get(systemId2);
				for (Iterator iter3 = internal.keySet().iterator(); iter3
						.hasNext();) {
					String sentenceId = (String) iter3.next();
					String sysSentence = (String) internal.get(sentenceId);
					systemWriter.write("<seg id=\"" + sentenceId + "\">"
							+ sysSentence + "</seg>\n");
				}
				systemWriter.write("</DOC>");
			}

		}
		refWriter.write("</refset>");
		refWriter.close();
		systemWriter.write("</tstset>");
		systemWriter.close();
		sourceWriter.write("</srcset>");
		sourceWriter.close();
	}

	public static void main(String[] args) {
		try {
			GenStandardFormatMulti std = new GenStandardFormatMulti();
			std.scanDir("/home/jdoe/NISTMetricsMATR08Dev/mt06");
			std.createStdFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
