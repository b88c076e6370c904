/*
 * Holds a key, a list of items to compare it with and a sample count, each exposed through a
 * getter.
 */
package badger;

import java.util.List;

public class SemTask {
        Object key;
        List compList;
        int samples;

        public SemTask(Object key,List compList,int samples) {
            this.key = key;
            this.compList = compList;
            this.samples = samples;
        }

        public Object getKey() {
            return key;
        }

        public List getList() {
            return compList;
        }

        public int getSamples() {
            return samples;
        }
    }
