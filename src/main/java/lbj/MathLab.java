/*
 * Computes binomial coefficients as int products and sums them, weighted by powers of two, in
 * getHashCount; main prints those sums beside running sums of powers of three for lengths 1 to 10.
 */
package lbj;

public class MathLab
{
	
	/**
	 * number of r-combinations of n, or -1 if n is smaller than r
	 */
	public static int combination(int n, int r)
	{
		if(n<r) return -1;
		int numerator = 1;
		int denominator = 1;
		int n0 = n;
		int n1 = n-r+1;
		int d0 = r;
		int d1 = 1;
		for(int i=n0; i>=n1; i--) numerator *= i;
		for(int i=d0; i>=d1; i--) denominator *= i;
		return numerator/denominator;
	}
	public static int getHashCount(int l)
	{
		int count = 1;
		for(int i=0; i<l; i++)
		{
			// For l = 2 this adds C(2,0)*2 + C(2,1)*1 = 4 to the starting 1, giving 5.
			count += combination(l, i)*(int)Math.pow(2, l-i-1);
		}
		return count;
	}
	public static void main(String args[])
	{
		int last = 1;
		int off = 0;
		for(int i=1; i<=10; i++)
		{
			off += last;
			System.out.printf("%d| offset: %d ~ %d vs %d\n", i, off, getHashCount(i), last+(int)Math.pow(3, i-1));
			last = (int)(last+Math.pow(3, i-1));
		}
	}
}
