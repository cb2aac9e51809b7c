package lbj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This is a means to represent a branch in <code>Tree</code>
 */
public class CopyOfBranchTag
{
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int MISSING = 2;

	/**
	 * Entries are boxed Integer values 0, 1 and 2. Several comparisons between two entries use ==
	 * or != on the objects. These agree with value comparison only because autoboxing hands out
	 * cached instances for such small values, so store entries only through autoboxing or
	 * Integer.valueOf.
	 */
	private List<Integer> id;	// the branch configuration, one entry per species
	private boolean isLeaf;
	private boolean isRoot;
	private int hashCode;		// the hash code for this BranchTag
	private int tagLength;		// length of branch tag
	private int hashLength;
	private byte[] hashArray;

	// Private constructor
	private CopyOfBranchTag() {}

	/**
	 * Constructor that indicates on which side a species is to reside on the new branch.
	 * @param size - number of species
	 * @param speciesOnRight - the species to have on the right side of this branch
	 * @param speciesMissing - the species missing from this branch
	 */
	public CopyOfBranchTag(int size, List<Integer> speciesOnRight, List<Integer> speciesMissing)
	{
		// Sets isRoot and isLeaf as a side effect and must run before calcHashCode, which reads
		// id.
		this.id = produceIdFromIndexedList(size, speciesOnRight, speciesMissing);
		// calculate and store the hash code
		calcHashCode();
	}

	/**
	 * Get another copy of branch with an ingroup tag when applicable.
	 * @param ingroup - the ingroup being left or right? Left if false; right otherwise.
	 * @return A new branch tag with the ingroup assigned when applicable.
	 */
	public CopyOfBranchTag getCopy(boolean ingroup)
	{
		// The result's first non-missing entry is LEFT when ingroup is false and RIGHT when true;
		// otherwise every LEFT/RIGHT entry is flipped. Example: [2,1,0,1] with false gives
		// [2,0,1,0]. An empty or all-missing tag is copied unchanged.
		CopyOfBranchTag branch = new CopyOfBranchTag();

		branch.id = new ArrayList<Integer>(this.id.size());
		branch.isLeaf = this.isLeaf;
		branch.isRoot = this.isRoot;
		// The hash is kept even when the copy below is flipped. calcHashCode measures sides
		// against the first present species, so a full flip leaves it unchanged.
		branch.hashCode = this.hashCode;

		// copy leading "missing" indices as they are
		int i = 0;
		// as long as index does not exceed the branch tag length
		for (; i < this.id.size() && this.id.get(i) == MISSING; i++)
			branch.id.add(MISSING);

		// as long as index does not exceed the branch tag length
		KeepLooking: if (i < this.id.size())
		{
			// the first non-missing index decides whether to flip
			// process the rest
			if (ingroup == false)
			{
				// assign 0 if 0, then 1 if 1
				if (this.id.get(i) == LEFT)
				{
					for (int k = i; k < this.id.size(); k++)
						branch.id.add(this.id.get(k));
					// Leaves the labeled block so the flip loop below does not append the entries
					// a second time.
					break KeepLooking;
				}
				
				// flip 0 and 1.
				for (int k = i; k < this.id.size(); k++)

					if (this.id.get(k) == LEFT)
						branch.id.add(RIGHT);
					else if (this.id.get(k) == RIGHT)
						branch.id.add(LEFT);
					else
						branch.id.add(this.id.get(k));
			}
			else
			{
				// assign 1 if 1, then 0 if 0
				if (this.id.get(i) == RIGHT)
				{
					for (int k = i; k < this.id.size(); k++)
						branch.id.add(this.id.get(k));
					break KeepLooking;
				}

				// flip 0 and 1.
				for (int k = i; k < this.id.size(); k++)
					if (this.id.get(k) == LEFT)
						branch.id.add(RIGHT);
					else if (this.id.get(k) == RIGHT)
						branch.id.add(LEFT);
					else
						branch.id.add(this.id.get(k));
			}
		}

		return branch;
	}

