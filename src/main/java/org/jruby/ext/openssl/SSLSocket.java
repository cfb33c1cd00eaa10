/*
 * Runs TLS for a Ruby io over its SocketChannel with a JSSE SSLEngine. new stores the channel and
 * a Ruby SSLContext; connect, accept and their _nonblock forms go through handshake, which creates
 * the engine once through start and then lets negotiate drive wrap and unwrap until the engine is
 * done. Three buffers outlive each call: netOut holds encrypted bytes not yet sent, netIn holds
 * encrypted bytes not yet unwrapped, and appIn holds plaintext not yet returned to Ruby. A
 * non-blocking call that cannot go on raises SSLErrorWaitReadable or SSLErrorWaitWritable and
 * leaves engine and buffers as they are, so a retry resumes. session= must come before connect for
 * start to reuse that session's context and peer key.
 */
package org.jruby.ext.openssl;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLEngineResult.HandshakeStatus;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyClass;
import org.jruby.RubyIO;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.Arity;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::SSL::SSLSocket: TLS over the io's SocketChannel, through a JSSE SSLEngine.
 */
public class SSLSocket extends RubyObject {
    /**
     * Zero-length source for wrap when the engine only has handshake or close records to emit;
     * nothing is ever put into it.
     */
    private static final ByteBuffer EMPTY = ByteBuffer.allocate(0);

    private SocketChannel channel;
    /**
     * The Ruby SSLContext from new, or a fresh default one; start asks it for the JSSE context and
     * whether peers are verified.
     */
    private SSLContext sslContext;
    /**
     * Context the engine is created from: set by session= when resuming, otherwise by start;
     * SSLSession copies it so a later socket can create its engine from the same session cache.
     */
    private javax.net.ssl.SSLContext context;
    /**
     * Session given to session=; when set, start takes peer host and port from it, the key under
     * which JSSE looks up a cached session.
     */
    private javax.net.ssl.SSLSession resume;
    /**
     * Wall-clock milliseconds at which start began the handshake; session_reused_p compares the
     * session's creation time against it.
     */
    private long handshakeStart;
    private SSLEngine engine;
    /**
     * Between calls all three buffers are in fill mode, with position at the end of pending data;
     * each use flips, consumes, then compacts to restore that.
     */
    private ByteBuffer netIn, netOut, appIn;
    /**
     * Set once negotiate sees the handshake end; write handshakes again while it is false, and
     * cipher returns nil.
     */
    private boolean established;

    public SSLSocket(Ruby runtime, RubyClass klass) {
        super(runtime, klass);
    }

    /**
     * Registers OpenSSL::SSL::SSLSocket and its methods; initialize is private, so only new
     * reaches it.
     */
    static void createSSLSocket(Ruby runtime, RubyModule mSSL) {
        RubyClass cSocket = mSSL.defineClassUnder("SSLSocket", runtime.getObject(), SSLSocket::new);
        cSocket.addMethod("initialize", new SSLSocket$INVOKER$i$0$0$_initialize(cSocket, Visibility.PRIVATE));
        cSocket.addMethod("connect", new SSLSocket$INVOKER$i$0$0$connect(cSocket, Visibility.PUBLIC));
        cSocket.addMethod("accept", new SSLSocket$INVOKER$i$0$0$accept(cSocket, Visibility.PUBLIC));
        cSocket.addMethod("connect_nonblock", new SSLSocket$INVOKER$i$0$0$connect_nonblock(cSocket, Visibility.PUBLIC));
        cSocket.addMethod("accept_nonblock", new SSLSocket$INVOKER$i$0$0$accept_nonblock(cSocket, Visibility.PUBLIC));
        cSocket.addMethod("sysread", new SSLSocket$INVOKER$i$0$1$sysread(cSocket, Visibility.PUBLIC));
        cSocket.addMethod("sysread_nonblock", new SSLSocket$INVOKER$i$0$1$sysread_nonblock(cSocket, Visibility.PUBLIC));
        cSocket.addMethod("syswrite", new SSLSocket$INVOKER$i$1$0$syswrite(cSocket, Visibility.PUBLIC));
        cSocket.addMethod("syswrite_nonblock", new SSLSocket$INVOKER$i$1$0$syswrite_nonblock(cSocket, Visibility.PUBLIC));
        cSocket.addMethod("sysclose", new SSLSocket$INVOKER$i$0$0$sysclose(cSocket, Visibility.PUBLIC));
        cSocket.addMethod("cert", new SSLSocket$INVOKER$i$0$0$cert(cSocket, Visibility.PUBLIC));
        cSocket.addMethod("peer_cert", new SSLSocket$INVOKER$i$0$0$peer_cert(cSocket, Visibility.PUBLIC));
        cSocket.addMethod("peer_cert_chain", new SSLSocket$INVOKER$i$0$0$peer_cert_chain(cSocket, Visibility.PUBLIC));
        cSocket.addMethod("cipher", new SSLSocket$INVOKER$i$0$0$cipher(cSocket, Visibility.PUBLIC));
        cSocket.addMethod("state", new SSLSocket$INVOKER$i$0$0$state(cSocket, Visibility.PUBLIC));
        cSocket.addMethod("pending", new SSLSocket$INVOKER$i$0$0$pending(cSocket, Visibility.PUBLIC));
        cSocket.addMethod("verify_result", new SSLSocket$INVOKER$i$0$0$verify_result(cSocket, Visibility.PUBLIC));
        cSocket.addMethod("session=", new SSLSocket$INVOKER$i$1$0$session_set(cSocket, Visibility.PUBLIC));
        cSocket.addMethod("session_reused?", new SSLSocket$INVOKER$i$0$0$session_reused_p(cSocket, Visibility.PUBLIC));
    }

