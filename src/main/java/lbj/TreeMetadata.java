package lbj;

import java.util.List;

/**
 * The fields are public and unset; speciesCheck holds boxed Booleans, so its entries can be null.
 */
public class TreeMetadata {
	public Tree tree;
	// check names for tree
	public Boolean speciesCheck[];
	// which species missing
	public List<Integer> missingSpecies;
}
