/*
 * Holds one private root BranchTreeNode and declares no methods or constructors.
 */
package lbj;

public class BranchTree
{
	private BranchTreeNode root;
}
