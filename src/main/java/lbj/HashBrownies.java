/*
 * Draws ten distinct four-character strings over the characters 0, 1 and 2, then groups them by
 * String.hashCode and prints each hash code with its bucket size, smallest buckets first. Each
 * string is then rehashed by hand to check it against its bucket key.
 */
package lbj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Experiments with String hash code collisions among short random strings.
 */
public class HashBrownies
{
	public static void main(String[] args)
	{
		HashMap<String, String> set = new HashMap<String, String>();
		
		for (int i = 0; i < 10; i++)
		{
			String str = "";
			for (int c = 0; c < 4; c++)
			{
				// Casting truncates the product, so each character is 0, 1 or 2.
				str += (char) (0 + Math.random() * 3);
			}
			// On a duplicate, decrementing i repeats the draw. Since 81 distinct strings exist,
			// ten are always reachable.
			if (!set.containsKey(str))
				set.put(str, str);
			else
				i--; // reroll
		}
		
		System.out.println(set.size());
		
		HashMap<Integer, List<String>> hashTable = new HashMap<Integer, List<String>>();
		for (String hash: set.keySet())
		{
			int hashCode = hash.hashCode();
			if (hashTable.containsKey(hashCode))
				hashTable.get(hashCode).add(hash);
			else
			{
				List<String> list = new ArrayList<String>();
				list.add(hash);
				hashTable.put(hashCode, list);
			}
		}
		
		List<int[]> hashCodeList = new ArrayList<int[]>(hashTable.keySet().size());
		for (int hashCode: hashTable.keySet())
			hashCodeList.add(new int[] {hashCode, hashTable.get(hashCode).size()});
		
		System.out.println(hashTable.size());
		
		Collections.sort(hashCodeList, new Comparator<int[]>()
		{
			public int compare(int[] a, int[] b)
			{
				// This sorts largest bucket first, and the loop below reads from the end, so
				// output runs from smallest to largest.
				return b[1] - a[1];
			}
		});
		
		for (int i = 0; i < hashCodeList.size(); i++)
		{
			int[] count = hashCodeList.get(hashCodeList.size() - i - 1);
			int c = count[1];
			System.out.println(count[0] + ": " + count[1]);
			
			List<String> bucket = hashTable.get(count[0]);
			for (int j = 0; j < bucket.size(); j++)
			{
				System.out.print("\t");
				int hashCode = 0;
				String string= "";
				for (int k = 0; k < bucket.get(j).length(); k++)
				{
					// Adding 'A' shows 0, 1 and 2 as A, B and C.
					string += (char) (bucket.get(j).charAt(k) + 'A');
					hashCode = 31 * hashCode + bucket.get(j).charAt(k);
				}
				System.out.println((count[0] == hashCode) + ":\t" + hashCode + " -> " + string);
			}
		}
	}
}
