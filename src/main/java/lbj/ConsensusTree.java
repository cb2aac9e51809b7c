/*
 * Reads Newick trees, counts how often each split of the species set occurs, and builds a
 * consensus tree from the highest-scoring compatible splits. getBranchCount drives the work: it
 * parses the trees, indexes species alphabetically, and scores the leaf set under every node as a
 * split, spreading one point over all placements of any species a tree lacks. It then sorts the
 * splits by score and accepts each one that is not incompatible with those already accepted.
 * Accepted splits are nested into a Node tree by their recorded relations, growBranches hangs
 * species leaves under them, and the result is printed as Newick. getBranches is a separate
 * printer of 0/1 split rows, and getAllPossibleKmers enumerates the placement patterns.
 */
package lbj;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ConsensusTree {
	
	
	/**
	 * Prints, for each tree parsed from the Newick text, a header of its leaf names and then one
	 * 0/1 row per qualifying node, where 1 marks the leaves below that node. Columns follow each
	 * tree's own leaf order, so rows of different trees are not aligned by species.
	 */
	public static void getBranches(String newickString)
	{
		List<Node<BranchScore>> list = new ArrayList<Node<BranchScore>>();
		
		
		Tree[] trees = Tree.importNewick(newickString);
		
		for (int j = 0; j < trees.length; j++) {
			Tree tree = trees[j];
			
			// Index to identify each leaf
			HashMap<String, Integer> indexes = new HashMap<String, Integer>();
			
			
			
			List<Node> allLeaves = tree.getLeaves();
			int n = allLeaves.size();
			
			System.out.print("branch ");
			for (int i = 0; i < allLeaves.size(); i++) {
				indexes.put(allLeaves.get(i).getName(), i);
				System.out.print(" " + allLeaves.get(i).getName());
			}
			System.out.println();
			// now we write down all the branches
			// branch is a tree with it root as child of this root
			
			List<Node> girths = new ArrayList<Node>();
			// Seeding with the root's children skips the root, whose leaf set is every leaf. The
			// list also works as a breadth-first queue, because children are appended while g
			// walks forward.
			for (int i = 0; i < tree.getRoot().getChildren().size(); i++) {
				girths.add((Node) tree.getRoot().getChildren().get(i));
			}
			
			for(int g = 0; g < girths.size(); g++){
				Node current = girths.get(g);
				Tree t = new Tree(current);
				

				List<Node> leaves = t.getLeaves();
				// Only nodes with at least 2 and at most n-2 leaves are printed; with n = 6,
				// single leaves and 5-leaf nodes, whose other side is one leaf, are dropped.
				if(leaves.size() > 1 && leaves.size() < n - 1){
					System.out.print("       ");
					// true if leaf is on the right side of branch
					boolean[] right = new boolean[n];
					for (int k = 0; k < leaves.size(); k++) {
						int index = indexes.get(leaves.get(k).getName());
						right[index] = true;
					}
					
					for (int k = 0; k < right.length; k++) {
						System.out.print(" " + (right[k] ? 1 : 0));
					}
					System.out.println();
				}
				for (int i = 0; i < current.getChildren().size(); i++) {
					girths.add((Node) current.getChildren().get(i));
				}
			}
			
		}
		
	}


	/**
	 * Appends to genes every string formed by extending gene with width - width_level more charset
	 * entries, depth first, so earlier charset entries vary slowest; at width 0 it adds gene
	 * itself.
	 */
	private static void propagate(String[] charset, int width, int width_level, String gene, List<String> genes) {
		if(width_level != width) {
			for(int i = 0; i < charset.length; i++)
				propagate(charset, width, width_level + 1, gene + charset[i], genes);
		} else genes.add(gene);
	}

	/**
	 * Returns all charset.length^width strings in order; for {".", "*"} and width 2 these are
	 * "..", ".*", "*.", "**". The list is presized to that count.
	 */
	public static String[] getAllPossibleKmers(String[] charset, int width) {
		List<String> genes = new ArrayList<String>((int) Math.pow(charset.length, width));
		propagate(charset, width, 0, "", genes);
		return genes.toArray(new String[genes.size()]);
	}
	

	/**
	 * Post-order pass that returns, per species index, how many nodes in currentNode's subtree
	 * carry '*' at that position of their species string. After the children are summed, an
	 * internal node gains a leaf child, weighted by the species count, for each species whose
	 * total is exactly 1; childless nodes gain none. Leaves added here are not visited, since
	 * recursion over the children has already run.
	 */
	public static int[] growBranches(List<Species> globalSpecies, Node<BranchScore> currentNode)
	{
		BranchScore currentBranch = currentNode.getData();
		int[] subTotal = new int[globalSpecies.size()];
		for(int i = 0; i < globalSpecies.size(); i++){
			 // Species are matched by position, so each species string needs at least
			 // globalSpecies.size() characters in sorted index order, or charAt throws.
			 if(currentBranch.getSpeciesString().charAt(i) == '*') subTotal[i] = 1;
		}
		
		for(int i = 0; i < currentNode.getChildren().size(); i++){
			int[] temp = growBranches(globalSpecies, currentNode.getChildren().get(i));
			for(int k = 0; k < globalSpecies.size(); k++)
				subTotal[k] += temp[k];
		}
		
		System.out.println(currentBranch.getSpeciesString() + "->" + currentNode.getChildren().size());
		for(int i = 0; i < globalSpecies.size(); i++)
			System.out.print(subTotal[i]);
		System.out.println();
		if(currentNode.getChildren().size() > 0){
			for(int i = 0; i < globalSpecies.size(); i++){
				if(subTotal[i] == 1){
					Node<BranchScore> child = new Node<BranchScore>(globalSpecies.get(i).getName());
					currentNode.addChild(child, globalSpecies.get(i).getCount());
					System.out.println(currentNode.getName() + " growing child " + globalSpecies.get(i).getName());
				}
			}
		}
		
		return subTotal;
	}
	
	/**
	 * Runs the whole consensus: reads the Newick file, tallies species, scores splits across
	 * trees, selects compatible ones, prints tables and the final Newick tree. A read failure only
	 * prints its stack trace and leaves the input empty.
	 */
	public static void getBranchCount(String filePath)
	{	
		File file = new File(filePath);
		//Read text from file
		String fileInput = "";
	    try 
	    {
	        BufferedReader br = new BufferedReader(new FileReader(file));
	        try 
	        {
	            // The buffer is sized from the file length and filled by a single read call; the
	            // String keeps only the count that read reports.
	            char[] buffer = new char[(int)file.length()];
	            fileInput = new String(buffer, 0, br.read(buffer, 0, (int)file.length()));
	        } finally {
	            br.close();
	        }
	    }
	    catch (FileNotFoundException e) {
	        e.printStackTrace();
	    }
	    catch (IOException e) {
	        e.printStackTrace();
	    }
		
		
		
	    
		System.out.println(fileInput);
		
		
		
		List<String> globalSpecies = new ArrayList<String>();
		HashMap<String, Species> globalSpeciesMap = new HashMap<String, Species>();
		List<Species> speciesList = new ArrayList<Species>();
		
		// The trees are parsed once and walked twice: first to tally species, then to score
		// splits.
		Tree[] trees = Tree.importNewick(fileInput);
		
		
		for (int j = 0; j < trees.length; j++) {
			Tree tree = trees[j];
			List<Node> allLeaves = tree.getLeaves();
			for(int k = 0; k < allLeaves.size(); k++){
				Node top = allLeaves.get(k);
				String name = top.getName();
				// count ends as the number of leaf occurrences of a name across all trees, so a
				// species present in 3 of 4 trees has count 3.
				if(!globalSpeciesMap.containsKey(name)){
					Species topSpecies = new Species(name);
					topSpecies.setCount(1);				
					globalSpeciesMap.put(name, topSpecies);
					speciesList.add(topSpecies);
					// globalSpecies keeps the order of first appearance for display, while species
					// indexes are alphabetical.
					globalSpecies.add(name);
				}
				else{
					Species topSpecies = globalSpeciesMap.get(name);
					topSpecies.setCount(topSpecies.getCount() + 1);
				}
			}
		}
		//Sorting the name alphabetically using Collections.sort method
		Collections.sort(speciesList, new Comparator<Species>() {
	        public int compare(Species sp1, Species sp2) {
	            return sp1.getName().compareTo(sp2.getName());
	        }
	    });
		//global species
		for(int i = 0; i < speciesList.size(); i++){
			Species specii = speciesList.get(i);
			specii.setIndex(i);
			System.out.println(String.format("%4d: %12s | %4d", specii.getIndex(), specii.getName(), specii.getCount()));
		}
		
		
		HashMap<String, BranchScore> globalBranchMap = new HashMap<String, BranchScore>();
		List<BranchScore> globalBranchList = new ArrayList<BranchScore>();
		
		
		for (int j = 0; j < trees.length; j++) {
			Tree tree = trees[j];
			// list of all branches for this tree
			HashMap<String, BranchScore> currentTree = new HashMap<String, BranchScore>();
			List<Node> allLeaves = tree.getLeaves();
			int n = allLeaves.size();
			
			
			
			// marks which of the global species occur in this tree
			Boolean[] global = new Boolean[speciesList.size()];
			// Boolean elements start as null, so each is set to false before the unboxing test
			// below.
			for(int k = 0; k < global.length; k++){
				global[k] = false;
			}
			for(int k = 0; k < allLeaves.size(); k++)
				global[globalSpeciesMap.get(allLeaves.get(k).getName()).getIndex()] = true;
			// errorIndex holds the missing species indexes in ascending order; character i of each
			// placement pattern refers to errorIndex.get(i).
			List<Integer> errorIndex = new ArrayList<Integer>();
			for(int k = 0; k < global.length; k++)
				if(!global[k]) errorIndex.add(k);
			
			// This equals the number of missing species only when leaf names within a tree are
			// distinct; with 5 species and 3 leaves, error = 2 and there are 2^2 = 4 placements.
			int error = speciesList.size() - allLeaves.size();
			int errorCategories = (int) Math.pow(2, error);
			System.out.println("missing " + errorIndex);
			// now we write down all the branches, one for every node including the root
			List<Node> girths = new ArrayList<Node>();
			
			// Unlike getBranches, the root is queued too, so its own leaf set is considered as a
			// split.
			girths.add(tree.getRoot());
			
			for(int g = 0; g < girths.size(); g++){
				Node current = girths.get(g);
				Tree t = new Tree(current);
				

				List<Node> leaves = t.getLeaves();
				// every placement of the missing species shares the point equally
				double total = 1.0 / errorCategories;
				BranchScore[] branches = null;
				if(error == 0){
					branches = new BranchScore[1];
					BranchScore branch = new BranchScore(speciesList.size());
					for(int k = 0; k < leaves.size(); k++){
						int index = globalSpeciesMap.get(leaves.get(k).getName()).getIndex();
						branch.getSpecies()[index] = BranchScore.RIGHT;
					}
					branch.setSpeciesString();
					branches[0] = branch;
				}
				else{
					branches = new BranchScore[errorCategories];
					BranchScore sChord = new BranchScore(speciesList.size());
					for(int k = 0; k < leaves.size(); k++){
						int index = globalSpeciesMap.get(leaves.get(k).getName()).getIndex();
						sChord.getSpecies()[index] = BranchScore.RIGHT;
					}
					// MISSING marks a species as unknown in this tree; the variants below use only
					// LEFT and RIGHT.
					for(int k = 0; k < error; k++)
						sChord.getSpecies()[errorIndex.get(k)] = BranchScore.MISSING;
					sChord.setSpeciesString();
					// For missing indexes [1, 4], pattern "*." puts species 1 on the RIGHT and
					// leaves species 4 as the new BranchScore was constructed.
					String[] map = getAllPossibleKmers(new String[]{".", "*"}, error);
					
					for(int s = 0; s < errorCategories; s++){
						BranchScore branch = new BranchScore(speciesList.size());
						for(int k = 0; k < leaves.size(); k++){
							int index = globalSpeciesMap.get(leaves.get(k).getName()).getIndex();
							branch.getSpecies()[index] = BranchScore.RIGHT;
						}
						for(int i = 0; i < error; i++){
							if(map[s].charAt(i) == '*')
								branch.getSpecies()[errorIndex.get(i)] = BranchScore.RIGHT;
						}
						branch.setSpeciesString();
						branches[s] = branch;
					}
				}
				
				for(int b = 0; b < branches.length; b++){
					BranchScore branch = branches[b];
					int divRight = branch.getNumRights();
					// Only splits with at least one but fewer than all species on the RIGHT are
					// scored, so the full set from a complete tree's root is dropped.
					if(divRight > 0 && divRight < speciesList.size() - 0)
						if(currentTree.containsKey(branch.getSpeciesString()))
							continue;
						else{
							// A split string scores at most once per tree, even when several nodes
							// or placements produce it.
							currentTree.put(branch.getSpeciesString(), branch);
							if(globalBranchMap.containsKey(branch.getSpeciesString())){
								globalBranchMap.get(branch.getSpeciesString()).addPoints(total);
							}
							else{
								// The first BranchScore seen for a string becomes the shared
								// entry, and later trees only add their weight, so a split found
								// in 3 complete trees ends with score 3.0.
								globalBranchMap.put(branch.getSpeciesString(), branch);
								branch.setScore(total);
								globalBranchList.add(branch);
							}
						}
				}
				for (int i = 0; i < current.getChildren().size(); i++) {
					girths.add((Node) current.getChildren().get(i));
				}
			}
			
		}
		
		// Sorts by descending score; Collections.sort is stable, so equal scores keep the order in
		// which splits were first seen.
		Collections.sort(globalBranchList, new Comparator<BranchScore>(){
            public int compare(BranchScore b1, BranchScore b2){
                double difference = b2.getScore() - b1.getScore();
                if(difference == 0) return 0; else if(difference < 0) return -1; else return 1;
            }
        });
		
		HashMap<String, BranchRelationship> relations = new HashMap<String, BranchRelationship>();
		List<BranchScore> stemBranch = new ArrayList<BranchScore>();
		List<BranchScore> ignoreBranch = new ArrayList<BranchScore>();
		
		// At least one scored split is required, since get(0) on an empty list throws; the top
		// split is accepted unconditionally.
		stemBranch.add(globalBranchList.get(0));
		
		for(int b = 1; b < globalBranchList.size(); b++){
			BranchScore branch = globalBranchList.get(b);
			boolean consistent = true;
			int i = 0;
			// Every accepted split is compared even after an incompatibility, so relations gets an
			// entry for each pair of an earlier accepted split and this candidate.
			while(i < stemBranch.size()){
				BranchScore trunk = stemBranch.get(i);
				BranchRelationship relation = trunk.getRelationshipWith(branch);
				
				if(relation == BranchRelationship.IMCOMPATIBLE) consistent = false;
				
				// Keys are the trunk string followed by the candidate string; the tree building
				// below looks them up in the same order.
				relations.put(trunk.getSpeciesString() + branch.getSpeciesString(), relation);
				i++;
			}
			if(consistent){
				stemBranch.add(branch);
			}
			else{
				ignoreBranch.add(branch);
			}
		}
		
		// Prints the species names vertically, one column per species in first-appearance order,
		// padded at the top so all names end on the last row; for "ab" and "c" the rows are "a "
		// and "bc".
		int maxWidth = 0;
		for(int t = 0; t < globalSpecies.size(); t++)
			if(maxWidth < globalSpecies.get(t).length()) maxWidth = globalSpecies.get(t).length();

		String[] table = new String[maxWidth];
		for(int t = 0; t < maxWidth; t++)
			table[t] = "";
		
		for(int t = 0; t < globalSpecies.size(); t++){
			int k = maxWidth - globalSpecies.get(t).length();
			
			for(int i = 0; i < maxWidth; i++){
				int index = i - k;
				if(index < 0){
					table[i] += ' ';
				}
				else{
					table[i] += globalSpecies.get(t).charAt(index);
				}
			}
		}
		
		String firstTreeRep = "";
		for(int t = 0; t < maxWidth; t++){
			firstTreeRep += table[t];
			if(t < maxWidth - 1) firstTreeRep += '\n';
		}
		System.out.println(firstTreeRep);
		
		
		System.out.println("Sets included in the consensus tree");
		for(int g = 0; g < stemBranch.size(); g++){
			BranchScore branch = stemBranch.get(g);
			String branchStr = "";
			boolean complement = true;
			char val = ' ';
			char comp = ' ';
			// The first known species in display order always prints '.', so a split and its
			// complement look alike: RIGHT, LEFT, RIGHT gives ".*." and LEFT, RIGHT, RIGHT gives
			// ".**"; MISSING prints '?'.
			for(int i = 0; i < globalSpecies.size(); i++){
				int state = branch.getSpecies()[globalSpeciesMap.get(globalSpecies.get(i)).getIndex()];
				if(state == BranchScore.LEFT){
					if(complement){
						complement = false;
						comp = '.';
						val = '*';
					}
					branchStr += comp;
				}
				else if(state == BranchScore.RIGHT){
					if(complement){
						complement = false;
						comp = '*';
						val = '.';
					}
					branchStr += val;
				}
				else if(state == BranchScore.MISSING){
					branchStr += "?";
				}
			}
			System.out.println(String.format("%s | %4.2f   .......%d", branchStr, branch.getScore(), g));
		}
		System.out.println("Sets NOT included in the consensus tree");
		// Rejected splits use the same rendering, and g restarts at 0, so the trailing number is
		// the position within this list.
		for(int g = 0; g < ignoreBranch.size(); g++){
			BranchScore branch = ignoreBranch.get(g);
			String branchStr = "";
			boolean complement = true;
			char val = ' ';
			char comp = ' ';
			for(int i = 0; i < globalSpecies.size(); i++){
				int state = branch.getSpecies()[globalSpeciesMap.get(globalSpecies.get(i)).getIndex()];
				if(state == BranchScore.LEFT){
					if(complement){
						complement = false;
						comp = '.';
						val = '*';
					}
					branchStr += comp;
				}
				else if(state == BranchScore.RIGHT){
					if(complement){
						complement = false;
						comp = '*';
						val = '.';
					}
					branchStr += val;
				}
				else if(state == BranchScore.MISSING){
					branchStr += "?";
				}
			}
			System.out.println(String.format("%s | %4.2f   .......%d", branchStr, branch.getScore(), g));
		}
		
		
		// The root carries a split with every species on the RIGHT and is named by all sorted
		// names joined without a separator; it is never looked up in relations, because only its
		// children are compared.
		BranchScore rootBranch = new BranchScore(speciesList.size());
		for(int i = 0; i < speciesList.size(); i++) rootBranch.getSpecies()[i] = BranchScore.RIGHT;
		rootBranch.setSpeciesString();
		Node<BranchScore> root = new Node<BranchScore>(rootBranch, "root");
		
		String rootName = "";
		for(int i = 0; i < speciesList.size(); i++){
			Species specii = speciesList.get(i);
			rootName += specii.getName();
			if(i < speciesList.size() - 1) rootName += "";
		}
		root.setName(rootName);
		
		for(int g = 0; g < stemBranch.size(); g++){
			BranchScore branch = stemBranch.get(g);
			String branchStr = "";
			int right = 0;
			// The node name joins the names of the RIGHT species in sorted index order.
			for(int i = 0; i < branch.getSpecies().length; i++){
			if(branch.getSpecies()[i] == BranchScore.RIGHT){
					if(++right > 1) branchStr += "";
					branchStr = branchStr + speciesList.get(i).getName();
				}
			}
			Node<BranchScore> child = new Node<BranchScore>(branch, branchStr);
			Node<BranchScore> current = root;
			
			
			// Walks down from the root into the first child recorded as SUPERSET of the new split,
			// and repeats. Otherwise it re-parents every child recorded as SUBSET under the new
			// node, with s-- undoing the index shift from removal, and stops. Each lookup finds an
			// entry because every child was accepted before this split.
			while(current.getChildren().size() > 0){
				boolean scored = false;
				for(int s = 0; s < current.getChildren().size(); s++){
					Node<BranchScore> t = current.getChildren().get(s);
					String key = t.getData().getSpeciesString() +  branch.getSpeciesString();
					BranchRelationship rela = relations.get(key);
					if(rela == BranchRelationship.SUPERSET){
						scored  = true;
						current = t;
						break;
					}
				}
				if(scored) continue;
				for(int s = 0; s < current.getChildren().size(); s++){
					Node<BranchScore> t = current.getChildren().get(s);
					String key = t.getData().getSpeciesString() +  branch.getSpeciesString();
					BranchRelationship rela = relations.get(key);
					if(rela == BranchRelationship.SUBSET){
						current.removeChild(s);
						double score = t.getData().getScore();
						child.addChild(t, score);
						s--;
					}
				}
				break;
			}
			// The node is attached where the walk stopped, weighted by its split score.
			current.addChild(child, branch.getScore());

		}
		// Species leaves are added only after all splits are placed, so the SUPERSET/SUBSET walk
		// above meets split nodes alone.
		growBranches(speciesList, root);
		System.out.println("Consensus Tree:");
		Tree tree = new Tree(root);
		System.out.println(tree.exportAsNewick());
	}
	
	
	
	
	
	/**
	 * Passes a fixed directory to ConsenseProgram.setBinDirectory, then builds the consensus from
	 * a file named intree resolved against the working directory.
	 */
	public static void main(String[] args)
	{
		ConsenseProgram.setBinDirectory(new File("D:/Dev/workspace/TreeOfLife"));
		
		File sampleFolder = new File("samples");
		File[] listOfFiles = sampleFolder.listFiles();
		for(int i = 0; listOfFiles != null && i < listOfFiles.length; i++){
			File checkFile = null;
			if(listOfFiles[i].isDirectory()){
				
				checkFile = new File(listOfFiles[i].getPath() + File.separator+"intree");
				boolean exists = checkFile.exists();
			}
					
		}
		
		getBranchCount("intree");
	}
	
}
