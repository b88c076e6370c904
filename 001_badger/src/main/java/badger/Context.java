/*
 * One observation made by ContextAccumulator: a key word, a neighbouring word, the side it lay on
 * (0 left, 1 right) and the running word count at creation. The bit vector is attached later
 * through setSpatterVector and must be set before toString, which reads its cardinality.
 */
package badger;

import cern.colt.bitvector.BitVector;

public class Context {
    String key;
    BitVector spatterVector;
    String context;
    int side;
    long totalWords;

    public Context(String key, String context, int side, long totalWords){
        this.key=key;
        this.context=context;
        this.side=side;
        this.totalWords=totalWords;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public int getSide() {
        return side;
    }

    public long getCount() {
        return totalWords;
    }

    public void setSpatterVector(BitVector spatterVector) {
        this.spatterVector = spatterVector;
    }

    public BitVector getSpatterVector() {
        return spatterVector;
    }

    public String toString(){
        return "("+key+","+context+")= vector (pop) "+spatterVector.cardinality();

    }

}
