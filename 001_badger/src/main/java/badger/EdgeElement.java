/*
 * Pairs a reference object with a translation object, an edge colour (TRANS 0 or REF 1) and a
 * match probability; toString returns the reference's string, which BWT uses to sort rotations and
 * compare elements.
 */
package badger;

public class EdgeElement {

    Object reference;
    Object translation;
    double matchProb;
    int edgeColor;
    public static final int TRANS = 0;
    public static final int REF = 1;

    public EdgeElement(Object reference, Object translation, int edgeColor, double matchProb) {
        this.reference = reference;
        this.translation = translation;
        this.edgeColor = edgeColor;
        this.matchProb = matchProb;
    }

    public Object getReference() {
        return reference;
    }

    public int getEdgeColor() {
        return edgeColor;
    }

    public double getMatchProb() {
        return matchProb;
    }

    public String toString() {
        return reference.toString();
    }
}
