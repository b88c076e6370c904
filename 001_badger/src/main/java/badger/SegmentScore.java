package badger;

import java.util.ArrayList;
import java.util.List;

/**
 * The score of one system segment, with the references it was scored against.
 */
public class SegmentScore {

    String id;
    String sentence;
    double score;
    List references = new ArrayList();

    public SegmentScore(String id, String sentence) {
        this.id = id;
        this.sentence = sentence;
    }

    public String getId() {
        return id;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void addReference(Reference reference) {
        references.add(reference);
    }
}
