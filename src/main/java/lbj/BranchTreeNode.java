package lbj;

import java.util.ArrayList;
import java.util.List;

/*
 * each node represents a branch of tree
 * each branch can have a list of children
 */

public class BranchTreeNode
{
	private Branch branch;
	/**
	 * Starts as an empty list, never null, so a childless branch has zero children.
	 */
	private List<Branch> children = new ArrayList<Branch>();
	
	public BranchTreeNode(Branch br)
	{
		branch = br;
	}
	
	public int getCompatibility(BranchTag tagB)
	{
		@SuppressWarnings("unused")
		BranchTag tagA = branch.getBranchTag();
		return 0;
	}

}
