/*
 * Pins down, on small hand-built inputs, the behaviour the analysis jobs rest on: how BranchTag
 * compares, copies and relates splits, how Tree reads and writes Newick text and measures its
 * nodes, how Node updates its counts when a child is removed, and the order in which KmerIterator
 * yields strings. Each test builds its own tags and trees, so no state is shared between them.
 */
package lbj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules the jobs rest on: BranchTag's splits, Tree's Newick parsing and export with Node's
 * counts, and KmerIterator's order.
 */
public class TreeRulesTest {

    /**
     * Takes the number of species, the species on the tag's right side and the species left out;
     * callers pass an empty list or null when none are missing.
     */
    static BranchTag tag(int size, List<Integer> right, List<Integer> missing) {
        return new BranchTag(size, right, missing);
    }

    @Test
    public void branchTagEqualsItsMirrorOnly() {
        // {A,B} and {C,D} with E missing cut the same four species into the same halves, so equals
        // and hashCode agree even though the sides are swapped; only equalsSideSensitive tells
        // them apart.
        BranchTag ab = tag(5, List.of(0, 1), List.of(4));
        BranchTag cd = tag(5, List.of(2, 3), List.of(4));
        assertEquals(ab, cd);
        assertEquals(ab.hashCode(), cd.hashCode());
        assertFalse(ab.equalsSideSensitive(cd));
        assertFalse(ab.equals(tag(5, List.of(0, 2), List.of(4))));
        // the same split with another species missing
        assertFalse(ab.equals(tag(5, List.of(0, 1), List.of(3))));
        // Against a tag with no missing species the plain comparison fails, while passing -1 and 0
        // makes the same comparison succeed.
        assertFalse(ab.equalsIgnoreMissing(tag(5, List.of(0, 1), List.of())));
        assertTrue(ab.equalsIgnoreMissing(tag(5, List.of(0, 1), List.of()), -1, 0));
        assertTrue(ab.isRoot() == false && tag(5, List.of(), null).isRoot());
        assertTrue(tag(5, List.of(0, 1, 2, 3), null).isLeaf());
    }

    @Test
    public void branchTagCopiesTurnToTheAskedSide() {
        BranchTag tag = tag(4, List.of(1), List.of(0));
        // The missing species A shows as '?', the right side B as '*' and the rest as '.'; false
        // and 1 turn the copy to the other side, while true and 2 keep it.
        assertEquals("?*..", tag.toConsenseString());
        assertEquals("?.**", tag.getCopy(false).toConsenseString());
        assertEquals("?*..", tag.getCopy(true).toConsenseString());
        assertEquals("?*..", tag.getCopy(2).toConsenseString());
        assertEquals("?.**", tag.getCopy(1).toConsenseString());
        assertEquals("****", tag(4, List.of(0, 1, 2, 3), null).getCopy(0).toConsenseString());
    }

    @Test
    public void branchTagRelationships() {
        BranchTag abc = tag(5, List.of(0, 1, 2), null);
        BranchTag ab = tag(5, List.of(0, 1), null);
        BranchTag de = tag(5, List.of(3, 4), null);
        BranchTag bc = tag(5, List.of(1, 2), null);
        // Containment gives SUPERSET or SUBSET, disjoint sides give MUTEX, and a partial overlap
        // or a tag of a different size gives IMCOMPATIBLE.
        assertEquals(BranchRelationship.SUPERSET, abc.getRelationshipWith(ab));
        assertEquals(BranchRelationship.SUBSET, ab.getRelationshipWith(abc));
        assertEquals(BranchRelationship.MUTEX, ab.getRelationshipWith(de));
        assertEquals(BranchRelationship.IMCOMPATIBLE, ab.getRelationshipWith(bc));
        assertEquals(BranchRelationship.IMCOMPATIBLE, ab.getRelationshipWith(tag(4, List.of(0), null)));
        // seen from outgroup E, {A,B} lies inside {A,B,C} whichever side each tag has it on
        assertEquals(BranchRelationship.SUPERSET, tag(5, List.of(3, 4), null).getRelationshipWith(ab, 4));
        assertEquals(BranchRelationship.SUBSET, ab.getRelationshipWith(de.getCopy(true), 4));
        // An empty tag, read against index 4, counts as holding {A,B}, and {A,B} counts as inside
        // it.
        assertEquals(BranchRelationship.SUPERSET, tag(5, List.of(), null).getRelationshipWith(ab, 4));
        assertEquals(BranchRelationship.SUBSET, ab.getRelationshipWith(tag(5, List.of(), null), 4));
    }

