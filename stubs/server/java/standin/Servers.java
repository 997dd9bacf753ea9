// Starts the stand-in servers together (backend, IM, OSS), for tests and local runs.
package standin;

import standin.backend.BackendServer;
import standin.im.ImServer;
import standin.oss.OssServer;

public final class Servers {
    public final BackendServer backend;
    public final ImServer im;
    public final OssServer oss;

    /** Port 0 for each gives free ports (tests); the defaults are those of the app's settings.xml. */
    public Servers(int apiPort, int wsPort, int imHttpPort, int ossPort) throws Exception {
        backend = new BackendServer().start(apiPort);
        im = ImServer.start(wsPort, imHttpPort);
        oss = new OssServer().start(ossPort);
        backend.ossBase("http://127.0.0.1:" + oss.port());
    }

    /** Points the app at these servers: the system properties App reads over its settings. */
    public Servers pointApp() {
        System.setProperty("fieldvideo.api_base", "http://127.0.0.1:" + backend.port() + "/");
        System.setProperty("fieldvideo.im_base", im.wsBase());
        System.setProperty("fieldvideo.im_api_base", im.httpBase());
        System.setProperty("fieldvideo.oss_endpoint", "http://127.0.0.1:" + oss.port());
        return this;
    }

    public static void main(String[] args) throws Exception {
        Servers s = new Servers(18080, 18081, 18082, 18083);
        System.out.println("stand-ins: backend :" + s.backend.port() + ", IM ws :" + s.im.wsPort()
                + " http :" + s.im.httpPort() + ", OSS :" + s.oss.port());
    }
}
