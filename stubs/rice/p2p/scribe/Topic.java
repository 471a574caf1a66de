// Stand-in (stubs/rice): a publish/subscribe topic, named by a key.
package rice.p2p.scribe;

import java.io.Serializable;

import rice.p2p.commonapi.Id;

public class Topic implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Id id;

	public Topic(Id id) {
		this.id = id;
	}

	public Id getId() {
		return id;
	}

	public boolean equals(Object o) {
		return o instanceof Topic && id.equals(((Topic) o).id);
	}

	public int hashCode() {
		return id.hashCode();
	}

	public String toString() {
		return "[Topic " + id + "]";
	}
}
