/*
 * Reads Newick trees, counts how often each leaf name (species) occurs, and scores every subtree's
 * leaf set as a BranchTag by how many input trees contain it. Every public constructor ends in
 * runAnalysis, which runs getSpecies before getBranches because species indexes feed every tag.
 * The shared species list and map, the branch list and map, the per-tree metadata and local maps,
 * and maximumScore are then read by the later calls: the text tables, getBranchInformation,
 * getRootedBranches, the consensus tree builders and markTree. A consensus tree is built greedily:
 * branches are sorted by score, any branch IMCOMPATIBLE with an already accepted one is dropped,
 * the survivors are nested by their SUBSET/SUPERSET relationships, and growBranches hangs the
 * species leaves. main and runInteractiveMode choose between these modes from arguments or
 * keyboard input.
 */
package lbj;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

public class BranchAnalysis {
	/**
	 * Printed in the analysis header, the help text and the interactive banner.
	 */
	private static String version = "0.0.1";
	/**
	 * Sorted by ascending occurrence count, then by name; a species' index equals its position
	 * here, and that index is the slot it occupies in every BranchTag.
	 */
	private List<Species> speciesList = new ArrayList<>();
	/**
	 * Name lookup for the same Species objects held in speciesList, so a count or index set
	 * through one is seen through the other.
	 */
	private HashMap<String, Species> speciesMap = new HashMap<>();
	/**
	 * Global tag-to-branch table across all trees; a split seen in several trees maps to one
	 * Branch whose score grows with each tree.
	 */
	private HashMap<BranchTag, Branch> branchMap = new HashMap<>();
	/**
	 * Branches in the order they were first found; getBranches renumbers them 0..n-1 at the end.
	 */
	private List<Branch> branchList = new ArrayList<>();
	/**
	 * Sum of the per-tree weight p from getBranches; with p = 1.0 it equals the number of input
	 * trees and divides scores into support fractions.
	 */
	private double maximumScore;
	private Tree[] trees;
	
	/**
	 * One entry per input tree, in input order, parallel to localBranchMaps, so position k in both
	 * lists describes the same tree.
	 */
	public List<TreeMetadata> treeMetadataList = new ArrayList<>();
	/**
	 * For each input tree, every tag found in it mapped to two side flags: slot 0 for LEFT, slot 1
	 * for the other side.
	 */
	public List<HashMap<BranchTag, boolean[]>> localBranchMaps = new ArrayList<>();

	/**
	 * Loads the whole file with a single read into a buffer sized by the file length; on an I/O
	 * error the stack trace is printed and the analysis runs on the empty string.
	 */
	public BranchAnalysis(File inputFile) {
		// Read File
		String newickString = "";
		BufferedReader input = null;
	    try {
	        input = new BufferedReader( new FileReader(inputFile) );
	        try {
	        	char[] buf = new char[(int)inputFile.length()];
	        	newickString = new String(buf, 0, input.read(buf,0,(int)inputFile.length()));
	        } finally {
	            input.close();
	        }
	    } catch ( FileNotFoundException ex){
	        ex.printStackTrace();
	    } catch ( IOException ex){
	        ex.printStackTrace();
	    }
		runAnalysis(newickString);
	}
	
	/**
	 * The strings are joined with nothing in between and parsed as one text.
	 */
	public BranchAnalysis(String[] newickStrings) {
		String newickString = "";
		for (int i = 0; i < newickStrings.length; i++) {
			newickString += newickStrings[i];
		}
		runAnalysis(newickString);
	}
	
	public BranchAnalysis(String newickString) {
		runAnalysis(newickString);
	}
	
	private BranchAnalysis(Tree[] trees) {
		runAnalysis(trees);
	}
	
	private void runAnalysis(String newickString) {
		Tree[] trees = Tree.importNewick(newickString);

		runAnalysis(trees);
	}
	
	/**
	 * getSpecies must come first: getBranches sizes its arrays by speciesList.size() and looks up
	 * each leaf's index through speciesMap. maximumScore is reset here and then accumulated per
	 * tree in getBranches.
	 */
	private void runAnalysis(Tree[] trees) {
		this.trees = trees;
		this.maximumScore = 0;

		getSpecies(trees);

		getBranches(trees);
	}
	
	/**
	 * Counts each leaf name once per occurrence across all trees, so a name repeated inside one
	 * tree counts more than once.
	 */
	private void getSpecies(Tree[] trees) {
		for (int i = 0; i < trees.length; i++) {
			Tree tree = trees[i];
			List<Node> leaves = tree.getLeaves();
			for (int j = 0; j < leaves.size(); j++) {
				Node leaf = leaves.get(j);
				String name = leaf.getName();
				if (!speciesMap.containsKey(name)) {
					Species species = new Species(name);
					species.setCount(1);
					speciesMap.put(name, species);
					speciesList.add(species);
				} else {
					Species species = speciesMap.get(name);
					species.setCount(species.getCount() + 1);
				}
			}
		}
		
		// Sort Species
		Collections.sort(speciesList, new Comparator<Species>() {
			@Override
			public int compare(Species speciesA, Species speciesB) {
				int diff = speciesA.getCount() - speciesB.getCount();
				if (diff == 0) {
					return speciesA.getName().compareTo(speciesB.getName());
				}
				return diff;
			}
		});

		// Set Index
		int coreSpecies = 0;
		long totalMissing = 0;
		for (int i = 0; i < speciesList.size(); i++) {
			Species species = speciesList.get(i);
			// Indexes are set only after sorting, so they match list positions.
			species.setIndex(i);
			if (species.getCount() < 54) {
				totalMissing += 54 - species.getCount();
			} else {
				coreSpecies++;
			}
		}
	}
	
