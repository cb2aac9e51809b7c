/*
 * Represents one split of species as a list of LEFT, RIGHT or MISSING codes indexed by species,
 * built from lists of right-side and missing indices. Construction also marks root and leaf splits
 * and caches a base-3 hash that ignores which side is called LEFT. The copy methods reorient
 * codes, the equals variants compare splits with or without mirroring and with tolerances, and the
 * getRelationshipWith methods classify how two splits nest. main runs a randomized check that
 * mirrored tags agree on hash and equality.
 */
package lbj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BranchTag {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int MISSING = 2;
    /**
     * Read when hashes are computed at construction and again in equals. hashArray exists only for
     * tags built while this flag was true, so set it before creating any tags that equals will
     * compare with it on.
     */
    static boolean useHashArray = false;
    
    private List<Integer> id;
    private boolean isLeaf;
    private boolean isRoot;

    /**
     * Computed once by calcHashCode; the copy methods and clone copy it unchanged, which stays
     * valid because the encoding does not depend on orientation.
     */
    private int hashCode;
    private int tagLength;
    private int hashLength;
    /**
     * Chunk hashes of up to 20 codes each; null unless useHashArray was on at construction.
     */
    private int[] hashArray;

    private BranchTag() {
    }
    public BranchTag(int size, List<Integer> speciesOnRight, List<Integer> speciesMissing) {
        this.id = produceIdFromIndexedList(size, speciesOnRight, speciesMissing);
        calcHashCode();
    }

    /**
     * Returns a copy whose first non-missing code is LEFT when side is false and RIGHT when it is
     * true, swapping LEFT and RIGHT throughout when needed while MISSING stays. Example: [MISSING,
     * RIGHT, LEFT] with side false gives [MISSING, LEFT, RIGHT]. An all-missing tag copies
     * unchanged, and hashArray is shared, not copied.
     */
    public BranchTag getCopy(boolean side) {
        BranchTag copy = new BranchTag();
        copy.id = new ArrayList<Integer>(id.size());
        copy.isLeaf = isLeaf;
        copy.isRoot = isRoot;
        copy.hashCode = hashCode;
        copy.tagLength = tagLength;
        copy.hashLength = hashLength;
        copy.hashArray = hashArray;

        int index = 0;
        for (; index < id.size(); index++) {
            if (id.get(index) == MISSING) {
                copy.id.add(MISSING);
            }
            else {
                break;
            }
        }
        if (index < id.size()) {
            if (!side) {
                if (id.get(index) == LEFT) {
                    for (int i = index; i < id.size(); i++) {
                        copy.id.add(id.get(i));
                    }
                    return copy;
                }
                else {
                    for (int i = index; i < id.size(); i++) {	
                        if (id.get(i) == LEFT) {
                            copy.id.add(RIGHT);
                        }
                        else if (id.get(i) == RIGHT) {
                            copy.id.add(LEFT);
                        }
                        else {
                            copy.id.add(id.get(i));
                        }
                    }
                    return copy;
                }
            }
            else {
                if (id.get(index) == RIGHT) {
                    for (int i = index; i < id.size(); i++) {
                        copy.id.add(id.get(i));
                    }
                    return copy;
                }
                else {
                    for (int i = index; i < id.size(); i++) {	
                        if (id.get(i) == LEFT) {
                            copy.id.add(RIGHT);
                        }
                        else if (id.get(i) == RIGHT) {
                            copy.id.add(LEFT);
                        }
                        else {
                            copy.id.add(id.get(i));
                        }
                    }
                    return copy;
                }
            }
        }
        return copy;
    }

    /**
     * Returns a copy with the outgroup code LEFT: roots and tags already LEFT there copy as is,
     * and any other tag has LEFT and RIGHT swapped, including when the outgroup code is MISSING.
     * Example: [RIGHT, LEFT, LEFT] with outgroupIndex 0 gives [LEFT, RIGHT, RIGHT].
     */
    public BranchTag getCopy(int outgroupIndex) {
        BranchTag copy = new BranchTag();
        copy.id = new ArrayList<Integer>(id.size());
        copy.isLeaf = isLeaf;
        copy.isRoot = isRoot;
        copy.hashCode = hashCode;
        copy.tagLength = tagLength;
        copy.hashLength = hashLength;
        copy.hashArray = hashArray;

        if (isRoot) { // Is root
            for (int i = 0; i < id.size(); i++) {
                copy.id.add(id.get(i));
            }
            return copy;
        }

        if (id.get(outgroupIndex) == LEFT) {
            for (int i = 0; i < id.size(); i++) {
                copy.id.add(id.get(i));
            }
            return copy;
        }

        for (int i = 0; i < id.size(); i++) {	
            if (id.get(i) == LEFT) {
                copy.id.add(RIGHT);
            }
            else if (id.get(i) == RIGHT) {
                copy.id.add(LEFT);
            }
            else {
                copy.id.add(id.get(i));
            }
        }

        return copy;
    }
    
    /**
     * Sets isRoot and isLeaf as side effects. Root means no species on the right or as many as
     * size; leaf means exactly one species on one side, counted before missing indices apply.
     * Missing indices are written last, overriding RIGHT at the same index, and speciesMissing may
     * be null. Example: size 4, right {1}, missing {3} gives [LEFT, RIGHT, LEFT, MISSING], a leaf
     * but not a root.
     */
    private List<Integer> produceIdFromIndexedList(int size, List<Integer> speciesOnRight, List<Integer> speciesMissing) {
        List<Integer> id = Arrays.asList(new Integer[size]);
        if (speciesOnRight.isEmpty() || size == speciesOnRight.size()) {
            isRoot = true;
        }
        else {
            isRoot = false;
        }
        if ((speciesOnRight.size() == 1) || (size - speciesOnRight.size() == 1)) { // Is Leaf
            isLeaf = true;
        }
        else {
            isLeaf = false;
        }

        for (int i = 0; i < size; i++) {
            id.set(i, LEFT);
        }
        if (speciesOnRight != null) {
            for (int i = 0; i < speciesOnRight.size(); i++) {
                int index = speciesOnRight.get(i);
                id.set(index, RIGHT);
            }
        }
        if (speciesMissing != null) {
            for (int i = 0; i < speciesMissing.size(); i++) {
                int index = speciesMissing.get(i);
                id.set(index, MISSING);
            }
            return id;
        }
        return id;
    }
    
    /**
     * Read-only view; writes through it throw UnsupportedOperationException.
     */
    public List<Integer> getId() {
        return Collections.unmodifiableList(id);
    }

    public boolean isLeaf() {
        return this.isLeaf;
    }

    public boolean isRoot() {
        return this.isRoot;
    }
    
    /**
     * Compares raw codes without reorienting and skips positions MISSING in either tag. With RR
     * positive, LR zero gives SUPERSET, else RL zero gives SUBSET, else IMCOMPATIBLE; no shared
     * RIGHT gives MUTEX. Example: [L,R,R] against [L,R,L] gives RR 1, RL 1, LR 0, so SUPERSET.
     * Tags of different lengths are IMCOMPATIBLE.
     */
    public BranchRelationship getRelationshipWith(BranchTag other) {
        if (id.size() != other.id.size()) {
            return BranchRelationship.IMCOMPATIBLE;
        }
        int LL = 0; // other: left, this: left
        int RR = 0; // other: right, this: right
        int LR = 0; // other: right, this: left
        int RL = 0; // other: left, this: right

        for (int i = 0; i < id.size(); i++) {
            if (id.get(i) == LEFT) {
                if (other.id.get(i) == LEFT) {
                    LL++;
                }
                else if (other.id.get(i) == RIGHT) {
                    LR++;
                }
            }
            else if (id.get(i) == RIGHT) {
                if (other.id.get(i) == LEFT) {
                    RL++;
                }
                else if (other.id.get(i) == RIGHT) {
                    RR++;
                }
            }
        }
        BranchRelationship verdict = BranchRelationship.IMCOMPATIBLE;
        if (RR > 0) {
            if (LR == 0) {
                verdict = BranchRelationship.SUPERSET;
            }
            else if (RL == 0) {
                verdict = BranchRelationship.SUBSET;
            }
        }
        else {
            verdict = BranchRelationship.MUTEX;
        }
        return verdict;
    }
    
    /**
     * Reads each tag against its own code at outgroupIndex: entries equal to it count as the left
     * side and all others, MISSING included, as the right, so a mirrored tag gives the same
     * answer. A root this returns SUPERSET before other is looked at, and a root other then
     * returns SUBSET. Example with outgroup 0: [L,R,R] against [R,L,R] reads as 011 against 010,
     * giving RR 1, RL 1, LR 0 and SUPERSET.
     */
    public BranchRelationship getRelationshipWith(BranchTag other, int outgroupIndex) {
        if (id.size() != other.id.size()) {
            return BranchRelationship.IMCOMPATIBLE;
        }
        if (this.isRoot) {
            return BranchRelationship.SUPERSET;
        }
        if (other.isRoot) {
            return BranchRelationship.SUBSET;
        }
        Integer thisRight = id.get(outgroupIndex);
        Integer otherRight = other.id.get(outgroupIndex);
        int LL = 0; // other: left, this: left
        int RR = 0; // other: right, this: right
        int LR = 0; // other: right, this: left
        int RL = 0; // other: left, this: right

        for (int i = 0; i < id.size(); i++) {
            if (id.get(i) == thisRight) {
                if (other.id.get(i) == otherRight) {
                    LL++;
                }
                else if (other.id.get(i) != otherRight) {
                    LR++;
                }
            }
            else if (id.get(i) != thisRight) {
                if (other.id.get(i) == otherRight) {
                    RL++;
                }
                else if (other.id.get(i) != otherRight) {
                    RR++;
                }
            }
        }
        BranchRelationship verdict = BranchRelationship.IMCOMPATIBLE;
        if (RR > 0) {
            if (LR == 0) {
                verdict = BranchRelationship.SUPERSET;
            }
            else if (RL == 0) {
                verdict = BranchRelationship.SUBSET;
            }
        }
        else {
            verdict = BranchRelationship.MUTEX;
        }
        return verdict;
    }
    
    @Override
    protected Object clone() throws CloneNotSupportedException {
        BranchTag branch = new BranchTag();
        branch.id = Collections.unmodifiableList(this.id);
        branch.isRoot = this.isRoot;
        branch.isLeaf = this.isLeaf;
        branch.hashCode = this.hashCode;
        branch.tagLength = this.tagLength;
        branch.hashLength = this.hashLength;
        branch.hashArray = this.hashArray;
        return branch;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BranchTag)) {
            return false;
        }
        BranchTag other = (BranchTag) obj;
        if (tagLength != other.tagLength) { // compare lengths
            return false;
        }
        if (tagLength == 0 && other.tagLength == 0) { // if both lengths are zero, then both are Roots
            return true;
        }
        if (useHashArray) {
            for (int i = 0; i < hashLength; i++) {
                if (hashArray[i] != other.hashArray[i]) {
                    return false;
                }
            }
            return true;
        }
        // skip over missings
        int index = 0;
        for (; index < id.size(); index++) {
            if (id.get(index) == MISSING && other.id.get(index) == MISSING) {
                continue;
            }
            else {
                break;
            }
        }
        // compare splits on a side
        if (index < id.size()) {
            boolean firstXOR = id.get(index) != other.id.get(index);
            for (int i = index; i < id.size(); i++) {
                if (id.get(i) == MISSING || other.id.get(i) == MISSING) {
                    if (id.get(i) != other.id.get(i)) {
                        return false;
                    }
                }
                else if (firstXOR != (id.get(i) != other.id.get(i))) {
                    return false;
                }
            }
            return true;
        }	
        return true;
    }

    public boolean equalsIgnoreMissing(Object obj) {
        return equalsIgnoreMissing(obj, 0, 0);
    }

    /**
     * Counts differences instead of rejecting them. A position MISSING in just one tag raises
     * missing, and a position whose agree-or-differ pattern departs from the first fully present
     * position raises mismatch; going past either tolerance returns false. A negative tolerance
     * becomes the tag length, which no count can pass. Example: [L,R,R,L] against [L,R,L,L] with
     * mismatch tolerance 1 has one mismatch and returns true.
     */
    public boolean equalsIgnoreMissing(Object obj, int missingTolerance, int mismatchTolerance) {
        if (!(obj instanceof BranchTag)) {
            return false;
        }
        if (missingTolerance < 0) {
            missingTolerance = this.id.size();
        }
        if (mismatchTolerance < 0) {
            mismatchTolerance = this.id.size();
        }
        BranchTag other = (BranchTag) obj;
        if (this.id.size() != other.id.size()) { // compare lengths
            return false;
        }
        if (this.id.size() == 0 && other.id.size() == 0) { // if both lengths are zero, then both are Roots
            return true;
        }

        int missing = 0;
        int mismatch = 0;
        // skip over missings
        int index = 0;
        for (; index < id.size(); index++) {
            if (id.get(index) == MISSING || other.id.get(index) == MISSING) {
                if (id.get(index) == MISSING && other.id.get(index) == MISSING) {
                    continue;
                }
                else {
                    missing++;
                    if (missing > missingTolerance) {
                        return false;
                    }
                }
            }
            else {
                break;
            }
        }
        // compare splits on a side
        if (index < id.size()) {
            // Orientation comes from this first position with both codes present, so that position
            // is never counted as a mismatch.
            boolean firstXOR = id.get(index) != other.id.get(index);
            for (int i = index + 1; i < id.size(); i++) {
                if (id.get(i) == MISSING || other.id.get(i) == MISSING) {
                    if (id.get(i) != MISSING || other.id.get(i) != MISSING) {
                        missing++;
                        if (missing > missingTolerance) {
                            return false;
                        }
                    }
                }
                else {
                    if (firstXOR != (id.get(i) != other.id.get(i))) {
                        mismatch++;
                        if (mismatch > mismatchTolerance) {
                            return false;
                        }
                    }
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Requires identical codes at every position, so unlike equals, a split and its mirror differ
     * here.
     */
    public boolean equalsSideSensitive(Object obj) {
        if (!(obj instanceof BranchTag)) {
            return false;
        }
        BranchTag other = (BranchTag) obj;
        if (this.id.size() != other.id.size()) { // compare lengths
            return false;
        }
        if (this.id.size() == 0 && other.id.size() == 0) { // if both lengths are zero, then both are Roots
            return true;
        }

        for (int i = 0; i < id.size(); i++) {
            if (id.get(i) != other.id.get(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
    
    /**
     * Digits are base 3, most significant first. MISSING is 1 before the first present code and 2
     * after it, and a present code is 0 when it matches that first code and 1 otherwise. Digits
     * depend only on sameness, so mirrored tags hash alike. Example: [L,R,M,R] gives digits
     * 0,1,2,1 and hashCode 16, as does [R,L,M,L]. Beyond 19 codes the value can exceed the int
     * range and wraps.
     */
    private void calcHashCode() {
        tagLength = id.size();
        int remainder = 20;
        int current = 0;
        if (useHashArray) {
            // The first chunk takes only the leftover codes and each later chunk exactly 20.
            // Example: 41 codes give hashLength 3 and remainder 1, so the chunks hold 1, 20 and 20
            // codes.
            hashLength = Math.max(1, (int)Math.ceil(tagLength / 20.0));
            hashArray = new int[hashLength];
            remainder -= hashLength * 20 - tagLength;
        }
        hashCode = 0;
        if (id.isEmpty()) {
            return;
        }
        int len = id.size();
        boolean isFirst = true;
        Integer first = MISSING;
        int idx = 0;
        for(Iterator<Integer> i = id.iterator(); i.hasNext(); idx++) {
            int next = i.next();
            int point = -1;
            if (next == MISSING) {
                if (isFirst) {
                    point = 1;
                }
                else {
                    point = 2;
                }
            }
            else {
                if (isFirst) {
                    isFirst = false;
                    first = next;
                }
                point = (first == next ? 0 : 1);
            }
            this.hashCode = 3 * this.hashCode + point;
            if (useHashArray) {
                this.hashArray[current] = 3 * this.hashArray[current] + point;
                if (--remainder == 0) {
                    remainder = 20;
                    current++;
                }	
            }
        }
    }

    /**
     * Tags that equals accepts on the id path get the same value here, since both ignore
     * orientation and need MISSING at the same positions.
     */
    @Override
    public int hashCode() {
        return hashCode;
    }

    @Override
    public String toString() {
        return this.id.toString();
    }

    /**
     * One character per code, without reorienting: [L,R,M] gives ".*?".
     */
    public String toConsenseString() {
        String string = "";
        for (int i = 0; i < id.size(); i++) {
            char c = '?';
            if (id.get(i) == RIGHT) {
                c = '*';	
            }
            else if (id.get(i) == LEFT) {
                c = '.';	
            }
            else {
                c = '?';	
            }
            string += c;
        }
        return string;
    }

    public static void main(String[] args) {
        
        for (int i = 0; i <= 20; i++) {
            int min = Integer.MAX_VALUE;
            int max = Integer.MIN_VALUE;
            String output = "";

            String[] strings = new String[1];
            strings[0] = BranchAnalysis.getAllPossibleKmers(new String[] {"."}, i)[0];
            for (int j = 0; j < strings.length; j++) {
                String string = strings[j];
                List<Integer> list = new ArrayList<Integer>();
                List<Integer> missingList = new ArrayList<Integer>();
                // In the string taken from BranchAnalysis.getAllPossibleKmers, '*' marks a
                // right-side index and '?' a missing one.
                for (int k = 0; k < i; k++) {
                    if (string.charAt(k) == '*') {
                        list.add(k);
                    }
                    else if (string.charAt(k) == '?') {
                        missingList.add(k);
                    }
                }

                BranchTag bt = new BranchTag(i, list, missingList);
                int hashCode = bt.hashCode();
                output += String.format("%-12s | %-12s | %4d", bt.toConsenseString(), Integer.toBinaryString(hashCode).replace(" ", "0"), hashCode);

                if (j < strings.length - 1) {
                    output += "\n";
                }
                if (min > hashCode) {
                    min = hashCode;
                }
                if (max < hashCode) {
                    max = hashCode;
                }
            }
        }

        // Test
        int testLength = 41;
        // Randomized check with 41 species over 100000 trials. Each index goes to list or altList
        // with probability 0.495 each, or to missingList with 0.01. list and altList share out the
        // present indices, so bt1 and bt2 are mirror images with the same missing set, and both
        // the hash comparison and equals are expected to hold. Trials where either fails are
        // printed and counted.
        int testIterations = 100000;
        int failedTests = 0;
        for (int i = 0; i < testIterations; i++) {
            List<Integer> list = new ArrayList<Integer>();
            List<Integer> altList = new ArrayList<Integer>();
            List<Integer> missingList = new ArrayList<Integer>();
            for (int j = 0; j < testLength; j++) {
                double rand = Math.random();
                if (rand < 0.495) {
                    list.add(j);
                }
                else if (rand < 0.99) {
                    altList.add(j);
                }
                else {
                    missingList.add(j);
                }
            }
            BranchTag bt1 = new BranchTag(testLength, list, missingList);
            BranchTag bt2 = new BranchTag(testLength, altList, missingList);
            String out1 = String.format("%11d |", bt1.hashCode);
            String out2 = String.format("%11d |", bt2.hashCode);
            // With useHashArray false, hashLength is 0, so no chunk values are appended.
            for (int j = 0; j < bt1.hashLength; j++) {
                out1 += (" " + String.format("<%11d>", bt1.hashArray[j]));
                out2 += (" " + String.format("<%11d>", bt2.hashArray[j]));
            }
            boolean hashCodeComparison = bt1.hashCode == bt2.hashCode; 
            // Holds the result of equals, which compares ids unless useHashArray is on.
            boolean hashArrayComparison = bt1.equals(bt2); 
            if (!(hashCodeComparison && hashArrayComparison)) {
                failedTests++;
                System.out.println(
                        bt1.toConsenseString() + 
                        String.format(" %s %s", (hashCodeComparison)?"O":"X",(hashArrayComparison)?"O":"X") +
                        "\n" + out1 +
                        "\n" + out2+ 
                        "\n");
            }
        }
        System.out.printf("Test | l: %d | i: %d -> %d out of %d failed (Success Rate: %.2f%%)\n", testLength, testIterations, failedTests, testIterations, (testIterations-failedTests)*100.0/testIterations);
    }	

}
