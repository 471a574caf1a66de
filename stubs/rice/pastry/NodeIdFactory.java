// Stand-in (stubs/rice): makes node ids.
package rice.pastry;

public interface NodeIdFactory {
	NodeId generateNodeId();
}
