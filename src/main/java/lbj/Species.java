package lbj;

/**
 * A species (leaf name) of the input trees, with the number of trees that hold it and its index in
 * the sorted species list.
 */
public class Species {
    private String name;
    private int count = 0;
    private int index = 0;

    public Species(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
