/*
 * Holds a tree as a root Node and lists its nodes breadth first, its internal nodes, and its
 * leaves depth first. exportAsNewick and exportAsUnscaledNewick write the tree in Newick form by
 * recursion over children, with or without branch distances. parseNewick builds a tree from one
 * ';'-terminated Newick string by handling parenthesised groups breadth first and attaching nodes
 * through Node.addChild, and importNewick cuts a string into such trees at each ';'.
 */
package lbj;

import java.util.ArrayList;
import java.util.List;

public class Tree<T>
{
	String newickString = null;
	private Node<T> root;
	
	public Tree(){}
	
	public Tree(Node<T> root) {
		this.root = root;
	}
	public Node<T> getRoot() {
		return root;
	}
	public void setRoot(Node<T> root) {
		this.root = root;
	}
	
	/**
	 * public List<Node<T>> getNodes() get the list of nodes of the tree in BFS
	 * order
	 */
	public List<Node<T>> getNodes()
	{
		List<Node<T>> nodes = new ArrayList<Node<T>>();
		// The list doubles as a queue: index walks forward and nothing is removed, so nodes come
		// out level by level. The root must be set, or this call throws NullPointerException.
		List<Node<T>> queue = new ArrayList<Node<T>>(root.getNumberOfDescendants());
		queue.add(root);

		for (int index = 0; index < queue.size(); index++) {
			Node<T> current = queue.get(index);
			nodes.add(current);
			if (current.isLeaf() == false) {
				queue.addAll(current.getChildren());
			}
		}
		return nodes;
	}
	public List<Node<T>> getInternalNodes()
	{
		List<Node<T>> internalNodes = new ArrayList<Node<T>>();
		List<Node<T>> queue = new ArrayList<Node<T>>(root.getNumberOfDescendants());
		queue.add(root);

		for (int index = 0; index < queue.size(); index++) {
			Node<T> current = queue.get(index);
			// Leaves are neither listed nor expanded, so a tree of one node gives an empty list.
			if(!current.isLeaf())
			{
				internalNodes.add(current);
				queue.addAll(current.getChildren());
			}
		}
		return internalNodes;
	}
	/**
	 * public List<Node<T>> getLeaves() get the list of leaves of the tree in
	 * depth-first order
	 */
	public List<Node<T>> getLeaves()
	{
		List<Node<T>> leaves = new ArrayList<Node<T>>();
		
		dfs(root, leaves);
		return leaves;
		
	}
	
	/**
	 * a recursive method to get the list of leaves of a tree
	 * 
	 * @param parent
	 *            a local root for recursive
	 * @param list
	 *            a list of leaves
	 */
	public void dfs(Node<T> parent, List<Node<T>> list)
	{
		if(!parent.isLeaf())
		{
			for(int i=0; i<parent.getChildren().size(); i++)
			{
				dfs(parent.getChildren().get(i), list);
			}
		}
		else
		{
			list.add(parent);
		}
	}
	public String exportAsNewick()
	{
		if(root==null) return "";
		
		return traversal(root);
		
	}
	/**
	 * A root r with leaves a:1.0 and b:2.0 gives (a:1.0,b:2.0)r; with no distance for the root; a
	 * root that is a leaf is written as name:distance without ';'.
	 */
	public static String traversal(Node node)
	{
		if(node.isLeaf())
		{
			return node.getName()+":"+node.getDistance();
		}
		else
		{
			String result = "";
			for(int i=0; i<node.getChildren().size(); i++)
			{
				result += traversal((Node)node.getChildren().get(i));
				if(i+1<node.getChildren().size()) result += ",";
			}
			result = "(" + result + ")";
			String label = node.getName();
			if(node.isRoot()) label += ";";
			else label += ":"+node.getDistance();
			return result+label;
		}
	}
	public String exportAsUnscaledNewick()
	{
		if(root==null) return "";
		
		return unscaledTraversal(root);
		
	}
	public static String unscaledTraversal(Node node)
	{
		if(node.isLeaf())
		{
			return node.getName();
		}
		else
		{
			String result = "";
			for(int i=0; i<node.getChildren().size(); i++)
			{
				result += unscaledTraversal((Node)node.getChildren().get(i));
				if(i+1<node.getChildren().size()) result += ",";
			}
			
			// The root's name is replaced by ';', so a root r over leaves a and b gives (a,b);.
			return "(" + result + ")" + (node.isRoot() ? ";" : node.getName());
		}
	}
	
