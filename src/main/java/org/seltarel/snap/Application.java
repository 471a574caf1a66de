package org.seltarel.snap;

import lannovo.DHTHandler;

/**
 * What a web application tells its components: where its files go in the DHT, and the web
 * server and context that serve them.
 */
public class Application {

    private DHTHandler storageContext;
    private String serverName;
    private int serverPort;
    private String context;

    public Application(DHTHandler storageContext, String serverName, int serverPort, String context) {
        this.storageContext = storageContext;
        this.serverName = serverName;
        this.serverPort = serverPort;
        this.context = context;
    }

    public DHTHandler getStorageContext() {
        return storageContext;
    }

    public String getServerName() {
        return serverName;
    }

    public int getServerPort() {
        return serverPort;
    }

    public String getContext() {
        return context;
    }
}
