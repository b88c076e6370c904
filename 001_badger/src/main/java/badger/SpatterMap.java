package badger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

import cern.colt.bitvector.BitVector;

/**
 * The word vectors that VectorPrefetch saved. As a worker thread of Metric it scores SemTasks from
 * the task queue into SemScores on the result queue.
 */
public class SpatterMap extends Thread {

    MapCache vectors;
    List words;
    ConcurrentLinkedQueue resultQueue;
    ConcurrentLinkedQueue taskQueue;
    Semaphore resultLock;
    Semaphore taskLock;

    /**
     * Loads the vectors saved under name, a classpath resource.
     */
    public SpatterMap(String name) throws IOException {
        vectors = new MapCache(name, 0, null, true);
        words = new ArrayList(vectors.map.keySet());
    }

    public SpatterMap(String name, ConcurrentLinkedQueue resultQueue, ConcurrentLinkedQueue taskQueue,
            Semaphore resultLock, Semaphore taskLock) throws IOException {
        this(name);
        this.resultQueue = resultQueue;
        this.taskQueue = taskQueue;
        this.resultLock = resultLock;
        this.taskLock = taskLock;
    }

    /**
     * |a and b| / sqrt(|a| |b|), or -1 when a word has no vector.
     */
    public double getCosineDistance(String a, String b) {
        BitVector va = (BitVector) vectors.get(a);
        BitVector vb = (BitVector) vectors.get(b);
        if (va == null || vb == null) {
            return -1;
        }
        BitVector both = va.copy();
        both.and(vb);
        return both.cardinality() / Math.sqrt(va.cardinality() * (double) vb.cardinality());
    }

    /**
     * sqrt(|a xor b|), or -1 when a word has no vector.
     */
    public double getEuclidianDistance(String a, String b) {
        BitVector va = (BitVector) vectors.get(a);
        BitVector vb = (BitVector) vectors.get(b);
        if (va == null || vb == null) {
            return -1;
        }
        BitVector either = va.copy();
        either.xor(vb);
        return Math.sqrt(either.cardinality());
    }

    /**
     * Scores the key against samples random words (drawn from a Random seeded by the key): mean m,
     * standard deviation s and 90th percentile p. Each word w of the task then gets zscore
     * (cos(key, w) - m) / s and ninty (p - m) / s; a pair without vectors gets -1 and 0.
     */
    private void score(SemTask task) {
        String key = (String) task.getKey();
        DescriptiveStatistics sample = new DescriptiveStatistics();
        if (vectors.get(key) != null) {
            Random random = new Random(key.hashCode());
            for (int i = 0; i < task.getSamples(); i++) {
                sample.addValue(getCosineDistance(key, (String) words.get(random.nextInt(words.size()))));
            }
        }
        double m = sample.getMean();
        double s = sample.getStandardDeviation();
        double p = sample.getPercentile(90);

        List list = task.getList();
        for (int i = 0; i < list.size(); i++) {
            double cosine = getCosineDistance(key, (String) list.get(i));
            if (cosine == -1) {
                resultQueue.add(new SemScore(key, list.get(i), -1, 0));
            } else {
                resultQueue.add(new SemScore(key, list.get(i), (cosine - m) / s, (p - m) / s));
            }
        }
    }

    /**
     * Each taskLock permit starts a batch: the tasks are taken until the queue is empty, then one
     * resultLock permit is released. Runs until interrupted (Metric.stopThreads).
     */
    public void run() {
        try {
            while (true) {
                taskLock.acquire();
                SemTask task;
                while ((task = (SemTask) taskQueue.poll()) != null) {
                    score(task);
                }
                resultLock.release();
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }
}