	/**
	 * Get another copy of branch with an arbitrary ingroup designated by the
	 * index of an in-group used as the "in-group" for economical storage.
	 * Note that the copy may be the same branch with "in" and "out" flipped if the
	 * in-group indicator does not "indicate" anything.
	 * @param sampleNumber - the index of an in-group used as the "in-group".
	 * @return A new branch tag with the in-group tag determined in an arbitrary fashion.
	 */
	public CopyOfBranchTag getCopy(int sampleNumber)
	{
		// The root is copied without flipping; for any other tag sampleNumber must be a valid
		// index. If the species there is LEFT the copy is identical; if RIGHT the copy is flipped
		// so it becomes LEFT.
		CopyOfBranchTag branch = new CopyOfBranchTag();
		
		branch.id = new ArrayList<Integer>(this.id.size());
		branch.isLeaf = this.isLeaf;
		branch.isRoot = this.isRoot;
		// Kept for the same reason as in getCopy(boolean): flipping does not change the hash.
		branch.hashCode = this.hashCode;
		
		if (this.isRoot) // root is root
			for (int k = 0; k < this.id.size(); k++)
				branch.id.add(this.id.get(k));
		else if (this.id.get(sampleNumber) == LEFT) // no flipping needed for LEFT
			for (int k = 0; k < this.id.size(); k++)
				branch.id.add(this.id.get(k));
		else
			// flip 0 and 1.
			for (int k = 0; k < this.id.size(); k++)
				if (this.id.get(k) == LEFT)
					branch.id.add(RIGHT);
				else if (this.id.get(k) == RIGHT)
					branch.id.add(LEFT);
				else
					branch.id.add(this.id.get(k));
		
		return branch;
	}

	// Produce a list of 0's, 1's and 2's indicating which of
	// the <code>size</code> number of species is on the left, on the right
	// or missing on this new branch.
	private List<Integer> produceIdFromIndexedList(int size, List<Integer> speciesOnRight, List<Integer> speciesMissing)
	{
		// Arrays.asList over an array gives a fixed-size list: set works, add and remove throw.
		// The null entries are all overwritten below.
		List<Integer> id = Arrays.asList(new Integer[size]);

		// speciesOnRight must be non-null here. Root means none or all species on the right.
		// Missing species are not subtracted, and the counts are list sizes, so a duplicate index
		// counts twice.
		if (speciesOnRight.isEmpty() || size == speciesOnRight.size())
			isRoot = true;
		else
			isRoot = false;

		// Leaf means exactly one species alone on one side, e.g. size 5 with one or four on the
		// right.
		if (speciesOnRight.size() == 1 || size - speciesOnRight.size() == 1)
			isLeaf = true;
		else
			isLeaf = false;

		for (int i = 0; i < size; i++)
			id.set(i, LEFT);
		if (speciesOnRight != null)
			for (int i = 0; i < speciesOnRight.size(); i++)
			{
				int index = speciesOnRight.get(i);
				id.set(index, RIGHT);
			}
		// Runs after the right-side pass, so an index in both lists ends up MISSING. Every index
		// must lie in 0..size-1 or set throws.
		if (speciesMissing != null)
			for (int i = 0; i < speciesMissing.size(); i++)
			{
				int index = speciesMissing.get(i);
				id.set(index, MISSING);
			}
		return id;
	}

	/**
	 * Get the list representation of branch tag
	 * @return A list composed of <code>LEFT = 0</code>, <code>RIGHT = 1</code> and
	 * <code>MISSING = 2</code>, where the length of list is the number of species.
	 */
	public List<Integer> getId()
	{
		// A read-only view of id, not a copy.
		return Collections.unmodifiableList(this.id);
	}

	/**
	 * Whether or not the branch is a leaf branch, that is the branch connects to a terminal node
	 * @return <code>true</code> if this branch connects to a terminal node, <code>false</code> otherwise
	 */
	public boolean isLeaf()
	{
		return isLeaf;
	}

