package lannovo.core.pastry;

import lannovo.util.pastry.HashGenerator;

/**
 * A Lannovo topic that is also a Scribe topic.
 */
public class Topic extends rice.p2p.scribe.Topic implements lannovo.core.Topic {
	private static final long serialVersionUID = 1L;

	public Topic(lannovo.core.Id id) {
		super((rice.p2p.commonapi.Id) id);
	}

	/**
	 * The topic of a name.
	 */
	public static Topic forName(String name) {
		return new Topic(HashGenerator.generateHash(name));
	}
}
