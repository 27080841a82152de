package standin.device;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stands in for the robot's local TCP service (port 6888 on the robot) that the AI training screen
 * (ui.train.socket.TcpService) talks to. It listens on 127.0.0.1 on the port it is given (0 picks a
 * free one). The app writes 4-byte commands, low byte first (ByteUtils.big_intToByte, despite its
 * name, is little-endian): 2001 takes a photo, 2003 starts the AI
 * recognition of the named photo. The robot answers with frames of native-order int cmd, int
 * length and the body: 1002 carries a camera frame (PNG), 2002 reports the photo taken and 2004
 * reports that recognition started.
 */
public class RobotTcpStandIn implements AutoCloseable {

    private final ServerSocket server;
    private final List<Integer> received = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean running = true;
    private int photoCount;

    public RobotTcpStandIn(int port) throws IOException {
        server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread t = new Thread(this::acceptLoop, "robot-tcp-stand-in");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The commands received so far, in order. */
    public List<Integer> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), "robot-tcp-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            // the camera shows its first frame as soon as the app connects
            send(out, 1002, cameraFrame());
            while (running) {
                int cmd = Integer.reverseBytes(in.readInt());
                received.add(cmd);
                if (cmd == 2001) {
                    photoCount++;
                    byte[] photo = cameraFrame();
                    send(out, 1002, photo);
                    send(out, 2002, photo);
                } else if (cmd == 2003) {
                    send(out, 2004, ("recognition " + photoCount).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (IOException ignored) {
            // the app closed the connection
        }
    }

    private synchronized void send(OutputStream out, int cmd, byte[] body) throws IOException {
        ByteBuffer frame = ByteBuffer.allocate(8 + body.length).order(ByteOrder.nativeOrder());
        frame.putInt(cmd).putInt(body.length).put(body);
        out.write(frame.array());
        out.flush();
    }

    /** A small camera picture; each photo taken shifts the object in view. */
    private byte[] cameraFrame() throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.DARK_GRAY);
        g.fillRect(0, 0, 64, 48);
        g.setColor(Color.ORANGE);
        g.fillRect(8 + (photoCount * 8) % 40, 16, 16, 16);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    @Override
    public void close() throws IOException {
        running = false;
        server.close();
    }
}
