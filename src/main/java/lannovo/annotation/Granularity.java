package lannovo.annotation;

/**
 * MULTICALL reaches every instance through the topic; DIRECTCALL is published directly to them.
 */
public enum Granularity {
	DIRECTCALL, MULTICALL
}