    /**
     * Null before connect or accept has created the engine.
     */
    javax.net.ssl.SSLSession getSession() {
        return engine == null ? null : engine.getSession();
    }

    /** The JSSE context the engine came from, whose cache holds its session. */
    javax.net.ssl.SSLContext getContext() {
        return context;
    }

    /**
     * Builds the Ruby exception OpenSSL::SSL::<errorClass> and returns it rather than throwing, so
     * callers write throw and the compiler sees the exit.
     */
    private RaiseException newSSLError(String errorClass, String message) {
        return OpenSSLLibrary.newError(getRuntime(), "OpenSSL::SSL::" + errorClass, message);
    }

    private RaiseException newSSLError(Exception e) {
        // Falls back to the exception's simple class name when it carries no message.
        return newSSLError("SSLError", e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName());
    }

    /** new(io, context = SSLContext.new) */
    public IRubyObject _initialize(IRubyObject[] args, Block block) {
        // new(io) or new(io, context); any other count raises ArgumentError.
        Arity.checkArgumentCount(getRuntime(), args, 1, 2);
        // The io must be a RubyIO backed by a SocketChannel, otherwise the cast raises
        // ClassCastException.
        channel = (SocketChannel) ((RubyIO) args[0]).getChannel();
        // Without a second argument a default context is made by calling SSLContext.new from Ruby.
        sslContext = (SSLContext) (args.length > 1 ? args[1] : getRuntime().getClassFromPath("OpenSSL::SSL::SSLContext").callMethod(getRuntime().getCurrentContext(), "new"));
        return this;
    }

    private void start(boolean client) throws GeneralSecurityException, IOException {
        // When resuming, session= has already set context to the one whose cache holds the
        // session; replacing it here would lose that cached session.
        if (resume == null) context = sslContext.getContext();
        InetSocketAddress peer = (InetSocketAddress) channel.getRemoteAddress();
        // The resumed session's host and port let JSSE find it in the cache under the same key;
        // otherwise the channel's remote address is used, getHostString avoiding a reverse lookup.
        engine = resume != null ? context.createSSLEngine(resume.getPeerHost(), resume.getPeerPort()) : context.createSSLEngine(peer.getHostString(), peer.getPort());
        engine.setUseClientMode(client);
        // The server asks for, but does not require, a client certificate, so a client sending
        // none still completes the handshake.
        if (!client && sslContext.verifyPeer()) engine.setWantClientAuth(true);
        // Buffers are sized from the session's maximum record and plaintext sizes, so one whole
        // record always fits.
        netIn = ByteBuffer.allocate(engine.getSession().getPacketBufferSize());
        netOut = ByteBuffer.allocate(engine.getSession().getPacketBufferSize());
        appIn = ByteBuffer.allocate(engine.getSession().getApplicationBufferSize());
        handshakeStart = System.currentTimeMillis();
        // Only moves the engine into handshaking; no bytes travel until negotiate runs.
        engine.beginHandshake();
    }