	/**
	 * parses a single newick tree terminated by ';'
	 * 
	 * @param newickString
	 */
	public static Tree parseNewick(String newickString)
	{
		if(!newickString.endsWith(";")) return null;
		Tree tree = new Tree();
		tree.newickString = newickString;
		
		String name = "";
		double distance = 0.0;
		//	find root tag
		int index = newickString.lastIndexOf(')');
		// The root label lies between the last ')' and the ';': for (a:1,b:2)r:0.5; the name is r
		// and the distance 0.5. With no ')' the whole text before ';' is the label. An unparsable
		// root distance throws NumberFormatException, unlike the child labels below.
		if(index+1<newickString.length()-1)
		{
			String string = newickString.substring(index+1, newickString.length()-1);
			int separatorIdx = string.lastIndexOf(":");
			// only has ROOT
			if(separatorIdx<0)
			{
				name = string;
			}
			else
			{
				name = string.substring(0, separatorIdx);
				distance = Double.parseDouble(string.substring(separatorIdx+1));
			}
		}
		// Takes the first character as the root's opening '(' and keeps what lies inside it. A tree
		// with no ')' is a single leaf, the root, and has no descendants.
		String descendant = index < 0 ? "" : newickString.substring(1, index);
		
		Node root = new Node(name);
		root.setDistance(distance);
		tree.setRoot(root);
		// Parallel lists: entry k of queue holds the text inside the parentheses of node k of
		// parents.
		ArrayList<Node> parents = new ArrayList<Node>();
		ArrayList<String> queue = new ArrayList<String>();
		parents.add(root);
		queue.add(descendant);
		// bfs
		String indentation = "\t";
		for(int queueIndex = 0; queueIndex<queue.size(); queueIndex++)
		{
			Node parent = parents.get(queueIndex);
			String current = queue.get(queueIndex);
			// Scans one nesting level: each '(' is matched to its closing ')' by depth counting,
			// and other text is read as a leaf up to the next ','.
			for(int i=0; i<current.length(); i++)
			{
				// find a descendant
				if(current.charAt(i) == '(')
				{
					// deal with internal node
					int openedParenthesis = 0;
					for(int j=i+1; j<current.length(); j++)
					{
						char c = current.charAt(j);
						if(c == ')')
						{
							if(openedParenthesis == 0)
							{
								// The group's inner text is queued with the new node as its
								// parent, so deeper levels are parsed after this one; each later
								// addChild walks up and keeps the ancestors' counts, heights and
								// lengths correct.
								String subTree = current.substring(i+1, j);
								String values = "";
								int end;
								// Putting i at the length ends the scan of this entry; otherwise i
								// lands on the comma or the ')', and the loop's i++ steps past it.
								if(current.length()>j+1)
								{
									end = current.indexOf(',', j+1);
									if(end<0)
									{
										values = current.substring(j+1);
										i = current.length();
									}
									else
									{
										values = current.substring(j+1, end);
										i = end;
									}
								}
								else
								{
									values = "";
									i = j;
								}
								String nodeName = "";
								double nodeDistance = 0.0;
								// The last ':' splits name from distance, so x:1.5 gives name x
								// and 1.5; without ':' the whole text is the name with distance 0.
								// An unparsable distance is printed and left at 0.
								int distIdx = values.lastIndexOf(':');
								if(distIdx<0)
								{
									nodeName = values;
								}
								else
								{
									nodeName = values.substring(0, distIdx);
									try
									{
										nodeDistance = Double.parseDouble(values.substring(distIdx+1));
									}
									catch(NumberFormatException e)
									{
										e.printStackTrace();
									}
								}
								Node node = new Node(nodeName);
								parent.addChild(node, nodeDistance);
								parents.add(node);
								queue.add(subTree);
								// Leaves only the search for the matching ')'; the outer scan
								// continues from the updated i.
								break;
							}
							else
							{
								openedParenthesis --;
							}
						}
						else if(c == '(')
						{
							openedParenthesis ++;
						}
					}
				}
				else
				{
					int end = current.indexOf(',', i);
					if(end<0)
					{
						// Without a further ',' the rest of the entry is the last leaf, and break
						// ends this entry.
						String values = current.substring(i);
						String nodeName = "";
						double nodeDistance = 0.0;
						int distIdx = values.lastIndexOf(':');
						if(distIdx<0)
						{
							nodeName = values;
						}
						else
						{
							nodeName = values.substring(0, distIdx);
							try
							{
								nodeDistance = Double.parseDouble(values.substring(distIdx+1));
							}
							catch(NumberFormatException e)
							{
								e.printStackTrace();
							}
						}
						Node node = new Node(nodeName);
						parent.addChild(node, nodeDistance);
						break;
					}
					else
					{
						String values = current.substring(i, end);
						String nodeName = "";
						double nodeDistance = 0.0;
						int distIdx = values.lastIndexOf(':');
						if(distIdx<0)
						{
							nodeName = values;
						}
						else
						{
							nodeName = values.substring(0, distIdx);
							try
							{
								nodeDistance = Double.parseDouble(values.substring(distIdx+1));
							}
							catch(NumberFormatException e)
							{
								e.printStackTrace();
							}
						}
						Node node = new Node(nodeName);
						parent.addChild(node, nodeDistance);
						// add the missing daughter node with name empty and distance 0
						if(end+1==current.length())
						{
							Node lastNode = new Node("");
							parent.addChild(lastNode, 0.0);
						}
						i = end;
					}
				}
			}// for(int i=0; i<current.length(); i++)
			indentation += "\t";
		}// for(int queueIndex = 0; queueIndex<queue.size(); queueIndex++)
		return tree;
	}
	
	/**
	 * splits the input at each ';' and parses every tree found
	 * 
	 * @param newickString
	 * @return
	 */
	public static Tree[] importNewick(String newickString)
	{
		List<Tree> treeList = new ArrayList<Tree>();
		int lastIndex = 0;
		for(int i=0; i<newickString.length(); i++)
		{
			// find all tree
			if(newickString.charAt(i) == ';')
			{
				String string = newickString.substring(lastIndex, i+1);
				// Each cut still ends with ';' after trimming, so parseNewick never returns null
				// here; text after the last ';' is not parsed.
				string = string.trim();
				Tree tree = parseNewick(string);
				treeList.add(tree);
				lastIndex = i+1;
			}
		}
		return treeList.toArray(new Tree[treeList.size()]);
	}
	
	/**
	 * recursively prints the tree in preorder, indenting each level
	 * 
	 * @param indentation
	 * @param parent
	 */
	public static void printDFS(String indentation, Node parent)
	{
		// Prints the quoted name and the distance, adding two spaces of indentation per level.
		System.out.println(indentation+"\""+parent.getName()+"\""+" ("+parent.getDistance()+")");
		for(int i=0; i<parent.getChildren().size(); i++)
		{
			Node current = (Node)parent.getChildren().get(i);
			printDFS(indentation+"  ", current);
		}
	}
}
