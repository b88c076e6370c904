/*
 * Holds one reference segment with its reference system and id; toString prints it as
 * (system:id)-> segment.
 */
package badger;

public class Reference {

    String referenceSystem;
    String id;
    String segment;

    public Reference(String referenceSystem, String id, String segment) {
        this.id = id;
        this.segment  = segment;
        this.referenceSystem = referenceSystem;
    }

    public String toString() {
        return "("+referenceSystem+":"+id+")-> "+segment;
    }
}