	/**
	 * Whether or not the branch is the root branch, that is the branch contains all species
	 * @return <code>true</code> if this branch contains all species, <code>false</code> otherwise
	 */
	public boolean isRoot()
	{
		return isRoot;
	}

	/**
	 * Decide the relationship of this branch with another branch
	 * @param otherBranchTag - the other branch to be compared with this one
	 * @return <code>SUBSET</code> if this branch is a subset of the other branch,
	 * <code>MUTEX</code> if the other branch is a completely different set from this one,
	 * <code>SUPERSET</code> if this branch is a superset of the other branch, and
	 * <code>IMCOMPATIBLE</code> otherwise
	 */
	public BranchRelationship getRelationshipWith(CopyOfBranchTag otherBranchTag)
	{
		// Tags of different length give IMCOMPATIBLE, never an exception.
		if (this.id.size() != otherBranchTag.id.size())
			return BranchRelationship.IMCOMPATIBLE;

		int LL = 0;		// number of 0->0
		int RR = 0;		// number of 1->1
		int LR = 0;		// number of 0->1
		int RL = 0;		// number of 1->0

		for (int i = 0; i < this.id.size(); i++)
			if (this.id.get(i) == LEFT)
			{
				if (otherBranchTag.id.get(i) == LEFT)
					LL++;
				else if (otherBranchTag.id.get(i) == RIGHT)
					LR++;
			}
			else if (this.id.get(i) == RIGHT)
			{
				if (otherBranchTag.id.get(i) == LEFT)
					RL++;
				else if (otherBranchTag.id.get(i) == RIGHT)
					RR++;
			}
		
		BranchRelationship verdict = BranchRelationship.IMCOMPATIBLE;
		
		// LR == 0 means no species on the other's right lies on this one's left, so this right
		// side contains the other's. Equal right sides report SUPERSET because that test comes
		// first. Example: [1,1,1,0,0] against [1,1,0,0,0] gives RR 2, LR 0. RR == 0 means the
		// right sides share nothing. Positions MISSING in either tag count nowhere.
		if (RR > 0)
		{
			if (LR == 0)
				verdict = BranchRelationship.SUPERSET;
			else if (RL == 0)
				verdict = BranchRelationship.SUBSET;
		}
		else
			verdict = BranchRelationship.MUTEX;
		
		return verdict;
	}
	
