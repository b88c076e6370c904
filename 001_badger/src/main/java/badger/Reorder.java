/*
 * Builds every adjacent-pair ordering of a word sequence level by level and prints the nested
 * result. Each pass replaces the node list with one entry per adjacent pair, holding that pair in
 * both orders, so the list shrinks by one per pass until one node is left.
 */
package badger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Reorder {

    public static void main(String args[]) {


        List sentence = Arrays.asList(new String[] {"A","B","C","D","E"});

        //Each parent node initially is just a child, the root will swallow them one by one
        List nodeList = new ArrayList();

        for(int i=0 ; i < sentence.size() ; i++) {
            String word = (String)sentence.get(i);
            nodeList.add(word);
        }

        List newList;
         int i =0;
         // For A to E, five nodes give four pairs, then three, two and finally one after four
         // passes, each new node nesting nodes from the previous level.
         while(nodeList.size() > 1) {
             newList = new ArrayList();
             for( i=0 ; i < nodeList.size()-1 ; i++) {
                 List collection = new ArrayList();
                 List subList1 = new ArrayList();
                 subList1.add(nodeList.get(i));
                 subList1.add(nodeList.get(i+1));
                 collection.add(subList1);

                 List subList2 = new ArrayList();
                 subList2.add(nodeList.get(i+1));
                 subList2.add(nodeList.get(i));
                 collection.add(subList2);
                 newList.add(collection);
             }
             nodeList = newList;

         }

        System.out.println(nodeList);

    }

}