    /** Writes what waits in netOut; raises SSLErrorWaitWritable where a non-blocking channel takes no more. */
    private void flush() throws IOException {
        // Flipped to read mode for the write; the finally compact keeps unsent bytes at the front
        // for the next flush, even when SSLErrorWaitWritable is thrown.
        netOut.flip();
        try {
            while (netOut.hasRemaining()) {
                // A return of zero means a non-blocking channel's send buffer is full; on a
                // blocking channel write waits instead.
                if (channel.write(netOut) == 0) throw newSSLError("SSLErrorWaitWritable", "write would block");
            }
        } finally {
            netOut.compact();
        }
    }

    /** Reads more from the peer: false at the end of the stream; SSLErrorWaitReadable where nothing has come yet. */
    private boolean fill() throws IOException {
        // Appends after bytes already pending in netIn; read returns -1 at end of stream, which
        // gives false.
        int count = channel.read(netIn);
        // Zero comes from a non-blocking channel with nothing arrived yet.
        if (count == 0) throw newSSLError("SSLErrorWaitReadable", "read would block");
        return count > 0;
    }

    private SSLEngineResult unwrap() throws SSLException {
        // Compacting after unwrap keeps a partial record at the front of netIn until fill brings
        // the rest.
        netIn.flip();
        try {
            // Decrypted bytes are appended after any plaintext still waiting in appIn.
            return engine.unwrap(netIn, appIn);
        } finally {
            netIn.compact();
        }
    }

    /** Runs the handshake until the engine has nothing more to negotiate. */
    private void negotiate() throws IOException {
        while (true) {
            HandshakeStatus status = engine.getHandshakeStatus();
            if (status == HandshakeStatus.NEED_TASK) {
                // Delegated tasks run inline on the calling thread until the engine has none left.
                for (Runnable task = engine.getDelegatedTask(); task != null; task = engine.getDelegatedTask()) task.run();
            } else if (status == HandshakeStatus.NEED_WRAP) {
                // Each handshake record is flushed at once so the peer can answer before this side
                // waits to unwrap.
                engine.wrap(EMPTY, netOut);
                flush();
            } else if (status == HandshakeStatus.NEED_UNWRAP || status == HandshakeStatus.NEED_UNWRAP_AGAIN) {
                SSLEngineResult result = unwrap();
                // CLOSED here means the peer ended the session before the handshake finished.
                if (result.getStatus() == SSLEngineResult.Status.CLOSED) throw newSSLError("SSLError", "connection closed during handshake");
                // BUFFER_UNDERFLOW means netIn holds only part of a record: fill reads more and
                // the loop tries again; end of stream at that point is an error.
                if (result.getStatus() == SSLEngineResult.Status.BUFFER_UNDERFLOW && !fill()) throw newSSLError("SSLError", "connection closed during handshake");
            } else {
                // FINISHED or NOT_HANDSHAKING: the last records still in netOut are sent before
                // the handshake counts as done.
                flush();
                established = true;
                return;
            }
        }
    }

    private IRubyObject handshake(boolean client, boolean block) {
        // The wait errors thrown by fill and flush are RaiseExceptions, which neither catch clause
        // takes, so they reach Ruby as they are.
        try {
            // Blocking mode is set on every call, so one socket can mix blocking and non-blocking
            // calls.
            channel.configureBlocking(block);
            // The engine is created only once; a retry after a wait error carries on with the same
            // engine and buffers.
            if (engine == null) start(client);
            // Sends records left over from an attempt that stopped on SSLErrorWaitWritable.
            flush();
            negotiate();
            return this;
        } catch (SSLException e) {
            try {
                // After an SSLException the engine may have an alert queued; one wrap and flush
                // try to send it, and failures are ignored so the original error is raised.
                engine.wrap(EMPTY, netOut);
                flush();
            } catch (IOException | RuntimeException alertNotSent) {
                // the peer learns of the failure when the connection closes
            }
            throw newSSLError(e);
        } catch (IOException | GeneralSecurityException e) {
            throw newSSLError(e);
        }
    }

