// Stand-in for the graph library's plain graph: a graph over the edges it is given.
package org.uva.geotools.graph.structure;

import java.util.ArrayList;
import java.util.Collection;

public class BasicGraph implements Graph {

	private Collection<Edge> edges;

	public BasicGraph(Collection<Edge> edges) {
		this.edges=new ArrayList<Edge>(edges);
	}

	public Collection getEdges() {
		return edges;
	}
}
