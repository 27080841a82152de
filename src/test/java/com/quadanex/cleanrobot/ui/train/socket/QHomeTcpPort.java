package com.quadanex.cleanrobot.ui.train.socket;

/** The port setting of the robot's local TCP service (6888 on a real robot) for the Q home tests. */
public final class QHomeTcpPort {

    private QHomeTcpPort() {
    }

    public static void set(int port) {
        TcpService.serverPort = port;
    }
}
