package com.iflytek.aichang.tv;

import java.net.BindException;

import tv.pelbevex.server.ContentServer;

/** Starts stubs/server for a test, waiting while another run on this machine holds its ports. */
public final class TestServer {

    private TestServer() {
    }

    public static ContentServer start() throws Exception {
        for (int tries = 0; ; tries++) {
            try {
                return ContentServer.start();
            } catch (BindException e) {
                if (tries > 600) throw e;
                Thread.sleep(200);
            }
        }
    }
}
