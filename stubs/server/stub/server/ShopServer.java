package stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's shop server, which can't be had. The app calls it over HTTPS under many
 * host names (stubs/hosts.txt); the test JVM's -Djdk.net.hosts.file points them all at 127.0.0.1
 * and its truststore trusts this server's certificate (both made by tools/server-certs.sh), so the
 * app's URLs stay as they are. Requests are POSTs of JSON parameters to /v1/user/...; each path has
 * a {@link Handler} (UserApi holds the account, SMS and bank card ones) working on the in-memory
 * {@link Store}. GET serves uploaded pictures by file name on any host (the pictures the seed
 * data names as a solid colour each), and bank icons (/combo.png?t=CODE, a solid colour per bank)
 * for the icon host.
 *
 * <p>Tests call {@link #startOnce()} and may read {@link #lastSmsCode}, {@link #reset()} the state,
 * or make the billing stand-in answer paid with {@link #setPaid}. The server runs once per JVM in
 * the system class loader's copy of these classes: a Robolectric sandbox that loads its own copy
 * hands each of these calls on to that one.
 *
 * <p>Run by hand: {@code java -cp <test-classes>:<gson.jar> stub.server.ShopServer} from the
 * project folder; -Dstub.server.port=N picks another port than 443.
 */
public final class ShopServer {

    private static final Map<String, Handler> ROUTES = new HashMap<>();
    private static HttpsServer server;
    private static volatile Store store;

    private ShopServer() {
    }

    /** Registers a handler for /v1/user/{path}. */
    static void route(String path, Handler handler) {
        ROUTES.put("/v1/user/" + path, handler);
    }

    private static void routes() {
        if (ROUTES.isEmpty()) {
            UserApi.register();
            BrowseApi.register();
            MineApi.register();
            VoucherApi.register();
            CartApi.register();
            BankApi.register();
            OrderApi.register();
            CollectApi.register();
            RefundApi.register();
            CommentApi.register();
            PayApi.register();
        }
    }

    /** The loopback address it listens on; the build's hosts file names the same one. */
    private static final String ADDRESS = System.getProperty("stub.server.address", "127.0.0.1");

    public static void main(String[] args) throws InterruptedException {
        startOnce();
        System.out.println("Shop server stand-in listening on https://" + ADDRESS + ":" + port());
        Thread.currentThread().join();
    }

    /** Starts the server on 127.0.0.1 (or -Dstub.server.address), port 443 (or -Dstub.server.port); later calls do nothing. */
    public static synchronized void startOnce() {
        Class<?> home = home();
        if (home != null) {
            call(home, "startOnce");
            return;
        }
        if (server != null) {
            return;
        }
        routes();
        store = new Store();
        int port = Integer.getInteger("stub.server.port", 443);
        try {
            HttpsServer s = HttpsServer.create(new InetSocketAddress(ADDRESS, port), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            s.createContext("/", ShopServer::serve);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "shop-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("shop server stand-in can't start on " + ADDRESS + ":" + port, e);
        }
    }

    public static synchronized void stop() {
        Class<?> home = home();
        if (home != null) {
            call(home, "stop");
            return;
        }
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The port it listens on, or -1 when stopped. */
    public static synchronized int port() {
        Class<?> home = home();
        if (home != null) {
            return (Integer) call(home, "port");
        }
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** Back to the seed data, and billing back to unpaid. */
    public static synchronized void reset() {
        Class<?> home = home();
        if (home != null) {
            call(home, "reset");
            return;
        }
        store = new Store();
        Billing.setPaid(false);
    }

    /** For tests: the stored orders (shop/addIndent makes them) as a JSON array. */
    public static synchronized String orders() {
        Class<?> home = home();
        if (home != null) {
            return (String) call(home, "orders");
        }
        Store s = store;
        synchronized (s) {
            return s.gson.toJson(s.orders);
        }
    }

    /** The last SMS code the server made for a phone number (sms/send, token/sms), or null. */
    public static synchronized String lastSmsCode(String phone) {
        Class<?> home = home();
        if (home != null) {
            return (String) call(home, "lastSmsCode", phone);
        }
        Store s = store;
        if (s == null) {
            return null;
        }
        synchronized (s) {
            Store.Sms sms = s.sms.get(phone);
            return sms == null ? null : sms.code;
        }
    }

    /** For tests only: makes the billing stand-in answer paid (true) or unpaid (false, the default). */
    public static synchronized void setPaid(boolean paid) {
        Class<?> home = home();
        if (home != null) {
            call(home, "setPaid", paid);
            return;
        }
        Billing.setPaid(paid);
    }

    /** The system class loader's copy of this class when this one is another loader's, else null. */
    private static Class<?> home() {
        try {
            Class<?> c = Class.forName(ShopServer.class.getName(), true, ClassLoader.getSystemClassLoader());
            return c == ShopServer.class ? null : c;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Object call(Class<?> home, String name, Object... args) {
        for (Method m : home.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                try {
                    return m.invoke(null, args);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("no " + name);
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        String file = System.getProperty("stub.server.keystore");
        try (InputStream in = file != null ? new FileInputStream(file)
                : ShopServer.class.getResourceAsStream("server.p12")) {
            if (in == null) {
                throw new IOException("no stub/server/server.p12 on the class path: run the build (tools/server-certs.sh)");
            }
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange exchange) {
        try {
            Request req = new Request(exchange);
            Handler handler = ROUTES.get(req.path);
            if (handler == null && "GET".equals(req.method)) {
                serveFile(exchange, req);
                return;
            }
            JsonObject reply;
            int status = 200;
            Store s = store;
            if (handler == null) {
                status = 404;
                reply = Handler.fail("404", "no endpoint " + req.path);
            } else {
                synchronized (s) {
                    try {
                        reply = handler.handle(req, s);
                    } catch (Request.Missing e) {
                        reply = Handler.fail("1", "缺少参数: " + e.getMessage());
                    }
                }
            }
            if (reply.has(Handler.PAGE)) {
                send(exchange, status, "text/html; charset=utf-8", reply.get(Handler.PAGE).getAsString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, status, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client is gone
            }
        } finally {
            exchange.close();
        }
    }

    private static void serveFile(HttpExchange exchange, Request req) throws IOException {
        if (req.path.equals("/combo.png")) {
            send(exchange, 200, "image/png", bankIcon(req.str("t")));
            return;
        }
        String name = req.path.substring(req.path.lastIndexOf('/') + 1);
        Store s = store;
        Store.Image image;
        boolean seeded;
        synchronized (s) {
            image = s.images.get(name);
            seeded = image == null && BrowseApi.seededPicture(s, name);
        }
        if (seeded) {
            // a picture the seed data names: a plain square in a colour of its own
            send(exchange, 200, "image/png", bankIcon(name));
            return;
        }
        if (image == null) {
            send(exchange, 404, "text/plain; charset=utf-8", ("no image " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, image.contentType, image.data);
        }
    }

    /** A square in one colour per bank code. */
    private static byte[] bankIcon(String code) throws IOException {
        BufferedImage icon = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.getHSBColor((String.valueOf(code).hashCode() & 0xff) / 256f, 0.7f, 0.8f).getRGB();
        for (int y = 0; y < icon.getHeight(); y++) {
            for (int x = 0; x < icon.getWidth(); x++) {
                icon.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(icon, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