	/**
	 * For each tree, records which species it lacks, then walks every node (root, inner nodes and
	 * leaves), turning the set of leaves under the node into a BranchTag relative to the tree's
	 * missing species and crediting the matching global Branch.
	 */
	private void getBranches(Tree[] trees) {
		long btcd = 0;
		long branchTagCreationDuration = 0;
		long btad = 0;
		long branchTagAdditionDuration = 0;
		long btld = 0;
		long branchTagLookupDuration = 0;
		for (int i = 0; i < trees.length; i++) {
			Tree tree = trees[i];
			TreeMetadata treeMetaData =  new TreeMetadata();
			HashMap<BranchTag, boolean[]> localBranchMap = new HashMap<>();
			
			List<Node> leaves = tree.getLeaves();
			int amountLeaves = leaves.size();
			int amountNodes = tree.getNodes().size();
			// Every leaf name is already in speciesMap because getSpecies read these same trees,
			// so the index lookup below finds each one.
			Boolean[] existingSpecies = new Boolean[speciesList.size()];
			for (int j = 0; j < existingSpecies.length; j++) {
				existingSpecies[j] = false;
			}
			for (int j = 0; j < leaves.size(); j++) {
				existingSpecies[speciesMap.get(leaves.get(j).getName()).getIndex()] = true;
			}
			treeMetaData.speciesCheck = existingSpecies;
			List<Integer> missingSpecies = new ArrayList<>();
			for (int j = 0; j < existingSpecies.length; j++) {
				if (existingSpecies[j] == false) {
					missingSpecies.add(j);
				}
			}
			int numMissingSpecies = speciesList.size() - leaves.size();
			// Each tree carries weight 1.0, so scores and maximumScore count trees.
			double p = 1.0;
			treeMetaData.missingSpecies = missingSpecies;
			maximumScore += p;
			
			// Breadth-first walk: children are appended to the list while j moves forward, and the
			// loop ends once j reaches the end of the list.
			List<Node> queue = new ArrayList<>();
			queue.add(tree.getRoot());
			// BFS to get branches
			for (int j = 0; j < queue.size(); j++) {
				Node currentNode = queue.get(j);

				btcd = System.currentTimeMillis();
				// Wrapping the node as a tree gives the leaves beneath it, so each node costs time
				// in proportion to its subtree size.
				Tree currentTree = new Tree<>(currentNode);
				List<Node> currentLeaves = currentTree.getLeaves();
				
				List<Integer> speciesOnRight = new ArrayList<>(currentLeaves.size());
				for (int k = 0; k < currentLeaves.size(); k++) {
					Species species = speciesMap.get(currentLeaves.get(k).getName());
					speciesOnRight.add(species.getIndex());
				}
				
				// Right side is the leaves under this node; the tree's own missing species are
				// passed too, so tags from trees lacking different species are built against
				// different missing sets.
				BranchTag branchTag = new BranchTag(speciesList.size(), speciesOnRight, missingSpecies);
				branchTagCreationDuration += System.currentTimeMillis() - btcd;
				
				// Skip the leading entries of the tag that are MISSING
				int index = 0;
				while (index < branchTag.getId().size() && branchTag.getId().get(index) == BranchTag.MISSING) {
					index++;
				}
				
				// Only the first time a tag appears in this tree does it add p to the branch
				// score, so one tree raises a branch's score by at most p however often the tag
				// repeats.
				boolean[] leftAndRight = localBranchMap.get(branchTag);
				if (leftAndRight == null) {
					leftAndRight = new boolean[2];
					// The side comes from the first tag entry that is not MISSING. A LEFT entry
					// sets flag 0 and any other value sets flag 1. A tag made only of MISSING
					// entries sets both flags.
					if (index < branchTag.getId().size()) {
						if (branchTag.getId().get(index) == BranchTag.LEFT) {
							leftAndRight[0] = true;
						} else {
							leftAndRight[1] = true;
						}
					} else {
						leftAndRight[0] = true;
						leftAndRight[1] = true;
					}
					localBranchMap.put(branchTag, leftAndRight);
					
					btld = System.currentTimeMillis();
					// The first tree to produce a tag creates its Branch with score p; every later
					// tree adds p to it.
					Branch branch = branchMap.get(branchTag);
					branchTagLookupDuration += System.currentTimeMillis() - btld;
					if (branch == null) {
						branch = new Branch(branchTag);
						btad = System.currentTimeMillis();
						branchMap.put(branchTag, branch);
						branchTagAdditionDuration += System.currentTimeMillis() - btad;
						branch.setScore(p);
						branchList.add(branch);
					} else {
						branch.addPoints(p);
					}
					// An all-MISSING tag set both flags above, so it credits p to both sides.
					if (leftAndRight[0]) {
						branch.addLeftPoints(p);
					}
					if (leftAndRight[1]) {
						branch.addRightPoints(p);
					}
				} else {
					btld = System.currentTimeMillis();
					Branch branch = branchMap.get(branchTag);
					branchTagLookupDuration += System.currentTimeMillis() - btld;
					if (index < branchTag.getId().size()) {
						if (branchTag.getId().get(index) == BranchTag.LEFT) {
							if (!leftAndRight[0]) {
								leftAndRight[0] = true;
								branch.addLeftPoints(p);
							}
						} else {
							if (!leftAndRight[1]) {
								leftAndRight[1] = true;
								branch.addRightPoints(p);
							}
						}
					} else {
						if (!leftAndRight[0]) {
							leftAndRight[0] = true;
							branch.addLeftPoints(p);
						}
						if (!leftAndRight[1]) {
							leftAndRight[1] = true;
							branch.addRightPoints(p);
						}
					}
				}
				// add children to the queue
				for (int k = 0; k < currentNode.getChildren().size(); k++) {
					queue.add((Node) currentNode.getChildren().get(k));
				}
			}
			
			this.localBranchMaps.add(localBranchMap);
			this.treeMetadataList.add(treeMetaData);
		}

		// Positions in discovery order become the branch indexes used in the tables.
		for (int i = 0; i < branchList.size(); i++) {
			Branch branch = branchList.get(i);
			branch.setIndex(i);
		}
	}

	
	/**
	 * Appends one symbol per recursion level until depth reaches k; e.g. charset {A, B} with k = 2
	 * yields AA, AB, BA, BB in that order.
	 */
	private static void propagate(String[] charset, int k, int depth, String current, List<String> variation) {
		if (depth == k) {
			variation.add(current);
			return;
		}
		for (int i = 0; i < charset.length; ++i) {
			propagate(charset, k, depth + 1, current + charset[i], variation);
		}
	}
	/**
	 * Capacity is charset.length^k; k = 0 gives one empty string, and an empty charset with k > 0
	 * gives an empty array.
	 */
	public static String[] getAllPossibleKmers(String[] charset, int k) {
		List<String> variation = new ArrayList<>((int)Math.pow(charset.length, k));
		propagate(charset, k, 0, "", variation);
		return variation.toArray(new String[variation.size()]);
	}
	
