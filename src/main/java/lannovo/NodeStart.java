package lannovo;

import org.seltarel.p2pcm.ComponentUtil;

/**
 * Starts this JVM's node from lannovo-config.xml, deploys the component jars named on the
 * command line and keeps running.
 */
public class NodeStart {

	public static void main(String[] args) throws Exception {
		Registry.loadRegistry("lannovo-config.xml");
		System.out.println("Lannovo node ready: " + Registry.getConnection().getLocalNodeHandle());
		for (String jar : args) {
			ComponentUtil.deployComponent(jar);
			System.out.println("Deployed " + jar);
		}
		Thread.currentThread().join();
	}
}