	/**
	 * Decide the relationship of this branch with another branch. Note that they must
	 * have the same "in-group" indicator for the comparison results to be anywhere
	 * meaningful.
	 * @param otherBranchTag - the other branch to be compared with this one
	 * @param sampleNumber - the index of the in-group
	 * @return <code>SUBSET</code> if this branch is a subset of the other branch,
	 * <code>MUTEX</code> if the other branch is a completely different set from this one,
	 * <code>SUPERSET</code> if this branch is a superset of the other branch, and
	 * <code>IMCOMPATIBLE</code> otherwise
	 */
	public BranchRelationship getRelationshipWith(CopyOfBranchTag otherBranchTag, int sampleNumber)
	{
		if (this.id.size() != otherBranchTag.id.size())
			return BranchRelationship.IMCOMPATIBLE;
		
		// Root checks win first: a root tag is SUPERSET even against another root.
		if (isRoot)
			return BranchRelationship.SUPERSET;
		
		if (otherBranchTag.isRoot)
			return BranchRelationship.SUBSET;
		
		Integer thisRight = this.id.get(sampleNumber);
		Integer otherRight = otherBranchTag.id.get(sampleNumber);
		
		int LL = 0;		// number of 0->0
		int RR = 0;		// number of 1->1
		int LR = 0;		// number of 0->1
		int RL = 0;		// number of 1->0

		// Here "L" means the same side as the species at sampleNumber in that tag, and "R" the
		// other side; every position falls into one of the four counts. Example, sampleNumber 0:
		// [0,0,1,1,1] against [0,0,0,1,1] gives LL 2, RL 1, RR 2, LR 0, so SUPERSET.
		for (int i = 0; i < this.id.size(); i++)
			if (this.id.get(i) == thisRight)
			{
				if (otherBranchTag.id.get(i) == otherRight)
					LL++;
				else if (otherBranchTag.id.get(i) != otherRight)
					LR++;
			}
			else if (this.id.get(i) != thisRight)
			{
				if (otherBranchTag.id.get(i) == otherRight)
					RL++;
				else if (otherBranchTag.id.get(i) != otherRight)
					RR++;
			}

		BranchRelationship verdict = BranchRelationship.IMCOMPATIBLE;
		
		if (RR > 0)
		{
			if (LR == 0)
				verdict = BranchRelationship.SUPERSET;
			else if (RL == 0)
				verdict = BranchRelationship.SUBSET;
		}
		else
			verdict = BranchRelationship.MUTEX;
		
		return verdict;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		CopyOfBranchTag branch = new CopyOfBranchTag();
		
		// No super.clone() call, so no CloneNotSupportedException is thrown although the class is
		// not Cloneable. The clone shares the list through a read-only view.
		branch.id = Collections.unmodifiableList(id);
		branch.isRoot = this.isRoot;
		branch.isLeaf = this.isLeaf;
		branch.hashCode = this.hashCode;
		
		return branch;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof CopyOfBranchTag))
			return false;

		CopyOfBranchTag otherBranchTag = (CopyOfBranchTag) obj;

		if (this.id.size() != otherBranchTag.id.size())
			return false;

		// TODO: I never considered this special case before... needs further investigation
		if (this.id.size() == 0 && otherBranchTag.id.size() == 0)
			return true;

		// drop leading "missing" indices
		int i = 0;
		// as long as index does not exceed the branch tag length and is a "missing" specie
		for (; i < this.id.size() && this.id.get(i) == MISSING && otherBranchTag.id.get(i) == MISSING; i++);
		// the index we found; and don't forget to drop leading "missing"s
		if (i < this.id.size())
		{
			// process the rest
			final boolean firstXOR = this.id.get(i) != otherBranchTag.id.get(i);
			// Each remaining position must be MISSING in both tags or show the same flip state as
			// the first position. So a tag equals itself and its full flip, e.g. [0,0,1,1,1]
			// equals [1,1,0,0,0]. MISSING must sit at the same positions, which keeps equal tags
			// at equal hash codes.
			for (int k = i; k < this.id.size(); k++)
				if (this.id.get(k) == MISSING || otherBranchTag.id.get(k) == MISSING)
				{
					if (this.id.get(k) != otherBranchTag.id.get(k))
						return false;
				}
				else // compare the rest
					if (firstXOR != (this.id.get(k) != otherBranchTag.id.get(k)))
						return false;
		}
		return true;
	}

	/**
	 * Compares two branch tags, skipping positions that are missing in either of them.
	 */
	public boolean equalsIgnoreMissing(Object obj)
	{
		if (!(obj instanceof CopyOfBranchTag))
			return false;
		
		CopyOfBranchTag otherBranchTag = (CopyOfBranchTag) obj;
		
		if (this.id.size() != otherBranchTag.id.size())
			return false;
		
		// TODO: I never considered this special case before... needs further investigation
		if (this.id.size() == 0 && otherBranchTag.id.size() == 0)
			return true;
		
		// drop leading "missing" indices
		int i = 0;
		// as long as index does not exceed the branch tag length and is a "missing" specie in either branch tag
		for (;
				i < this.id.size() && (this.id.get(i) == MISSING || otherBranchTag.id.get(i) == MISSING);
				i++);
		// the index we found; and don't forget to drop leading "missing"s
		if (i < this.id.size())
		{
			// process the rest
			final boolean firstXOR = this.id.get(i) != otherBranchTag.id.get(i);
			// Positions missing in either tag are skipped, so two tags that are never both present
			// at any position compare equal. Hash codes can differ for tags this calls equal:
			// [2,0] and [0,0] hash to 3 and 0. It cannot stand in for equals in hashed
			// collections.
			for (i++; i < this.id.size(); i++)
				if (this.id.get(i) != MISSING && otherBranchTag.id.get(i) != MISSING) // compare the rest
					if (firstXOR != (this.id.get(i) != otherBranchTag.id.get(i)))
						return false;
		}
		return true;
	}
	
	/**
	 * In this context, the two branch tags contain exactly the same species and exactly the same species
	 * are labeled left or right in both branch tags.
	 * @param obj the other branch tag object
	 * @return Whether they have the same species at the exact same location labeled 0 or 1
	 */
	public boolean equalsSideSensitive(Object obj)
	{
		if (!(obj instanceof CopyOfBranchTag))
			return false;
		
		CopyOfBranchTag otherBranchTag = (CopyOfBranchTag) obj;
		
		if (this.id.size() != otherBranchTag.id.size())
			return false;
		
		// TODO: I never considered this special case before... needs further investigation
		if (this.id.size() == 0 && otherBranchTag.id.size() == 0)
			return true;
	
		// No flip is allowed here: [0,0,1] and [1,1,0] differ, unlike under equals.
		for (int i = 0; i < this.id.size(); i++)
			if (this.id.get(i) != otherBranchTag.id.get(i))
				return false;
		
		return true;
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
	}

	// update branch hash code.
	private void calcHashCode()
	{
		tagLength = this.id.size();
		hashCode = 0;

		// An empty tag hashes to 0, as does an all-LEFT or all-RIGHT tag of any length. Length is
		// not encoded; equals checks it separately.
		if (this.id.isEmpty())
			return;

		boolean isFirst = true;
		Integer first = MISSING;

		// base-3 digits: 0 if on the same side as the first present species, 1 if on the other side
		// or a leading missing, 2 for a missing after the first present species
		for (int i: this.id)
		{
			int point = -1;

			if (i == MISSING)
				if (isFirst)
					point = 1;
				else
					point = 2;
			else
			{
				if (isFirst)
				{
					isFirst = false;
					first = i;
				}
				// Digits are measured against the first present species, not against LEFT or
				// RIGHT. This is what keeps the hash unchanged when every side is flipped.
				point = first == i ? 0 : 1;
			}
			// Base-3 Horner step. Example: [0,0,1,1,1] gives digits 0,0,1,1,1 and partial sums
			// 0,0,1,4,13, so 13. Its flip [1,1,0,0,0] yields the same digits and the same 13, as
			// equals requires. Up to 19 species the value stays below 3^19; from 20 on it wraps
			// around int.
			hashCode = 3 * hashCode + point;
		}
	}

	@Override
	public int hashCode()
	{
		return hashCode;
	}

	@Override
	public String toString()
	{
		return id.toString();
	}
	
	public String toConsenseString()
	{
		String string = "";
		for (int i = 0; i < id.size(); i++)
		{
			char c = '?';
			if (id.get(i) == RIGHT)
				c = '*';
			else if (id.get(i) == LEFT)
				c = '.';
			else
				c = '?';
			string = string + c;
		}
		return string;
	}
	
	public static void main(String[] args)
	{
		Species A = new Species("A");
		Species B = new Species("B");
		Species C = new Species("C");
		Species D = new Species("D");
		Species E = new Species("E");

		List<Species> speciesList = new ArrayList<Species>();
		speciesList.add(A);
		speciesList.add(B);
		speciesList.add(C);
		speciesList.add(D);
		speciesList.add(E);

		Collections.sort(speciesList, new Comparator<Species>() {
			@Override
			public int compare(Species a, Species b)
			{
				return a.getName().compareTo(b.getName());
			}
		});

		for (int i = 0; i < speciesList.size(); i++)
		{
			Species species = speciesList.get(i);
			species.setIndex(i);
		}
		String formatHint = "%" + speciesList.size() + "s";

		List<Integer> speciesOnRight = new ArrayList<Integer>();
		speciesOnRight.add(0);
		speciesOnRight.add(1);
		speciesOnRight.add(2);
		CopyOfBranchTag branch1 = new CopyOfBranchTag(5, speciesOnRight, null);
		System.out.println(branch1);

		speciesOnRight = new ArrayList<Integer>();
		speciesOnRight.add(3);
		speciesOnRight.add(4);
		CopyOfBranchTag branch2 = new CopyOfBranchTag(5, speciesOnRight, null);
		System.out.println(branch2);

		speciesOnRight = new ArrayList<Integer>();
		speciesOnRight.add(2);
		speciesOnRight.add(3);
		speciesOnRight.add(4);
		CopyOfBranchTag branch3 = new CopyOfBranchTag(5, speciesOnRight, null);
		System.out.println(branch3);

		speciesOnRight = new ArrayList<Integer>();
		speciesOnRight.add(0);
		speciesOnRight.add(1);
		speciesOnRight.add(2);
		speciesOnRight.add(3);
		speciesOnRight.add(4);
		CopyOfBranchTag branch4 = new CopyOfBranchTag(5, speciesOnRight, null);
		System.out.println(branch4);

		speciesOnRight = new ArrayList<Integer>();
		speciesOnRight.add(0);
		speciesOnRight.add(1);
		speciesOnRight.add(2);
		CopyOfBranchTag branchX = new CopyOfBranchTag(5, speciesOnRight, null);
		System.out.println(branchX);

		// branch2 is branch1 fully flipped, so equals prints true and both hash codes match.
		System.out.println(branch1 == branch2);
		System.out.println(branch1.equals(branch2));
		System.out.println(branch1.hashCode() + " vs " + branch2.hashCode());

		System.out.println(branch1 == branchX);
		// Same content in separate objects: == is false, equals is true.
		System.out.println(branch1.equals(branchX));
		System.out.println(branch1.hashCode() + " vs " + branchX.hashCode());

		CopyOfBranchTag branchXX = branch1;
		System.out.println(branch1 == branchXX);
		System.out.println(branch1.equals(branchXX));
		System.out.println(branch1.hashCode() + " vs " + branchXX.hashCode());

		try
		{
			branchXX = (CopyOfBranchTag) branch1.clone();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		System.out.println(branch1 == branchXX);
		System.out.println(branch1.equals(branchXX));
		System.out.println(branch1.hashCode() + " vs " + branchXX.hashCode());

		Integer i1 = CopyOfBranchTag.LEFT;
		Integer i2 = CopyOfBranchTag.RIGHT;
		// Integer.hashCode is the value itself, so these print 0 and 1; the Boolean ones print
		// 1237 and 1231.
		System.out.println(i1.hashCode());
		System.out.println(i2.hashCode());

		Boolean bol1 = false;
		Boolean bol2 = true;
		System.out.println(bol1.hashCode());
		System.out.println(bol2.hashCode());

		System.out.println();
		for (int i = 0; i <= 4; i++)
		{
			int min = Integer.MAX_VALUE;
			int max = Integer.MIN_VALUE;
			String output = "";

			String[] strings = BranchAnalysis.getAllPossibleKmers(new String[] {".", "*", "?"}, i);
			for (int j = 0; j < strings.length; j++)
			{
				String string = strings[j];

				List<Integer> listRight = new ArrayList<Integer>();
				List<Integer> listMissing = new ArrayList<Integer>();
				for (int k = 0; k < i; k++)
					if (string.charAt(k) == '*')
						listRight.add(k);
					else if (string.charAt(k) == '?')
						listMissing.add(k);

				CopyOfBranchTag bt = new CopyOfBranchTag(i, listRight, listMissing);
				int hashCode = bt.hashCode();
				output = output + String.format("%-12s | %-12s | %4d", bt.toConsenseString(), Integer.toBinaryString(hashCode).replace(" ", "0"), hashCode);
				if (j < strings.length -1)
					output += "\n";

				if (min > hashCode)
					min = hashCode;
				if (max < hashCode)
					max = hashCode;
			}
			System.out.println("<<<<<<<<<<<< " + i + " (" + min + "~" + max + ") " + (max - min + 1));
			System.out.println(output);
			System.out.println(">>>>>>>>>>>> " + i + " (" + min + "~" + max + ") " + (max - min + 1));
		}

		
		long last = 0;
		long offset = 0;
		for (int i = 0; i <= 10; i++)
		{
			// Prints 0, 1, 5, 18, and so on: before step i, last holds (3^i - 1) / 2.
			offset += last;
			System.out.println("offset (" + i + "): " + offset);
			last += (int) Math.pow(3, i);
		}
		

		for (int i = 0; i < 64; i++)
		{
			System.out.println(i + " ==============================================");

			List<Integer> listRight = new ArrayList<Integer>();
			CopyOfBranchTag bt = new CopyOfBranchTag(i, listRight, null);
			int hashCode = bt.hashCode();
			System.out.println(String.format("%-64s | %-32s | %4d", bt.toConsenseString(), Integer.toBinaryString(hashCode).replace(" ", "0"), hashCode));
			if (i == 0)
				continue;

			listRight.add(0);
			bt = new CopyOfBranchTag(i, listRight, null);
			hashCode = bt.hashCode();
			System.out.println(String.format("%-64s | %-32s | %4d", bt.toConsenseString(), Integer.toBinaryString(hashCode).replace(" ", "0"), hashCode));
			// remove(int) removes by position; index 0 is the only element, so the list is empty
			// again.
			listRight.remove(0);

			for (int j = 1; j < i; j++)
				listRight.add(j);
			// Species 0 alone on the left is the flip of the previous tag, so the same hash is
			// printed.
			bt = new CopyOfBranchTag(i, listRight, null);
			hashCode = bt.hashCode();
			System.out.println(String.format("%-64s | %-32s | %4d", bt.toConsenseString(), Integer.toBinaryString(hashCode).replace(" ", "0"), hashCode));

			listRight.add(0);
			bt = new CopyOfBranchTag(i, listRight, null);
			hashCode = bt.hashCode();
			System.out.println(String.format("%-64s | %-32s | %4d", bt.toConsenseString(), Integer.toBinaryString(hashCode).replace(" ", "0"), hashCode));
		}

		CopyOfBranchTag LLRRR = new CopyOfBranchTag(5, Arrays.asList(2, 3, 4), null);
		CopyOfBranchTag LLLRR = new CopyOfBranchTag(5, Arrays.asList(3, 4), null);
		CopyOfBranchTag RRLLL = new CopyOfBranchTag(5, Arrays.asList(0, 1), null);
		CopyOfBranchTag RRRLL = new CopyOfBranchTag(5, Arrays.asList(0, 1, 2), null);
		
		List<CopyOfBranchTag> branchTags = Arrays.asList(LLRRR, LLLRR, RRLLL, RRRLL);
		for (int sampleNumber = 0; sampleNumber < 5; sampleNumber++)
			for (int i = 0; i < 4; i++)
			{
				// The space prefix puts V above column sampleNumber; four spaces suffice for
				// sampleNumber up to 4.
				System.out.println("    ".substring(0, sampleNumber) + "V");
				System.out.println(branchTags.get(i).toConsenseString() + "\n" + "------------------------");
				for (int j = 0; j < 4; j++)
					System.out.println(branchTags.get(j).toConsenseString() + "    " + branchTags.get(i).getRelationshipWith(branchTags.get(j), sampleNumber));
			}
	}
}