	/**
	 * The Idx column is as wide as the digit count of the larger of the species and branch counts,
	 * but at least 3; e.g. 1234 branches give 4.
	 */
	public void printAllSpecies() {
		String analysis = "";
		int maxFieldLength = 0;
		int n = Math.max(speciesList.size(), branchList.size());
		while (n > 0) {
			n = n / 10;
			maxFieldLength++;
		}
		maxFieldLength = Math.max(3, maxFieldLength);
		
		// Species Name Length
		int speciesNameMaxLength = Integer.MIN_VALUE;
		for (int i = 0; i < speciesList.size(); i++) {
			int length = speciesList.get(i).getName().length();
			if (speciesNameMaxLength < length) {
				speciesNameMaxLength = length;
			}
		}
		int maxNameFieldLength = Math.max(4, speciesNameMaxLength);
		
		String separatorString = "+-";
		for (int k = 0; k < maxFieldLength; k++) {
			separatorString += '-';
		}
		separatorString += "-+-";
		for (int k = 0; k < maxNameFieldLength; k++) {
			separatorString += '-';
		}
		separatorString += "-+";
		// The doubled percent signs survive as one, so widths 3 and 10 produce the pattern "| %3s
		// | %10s |", right-aligning both columns.
		String speciesFormat = String.format("| %%%ds | %%%ds |", maxFieldLength, maxNameFieldLength);
		
		analysis += "All Items" + "\t...";
		analysis += speciesList.size() + "\n";
		analysis += separatorString + "\n";
		analysis += String.format(speciesFormat, "Idx", "Name") + "\n";
		analysis += separatorString + "\n";

		for (int i = 0; i < speciesList.size(); i++) {
			Species species = speciesList.get(i);
			// Printed 1-based, matching the 1-based outgroup index asked for in interactive mode.
			analysis += String.format(speciesFormat, Integer.toString(species.getIndex() + 1), species.getName()) + "\n";
		}

		analysis += separatorString + "\n";
		
		System.out.println(analysis);
	}
	
	/**
	 * Same table as printAllSpecies without the title line, with the index width taken from the
	 * species count only and no trailing newline.
	 */
	private static String speciesListToTextTables(List<Species> speciesList) {
		String analysis = "";
		int maxFieldLength = 0;
		int n = Math.max(speciesList.size(), 0);
		while (n > 0) {
			n = n / 10;
			maxFieldLength++;
		}
		maxFieldLength = Math.max(3, maxFieldLength);
		
		// Species Name Length
		int speciesNameMaxLength = Integer.MIN_VALUE;
		for (int i = 0; i < speciesList.size(); i++) {
			int length = speciesList.get(i).getName().length();
			if (speciesNameMaxLength < length) {
				speciesNameMaxLength = length;
			}
		}
		int maxNameFieldLength = Math.max(4, speciesNameMaxLength);
		
		String separatorString = "+-";
		for (int k = 0; k < maxFieldLength; k++) {
			separatorString += '-';
		}
		separatorString += "-+-";
		for (int k = 0; k < maxNameFieldLength; k++) {
			separatorString += '-';
		}
		separatorString += "-+";
		String speciesFormat = String.format("| %%%ds | %%%ds |", maxFieldLength, maxNameFieldLength);
		
		analysis += separatorString + "\n";
		analysis += String.format(speciesFormat, "Idx", "Name") + "\n";
		analysis += separatorString + "\n";

		for (int i = 0; i < speciesList.size(); i++) {
			Species species = speciesList.get(i);
			analysis += String.format(speciesFormat, Integer.toString(species.getIndex() + 1), species.getName()) + "\n";
		}

		analysis += separatorString;
		
		return analysis;
	}

	private static String branchListToTextTable(List<Species> speciesList, List<Branch> branchList, double maximumScore) {
		String analysis = "";
		int maxFieldLength = 0;
		int n = Math.max(branchList.size(), 0);
		while (n > 0) {
			n = n / 10;
			maxFieldLength++;
		}
		maxFieldLength = Math.max(3, maxFieldLength);
		
		// Branch ID Length
		int maxBranchFieldLength = Math.max(2, speciesList.size());
		
		String separatorString = "+-";
		for (int k = 0; k < maxFieldLength; k++) {
			separatorString += '-';
		}
		separatorString += "-+-";
		for (int k = 0; k < maxBranchFieldLength; k++) {
			separatorString += '-';
		}
		separatorString += "-+";

		// Score Length
		int maxScoreLength = 0;
		n = (int) Math.ceil(maximumScore);
		while (n > 0) {
			n = n / 10;
			maxScoreLength++;
		}
		maxScoreLength = Math.max(5, maxScoreLength + 3);
		
		String separatorScoreString = "-";
		for (int k = 0; k < maxScoreLength; k++) {
			separatorScoreString += '-';
		}
		separatorScoreString += "-+";
		separatorString += separatorScoreString;
		
		// Right-aligned to width index + ID + score + 8, which ends under the last character of
		// the Score column; e.g. widths 3, 5, 6 give 22 in a 24-character row.
		String maximumScoreString = String.format("%" + (maxFieldLength + maxBranchFieldLength + maxScoreLength + 8) + "s", String.format("/%.2f", maximumScore));
		
		String branchFormat = String.format("| %%%ds | %%%ds | %%%ds |", maxFieldLength, maxBranchFieldLength, maxScoreLength);
		
		analysis += separatorString + "\n";
		// The pattern has three slots, and String.format ignores the two extra arguments, so only
		// Idx, ID and Score headings print.
		analysis += String.format(branchFormat, "Idx", "ID", "Score", "Type A", "Type B") + "\n";
		analysis += separatorString + "\n";

		for (int i = 0; i < branchList.size(); i++) {
			Branch branch = branchList.get(i);
			analysis += String.format(branchFormat,
									Integer.toString(branch.getIndex() + 1),
									branch.getBranchTag().toConsenseString(),
									String.format("%.2f", branch.getScore())
									)
					+ "\n";
		}

		analysis += separatorString + "\n";
		analysis += maximumScoreString;
		
		return analysis;
	}
	
