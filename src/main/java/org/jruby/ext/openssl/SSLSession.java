package org.jruby.ext.openssl;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::SSL::Session: the session of a connected SSLSocket, for a later connection to resume.
 */
public class SSLSession extends RubyObject {
    private javax.net.ssl.SSLSession session;
    private javax.net.ssl.SSLContext context;

    public SSLSession(Ruby runtime, RubyClass klass) {
        super(runtime, klass);
    }

    static void createSession(Ruby runtime, RubyModule mSSL) {
        RubyClass cSession = mSSL.defineClassUnder("Session", runtime.getObject(), SSLSession::new);
        cSession.addMethod("initialize", new SSLSession$INVOKER$i$1$0$initialize(cSession, Visibility.PRIVATE));
    }

    javax.net.ssl.SSLSession getSession() {
        return session;
    }

    /** The JSSE context whose cache holds the session: an engine from it can resume the session. */
    javax.net.ssl.SSLContext getContext() {
        return context;
    }

    public IRubyObject initialize(IRubyObject socket) {
        session = ((SSLSocket) socket).getSession();
        context = ((SSLSocket) socket).getContext();
        return this;
    }
}
