// Stand-in for the graph library's plain node: it keeps the edges added to it.
package org.uva.geotools.graph.structure;

import java.util.ArrayList;
import java.util.List;

public class BasicNode implements Node {

	private List<Edge> edges=new ArrayList<Edge>();

	public List getEdges() {
		return edges;
	}

	public void add(Edge edge) {
		edges.add(edge);
	}
}