	/**
	 * Builds three sections: species, unrooted branches from getBranches, and rooted branches made
	 * fresh by getRootedBranches with their own numbering.
	 */
	public String getAnalysis() {
		String analysis = "Lumberjack Branch Analysis File Format\n";
		analysis += "version " + version + "\n\n";

		analysis += "All Items (" + speciesList.size() + ")" + "\n";
		analysis += speciesListToTextTables(speciesList);
		analysis += "\n\n";

		analysis += "All Unrooted Branches (" + branchList.size() + ")" + "\n";
		analysis += branchListToTextTable(speciesList, branchList, maximumScore);
		analysis += "\n\n";

		// This local list shadows the field only for the rooted section.
		List<Branch> branchList = getRootedBranches();

		analysis += "All Rooted Branches (" + branchList.size() + ")" + "\n";
		analysis += branchListToTextTable(speciesList, branchList, maximumScore);

		return analysis;
	}
	/**
	 * A tree supports the branch when any tag in its local map equals the given tag ignoring
	 * missing species; every other tree opposes it. For each tree, the pattern has one character
	 * per presentSpecies entry: O if that tree has the species, X if not. E.g. present [0, 2] with
	 * a tree holding species 0 but not 2 prints "OX". Each line shows the position within the
	 * group and the tree's input position, both 1-based.
	 */
	public String getBranchInformation(BranchTag branchTag, List<Integer> presentSpecies, List<Integer> absentSpecies) {
		String analysis = "Branch Information" + "\n";
		analysis += "Branch Tag: " + branchTag.toConsenseString() + "\n";
		
		List<Integer> supportingTrees = new ArrayList<>();
		List<Integer> opposingTrees = new ArrayList<>();
		for (int i = 0; i < localBranchMaps.size(); i++) {
			HashMap<BranchTag, boolean[]> localBranchMap = localBranchMaps.get(i);
			boolean exists = false;
			for (BranchTag tag : localBranchMap.keySet()) {
				if (tag.equalsIgnoreMissing(branchTag)) {
					exists = true;
					supportingTrees.add(i);
					break;
				}
			}
			if (!exists) {
				opposingTrees.add(i);
			}
		}
		
		analysis += "Trees that support this branch (" + supportingTrees.size() + ")" + "\n";
		for (int i = 0; i < supportingTrees.size(); i++) {
			int index = supportingTrees.get(i);
			TreeMetadata treeMetadata = treeMetadataList.get(index);
			HashMap<BranchTag, boolean[]> localBranchMap = localBranchMaps.get(index);
			String pattern = "";
			for (int j = 0; j < presentSpecies.size(); j++) {
				int speciesIndex = presentSpecies.get(j);
				if (treeMetadata.speciesCheck[speciesIndex]) {
					pattern += 'O';
				} else {
					pattern += 'X';
				}
			}
			analysis += String.format("%d (%d): %s\n", i+1, index+1, pattern);
		}

		analysis += "Trees that oppose this branch (" + opposingTrees.size() + ")" + "\n";
		for (int i = 0; i < opposingTrees.size(); i++) {
			int index = opposingTrees.get(i);
			TreeMetadata treeMetadata = treeMetadataList.get(index);
			HashMap<BranchTag, boolean[]> localBranchMap = localBranchMaps.get(index);
			String pattern = "";
			for (int j = 0; j < presentSpecies.size(); j++) {
				int speciesIndex = presentSpecies.get(j);
				if (treeMetadata.speciesCheck[speciesIndex]) {
					pattern += 'O';
				} else {
					pattern += 'X';
				}
			}
			analysis += String.format("%d (%d): %s\n", i+1, index+1, pattern);
		}
		return analysis;
	}
	
	/**
	 * Get all the trees that support and oppose the given branch.
	 * @param branchTag the branch to look up
	 * @return String containing a summary of the trees that support and oppose the branch.
	 */
	public String getBranchInformation(BranchTag branchTag) {
		// Each character position is a species index: '*' adds it to present, '?' to absent, and
		// any other character to neither; e.g. "*?*" gives present [0, 2] and absent [1].
		String branchTagString = branchTag.toConsenseString();
		List<Integer> presentSpecies = new ArrayList<>();
		List<Integer> absentSpecies = new ArrayList<>();
		for (int i = 0; i < branchTagString.length(); i++) {
			char c = branchTagString.charAt(i);
			if (c == '*') {
				presentSpecies.add(i);
			} else if (c == '?') {
				absentSpecies.add(i);
			}
		}
		return getBranchInformation(branchTag, presentSpecies, absentSpecies);
	}
	
	/**
	 * Get all the trees that support and oppose the given branch.
	 * '*' marks a species on the right side, '?' a missing species.
	 * @param branchTag the branch in consense string form
	 * @return String containing a summary of the trees that support and oppose the branch.
	 */
	public String getBranchInformation(String branchTag) {
		List<Integer> presentSpecies = new ArrayList<>();
		List<Integer> absentSpecies = new ArrayList<>();
		for (int i = 0; i < branchTag.length(); i++) {
			char c = branchTag.charAt(i);
			if (c == '*') {
				presentSpecies.add(i);
			} else if (c == '?') {
				absentSpecies.add(i);
			}
		}
		// The '*' positions become the right side of the tag and the '?' positions its missing
		// species.
		BranchTag bt = new BranchTag(speciesList.size(), presentSpecies, absentSpecies);
		return getBranchInformation(bt, presentSpecies, absentSpecies);
	}
	
	/**
	 * Get all the trees that support and oppose the given branch.
	 * @param presentSpecies List of the species that are on the right side of the branch with respect to other species that exist.
	 * @param absentSpecies List of the missing species.
	 * @return String containing a summary of the trees that support and oppose the branch.
	 */
	public String getBranchInformation(List<Integer> presentSpecies, List<Integer> absentSpecies) {
		BranchTag branchTag = new BranchTag(speciesList.size(), presentSpecies, absentSpecies);
		return getBranchInformation(branchTag, presentSpecies, absentSpecies);
	}
	
