// Stand-in for the company's MQTT push broker: moquette in process, reached as wss://127.0.0.1:<port>/mqtt.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import javax.net.ssl.SSLServerSocket;

import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;
import io.moquette.broker.subscriptions.ISubscriptionsDirectory;
import io.moquette.broker.subscriptions.Subscription;
import io.moquette.broker.subscriptions.Topic;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

/**
 * moquette, in memory, with only its plain websocket listener (path /mqtt) on a free 127.0.0.1 port,
 * behind a TLS front on 127.0.0.1 that serves the stand-in keystore (javax.net.ssl.trustStore) and
 * passes each connection on with the query cut off the request line: the app asks for
 * /mqtt?appKey=..&isPush=true and moquette's websocket handler matches the path exactly. It logs in
 * the (user, token) pairs that PushEndpoints' getToken issued for the client id.
 * <p>
 * The app never subscribes (it relies on server-side subscriptions, with cleanSession=false):
 * {@link #publish} subscribes the client to push/&lt;clientId&gt; in moquette's subscription
 * directory (no public API for that in 0.17, so by reflection) and publishes there at QoS 1.
 * <p>
 * Started once per JVM like StandInServer: the broker is kept in the system properties and reached
 * through java.util.function values, so every Robolectric sandbox calls the same broker.
 */
public final class PushBroker {

    /**
     * Key in the JVM-wide system properties for an Object[] of {Integer front port, Predicate
     * connected, BiFunction publish}. Only java.* types are stored, so code from any class loader
     * can cast them.
     */
    private static final String KEY = "server.PushBroker";

    private PushBroker() {
    }

    /** Starts the broker once per JVM and tells PushEndpoints its port; answers the port. */
    public static synchronized int start() {
        Object[] shared = (Object[]) System.getProperties().get(KEY);
        if (shared == null) {
            try {
                shared = launch();
            } catch (Exception e) {
                throw new IllegalStateException("push broker did not start", e);
            }
            System.getProperties().put(KEY, shared);
        }
        // This is set on every call, not only on launch, so a caller that finds the broker already
        // running still gets its port. The port is the TLS front's, not moquette's websocket port.
        PushEndpoints.brokerPort = (Integer) shared[0];
        return PushEndpoints.brokerPort;
    }

    /** True while a client with this id is connected. */
    @SuppressWarnings("unchecked")
    public static boolean isConnected(String clientId) {
        return ((Predicate<String>) shared()[1]).test(clientId);
    }

    /**
     * Sends the payload to the client with this id (QoS 1, on push/&lt;clientId&gt;). Answers whether
     * the client was connected; a message to a kept session that is offline waits in it.
     */
    @SuppressWarnings("unchecked")
    public static boolean publish(String clientId, String payload) {
        return ((BiFunction<String, String, Boolean>) shared()[2]).apply(clientId, payload);
    }

    private static Object[] shared() {
        Object[] shared = (Object[]) System.getProperties().get(KEY);
        if (shared == null) {
            throw new IllegalStateException("PushBroker.start() first");
        }
        return shared;
    }