    @Test
    public void newickParseAndExport() {
        Tree<?> tree = Tree.parseNewick("((A:1.5,B:2.0)X:0.5,C:3.0)r;");
        assertEquals("((A:1.5,B:2.0)X:0.5,C:3.0)r;", tree.exportAsNewick());
        assertEquals("((A,B)X,C);", tree.exportAsUnscaledNewick());
        Node<?> root = tree.getRoot();
        // All four nodes below the root count as descendants; the length is the longest
        // root-to-leaf sum: A gives 0.5+1.5=2.0, B 2.5 and C 3.0.
        assertEquals(4, root.getNumberOfDescendants());
        assertEquals(2, root.getHeight());
        assertEquals(3.0, root.getLength());
        List<String> leaves = new ArrayList<>();
        for (Node<?> leaf : tree.getLeaves()) {
            leaves.add(leaf.getName());
        }
        assertEquals(List.of("A", "B", "C"), leaves);
        Node<?> a = root.getChildren().get(0).getChildren().get(0);
        assertEquals(2, a.getLevel());
        assertEquals(2.0, a.getDistanceFromRoot());
        // The five nodes are the root, X, A, B and C; only the root and X are internal.
        assertEquals(5, tree.getNodes().size());
        assertEquals(2, tree.getInternalNodes().size());
        // Text without its closing semicolon is not parsed and yields null.
        assertNull(Tree.parseNewick("(A,B)"));
        // a tree of one leaf has no parentheses: the root is that leaf
        Node<?> leaf = Tree.parseNewick("A:0.5;").getRoot();
        assertTrue(leaf.isLeaf() && leaf.getName().equals("A") && leaf.getDistance() == 0.5);
        Tree<?>[] trees = Tree.importNewick("(A,B);\n(C,(D,E));\n");
        assertEquals(2, trees.length);
        assertEquals("(C,(D,E));", trees[1].exportAsUnscaledNewick());
    }

    @Test
    public void nodeRemoveChildUndoesCounts() {
        Tree<?> tree = Tree.parseNewick("((A:1.0,B:1.0)X:1.0,C:1.0);");
        Node<?> root = tree.getRoot();
        // Removing X leaves only C below the root, so one descendant and length 1.0, while X
        // becomes a root at level 0.
        Node<?> x = root.removeChild(0);
        assertEquals(1, root.getNumberOfDescendants());
        assertEquals(1.0, root.getLength());
        assertTrue(x.isRoot());
        assertEquals(0, x.getLevel());
        assertEquals(1, x.getChildren().get(0).getLevel());
        assertNull(root.removeChild(5));
        // removing a grandchild remeasures each ancestor over its own children
        root = Tree.parseNewick("((A:1.0,(B:1.0,C:1.0)Y:2.0)X:1.0,D:1.0);").getRoot();
        // After Y is dropped, A:1.0 under X:1.0 gives 2.0 against D's 1.0, so length 2.0 and
        // height 2.
        root.getChildren().get(0).removeChild(1);
        assertEquals(2, root.getHeight());
        assertEquals(2.0, root.getLength());
    }

    @Test
    public void kmerIteratorRunsInOrderThenEnds() {
        // Over the letters A and C with length 2 there are 2*2=4 strings, yielded in letter order,
        // and next returns null once they run out.
        KmerIterator kmers = new KmerIterator(new String[] {"A", "C"}, 2);
        List<String> all = new ArrayList<>();
        while (kmers.hasNext()) {
            all.add(kmers.next());
        }
        assertEquals(List.of("AA", "AC", "CA", "CC"), all);
        assertNull(kmers.next());
    }
}