	/**
	 * Post-order walk over the consensus tree. descendants[i] counts the nodes in this subtree,
	 * this node included, whose tag marks species i RIGHT. Child results are added before the
	 * check below, so a count of exactly 1 means no descendant claims species i and it must hang
	 * off this node.
	 */
	private static int[] growBranches(List<Species> speciesList, Node<Branch> root) {
		Branch branch = root.getData();
		int[] descendants = new int[speciesList.size()];
		int numOfDescendants = 0;
		for (int i = 0; i < speciesList.size(); i++) {
			if (branch.getBranchTag().getId().get(i) == BranchTag.RIGHT) {
				descendants[i] = 1;
				numOfDescendants++;
			}
		}
		for (int j = 0; j < root.getChildren().size(); j++) {
			int[] subDescendants = growBranches(speciesList, root.getChildren().get(j));
			for (int k = 0; k < speciesList.size(); k++) {
				descendants[k] += subDescendants[k];
			}
		}
		// Species covered exactly once are attached directly to this node
		for (int i = 0; i < speciesList.size(); i++) {
			// When this node's own tag is a leaf, the first species index with count 1 names the
			// node and the walk returns at once, so a leaf node is never given children.
			if (descendants[i] == 1) {
				if (branch.getBranchTag().isLeaf()) {
					root.setName(speciesList.get(i).getName());
					return descendants;
				} else {
					Node child = new Node(speciesList.get(i).getName());
					// The new leaf goes ahead of the first existing child whose lowest index
					// marked RIGHT is greater than i. If there is no such child, it goes last.
					int index = 0;
					for (int j = 0; j < root.getChildren().size(); j++) {
						// speciesIndex stays 0 when a child's tag has no RIGHT entry.
						List<Integer> id = root.getChildren().get(j).getData().getBranchTag().getId();
						int speciesIndex = 0;
						for (int k = 0; k < id.size(); k++) {
							if (id.get(k) == BranchTag.RIGHT) {
								speciesIndex = k;
								break;
							}
						}
						if (i < speciesIndex) {
							break;
						}
						index++;
					}
					root.addChild(index, child, 0);
				}
			}
		}
		return descendants;
	}
	/**
	 * Sorts and renumbers the given list in place, so callers pass a list whose order they can
	 * afford to change. Ties keep their order because Collections.sort is stable.
	 */
	private static Tree<Branch> buildConsensusTree(double maximumScore, List<Species> speciesList, List<Branch> branchList) {
		// sort branches by descending score
		Collections.sort(branchList, new Comparator<Branch>() {
			@Override
			public int compare(Branch branchA, Branch branchB) {
				double diff2 = branchB.getScore() - branchA.getScore();
				if (diff2 == 0) {
					return 0;
				} else if (diff2 < 0) {
					return -1;
				}
				return 1;
			}
		});
		// Indexes now match sorted positions, and the relationship table below is keyed by them.
		for (int i = 0; i < branchList.size(); i++) {
			Branch branch = branchList.get(i);
			branch.setIndex(i);
		}
	
		// Generate relationship matrix
		HashMap<Integer, HashMap<Integer, BranchRelationship>> branchRelationships = new HashMap<>();
		for (int i = 0; i < branchList.size(); i++) {
			branchRelationships.put(i, new HashMap<>());
		}
	
		// Both directions are computed for every pair because the relation is asymmetric (one
		// side's SUBSET is the other side's SUPERSET); this takes n(n-1) tag comparisons.
		for (int i = 0; i < branchList.size(); i++) {
			BranchTag branchTag1 = branchList.get(i).getBranchTag();
			for (int j = i + 1; j < branchList.size(); j++) {
				BranchTag branchTag2 = branchList.get(j).getBranchTag();
				branchRelationships.get(i).put(j, branchTag1.getRelationshipWith(branchTag2));
				branchRelationships.get(j).put(i, branchTag2.getRelationshipWith(branchTag1));
			}
		}
	
		// Greedy selection: the top-scoring branch is always kept, and each later one is kept only
		// if it is not IMCOMPATIBLE with any kept branch. E.g. scores 10, 8, 7 where 8 conflicts
		// with 10: 8 is omitted, and 7 is checked against 10 only, since omitted branches never
		// block.
		List<Branch> includedBranches = new ArrayList<>();
		List<Branch> omittedBranches = new ArrayList<>();
		includedBranches.add(branchList.get(0));
		for (int i = 1; i < branchList.size(); i++) {
			Branch branch = branchList.get(i);
			boolean valid = true;
			for (int j = 0; j < includedBranches.size(); j++) {
				Branch includedBranch = includedBranches.get(j);
				BranchRelationship relationship = branchRelationships.get(includedBranch.getIndex()).get(branch.getIndex());
				if (relationship == BranchRelationship.IMCOMPATIBLE) {
					valid = false;
					break;
				}
			}
			if (valid) {
				includedBranches.add(branch);
			} else {
				omittedBranches.add(branch);
			}
		}
		System.out.println("Branches included in the consensus tree");
		System.out.println(branchListToTextTable(speciesList, includedBranches, maximumScore));
		System.out.println("Branches omitted from the consensus tree");
		System.out.println(branchListToTextTable(speciesList, omittedBranches, maximumScore));
	
		// BUILD CONSENSUS TREE
		Node<Branch> root = new Node<>(null, "root");
		for (int i = 0; i < includedBranches.size(); i++) {
			Branch branch = includedBranches.get(i);
			Node<Branch> node = new Node<>(branch);
			// The label is the support fraction; e.g. a score of 45 with maximumScore 50 gives
			// "0.90".
			node.setName(String.format("%.2f", branch.getScore()/maximumScore));
			Node<Branch> currentNode = root;
			// Find appropriate spot
			while (currentNode.getChildren().size() > 0) {
				boolean traversed = false;
				for (int j = 0; j < currentNode.getChildren().size(); j++) {
					Node<Branch> childNode = currentNode.getChildren().get(j);
					Branch childBranch = childNode.getData();
					BranchRelationship relationship = branchRelationships.get(childBranch.getIndex()).get(branch.getIndex());
					if (relationship == BranchRelationship.SUPERSET) {
						traversed = true;
						currentNode = currentNode.getChildren().get(j);
						break;
					} else if (relationship == BranchRelationship.SUBSET) {
						currentNode.removeChild(j);
						node.addChild(childNode, 0);
						j--;
					}
				}
				if (!traversed) {
					break;
				}
			}
			currentNode.addChild(node, 0);
		}
		// More than one or zero top-level nodes means the kept branches did not nest under a
		// single branch; both cases report on stderr and return null.
		if (root.getChildren().size() > 1) {
			System.err.println("ERROR: There seems to be more than one root.");
			for (int i = 0; i < root.getChildren().size(); i++) {
				System.err.println(String.format("%2d. %12s", i+1, root.getChildren().get(i).getData().getBranchTag().toConsenseString()));
			}
			return null;
		} else if (root.getChildren().size() == 0) {
			System.err.println("ERROR: There is no root.");
			return null;
		}
		// removeChild returns the detached node, which becomes the root of the result.
		root = root.removeChild(0);
		// Leaves are attached only after all branches are nested, since growBranches needs the
		// final child sets to find which species are covered exactly once.
		int[] tipCount = growBranches(speciesList, root);
		Tree<Branch> consensusTree = new Tree<>(root);
	
		return consensusTree;
	}
	
	/**
	 * Splits each unrooted branch into up to two rooted ones: a left copy scored by its left
	 * points and a right copy scored by its right points. A branch with both sides scored yields
	 * two entries, and a side with zero points yields none.
	 */
	public List<Branch> getRootedBranches() {
		List<Branch> branchList = new ArrayList<>();
		// Add branches to the list
		for (int i = 0; i < this.branchList.size(); i++) {
			Branch branch = this.branchList.get(i);
			if (branch.getLeftScore() > 0) {
				Branch newBranch = new Branch(branch.getBranchTag().getCopy(false));
				newBranch.setIndex(branchList.size());
				newBranch.setScore(branch.getLeftScore());
				branchList.add(newBranch);
			
			}
			if (branch.getRightScore() > 0) {
				Branch newBranch = new Branch(branch.getBranchTag().getCopy(true));
				newBranch.setIndex(branchList.size());
				newBranch.setScore(branch.getRightScore());
				branchList.add(newBranch);
			}
		}
		return branchList;
	}

