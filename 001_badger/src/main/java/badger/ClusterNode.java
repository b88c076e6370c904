/*
 * Named tree node with children in insertion order; toString renders the subtree recursively, so a
 * node a with leaf children b and c prints "a:->b: | c: | ".
 */
package badger;

import java.util.LinkedList;
import java.util.List;

public class ClusterNode {

    List children = new LinkedList();
    String name;

    public ClusterNode(String name) {
        this.name = name;
    }

    public void addChild(ClusterNode cNode) {
        children.add(cNode);
    }

    public List getChildren() {
        return children;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        String curr = name + ":";
        if (children.size() > 0) {
            curr += "->";
        }

        for (int i = 0; i < children.size(); i++) {
            curr += children.get(i) + " | ";
        }

        return curr;
    }
}