    public IRubyObject connect(ThreadContext context) {
        return handshake(true, true);
    }

    public IRubyObject accept(ThreadContext context) {
        return handshake(false, true);
    }

    /**
     * The _nonblock forms differ from connect and accept only in putting the channel in
     * non-blocking mode, so they raise wait errors instead of waiting.
     */
    public IRubyObject connect_nonblock(ThreadContext context) {
        return handshake(true, false);
    }

    public IRubyObject accept_nonblock(ThreadContext context) {
        return handshake(false, false);
    }

    /**
     * sysread(length, buffer = nil): returns up to length plaintext bytes, into buffer when one is
     * given.
     */
    private IRubyObject read(IRubyObject[] args, boolean block) {
        Arity.checkArgumentCount(getRuntime(), args, 1, 2);
        int length = BN.getBigInteger(args[0]).intValue();
        try {
            channel.configureBlocking(block);
            // Sends anything left in netOut first, such as handshake records from a previous call.
            flush();
            // Unwraps only while no plaintext is buffered: bytes left in appIn by an earlier call
            // are returned without touching the channel, and a length of 0 skips the loop and
            // returns an empty string.
            while (appIn.position() == 0 && length > 0) {
                SSLEngineResult result = unwrap();
                // CLOSED means the peer sent close_notify; end of stream in the middle of a record
                // also counts as end of file.
                if (result.getStatus() == SSLEngineResult.Status.CLOSED) throw getRuntime().newEOFError("End of file reached");
                if (result.getStatus() == SSLEngineResult.Status.BUFFER_UNDERFLOW && !fill()) throw getRuntime().newEOFError("End of file reached");
                // Handshake messages met during reading are handled by negotiate before unwrapping
                // goes on.
                if (engine.getHandshakeStatus() != HandshakeStatus.NOT_HANDSHAKING) negotiate();
            }
        } catch (IOException e) {
            throw newSSLError(e);
        }
        appIn.flip();
        // Takes at most length bytes; the rest stays in appIn for the next call and for pending,
        // e.g. 100 buffered with length 30 returns 30 and keeps 70.
        byte[] bytes = new byte[Math.min(length, appIn.remaining())];
        appIn.get(bytes);
        appIn.compact();
        // Without a buffer a new string is returned; otherwise the buffer's contents are replaced
        // and the buffer itself is returned.
        if (args.length < 2 || args[1].isNil()) return RubyString.newString(getRuntime(), bytes);
        ((RubyString) args[1]).setBytes(bytes);
        return args[1];
    }

    public IRubyObject sysread(ThreadContext context, IRubyObject[] args) {
        return read(args, true);
    }

    public IRubyObject sysread_nonblock(ThreadContext context, IRubyObject[] args) {
        return read(args, false);
    }

    private IRubyObject write(IRubyObject data, boolean block) {
        ByteBuffer source = ByteBuffer.wrap(((RubyString) data).getBytes());
        // A write before the handshake has finished completes it first, in the engine's own client
        // or server mode.
        if (!established) handshake(engine.getUseClientMode(), block);
        try {
            channel.configureBlocking(block);
            flush();
            // Each wrap consumes at most one record's worth of source, so larger strings go round
            // the loop several times.
            while (source.hasRemaining()) {
                if (engine.wrap(source, netOut).getStatus() == SSLEngineResult.Status.CLOSED) throw newSSLError("SSLError", "connection closed");
                try {
                    flush();
                } catch (RaiseException wouldBlock) {
                    // The wait error is passed on only when wrap took nothing from source;
                    // otherwise the bytes taken are already encrypted in netOut, leave on the next
                    // flush, and count as written.
                    if (source.position() == 0) throw wouldBlock;
                    break;
                }
            }
        } catch (IOException e) {
            throw newSSLError(e);
        }
        // The count of bytes taken from data, which can be less than its length after a
        // non-blocking stop.
        return getRuntime().newFixnum(source.position());
    }

    public IRubyObject syswrite(ThreadContext context, IRubyObject data) {
        return write(data, true);
    }

    public IRubyObject syswrite_nonblock(ThreadContext context, IRubyObject data) {
        return write(data, false);
    }