	/**
	 * Treats the input trees as rooted via the left/right split; returns null when the consensus
	 * build fails.
	 */
	public String createConsensusTree() {
		List<Branch> branchList = getRootedBranches();
		Tree<Branch> consensusTree = buildConsensusTree(maximumScore, speciesList, branchList);
		return consensusTree == null ? null : consensusTree.exportAsUnscaledNewick();
	}
	
	/**
	 * @param outgroupIndex the species index to be used as the outgroup
	 * @return a rooted tree in newick format.
	 */
	public String createConsensusTree(int outgroupIndex) {
		if (outgroupIndex >= speciesList.size()) {
			return null;
		}
		List<Branch> branchList = new ArrayList<>();
		for (int i = 0; i < this.branchList.size(); i++) {
			Branch branch = this.branchList.get(i);
			Branch copy = new Branch(branch.getBranchTag().getCopy(outgroupIndex));
			copy.setScore(branch.getScore());
			branchList.add(copy);
		}
		Tree<Branch> consensusTree = buildConsensusTree(maximumScore, speciesList, branchList);
		return consensusTree == null ? null : consensusTree.exportAsUnscaledNewick();
	}

	/**
	 * Creates a rooted consensus tree using an outgroup.
	 * The outgroup is specified by the index.
	 * @param printInformation not used
	 * @param outgroupIndex the species index to be used as the outgroup
	 * @return a rooted tree.
	 */
	public Tree<Branch> createConsensusTree_Backup(boolean printInformation, int outgroupIndex) {
		if (outgroupIndex >= speciesList.size()) {
			return null;
		}
		// Generate relationship matrix
		HashMap<BranchTag, HashMap<BranchTag, BranchRelationship>> branchRelationships = new HashMap<>();
		for (int i = 0; i < branchList.size(); i++) {
			BranchTag branchTag = branchList.get(i).getBranchTag();
			branchRelationships.put(branchTag, new HashMap<>());
		}

		for (int i = 0; i < branchList.size(); i++) {
			BranchTag branchTag1 = branchList.get(i).getBranchTag();
			for (int j = i + 1; j < branchList.size(); j++) {
				BranchTag branchTag2 = branchList.get(j).getBranchTag();
				branchRelationships.get(branchTag1).put(branchTag2, branchTag1.getRelationshipWith(branchTag2, outgroupIndex));
				branchRelationships.get(branchTag2).put(branchTag1, branchTag2.getRelationshipWith(branchTag1, outgroupIndex));
			}
		}
		
		// Prints the relationship matrix: X for IMCOMPATIBLE, O for MUTEX, < for SUBSET, > for
		// SUPERSET, and blanks on the diagonal where the tags are equal.
		for (int i = 0; i < branchList.size(); i++) {
			BranchTag branchTag1 = branchList.get(i).getBranchTag();
			for (int j = 0; j < branchList.size(); j++) {
				BranchTag branchTag2 = branchList.get(j).getBranchTag();
				if (branchTag1.equals(branchTag2)) {
					System.out.print("  ");
					continue;
				}
				if (branchRelationships.get(branchTag1).get(branchTag2) == BranchRelationship.IMCOMPATIBLE) {
					System.out.print(" X");
				} else if (branchRelationships.get(branchTag1).get(branchTag2) == BranchRelationship.MUTEX) {
					System.out.print(" O");
				} else if (branchRelationships.get(branchTag1).get(branchTag2) == BranchRelationship.SUBSET) {
					System.out.print(" <");
				} else if (branchRelationships.get(branchTag1).get(branchTag2) == BranchRelationship.SUPERSET) {
					System.out.print(" >");
				}
			}
			System.out.println();
		}

		List<Branch> includedBranches = new ArrayList<>();
		List<Branch> omittedBranches = new ArrayList<>();
		includedBranches.add(branchList.get(0));
		for (int i = 1; i < branchList.size(); i++) {
			Branch branch = branchList.get(i);
			boolean valid = true;
			for (int j = 0; j < includedBranches.size(); j++) {
				Branch includedBranch = includedBranches.get(j);
				BranchRelationship relationship = branchRelationships.get(includedBranch.getBranchTag()).get(branch.getBranchTag());
				if (relationship == BranchRelationship.IMCOMPATIBLE) {
					valid = false;
					break;
				}
			}
			if (valid) {
				includedBranches.add(branch);
			} else {
				omittedBranches.add(branch);
			}
		}
		System.out.println("Branches included in the consensus tree");
		for (int i = 0; i < includedBranches.size(); i++) {
			Branch branch = includedBranches.get(i);
			if (!branch.getBranchTag().isLeaf() && !branch.getBranchTag().isRoot()) {
				System.out.println(String.format("%4d: %12s | %7.2f", branch.getIndex(), branch.getBranchTag().toConsenseString(), branch.getScore()));
			}
		}
		System.out.println("Branches omitted from the consensus tree");
		for (int i = 0; i < omittedBranches.size(); i++) {
			Branch branch = omittedBranches.get(i);
			if (branch.getBranchTag().isLeaf() || branch.getBranchTag().isRoot()) {
				System.err.println("ERROR: A Leaf or the Root Branch was omitted from the Consensus Tree.");
			}
			System.out.println(String.format("%4d: %12s | %7.2f", branch.getIndex(), branch.getBranchTag().toConsenseString(), branch.getScore()));
		}
		
		// BUILD CONSENSUS TREE
		
		Node<Branch> root = new Node<>(null, "root");
		for (int i = 0; i < includedBranches.size(); i++) {
			Branch branch = includedBranches.get(i);
			Node<Branch> node = new Node<>(branch);
			node.setName(String.format("%.2f", branch.getScore()/maximumScore));
			Node<Branch> currentNode = root;
			// Find appropriate spot
			while (currentNode.getChildren().size() > 0) {
				boolean traversed = false;
				for (int j = 0; j < currentNode.getChildren().size(); j++) {
					Node<Branch> childNode = currentNode.getChildren().get(j);
					Branch childBranch = childNode.getData();
					BranchRelationship relationship = branchRelationships.get(childBranch.getBranchTag()).get(branch.getBranchTag());
					if (relationship == BranchRelationship.SUPERSET) {
						traversed = true;
						currentNode = currentNode.getChildren().get(j);
						break;
					} else if (relationship == BranchRelationship.SUBSET) {
						currentNode.removeChild(j);
						node.addChild(childNode, 0);
						j--;
					}
				}
				if (!traversed) {
					break;
				}
			}
			currentNode.addChild(node, 0);
		}
		if (root.getChildren().size() > 1) {
			System.err.println("ERROR: There seems to be more than one root.");
			for (int i = 0; i < root.getChildren().size(); i++) {
				System.err.println(String.format("%2d. %12s", i+1, root.getChildren().get(i).getData().getBranchTag().toConsenseString()));
			}
			return null;
		} else if (root.getChildren().size() == 0) {
			System.err.println("ERROR: There is no root.");
			return null;
		}
		root = root.removeChild(0);
		int[] tipCount = growBranches(speciesList, root);
		Tree<Branch> consensusTree = new Tree<>(root);

		return consensusTree;
	}
	