    private static Object[] launch() throws Exception {
        InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        int wsPort;
        // Binding port 0 makes the OS pick a free port. The probe is closed at once so moquette
        // can bind that port itself.
        try (ServerSocket probe = new ServerSocket(0, 0, loopback)) {
            wsPort = probe.getLocalPort();
        }
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        // Every listener except the plain websocket one is turned off, because TLS is done by the
        // front socket below.
        props.setProperty("port", "disabled");
        props.setProperty("ssl_port", "disabled");
        props.setProperty("secure_websocket_port", "disabled");
        props.setProperty("websocket_port", String.valueOf(wsPort));
        props.setProperty("websocket_path", "/mqtt");
        // With anonymous logins off, every CONNECT goes through the authenticator below.
        props.setProperty("allow_anonymous", "false");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        Server server = new Server();
        // A CONNECT without a password is refused. Otherwise the password bytes are read as UTF-8
        // and must match a token PushEndpoints issued for this client id and user.
        IAuthenticator logins = (clientId, user, password) ->
                password != null && PushEndpoints.tokenValid(clientId, user, new String(password, StandardCharsets.UTF_8));
        server.startServer(new MemoryConfig(props), null, null, logins, null);

        // The front socket takes a free loopback port with a backlog of 50 and uses
        // StandInServer's TLS context. Its port is the one start() answers.
        SSLServerSocket front = (SSLServerSocket) StandInServer.sslContext().getServerSocketFactory().createServerSocket(0, 50, loopback);
        daemon(() -> accept(front, loopback, wsPort), "push broker front").start();

        // Reflection reaches the server's dispatcher and then its subscriptions directory. If a
        // field is not there, getDeclaredField throws and start() reports that the broker did not
        // start.
        Field dispatcher = Server.class.getDeclaredField("dispatcher");
        dispatcher.setAccessible(true);
        Object postOffice = dispatcher.get(server);
        Field subscriptionsField = postOffice.getClass().getDeclaredField("subscriptions");
        subscriptionsField.setAccessible(true);
        ISubscriptionsDirectory subscriptions = (ISubscriptionsDirectory) subscriptionsField.get(postOffice);

        Predicate<String> connected = clientId -> {
            for (ClientDescriptor client : server.listConnectedClients()) {
                if (client.getClientID().equals(clientId)) {
                    return true;
                }
            }
            return false;
        };
        BiFunction<String, String, Boolean> publish = (clientId, payload) -> {
            String topic = "push/" + clientId;
            // Adding the subscription on each publish routes the message to this client's session
            // even though the client never subscribed. A kept session that is offline holds the
            // message until the client returns.
            subscriptions.add(new Subscription(clientId, new Topic(topic), MqttQoS.AT_LEAST_ONCE));
            // This is read before publishing, so the answer tells whether the client was connected
            // when the message went out.
            boolean online = connected.test(clientId);
            server.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_LEAST_ONCE)
                    .retained(false).payload(Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8)).build(), "PushBroker");
            return online;
        };
        // The order must match the indexes read by start, isConnected and publish: 0 is the port,
        // 1 the predicate, 2 the function.
        return new Object[]{front.getLocalPort(), connected, publish};
    }

    private static void accept(SSLServerSocket front, InetAddress loopback, int wsPort) {
        while (true) {
            Socket client;
            try {
                client = front.accept();
            } catch (IOException e) {
                // Any accept failure ends the loop, so no further connections are taken.
                return;
            }
            // Each connection gets its own thread, so a slow client does not hold up the accept
            // loop.
            daemon(() -> pass(client, loopback, wsPort), "push broker front").start();
        }
    }

    /** Hands the request head on without its query, then copies both ways until one side closes. */
    private static void pass(Socket client, InetAddress loopback, int wsPort) {
        Socket back = null;
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b;
            // Reading one byte at a time consumes nothing past the blank line that ends the HTTP
            // head. The websocket frames that follow stay in the stream for copy.
            while ((b = in.read()) != -1) {
                head.write(b);
                // ISO-8859-1 maps each byte to one char and back, so the head is forwarded byte
                // for byte apart from the cut query.
                String text = head.toString(StandardCharsets.ISO_8859_1);
                // Reading stops at the blank line, at end of stream, or once the head passes 65536
                // bytes; whatever was read is then forwarded.
                if (text.endsWith("\r\n\r\n") || head.size() > 65536) {
                    break;
                }
            }
            String text = head.toString(StandardCharsets.ISO_8859_1);
            back = new Socket(loopback, wsPort);
            // Only the request line changes. "GET /mqtt?appKey=a&isPush=true HTTP/1.1" matches as
            // "GET /mqtt" plus "?appKey=a&isPush=true" and becomes "GET /mqtt HTTP/1.1". A line
            // without "?" does not match and passes unchanged.
            back.getOutputStream().write(text.replaceFirst("^(\\S+ [^?\\s]*)\\?\\S*", "$1").getBytes(StandardCharsets.ISO_8859_1));
            Socket server = back;
            // Broker-to-app bytes go on a new thread while this thread copies app-to-broker bytes.
            daemon(() -> copy(server, client), "push broker front").start();
            copy(client, server);
        } catch (IOException e) {
            // back is still null if the connection to moquette failed, and close skips null.
            close(client);
            close(back);
        }
    }

    private static void copy(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                // Flushing each chunk passes websocket frames on at once.
                out.flush();
            }
        } catch (IOException ignored) {
            // the other side closed
        } finally {
            // Closing both sockets also ends the copy in the other direction, so both threads of a
            // connection finish together.
            close(from);
            close(to);
        }
    }

    private static void close(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private static Thread daemon(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        // Daemon threads do not keep the JVM alive once the tests are done.
        thread.setDaemon(true);
        return thread;
    }
}