    /** Sends close_notify and closes the io. */
    public IRubyObject sysclose() {
        try {
            if (engine != null) {
                // Blocking mode lets the whole close_notify go out before the channel closes.
                channel.configureBlocking(true);
                engine.closeOutbound();
                while (!engine.isOutboundDone()) engine.wrap(EMPTY, netOut);
                flush();
            }
        } catch (IOException e) {
            // the peer has gone: nothing more to tell it
        } finally {
            try {
                // The channel is closed even when sending close_notify failed; with no engine this
                // is all sysclose does.
                channel.close();
            } catch (IOException e) {
                // already closed
            }
        }
        return getRuntime().getNil();
    }

    private IRubyObject toCert(Certificate certificate) {
        try {
            // Converts the JSSE certificate through a BouncyCastle holder into a Ruby
            // OpenSSL::X509::Certificate.
            return X509Cert.newCert(getRuntime(), new JcaX509CertificateHolder((X509Certificate) certificate));
        } catch (GeneralSecurityException e) {
            throw newSSLError(e);
        }
    }

    public IRubyObject cert() {
        // getLocalCertificates gives null when this side sent no certificate; the first entry is
        // this side's own.
        Certificate[] local = engine == null ? null : engine.getSession().getLocalCertificates();
        return local == null ? getRuntime().getNil() : toCert(local[0]);
    }

    private Certificate[] peerCertificates() {
        try {
            // Null before the engine exists, or when the peer is unverified, e.g. a client that
            // presented no certificate to a server.
            return engine == null ? null : engine.getSession().getPeerCertificates();
        } catch (SSLPeerUnverifiedException e) {
            return null;
        }
    }

    public IRubyObject peer_cert() {
        Certificate[] peer = peerCertificates();
        // The first entry is the peer's own certificate; the rest are its chain.
        return peer == null ? getRuntime().getNil() : toCert(peer[0]);
    }

    public IRubyObject peer_cert_chain() {
        Certificate[] peer = peerCertificates();
        if (peer == null) return getRuntime().getNil();
        RubyArray chain = getRuntime().newArray();
        for (Certificate certificate : peer) chain.append(toCert(certificate));
        return chain;
    }

    /** [name, protocol version, bits, algorithm bits] */
    public IRubyObject cipher() {
        // Nil until the handshake has finished.
        if (!established) return getRuntime().getNil();
        String name = engine.getSession().getCipherSuite();
        // Bits are guessed from the suite name: TLS_AES_256_GCM_SHA384 and CHACHA20 suites give
        // 256, TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256 gives 128, anything else 0; the same number
        // fills both bits entries.
        int bits = name.contains("_256_") || name.contains("CHACHA20") ? 256 : name.contains("_128_") ? 128 : 0;
        Ruby runtime = getRuntime();
        return runtime.newArray(runtime.newString(name), runtime.newString(engine.getSession().getProtocol()), runtime.newFixnum(bits), runtime.newFixnum(bits));
    }

    public IRubyObject state() {
        String state = engine == null ? "before SSL initialization" : established ? "SSL negotiation finished successfully" : "SSL negotiation in progress";
        return getRuntime().newString(state);
    }

    public IRubyObject pending() {
        // Plaintext already decrypted but not yet returned by sysread; 0 before the engine exists.
        return getRuntime().newFixnum(appIn == null ? 0 : appIn.position());
    }

    public IRubyObject verify_result() {
        Object result = engine == null ? null : engine.getSession().getValue(SSLContext.VERIFY_RESULT);
        // Whatever the session holds under SSLContext.VERIFY_RESULT, or V_OK when it holds nothing
        // or there is no engine.
        return getRuntime().newFixnum(result == null ? X509Store.V_OK : (Integer) result);
    }

    public IRubyObject session_set(IRubyObject session) {
        // Takes effect only if called before connect, since start reads resume and context when it
        // creates the engine.
        resume = ((SSLSession) session).getSession();
        context = ((SSLSession) session).getContext();
        return session;
    }

    /**
     * E.g. handshake begun at 1000 ms with a session created at 400 ms gives true; a new session
     * created at 1005 ms gives false, and so does any socket not yet established.
     */
    public IRubyObject session_reused_p() {
        // a resumed session was made by an earlier handshake
        return getRuntime().newBoolean(established && engine.getSession().getCreationTime() < handshakeStart);
    }
}
