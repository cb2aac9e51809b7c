package lbj;

import java.math.BigInteger;
import java.util.Iterator;

/**
 * To iterate kmer
 */
public class KmerIterator implements Iterator<String>
{
	private String[] charset;
	private int k;
	private int cardinality;
	private long size;
	private long current;
	private int[] next;
	/**
	 * Initialize
	 * 
	 * @param charset chars in a set to used, should be ordered
	 * @param k length of iterated kmer
	 */
	public KmerIterator(String[] charset, int k)
	{
		this.charset = charset;
		this.k = k;
		cardinality = charset.length;
		// With charset {"A","C"} and k=3, size is 2^3 = 8. The double is cast to long, so any power
		// above Long.MAX_VALUE becomes Long.MAX_VALUE.
		size = (long) Math.pow(cardinality, k);
		current = 0;
		next = new int[k];
		for(int i=0; i<k; i++) next[i] = 0;
	}
	public boolean hasNext()
	{
		if(current>=size) return false;
		return true;
	}
	// advances the index array by one, like an odometer in base cardinality
	private void setNext()
	{
		int index = k-1;
		boolean carrying = false;
		do 
		{
			carrying = false;
			int value = next[index];
			// A digit at its top value resets to 0 and carries left. After the last kmer every
			// digit wraps back to 0, so hasNext relies on current, not on next.
			if(value==cardinality-1)
			{
				carrying = true;
				next[index] = 0;
			}
			else
			{
				next[index]++;
			}
			index--;
		}while(carrying && index>=0);
	}
	private String getNext()
	{
		String string = "";
		for(int i=0; i<k; i++) string += charset[next[i]];
		return string;
	}
	/**
	 * next kmer
	 */
	public String next()
	{
		// Returns null, rather than throwing, once all size kmers have been returned.
		if(!hasNext()) return null;
		// Reads before advancing, so the first kmer is charset[0] repeated k times, e.g. "AAA",
		// then "AAC".
		String kmer = getNext();
		current++;
		setNext();
		return kmer;
	}
	/**
	 * not implemented
	 */
	public void remove()
	{
		
	}
	
	public static void main(String[] args)
	{
		String[] set = {".", "*"};
		for(int i=1; i<=64; i++)
		{
			System.out.println(set.length+"^"+i);
			long beg = System.currentTimeMillis();
			BigInteger bis = BigInteger.ONE;
			BigInteger cardinality = new BigInteger(set.length+"");
			for(int j=0; j<i; j++) bis = bis.multiply(cardinality);
			for(BigInteger bi=BigInteger.ZERO; bi.compareTo(bis)<0; bi = bi.add(BigInteger.ONE))
			{
				
			}
			long end = System.currentTimeMillis();
			System.out.println("for "+(end-beg)*0.001+"s");
		}
		
		for(int i=10; i<=64; i++)
		{
			System.out.println(i);
			long beg = System.currentTimeMillis();
			double size = Math.pow(set.length, i);
			for(long j=0; j<size; j++)
			{
				
			}
			long end = System.currentTimeMillis();
			System.out.println("for "+(end-beg)*0.001+"s");
			beg = System.currentTimeMillis();
			KmerIterator ki = new KmerIterator(set, i);
			while(ki.hasNext())
			{
				ki.next();
			}
			end = System.currentTimeMillis();
			System.out.println("iterator "+(end-beg)*0.001+"s");
			beg = System.currentTimeMillis();
			end = System.currentTimeMillis();
			System.out.println("method "+(end-beg)*0.001+"s");
		}
	}
	
	
}
