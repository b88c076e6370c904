package badger;

import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;

public class Correlation {

    /**
     * Pearson's r of two equally long series.
     */
    public static double getPearsonCorrelation(double[] scores1, double[] scores2) {
        return new PearsonsCorrelation().correlation(scores1, scores2);
    }
}
