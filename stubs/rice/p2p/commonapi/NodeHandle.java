// Stand-in (stubs/rice): a reference to a node of the overlay.
package rice.p2p.commonapi;

import java.io.Serializable;

public interface NodeHandle extends Serializable {
	Id getId();
}
