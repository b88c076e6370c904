/*
 * Pairs two objects with a z-score and a ninty value. getZScore divides zscore by ninty when ninty
 * is non-zero and not NaN, so a zscore of 3 with ninty 1.5 gives 2.
 */
package badger;

public class SemScore implements Comparable {

    Object o1;
    Object o2;
    double zscore;
    double ninty;

    public SemScore(Object o1,Object o2,double zscore,double ninty) {
       this.o1 = o1;
       this.o2 = o2;
       this.zscore = zscore;
       this.ninty = ninty;
    }

    public Object getO1() {
        return o1;
    }

    public Object getO2() {
        return o2;
    }

    public double getZScore() {
        double score = (ninty!=0.0 && !Double.isNaN(ninty)) ? zscore / ninty : zscore;
        return score;
    }

    public void setZScore(double zscore) {
        this.zscore = zscore;
    }

    public double getAcceptablePrecentile() {
        return ninty;
    }

    public String toString() {
        return o1+"<->"+o2+" score = "+zscore+"/"+ninty;
    }

    /**
     * Higher scaled scores sort first: when this score is greater than the argument's, the result
     * is -1.
     */
    public int compareTo(Object o) {
        System.out.println("comparison in semscore called FIXME");
        SemScore score = (SemScore)o;
        if(score.getZScore() == getZScore())       return 0;
        if(score.getZScore() < getZScore())       return -1;
        return 1;
    }

    /**
     * Pair equality ignores order, so (a, b) equals (b, a), and the scores are not compared.
     */
    public boolean equals(Object o) {

        SemScore score = (SemScore)o;
        if( (score.getO1().equals(getO1()) && score.getO2().equals(getO2()))
               ||(score.getO1().equals(getO2()) && score.getO2().equals(getO1())) ) return true;

        return false;


    }
}
