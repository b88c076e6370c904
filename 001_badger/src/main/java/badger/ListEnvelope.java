/*
 * Holds a sentence with an attached list; ordering and printing use the sentence text alone.
 */
package badger;

import java.util.List;

public class ListEnvelope implements Comparable {
  public String sentence;
  public List aggragateList;
  @Override
public int compareTo(Object o) {
    ListEnvelope envelope = (ListEnvelope) o;
    return this.sentence.compareTo(envelope.sentence);
  }
  public String toString()
  {
    return this.sentence;
  }
}
