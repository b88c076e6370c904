/*
 * SAX handler that fills nested insertion-ordered maps. A refset or tstset start points
 * documentMap at the reference or system map, each DOC registers a segment map under docid and
 * then sysid, and each seg's text is stored under its id. The fields carry this state between
 * callbacks, so a DOC has to follow a refset or tstset start. Text is captured only between a
 * seg's start and end. Both result maps grow across parseData calls, and only segCount is reset
 * there.
 */
package badger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

// Reads file xml file in NIST format and generates maps of Reference Translations and System (MT) Translations
// particular to a sentence index 


public class DataParser extends DefaultHandler {

    String segmentId;
    /**
     * Non-null only inside a seg, which lets characters ignore other text.
     */
    StringBuffer segment;
    String setid;
    Map systemMap = new LinkedHashMap();
    Map referenceMap = new LinkedHashMap();
    /**
     * Points at referenceMap or systemMap, chosen by the latest set element.
     */
    Map documentMap;
    Map segmentMap;
    /**
     * Numbers id-less segs "0", "1", ..., restarting at each DOC.
     */
    int segCount = 0;
    /**
     * When true, docids become "setid::docid", keeping equal docids from different sets apart.
     */
    boolean prependTstId = false;

    public DataParser(boolean state) {
        prependTstId = state;
    }

    public Map getReferenceMap() {
        return referenceMap;
    }

    public Map getSystemMap() {
        return systemMap;
    }

    /**
     * data is a file path; any failure is printed and swallowed, and the maps keep whatever was
     * parsed before it.
     */
    public void parseData(String data) {

        try {

            // Get an XML reader from the parser factory
            XMLReader rdr = XMLReaderFactory.createXMLReader();
            rdr.setContentHandler(this);
            rdr.setErrorHandler(this);
            rdr.setEntityResolver(this);
            segCount = 0;
            // start the parse
            try (FileReader fr = new FileReader(new File(data))) {
                rdr.parse(new InputSource(fr));
            }
        } catch (Exception e) {
            // Error parsing XML file... Warn user
            System.err.println("XML parse error found in file " + data);
            System.err.println(e.getMessage());
            e.printStackTrace();
        }


    }

    public static void main(String[] args) {
        try {

            DataParser demo = new DataParser(false);
            demo.parseData("/home/jdoe/NISTMetricsMATR08Dev/mt06/references/reference02.sgm");
        } catch (Throwable e) {
            System.err.println("DataParser was not able to start due to the following error:");
            e.printStackTrace();
        }

    }

    /**
     * True only if every character is a letter: "abc" is true, "a1" false, and an empty string
     * true.
     */
    public static boolean isChars(String word) {
        boolean isWord = true;

        for (int i = 0; i < word.length(); i++) {
            if (!Character.isLetter(word.charAt(i))) {
                isWord = false;
            }
        }
        return isWord;
    }


    /**
     * Resolves every external entity to empty input, so nothing outside the file is loaded.
     */
    public InputSource resolveEntity(String publicID, String systemID) throws SAXException {
        return new InputSource(new ByteArrayInputStream(new byte[0]));
    }

    /**
     * Error.
     */
    public void error(SAXParseException spe) {
        // Only prints a tag; the exception's details are dropped.
        System.out.println("ERROR");
    }

    /**
     * Fatal error.
     */
    public void fatalError(SAXParseException spe) {
        System.out.println("FATAL ERROR");
    }

    /////////////////////////////////////////////////////
// Implementation of org.xml.sax.ContentHandler.
/////////////////////////////////////////////////////
    public void startElement(String namespaceURI, String lName, // local name
            String qName, // qualified name
            Attributes attrs) {

        // Names are compared case-insensitively on the local name.
        if (lName.equalsIgnoreCase("refset")) {
            setid = attrs.getValue("setid");
            documentMap = referenceMap;
        }

        if (lName.equalsIgnoreCase("tstset")) {
            setid = attrs.getValue("setid");
            documentMap = systemMap;
        }

        if (lName.equalsIgnoreCase("DOC")) {
            segCount = 0;

            String docid = attrs.getValue("docid");
            String sysid = attrs.getValue("sysid");
            segmentMap = new LinkedHashMap();


            // This local map shadows the field and maps sysid to a segment map for this docid.
            Map systemMap;

            if (prependTstId) {
                docid = setid + "::" + docid;
            }
            // Reusing the docid's entry merges DOCs from several systems: docid d1 with sysids s1
            // and s2 gives d1 → {s1, s2}, while a repeated docid and sysid replaces the earlier
            // segments.
            if ((systemMap = (Map) documentMap.get(docid)) == null) {
                systemMap = new LinkedHashMap();
            }
            systemMap.put(sysid, segmentMap);
            documentMap.put(docid, systemMap);
        }

        if (lName.equalsIgnoreCase("seg")) {


            segmentId = attrs.getValue("id");
            if(segmentId==null){
                segmentId=(segCount++)+"";
            }




            segment = new StringBuffer();

        }


    }

    public void endElement(String namespaceURI, String lName, String qName) {
        // exit from element           
        if (lName.equalsIgnoreCase("seg")) {

            // A repeated segment id overwrites earlier text; nulling the buffer stops capture
            // until the next seg.
            segmentMap.put(segmentId, segment.toString());
            segment = null;
        }
    }

    public void characters(char[] buf, int offset, int len) {
        // chunk of character data
        if (segment != null) {
            // SAX may split one element's text over several calls, so chunks are appended.
            String s = new String(buf, offset, len);
            segment.append(s);
        }
    }
}
