/*
 * Pairs one BranchTag with running tallies: a total score and separate left and right scores, each
 * replaceable through a setter or accumulated through an add method, plus a settable integer
 * index.
 */
package lbj;

public class Branch {
    private BranchTag branchTag;
    private int index = 0;
    private double score = 0;
    private double leftScore = 0;
    /**
     * All three scores start at zero, so callers that only use the add methods get plain sums of
     * the points passed in.
     */
    private double rightScore = 0;

    public Branch(BranchTag branchTag) {
        this.branchTag = branchTag;
    }

    public BranchTag getBranchTag() {
        return branchTag;
    }

    public void setBranchTag(BranchTag branchTag) {
        this.branchTag = branchTag;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void addPoints(double points) {
        score += points;
    }

    public double getLeftScore() {
        return leftScore;
    }

    public void setLeftScore(double leftScore) {
        this.leftScore = leftScore;
    }

    public void addLeftPoints(double points) {
        this.leftScore += points;
    }

    public double getRightScore() {
        return rightScore;
    }

    public void setRightScore(double rightScore) {
        this.rightScore = rightScore;
    }

    public void addRightPoints(double points) {
        this.rightScore += points;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
