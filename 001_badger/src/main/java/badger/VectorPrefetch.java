package badger;

import java.io.IOException;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.BlockingQueue;

import cern.colt.bitvector.BitVector;

/**
 * Takes contexts until "__EOF__" and ORs the index vector of each counted context word into the
 * vector of its key. The key vectors are kept in a MapCache that writeToDisk saves.
 */
public class VectorPrefetch extends Thread {

    // bits set in each word's index vector
    static final int INDEX_BITS = 10;

    private final BlockingQueue queue;
    private final int dimensions;
    private final ICache vectors;
    Set goodSet;
    Set lowSet;
    Set stopSet;

    public VectorPrefetch(String prefix, BlockingQueue queue, int dimensions, int uniqueWords) throws IOException {
        this.queue = queue;
        this.dimensions = dimensions;
        vectors = new MapCache(prefix, uniqueWords, ".", false);
    }

    public void stopList(Set goodSet, Set lowSet, Set stopSet) {
        this.goodSet = goodSet;
        this.lowSet = lowSet;
        this.stopSet = stopSet;
    }

    /**
     * The Random is seeded by the word, so a word always gets the same index vector.
     */
    private BitVector indexVector(String word) {
        BitVector vector = new BitVector(dimensions);
        Random random = new Random(word.hashCode());
        for (int i = 0; i < INDEX_BITS; i++) {
            vector.set(random.nextInt(dimensions));
        }
        return vector;
    }

    /**
     * A context counts when its key and its context word are known and the context word is on
     * neither stop list.
     */
    public void run() {
        try {
            Context context;
            while (!(context = (Context) queue.take()).getKey().equals("__EOF__")) {
                String key = context.getKey();
                String word = context.getContext();
                if (goodSet.contains(key) && goodSet.contains(word) && !stopSet.contains(word) && !lowSet.contains(word)) {
                    context.setSpatterVector(indexVector(word));
                    BitVector vector = (BitVector) vectors.get(key);
                    if (vector == null) {
                        vector = new BitVector(dimensions);
                        vectors.put(key, vector);
                    }
                    vector.or(context.getSpatterVector());
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the key vectors gzipped to ./prefix.
     */
    public void writeToDisk() throws IOException {
        vectors.close();
    }
}
