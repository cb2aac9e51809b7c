/*
 * Describes a split of species into two sides and compares splits with each other. The size
 * constructor allocates a per-species array of LEFT, RIGHT or MISSING codes that callers fill;
 * setSpeciesString renders it as '.', '*' and '?' and counts right-side entries, and
 * getRelationshipWith compares two rendered strings. The list constructor instead builds a Boolean
 * id normalized so index 0 is false. A score can be set or accumulated, and main prints example
 * ids and a bit pattern.
 */
package lbj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BranchScore {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int MISSING = 2;

    private List<Species> speciesList;
    /**
     * Set only by the list constructor; null after the size constructor.
     */
    private List<Boolean> id;
    /**
     * Set only by the size constructor and zero-filled, so every entry starts as LEFT until
     * written through getSpecies; null after the list constructor.
     */
    private int[] species;
    /**
     * Empty until setSpeciesString runs; two unrendered objects have equal zero lengths, and
     * getRelationshipWith judges them MUTEX.
     */
    private String speciesString = "";
    private int numRights = 0;

    private double score = 0;

    public BranchScore(int size) {
        species = new int[size];
    }

    public BranchScore(List<Species> speciesList, List<Integer> speciesOnRight) {
        this.speciesList = speciesList;
        this.id = produceIdFromIndexedList(speciesList.size(), speciesOnRight);

    }

    public List<Species> getSpeciesList() {
        return speciesList;
    }

    /**
     * True marks a species on the right. An empty list, or one whose count equals numOfSpecies
     * (only the count is checked, not which indices appear), gives all true. Otherwise the result
     * is flipped if needed so index 0 is false, making a split and its mirror give equal ids.
     * Example with five species: right {0,1,2} gives [T,T,T,F,F], flipped to [F,F,F,T,T], the same
     * as right {3,4}.
     */
    public static List<Boolean> produceIdFromIndexedList(int numOfSpecies, List<Integer> speciesOnRight) {
        List<Boolean> id = Arrays.asList(new Boolean[numOfSpecies]);
        if (speciesOnRight.isEmpty() || numOfSpecies == speciesOnRight.size()) { // Base id (all set to true)
            for (int i = 0; i < numOfSpecies; i++) {
                id.set(i, true);
            }
            return id;
        }
        for (int i = 0; i < numOfSpecies; i++) {
            id.set(i, false);
        }
        for (int i = 0; i < speciesOnRight.size(); i++) {
            int index = speciesOnRight.get(i);
            // An index outside 0..numOfSpecies-1 throws ArrayIndexOutOfBoundsException from the
            // array-backed list.
            id.set(index, true);
        }
        if (id.get(0)) { // Make sure first member is always false because of symmetry
            for (int i = 0; i < numOfSpecies; i++) {
                id.set(i, !id.get(i));
            }
            return id;
        }
        return id;
    }

    public String idToString() {
        return "";
    }

    public static String idToString(int i) {
        return "";
    }

    /**
     * Returns the internal list, so writes through it, as in main, change this object's id.
     */
    public List<Boolean> getId() {
        return id;
    }

    public int[] getSpecies() {
        return species;
    }

    public double getScore() {
        return score;
    }

    public void addPoints(double points) {
        this.score += points;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getSpeciesString() {
        return speciesString;
    }

    public int getNumRights() {
        return numRights;
    }

    /**
     * The first non-missing code is always drawn as '.'. Codes on its side are also drawn as '.',
     * the other side as '*', and MISSING as '?', so a split and its mirror render alike. Example:
     * [MISSING, RIGHT, LEFT, RIGHT] gives "?.*." and numRights 2. Codes outside 0..2 add no
     * character.
     */
    public void setSpeciesString() {
        speciesString = "";
        numRights = 0;		
        boolean isFirst = true;
        char leftChar = ' ';
        char rightChar = ' ';
        for (int i = 0; i < species.length; i++) {
            if (species[i] == LEFT) {
                if (isFirst) {
                    isFirst = false;
                    leftChar = '.';
                    rightChar = '*';
                }
                speciesString += leftChar;
            }
            else if (species[i] == RIGHT) {
                if (isFirst) {
                    isFirst = false;
                    leftChar = '*';
                    rightChar = '.';
                }
                speciesString += rightChar;
                this.numRights ++;
            }
            else if (species[i] == MISSING) {
                speciesString += "?";
            }
            // Holds only on the last pass with every code RIGHT, when the string is all '.';
            // replaceAll reads '.' as a regular expression matching any character, so everything
            // becomes '*'.
            if (this.numRights == species.length) {
                speciesString = speciesString.replaceAll(".", "*");
            }
        }
    }

    /**
     * Needs setSpeciesString on both objects first; positions with '?' on either side are skipped.
     * RR counts positions that are '*' in both, and LR and RL count the two kinds of disagreement.
     * With RR positive, LR zero gives SUPERSET, else RL zero gives SUBSET, else IMCOMPATIBLE; no
     * shared '*' gives MUTEX. Example: ".**" against ".*." gives LL 1, RR 1, RL 1, LR 0, so
     * SUPERSET.
     */
    public BranchRelationship getRelationshipWith(BranchScore other) {
        if (speciesString.length() != other.speciesString.length()) {
            return BranchRelationship.IMCOMPATIBLE;
        }
        int LL = 0; // other: left, this: left
        int RR = 0; // other: right, this: right
        int LR = 0; // other: right, this: left
        int RL = 0; // other: left, this: right

        for (int i = 0; i < speciesString.length(); i++) {
            if (speciesString.charAt(i) == '.') {
                if (other.speciesString.charAt(i) == '.') {
                    LL++;
                }
                else if (other.speciesString.charAt(i) == '*') {
                    LR++;
                }
            }
            else if (speciesString.charAt(i) == '*') {
                if (other.speciesString.charAt(i) == '.') {
                    RL++;
                }
                else if (other.speciesString.charAt(i) == '*') {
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
        // Every call prints the verdict and both strings with their scores to standard output.
        System.out.println("------------- " + verdict);
        System.out.println(speciesString + "    " + this.score);
        System.out.println(other.speciesString + "    " + other.score);
        return verdict;
    }

    /**
     * Sorting by name makes each species' index its alphabetical position, matching the index
     * lists below. Expected ids are [F,F,F,T,T] for the first two splits, [F,F,T,T,T] for the
     * third and all true for the fourth, so the first equality check prints true and the second
     * false.
     */
    public static void main(String[] args) {
        Species A = new Species("A");
        Species B = new Species("B");
        Species C = new Species("C");
        Species D = new Species("D");
        Species E = new Species("E");
        List<Species> speciesList = new ArrayList<Species>(); 
        {
            speciesList.add(A);
            speciesList.add(B);
            speciesList.add(C);
            speciesList.add(D);
            speciesList.add(E);
        }

        Collections.sort(speciesList, new Comparator<Species>() {
            @Override
            public int compare(Species speciesA, Species speciesB) {
                return speciesA.getName().compareTo(speciesB.getName());
            }
        });
        for (int i = 0; i < speciesList.size(); i++) {
            Species species = speciesList.get(i);
            species.setIndex(i);
        }	
        String format = "%" + speciesList.size() + "s";
        
        List<Integer> speciesOnRight1 = new ArrayList<Integer>();
        {	// [(A/B/C)]
            speciesOnRight1.add(0);
            speciesOnRight1.add(1);
            speciesOnRight1.add(2);
        }
        BranchScore branch1 = new BranchScore(speciesList, speciesOnRight1);


        List<Integer> speciesOnRight2 = new ArrayList<Integer>();
        {	// [(D/E)]
            speciesOnRight2.add(3);
            speciesOnRight2.add(4);
        }
        BranchScore branch2 = new BranchScore(speciesList, speciesOnRight2);
        
        List<Integer> speciesOnRight3 = new ArrayList<Integer>();
        {	// [(C/D/E)]
            speciesOnRight3.add(2);
            speciesOnRight3.add(3);
            speciesOnRight3.add(4);
        }
        BranchScore branch3 = new BranchScore(speciesList, speciesOnRight3);
        
        List<Integer> speciesOnRight4 = new ArrayList<Integer>();
        {	// [(ABCDE/-)]
            speciesOnRight4.add(0);
            speciesOnRight4.add(1);
            speciesOnRight4.add(2);
            speciesOnRight4.add(3);
            speciesOnRight4.add(4);
        }
        BranchScore branch4 = new BranchScore(speciesList, speciesOnRight4);

        System.out.println(branch1.getId());
        System.out.println(branch2.getId());
        System.out.println(branch3.getId());
        System.out.println(branch4.getId());
        System.out.println(branch1.getId().equals(branch2.getId()));
        System.out.println(branch1.getId().equals(branch3.getId()));
        System.out.println(branch1.getId().hashCode());
        System.out.println(branch2.getId().hashCode());
        System.out.println(branch3.getId().hashCode());
        
        branch1.getId().set(0, true);
        
        // l1 and l2 differ only in bit 62, so l3 has just that bit set: 0x4000_0000_0000_0000.
        long l1 = 0x3FFF_FFFF_FFFF_FFFFL;
        long l2 = 0x7FFF_FFFF_FFFF_FFFFL;
        long l3 = l1 ^ l2;
        format = "%64s";
        // Long.toBinaryString drops leading zeros; padding to 64 with spaces and turning them into
        // '0' shows every bit.
        System.out.println(String.format(format, Long.toBinaryString(l1)).replace(' ', '0'));
        System.out.println(String.format(format, Long.toBinaryString(l2)).replace(' ', '0'));
        System.out.println(String.format(format, Long.toBinaryString(l3)).replace(' ', '0'));
    }

}
