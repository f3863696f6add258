package shopserver;

/**
 * One server stand-in for the whole test run. This package is kept out of Robolectric's sandboxes
 * (AppTestRunner), so every test class sees the same server and state.
 */
public final class SharedServer {
    private static ShopServer server;

    public static synchronized ShopServer get() {
        if (server == null) {
            try {
                server = new ShopServer("stubs/shop-seed.json");
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("bravitec.base_url", server.baseUrl());
            System.setProperty("bravitec.collector_url", server.baseUrl() + "/collector");
            System.setProperty("bravitec.service_url", server.baseUrl());
            System.setProperty("bravitec.config_url", server.baseUrl() + "/config.txt");
        }
        return server;
    }
}