	/**
	 * Reads the whole file the same way as the file constructor, then marks and exports only the
	 * first tree parsed from it.
	 */
	public String markTree(File file, boolean isRooted, boolean isBCG, int missingThreshould, int misMatchThreshold) {
		// Read File
		String newickString = "";
		BufferedReader input = null;
	    try {
	        input = new BufferedReader( new FileReader(file) );
	        try {
	        	char[] buf = new char[(int)file.length()];
	        	newickString = new String(buf, 0, input.read(buf,0,(int)file.length()));
	        } finally {
	            input.close();
	        }
	    } catch ( FileNotFoundException ex){
	        ex.printStackTrace();
	    } catch ( IOException ex){
	        ex.printStackTrace();
	    }
	    Tree tree = Tree.importNewick(newickString)[0];
		markTree(tree, isRooted, isBCG, missingThreshould, misMatchThreshold);
		return tree.exportAsNewick();
	}

	/**
	 * @param newickString
	 * @param isRooted
	 * @param isBCG is it a bgc map instead?
	 * @param missingThreshould how many missing species
	 * @param misMatchThreshold how many mismatched species are allowed
	 * @return the marked tree in newick format
	 */
	public String markTree(String newickString, boolean isRooted, boolean isBCG, int missingThreshould, int misMatchThreshold) {
	    Tree tree = Tree.importNewick(newickString)[0];
	    markTree(tree, isRooted, isBCG, missingThreshould, misMatchThreshold);
		return tree.exportAsNewick();
	}
	/**
	 * Labels every inner node of the target tree with how many input trees contain the split below
	 * it, either as a fraction of maximumScore or, for BCG, as an integer count. Leaves keep their
	 * names.
	 */
	private void markTree(Tree tree, boolean isRooted, boolean isBCG, int missingThreshould, int misMatchThreshold) {
		List<Node> leaves = tree.getLeaves();
		int amountLeaves = leaves.size();
		Boolean[] existingSpecies = new Boolean[speciesList.size()];
		for (int j = 0; j < existingSpecies.length; j++) {
			existingSpecies[j] = false;
		}
		// Names unknown to the analysis are left out of the flags, so missingSpecies lists only
		// known species absent from the target.
		for (int j = 0; j < leaves.size(); j++) {
			if (speciesMap.containsKey(leaves.get(j).getName())) {
				int index = speciesMap.get(leaves.get(j).getName()).getIndex();
				existingSpecies[index] = true;
			}
		}
		List<Integer> missingSpecies = new ArrayList<>();
		for (int j = 0; j < existingSpecies.length; j++) {
			if (existingSpecies[j] == false) {
				missingSpecies.add(j);
			}
		}
		int numMissingSpecies = speciesList.size() - leaves.size();
		double p = (double) leaves.size() / speciesList.size();

		List<Node> queue = new ArrayList<>();
		queue.add(tree.getRoot());
		int amountNodes = tree.getNodes().size();
		for (int j = 0; j < queue.size(); j++) {
			Node currentNode = queue.get(j);

			Tree currentTree = new Tree<>(currentNode);
			List<Node> currentLeaves = currentTree.getLeaves();

			boolean invalidBranch = false;
			List<Integer> speciesOnRight = new ArrayList<>(currentLeaves.size());
			for (int k = 0; k < currentLeaves.size(); k++) {
				if (speciesMap.containsKey(currentLeaves.get(k).getName())) {
					int index = speciesMap.get(currentLeaves.get(k).getName()).getIndex();
					speciesOnRight.add(index);
				} else {
					// An inner node with any unknown species under it is labelled zero and not
					// scored; a leaf keeps its name. Its children are still queued.
					invalidBranch = true;
					if (!currentNode.isLeaf()) {
						if (!isBCG) {
							currentNode.setName(String.format("%.2f", 0.0));
						} else {
							currentNode.setName(String.format("%d", 0));
						}
					}
					break;
				}
			}
			if (invalidBranch) {
				// add children to the queue
				for (int k = 0; k < currentNode.getChildren().size(); k++) {
					queue.add((Node) currentNode.getChildren().get(k));
				}
				continue;
			}
			
			// point counts input trees, at most one per tree because of the breaks below.
			double point = 0;
			for (int k = 0; k < treeMetadataList.size(); k++) {
				TreeMetadata tmd = treeMetadataList.get(k);
				
				// The direct hash lookup is used only when the input tree also lacks every species
				// the target lacks; the tag is then built with that tree's own missing set, as
				// getBranches built it.
				boolean useHashMap = true;
				for (int l = 0; l < missingSpecies.size(); l++) {
					if (tmd.speciesCheck[missingSpecies.get(l)]) {
						useHashMap = false;
						break;
					}
				}
				// Any threshold other than missingThreshould < 0 with misMatchThreshold == 0
				// forces the full scan; the callers in this class pass -1 and 0, so the fast path
				// stays possible.
				if (missingThreshould >= 0 || misMatchThreshold != 0) {
					useHashMap = false;
				}
				
				if (!useHashMap) {
					BranchTag branchTag = new BranchTag(speciesList.size(), speciesOnRight, missingSpecies);
					// Linear scan over this tree's tags, matching while ignoring missing species
					// within the given thresholds.
					for (BranchTag tag : localBranchMaps.get(k).keySet()) {
						if (tag.equalsIgnoreMissing(branchTag, missingThreshould, misMatchThreshold)) {
							point += 1;
							break;
						}
					}
				} else {
					BranchTag branchTag = new BranchTag(speciesList.size(), speciesOnRight, tmd.missingSpecies);
					boolean[] leftAndRight = localBranchMaps.get(k).get(branchTag);
					if (leftAndRight != null) {
						point += 1;
					}
				}
			}
			
			// Score the branchTag
			// Mark the name of the currentNode
			if (!currentNode.isLeaf()) {
				// E.g. 45 supporting trees out of maximumScore 50 give "0.90", or "45" in BCG
				// mode.
				if (!isBCG) {
					currentNode.setName(String.format("%.2f", point/maximumScore));
				} else {
					currentNode.setName(String.format("%d", (int) point));
				}
			}

			// add children to the queue
			for (int k = 0; k < currentNode.getChildren().size(); k++) {
				queue.add((Node) currentNode.getChildren().get(k));
			}
		}
	}
	
