package lannovo.core.pastry;

import java.io.Serializable;

/**
 * The content of a message on the overlay.
 */
public class LannovoContent implements Serializable {
	private static final long serialVersionUID = 1L;

	private Serializable content;

	public LannovoContent(Serializable content) {
		this.content = content;
	}

	public Serializable getContent() {
		return content;
	}
}
