/*
 * Builds a set of allowed words from a frequency list, then streams a text file through
 * StreamTokenizer and BreakIterator, keeping a window of the last two all-letter lowercase words.
 * When both words are allowed, three ehcache counters rise: the pair key "x:y", x alone, and "_y".
 * trimCandidates reads those counters back into a two-by-two table per pair and prints the pairs
 * that pass fixed thresholds. generate must run first, because it creates the store that increment
 * and trimCandidates use, and it clears the store and total after each chunk of lines.
 */
package badger;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.StreamTokenizer;
import java.text.BreakIterator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;
import net.sf.ehcache.store.MemoryStoreEvictionPolicy;

/**
 * Counts adjacent word pairs, and each word as first and as second of a pair, in an ehcache store,
 * then scores each pair with a log-likelihood test against those counts.
 */
public class ExtractColocations {


  /**
   * Number of pairs recorded since the last reset; the score uses it as the table size N.
   */
  int total = 0;
  /**
   * Created in generate and null before that, so increment and trimCandidates depend on generate
   * having run.
   */
  Cache diskStore;
  /**
   * Words allowed in pairs, filled from the frequency list at the start of generate.
   */
  Set goodSet = new HashSet(300000);

  /**
   * n log n, and 0 for n = 0.
   */
  static double xLogX(double n)
  {
    return n == 0 ? 0 : n * Math.log(n);
  }

  /**
   * Read, add one, write back: a missing key counts as 0, so the first call stores 1. The value
   * must be an Integer because trimCandidates casts it back.
   */
  public void increment(String key)
  {
    Element element = null;
    int count = 0;
    if ((element = diskStore.get(key)) != null)
    {
      count = ((Integer) element.getValue()).intValue();

    }
    diskStore.put(new Element(key, new Integer(count + 1)));
  }

  /**
   * Only keys containing a colon are pairs; the other keys hold margins. For a=60, aCount=100,
   * bCount=80, total=1000 the table is b=40, c=20, d=880.
   */
  public List trimCandidates()
  {
    LinkedList list = new LinkedList();
    System.out.println("generating colocations");
    List keys = diskStore.getKeys();
    for (int i = 0; i < keys.size(); i++)
    {
      String key = (String) keys.get(i);
      if (key.indexOf(":") != -1)
      {
        Element element = diskStore.get(key);
        double a = ((Integer) element.getValue()).intValue();
        // Pair parts contain only letters, so a key holds exactly one colon and splits cleanly
        // into x and y.
        String aString = key.substring(0, key.indexOf(":"));
        String bString = key.substring(key.indexOf(":") + 1);
        Element aElement = diskStore.get(aString);
        // generate increments x and "_y" with every pair, and these lookups rely on those margin
        // keys.
        Element bElement = diskStore.get("_" + bString);
        double aCount = ((Integer) aElement.getValue()).intValue();
        double bCount = ((Integer) bElement.getValue()).intValue();
        // b counts x before some other word, c counts y after some other word, and d counts pairs
        // with neither.
        double b = (aCount - a);
        double c = (bCount - a);
        double d = total - a - b - c;

        // G-squared over a two-by-two table. A zero cell adds 0, as when x only ever appears
        // before y and b = 0.
        double score = 2 * (xLogX(a) + xLogX(b) + xLogX(c) + xLogX(d) -
                            xLogX(a + b) -
                            xLogX(a + c) -
                            xLogX(b + d) -
                            xLogX(c + d) +
                            xLogX(a + b + c + d));

        if (score >= 65 && a >= 50)
        {
          System.out.println( a + " " + score + " " + key);
        }
      }

    }
    return list;
  }

  public void generate()
  {
    final int CONTEXT_LENGTH = 2;
    int lineCount = 0;

    // The manager reads its configuration from ehcache.xml in the working directory.
    CacheManager manager = CacheManager.create("./ehcache.xml");

    diskStore = new Cache("colocations", 20000000, MemoryStoreEvictionPolicy.LFU, true, "/Raid0/Fast", true,
                                150, 1, true, 600, null);
    manager.addCache(diskStore);
    // Clears any entries the named cache already holds, so counting starts from zero.
    diskStore.removeAll();

    try
    {
      LineNumberReader reader = new LineNumberReader(new InputStreamReader(
          new BufferedInputStream(
              new FileInputStream("sortedWords2.txt"))));
      String line;
      while ((line = reader.readLine()) != null)
      {
        // Each line is a frequency followed by words; every word on a line whose frequency lies
        // strictly between the two bounds is allowed. For example, "500 cat dog" adds both words.
        String[] columns = line.split(" ");
        int freq = Integer.parseInt(columns[0]);
        for (int j = 1; j < columns.length; j++)
        {
          String word = columns[j];
          if (freq < 609838 && freq > 300)
          {
        	  goodSet.add(word);
          }
        }
      }
      reader.close();

      InputStream lineReader = new BufferedInputStream(new FileInputStream("./text2.txt"), 300000);
      StreamTokenizer st = new StreamTokenizer(lineReader);
      // EOL tokens are needed to count lines for progress output and chunk resets.
      st.eolIsSignificant(true);
      // Numbers arrive as TT_NUMBER and are ignored, so they never enter the window and do not
      // separate the words on either side.
      st.parseNumbers();

      LinkedList circle = new LinkedList();
      System.out.println("Adding context from file ");
      int token;
      while ( (token = st.nextToken()) != st.TT_EOF)
      {
        if (token == st.TT_WORD)
        {
          BreakIterator boundary = BreakIterator.getWordInstance();
          String source = st.sval;
          boundary.setText(source);
          int start = boundary.first();
          for (int end = boundary.next(); end != boundary.DONE;
               start = end, end = boundary.next())
          {
            String sub = source.substring(start, end).toLowerCase();
            boolean not_word = false;
            // Any non-letter character rejects the segment, which excludes the space and
            // punctuation segments that BreakIterator also returns.
            for (int i = 0; i < sub.length(); i++)
            {
              if (!Character.isLetter(sub.charAt(i)))
                not_word = true;
            }
            if (!not_word)
            {
              circle.add(sub);
              if (circle.size() > CONTEXT_LENGTH)
              {
                circle.remove(0);
              }
            }

            // Rejected segments never reach the window, so a pair can span punctuation that was
            // dropped between the two words.
            if (!not_word && circle.size() == 2)
            {
              String x = (String) circle.get(0);
              String y = (String) circle.get(1);
              if (goodSet.contains(x) && goodSet.contains(y))
              {
                  increment(x + ":" + y);
                  increment(x);
                  increment("_" + y);
                  // Total counts recorded pairs, the whole of the score's table.
                  total++;

                }
              }
            }
          } // word
          else if (token == StreamTokenizer.TT_EOL)
          {
            if (++lineCount > 0 && lineCount % 50000 == 0)
              System.out.println("Current lines processed " + lineCount);

            // Every 12,000,000 lines the chunk is scored and the store and total are cleared.
            if (lineCount > 0 && lineCount % 12000000 == 0)
            {
               // Scoring has to happen before removeAll, because it reads the counts that are
               // about to be cleared.
               trimCandidates();
               diskStore.removeAll();
               total = 0;
            }
          }

        } // End while
        lineReader.close();
        // Scores the last chunk, which is shorter than a full reset interval.
        trimCandidates();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      // Stops the disk store threads, which would keep the JVM running.
      manager.shutdown();
    }

    public static void main(String[] args)
    {
      ExtractColocations extract = new ExtractColocations();
      extract.generate();
    }
  }
