/*
 * Represents a node of a rooted tree with optional data, a name and the distance on the branch to
 * its parent. addChild and removeChild walk from this node up through every ancestor to adjust
 * descendant count, height and length, then shift level and distance from the root across the
 * moved subtree. addChildForce only inserts into the children list and updates none of these
 * fields. calculateLength recomputes a length from branch distances alone.
 */
package lbj;

import java.util.ArrayList;
import java.util.List;

public class Node<T>
{
	private T data;
	private String name;
	private double distance;
	/**
	 * Null marks a root; addChild accepts only a child whose parent is null, and removeChild sets
	 * it back to null.
	 */
	private Node<T> parent;
	private List<Node<T>> children = new ArrayList<Node<T>>();
	private int height = 0; // number of children levels under this node
	private int level = 0; // depth of this node from a root
	private double distanceFromRoot= 0; // sum of distance between this node and the root
	private int numberOfDescendants = 0; // number of nodes under this node
	private double length = 0; // longest path distance from this node down to a leaf
	
	public boolean isRoot() {
		if (parent == null){
			return true;
		}
		else {
			return false;
		}
	}
	
	public boolean isLeaf() {
		if (children.size() == 0) {
			return true;
		} else {
			return false;
		}
	}
	public Node(T data)
	{
		this.data = data;
	}
	public Node(String name)
	{
		this.name = name;
	}
	public Node(T data, String name)
	{
		this.data = data;
		this.name = name;
	}
	public T getData()
	{
		return data;
	}
	public void setData(T data)
	{
		this.data = data;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public double getDistance()
	{
		return distance;
	}
	public void setDistance(double distance)
	{
		this.distance = distance;
	}
	public Node<T> getParent()
	{
		return parent;
	}
	public void setParent(Node<T> parent)
	{
		this.parent = parent;
	}
	public List<Node<T>> getChildren()
	{
		return children;
	}

	public boolean addChildForce(Node<T> child) {
		return addChildForce(children.size(), child);
	}
	public boolean addChild(Node<T> child, double distance) {
		return addChild(children.size(), child, distance);
	}

	/**
	 * Inserts at the given index, shifting later children right; the child's parent and distance
	 * and all cached counts, heights and lengths stay as they were.
	 */
	public boolean addChildForce(int index, Node<T> child) {
		children.add(index, child);
		return true;
	}
	
	public boolean addChild(int index, Node<T> child, double distance) {
		// A child that already has a parent is refused with false and nothing changes.
		if (child.isRoot()==false) {
			return false;
		}
		
		// Set before the ancestor walk, whose first step reads child.distance to raise this node's
		// length.
		child.setDistance(distance);
		
		// update descendants of ancestors
		final int newDescendants = 1 + child.getNumberOfDescendants();
		Node<T> last = child;
		// update ancestors chain all the way up to the root
		Node<T> current = this;
		do {
			// Adding a subtree can only raise heights and lengths, so each is replaced only when
			// the path through the node below beats it; a leaf added at distance 2 to a node of
			// length 1 lifts it to 0 + 2 = 2.
			current.numberOfDescendants += newDescendants;
			final int newHeight = 1 + last.height;
			if (newHeight > current.height) {
				current.height = newHeight;
			}
			final double newLength = last.length + last.distance;
			if (newLength > current.length) {
				current.length = newLength;
			}
			
			last = current;
			current = current.parent;
		} while (current != null);

		// The child and its whole subtree are shifted by this node's level plus one and by this
		// node's distance from the root plus the branch distance; removeChild subtracts the same
		// amounts.
		child.updateLevel( getLevel() + 1);
		child.updateDistanceFromRoot( getDistanceFromRoot() + child.distance );

		child.setParent(this);
		children.add(index, child);
		
		return true;
	}
	
	public Node<T> removeChild(int index) {
		if ((index < 0) || (index >= children.size())) {
			return null;
		}
		
		Node<T> child = children.get(index);
		
		// update descendants of ancestors
		final int oldDescendants = 1 + child.getNumberOfDescendants();
		Node<T> last = child;
		// update ancestors chain all the way up to the root
		Node<T> current = this;
		do {
			current.numberOfDescendants -= oldDescendants;
			
			// Each node is measured over its own children, leaving out the removed one; a node
			// left with no children is a leaf of height 0.
			int maxHeight = -1;
			for (int i = 0; i < current.children.size(); i++) {
				// The removed child is still in this node's list, so it is skipped by index only
				// at this node; higher ancestors read their children's already updated heights.
				if ((current != this || i != index) && (maxHeight < current.children.get(i).getHeight())) {
					maxHeight = current.children.get(i).getHeight();
				}
			}
			current.height = maxHeight + 1;
			
			double maxLength = 0;
			for (int i = 0; i < current.children.size(); i++) {
				if ((current != this || i != index) && (maxLength < current.children.get(i).getLength() + current.children.get(i).getDistance())) {
					maxLength = current.children.get(i).getLength() + current.children.get(i).getDistance();
				}
			}
			current.length = maxLength;

			
			last = current;
			current = current.parent;
		} while (current != null);
		
		child.updateLevel( -( getLevel() + 1) );
		child.updateDistanceFromRoot( -( getDistanceFromRoot() + child.distance ) );

		child.setParent(null);
		// Removed from the list only after the walk, since the skip above relies on index still
		// pointing at this child.
		children.remove(index);
		
		return child;
	}
	public int getHeight() {
		return height;
	}	
	public void setLevel(int level) {
		this.level = level;
	}
	public int getLevel() {
		return level;
	}

	public void updateDistanceFromRoot(double d) {
		distanceFromRoot+= d;
		
		for (int i = 0; i < getChildren().size(); i++) {
			getChildren().get(i).updateDistanceFromRoot( d );
		}
	}
	public void setDistanceFromRoot(double distanceFromRoot) {
		this.distanceFromRoot = distanceFromRoot;
	}
	public double getDistanceFromRoot() {
		return distanceFromRoot;
	}
	public void updateLevel(int levels) {
		level += levels;
		
		for (int i = 0; i < getChildren().size(); i++) {
			getChildren().get(i).updateLevel(levels);
		}
	}
	public int getNumberOfDescendants() {
		return numberOfDescendants;
	}
	public double getLength() {
		return length;
	}
	public void setLength(double length) {
		this.length = length;
	}
	

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static double calculateLength(Node current) {
		if (current.isLeaf()) {
			return 0;
		}
		
		double max = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < current.getChildren().size(); i++) {
			// get descendant tree rooted at each child
			Node child = (Node)current.getChildren().get(i);
			double length = child.getDistance() + calculateLength(child);
			if (max < length) {
				max = length;
			}
		}
		return max;
	}
}
