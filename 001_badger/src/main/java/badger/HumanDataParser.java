/*
 * Reads comma-separated human judgment files into one map per line, keyed by the field names of
 * the chosen measurement. Lines with the wrong column count are reported and skipped.
 */
package badger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HumanDataParser
{
  static final String[] adequacyFields = { "systemId", "documentId",
      "segmentId", "judgeId", "referenceId", "score", "scoreQuality",
      "startTime", "endTime"};
  static final String[] preferencesFields = { "system1Id",
      "system2Id", "documentId",
      "segmentId", "judgeId", "referenceId", "preferred", "startTime",
      "endTime"};

  public final static int ADEQUACY = 0;
  public final static int PREFERENCES = 1;

  /**
   * Any measurement other than ADEQUACY selects the preferences layout.
   */
  public static List parseCSVFile(String filename, int measurement) throws IOException{
    LineNumberReader reader = new LineNumberReader(new InputStreamReader(new FileInputStream(filename)));
    ArrayList list = new ArrayList();
    String[] fields;
    if (measurement == ADEQUACY)
      fields = adequacyFields;
    else
      fields = preferencesFields;
    String line;
    while ((line = reader.readLine()) != null)
    {
      // A plain split with no quoting; split also drops trailing empty fields, which changes the
      // column count and gets the line skipped.
      String[] columns = line.split(",");
      if (fields.length != columns.length)
      {
        System.out.println("Warning csv file "+ filename + " has incorrect number of fields at line " + line );
        continue;
      }
      // Field names map to raw string values, and callers parse them as needed.
      Map map = new TreeMap();
      for (int i =0 ; i< fields.length; i++)
      {
        map.put(fields[i], columns[i]);

      }
      list.add(map);

    }
    reader.close();
    return list;
  }

}
