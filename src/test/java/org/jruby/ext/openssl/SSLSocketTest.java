package org.jruby.ext.openssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.jruby.RubyArray;
import org.jruby.RubyIO;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.builtin.IRubyObject;
import org.junit.After;
import org.junit.Test;

public class SSLSocketTest extends OpenSSLTestCase {
    private static final String SSL = "OpenSSL::SSL::";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final ServerSocketChannel server = open();
    private final IRubyObject key = call("OpenSSL::PKey::RSA", "generate", 2048);
    private final IRubyObject cert = cert("localhost", key, null, key, System.currentTimeMillis() - 60000, System.currentTimeMillis() + 3600000);
    private final IRubyObject serverContext = call(SSL + "SSLContext", "new");

    public SSLSocketTest() {
        call(serverContext, "cert=", cert);
        call(serverContext, "key=", key);
    }

    private static ServerSocketChannel open() {
        try {
            return ServerSocketChannel.open().bind(new InetSocketAddress("127.0.0.1", 0));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void close() throws Exception {
        executor.shutdownNow();
        server.close();
    }

    private IRubyObject clientContext(boolean trusted, int mode) {
        IRubyObject store = call("OpenSSL::X509::Store", "new");
        if (trusted) call(store, "add_cert", cert);
        IRubyObject context = call(SSL + "SSLContext", "new");
        call(context, "cert_store=", store);
        call(context, "verify_mode=", mode);
        return context;
    }

    /** The server's side: accepts one connection and hands its SSLSocket to the work. */
    private <T> Future<T> serve(Function<IRubyObject, T> work) {
        return executor.submit(() -> work.apply(call(SSL + "SSLSocket", "new", new RubyIO(runtime, server.accept()), serverContext)));
    }

    private IRubyObject client(IRubyObject context) throws Exception {
        return call(SSL + "SSLSocket", "new", new RubyIO(runtime, SocketChannel.open(server.getLocalAddress())), context);
    }

    /** Calls until the call no longer raises a wait error. */
    private IRubyObject retry(IRubyObject socket, String name, Object... args) throws InterruptedException {
        while (true) {
            try {
                return call(socket, name, args);
            } catch (RaiseException e) {
                if (!e.getException().getMetaClass().getName().startsWith(SSL + "SSLErrorWait")) throw e;
                Thread.sleep(1);
            }
        }
    }

    @Test
    public void echoesAndInspectsWithBlockingCalls() throws Exception {
        Future<String> served = serve(socket -> {
            call(socket, "accept");
            String ping = str(socket, "sysread", 4);
            call(socket, "syswrite", "pong");
            return ping + " " + str(call(socket, "cert"), "subject") + " " + call(socket, "peer_cert").isNil() + " "
                    + call(socket, "peer_cert_chain").isNil() + " " + ((RubyArray) call(socket, "cipher")).entry(1) + " "
                    + str(socket, "state") + " " + str(socket, "pending") + " " + str(socket, "verify_result") + " "
                    + str(socket, "session_reused?");
        });
        IRubyObject socket = client(clientContext(true, 1));
        assertEquals(socket, call(socket, "connect"));
        assertEquals("4", str(socket, "syswrite", "ping"));
        IRubyObject buffer = runtime.newString("");
        assertEquals(buffer, call(socket, "sysread", 10, buffer));
        assertEquals("pong", buffer.toString());
        assertEquals("ping /CN=localhost true true TLSv1.2 SSL negotiation finished successfully 0 0 false", served.get(10, TimeUnit.SECONDS));
        assertTrue(call(socket, "cert").isNil());
        assertEquals("/CN=localhost", str(call(socket, "peer_cert"), "subject"));
        assertEquals(1, ((RubyArray) call(socket, "peer_cert_chain")).size());
        RubyArray cipher = (RubyArray) call(socket, "cipher");
        assertEquals("TLSv1.2", cipher.entry(1).toString());
        assertTrue(Integer.parseInt(cipher.entry(2).toString()) >= 128);
        assertEquals("SSL negotiation finished successfully", str(socket, "state"));
        assertEquals("0", str(socket, "pending"));
        assertEquals("0", str(socket, "verify_result"));
        assertFalse(call(socket, "session_reused?").isTrue());
        call(socket, "sysclose");
    }

    @Test
    public void echoesWithNonBlockingCalls() throws Exception {
        Future<String> served = serve(socket -> {
            try {
                retry(socket, "accept_nonblock");
                String ping = retry(socket, "sysread_nonblock", 4).toString();
                retry(socket, "syswrite_nonblock", "pong");
                return ping;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        IRubyObject socket = client(clientContext(true, 1));
        retry(socket, "connect_nonblock");
        assertEquals("4", retry(socket, "syswrite_nonblock", "ping").toString());
        assertEquals("pong", retry(socket, "sysread_nonblock", 4).toString());
        assertEquals("ping", served.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void resumesAGivenSession() throws Exception {
        IRubyObject context = clientContext(true, 1);
        Future<IRubyObject> first = serve(socket -> call(socket, "accept"));
        IRubyObject socket = client(context);
        call(socket, "connect");
        first.get(10, TimeUnit.SECONDS);
        IRubyObject session = call(SSL + "Session", "new", socket);
        Future<IRubyObject> second = serve(s -> call(call(s, "accept"), "session_reused?"));
        IRubyObject again = client(clientContext(true, 1));
        call(again, "session=", session);
        call(again, "connect");
        assertTrue(second.get(10, TimeUnit.SECONDS).isTrue());
        assertTrue(call(again, "session_reused?").isTrue());
        Future<IRubyObject> third = serve(s -> call(call(s, "accept"), "session_reused?"));
        IRubyObject sameContext = client(context);
        call(sameContext, "connect");
        assertTrue(third.get(10, TimeUnit.SECONDS).isTrue());
        assertTrue(call(sameContext, "session_reused?").isTrue());
    }

    @Test(timeout = 20000)
    public void writeGoesOnWithUnfinishedHandshake() throws Exception {
        for (String write : new String[] { "syswrite_nonblock", "syswrite" }) {
            Future<String> served = serve(s -> str(call(s, "accept"), "sysread", 4));
            IRubyObject socket = client(clientContext(true, 1));
            assertRaises(SSL + "SSLErrorWaitReadable", () -> call(socket, "connect_nonblock"));
            assertEquals("4", retry(socket, write, "ping").toString());
            assertEquals("ping", served.get(10, TimeUnit.SECONDS));
        }
    }

    @Test(timeout = 20000)
    public void bytesCountedAsWrittenReachThePeer() throws Exception {
        CountDownLatch written = new CountDownLatch(1);
        int[] count = { 0 };
        Future<IRubyObject> served = serve(s -> {
            call(s, "accept");
            try {
                written.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            for (int read = 0; read < count[0]; ) read += str(s, "sysread", 65536).length();
            return call(s, "syswrite", "ok");
        });
        IRubyObject socket = client(clientContext(true, 1));
        call(socket, "connect");
        count[0] = Integer.parseInt(str(socket, "syswrite_nonblock", new byte[32 << 20]));
        written.countDown();
        assertEquals("ok", str(socket, "sysread", 2));
        served.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void verifiesPeerOnlyWhenAsked() throws Exception {
        Future<IRubyObject> refused = serve(socket -> call(socket, "accept"));
        IRubyObject strict = client(clientContext(false, 1));
        assertRaises("OpenSSL::SSL::SSLError", () -> call(strict, "connect"));
        call(strict, "sysclose");
        assertRaises("OpenSSL::SSL::SSLError", () -> {
            try {
                refused.get(10, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw (RuntimeException) e.getCause();
            }
        });

        Future<IRubyObject> served = serve(s -> {
            call(s, "accept");
            call(s, "sysclose");
            return s;
        });
        IRubyObject lenient = client(clientContext(false, 0));
        call(lenient, "connect");
        assertEquals("18", str(lenient, "verify_result"));
        served.get(10, TimeUnit.SECONDS);
        assertRaises("EOFError", () -> call(lenient, "sysread", 1));
    }

    @Test
    public void nonBlockingReadWaitsAndClosedSocketRaises() throws Exception {
        Future<IRubyObject> served = serve(socket -> call(socket, "accept"));
        IRubyObject socket = client(clientContext(true, 1));
        call(socket, "connect");
        served.get(10, TimeUnit.SECONDS);
        assertRaises(SSL + "SSLErrorWaitReadable", () -> call(socket, "sysread_nonblock", 1));
        call(socket, "sysclose");
        assertRaises(SSL + "SSLError", () -> call(socket, "sysread", 1));
        assertRaises(SSL + "SSLError", () -> call(socket, "connect"));
    }
}