	/**
	 * Read-only list view; the order and the 1-based display positions match the species indexes.
	 */
	public List<Species> getSpeciesList() {
		return Collections.unmodifiableList(speciesList);
	}
	
	public static void printHelpMessage() {
		System.out.println("Lumberjack Branch Analysis");
		System.out.println("version " + version + "\n");
		System.out.println("Usage: Interactive Mode\n\tjava -jar Lumberjack.jar -i");
		System.out.println("   or: Consensus Tree Creation\n\tjava -jar Lumberjack.jar -c <input_file> <outgroup_index>");
		System.out.println("   or: Bootstrap Value Marking\n\tjava -jar Lumberjack.jar -b <input_file> <target_newick_file> [-r]\n");
		System.out.println("<input_file>\t\tName of the file that contains all the newick trees.");
		System.out.println("<outgroup_index>\tIndex of the item to be used as the outgroup.\n\t\t\tIf this value is 0, there will be no outgroup and the\n\t\t\tinput trees will be treated as rooted trees.");
		System.out.println("<target_newick_file>\tThe newick file to be marked.");
		System.out.println("-r\t\t\tUse if the target tree is rooted.");
	}
	
	/**
	 * Reads "intree" from the working directory, prints the analysis and species table, creates or
	 * empties "test.txt", then prints a consensus tree without an outgroup and one rooted on
	 * species index 0.
	 */
	public static void runTest() {
		// File containing trees to be used in the analysis
		BranchAnalysis ba = new BranchAnalysis(new File("intree"));
		System.out.println(ba.getAnalysis());
		System.out.println(speciesListToTextTables(ba.speciesList));
		
		try {
			BufferedWriter output = new BufferedWriter(new FileWriter(new File("test.txt")));
		    output.close();
		} catch ( IOException ex){
		    ex.printStackTrace();
		}
		System.out.println(ba.createConsensusTree());
		System.out.println(ba.createConsensusTree(0));
	}
	
	/**
	 * Asks until an existing input file is named, then loops over the menu until 0 is entered.
	 * Scanner.next reads one whitespace-free token, so file names and Newick strings cannot
	 * contain spaces.
	 */
	public static void runInteractiveMode() {
		Scanner keyboard = new Scanner(System.in);
		System.out.println("Lumberjack Branch Analysis");
		System.out.println("version " + version + "\n");
		File file = null;
		System.out.println("Enter the input file name. This input file should contain all the newick trees to be used in this analysis.");
		do {
			System.out.print("Input File Name: ");
			file = new File(keyboard.next());
			if (!file.exists()) {
				System.out.println("File \"" + file.getPath() + "\" does not exist.");
			}
		} while (!file.exists());
		BranchAnalysis branchAnalysis = new BranchAnalysis(file);

		int action;
		do {
			System.out.println("Select an action to perform.");
			System.out.println(" 1: Print Analysis.");
			System.out.println(" 2: Get Consensus Tree.");
			System.out.println(" 3: Mark Bootstrap Values on a Tree.");
			System.out.println(" 0: Quit.");
			action = keyboard.nextInt();
			
			if (action == 1) {
				System.out.println(branchAnalysis.getAnalysis());
			} else if (action == 2) {
				System.out.println("Enter the index of the Item to be used as the outgroup. Enter 0 to not use a outgroup.");
				branchAnalysis.printAllSpecies();
				int outgroupIndex = -1;
				// Repeats until 0 (no outgroup) or a 1-based species number is entered; the number
				// is converted to the 0-based index below.
				do {
					System.out.print("Outgroup Index: ");
					outgroupIndex = keyboard.nextInt();
				} while (outgroupIndex < 0 || outgroupIndex > branchAnalysis.getSpeciesList().size());
				System.out.println("Consensus Tree:");
				if (outgroupIndex == 0) {
					System.out.println(branchAnalysis.createConsensusTree());
				} else {
					System.out.println(branchAnalysis.createConsensusTree(outgroupIndex - 1));
				}
			} else if (action == 3) {
				System.out.println("Enter the file that contains the target newick tree to be marked. Or enter the newick string directly. (Must end with a semicolon)");
				branchAnalysis.printAllSpecies();
				String targetNewickString = "";
				File targetFile = null;
				boolean isString = false;
				boolean isFile = false;
				do {
					System.out.println("Target Newick File or Newick String: ");
					String input = keyboard.next();
					// A token ending in ';' is taken as a Newick string; otherwise it must name an
					// existing file, or the prompt repeats.
					if (input.endsWith(";")) {
						targetNewickString = input;
						isString = true;
					} else {
						File nFile = new File(input);
						if (nFile.exists()) {
							targetFile = nFile;
							isFile = true;
						}
					}
				} while (!isString && !isFile);
				boolean isRooted = false;
				System.out.println("Is the tree rooted?");
				String answer = keyboard.next();
				// Any answer starting with y or Y counts as yes.
				if (answer.toLowerCase().startsWith("y")) {
					isRooted = true;
				}
				System.out.println("Marked Tree:");
				if (isFile) {
					System.out.println(branchAnalysis.markTree(targetFile, isRooted, false, -1, 0));
				}
				if (isString) {
					System.out.println(branchAnalysis.markTree(targetNewickString, isRooted, false, -1, 0));
				}
			}
			
			
		} while (action != 0);
	}

	public static void main(String[] args) {
		if (args.length == 0) {
			printHelpMessage();
		} else if (args[0].equals("-i")) {
			runInteractiveMode();
		} else if (args[0].equals("-c")) {
			File file = new File(args[1]);
			BranchAnalysis branchAnalysis = new BranchAnalysis(file);
			int outgroupIndex = Integer.parseInt(args[2]);
			String consensusTree = "";
			if (outgroupIndex == 0) {
				consensusTree = branchAnalysis.createConsensusTree();
			} else {
				consensusTree = branchAnalysis.createConsensusTree(outgroupIndex - 1);
			}
			System.out.println("Consensus tree");
			System.out.println(consensusTree);
		} else if (args[0].equals("-b")) {
			File file = new File(args[1]);
			BranchAnalysis branchAnalysis = new BranchAnalysis(file);
			File targetNewickFile = new File(args[2]);
			String markedTree = "";
			if (args.length == 4 && args[3].equals("-r")) {
				markedTree = branchAnalysis.markTree(targetNewickFile, true, false, -1, 0);
			} else if (args.length == 4 && args[3].equals("-bcg")) {
				markedTree = branchAnalysis.markTree(targetNewickFile, false, true, -1, 0);
			} else {
				markedTree = branchAnalysis.markTree(targetNewickFile, false, false, -1, 0);
			}
			System.out.println(markedTree);
		} else if (args[0].equals("-t")) {
			runTest();
		} else {
			printHelpMessage();
		}
	}
}
