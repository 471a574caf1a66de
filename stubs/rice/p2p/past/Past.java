// Stand-in (stubs/rice): the overlay's replicated key/value store. Every member keeps a copy of
// every entry; a joining node copies the store of the node it joins through.
package rice.p2p.past;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rice.pastry.PastryNode;

public class Past {
	final Map<String, byte[]> entries = new ConcurrentHashMap<String, byte[]>();
	private final PastryNode node;

	public Past(PastryNode node) {
		this.node = node;
	}

	public void put(String key, byte[] value) {
		node.broadcast(new Object[] {"PUT", key, value});
	}

	public byte[] get(String key) {
		return entries.get(key);
	}

	public void remove(String key) {
		node.broadcast(new Object[] {"REMOVE", key});
	}

	public Map<String, byte[]> entries() {
		return entries;
	}
}
