// Stand-in (stubs/rice): random node ids.
package rice.pastry.standard;

import java.security.SecureRandom;

import rice.environment.Environment;
import rice.pastry.NodeId;
import rice.pastry.NodeIdFactory;

public class RandomNodeIdFactory implements NodeIdFactory {
	private final SecureRandom random = new SecureRandom();

	/**
	 * The environment is ignored here, while FreePastry's factory draws from the environment's
	 * random source.
	 */
	public RandomNodeIdFactory(Environment env) {
	}

	public NodeId generateNodeId() {
		byte[] b = new byte[20];
		random.nextBytes(b);
		return new NodeId(b);
	}
}
