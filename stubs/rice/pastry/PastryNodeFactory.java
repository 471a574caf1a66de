// Stand-in (stubs/rice): makes overlay nodes.
package rice.pastry;

public abstract class PastryNodeFactory {
	/** A node that joins the ring of bootHandle, or starts a new ring when it is null. */
	public abstract PastryNode newNode(NodeHandle bootHandle);
}
