// Stand-in for the graph library's plain edge: an edge between two nodes with an id.
package org.uva.geotools.graph.structure;

public class BasicEdge implements Edge {

	private Node nodeA;
	private Node nodeB;
	private int id;

	public BasicEdge(Node nodeA, Node nodeB, int id) {
		this.nodeA=nodeA;
		this.nodeB=nodeB;
		this.id=id;
	}

	public Node getNodeA() {
		return nodeA;
	}

	public Node getNodeB() {
		return nodeB;
	}

	public int getID() {
		return id;
	}
}
