/*
 * Wraps one Bouncy Castle Extension in a Ruby OpenSSL::X509::Extension and converts between the
 * two, singly through newExtension and getExtension and in lists through toArray and fromArray,
 * which X509Revoked uses for its extension list. A Ruby-created object gets its extension only
 * from initialize, while newExtension sets the field directly and skips initialize. Until one of
 * them runs the field is null, so oid, value and critical? need one of them to have run first.
 */
package org.jruby.ext.openssl;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.runtime.Arity;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::X509::Extension: an oid, the DER of the extension's value, and whether it is critical.
 */
public class X509Extension extends RubyObject {
    /**
     * Null until initialize or newExtension sets it; the three Ruby readers dereference it without
     * a check.
     */
    private Extension extension;

    public X509Extension(Ruby runtime, RubyClass klass) {
        super(runtime, klass);
    }

    /**
     * Registers ExtensionError under the given OpenSSL error class and the Extension class, whose
     * allocator builds an X509Extension with no extension; initialize is private because Ruby's
     * new calls it.
     */
    static void createX509Extension(Ruby runtime, RubyModule mX509, RubyClass openSSLError) {
        mX509.defineClassUnder("ExtensionError", openSSLError, OBJECT_ALLOCATOR);
        RubyClass cExtension = mX509.defineClassUnder("Extension", runtime.getObject(), X509Extension::new);
        cExtension.addMethod("initialize", new X509Extension$INVOKER$i$0$0$initialize(cExtension, Visibility.PRIVATE));
        cExtension.addMethod("oid", new X509Extension$INVOKER$i$0$0$oid(cExtension, Visibility.PUBLIC));
        cExtension.addMethod("value", new X509Extension$INVOKER$i$0$0$value(cExtension, Visibility.PUBLIC));
        cExtension.addMethod("critical?", new X509Extension$INVOKER$i$0$0$critical_p(cExtension, Visibility.PUBLIC));
    }

    static X509Extension newExtension(Ruby runtime, Extension extension) {
        // Finds the class by path at call time, so createX509Extension must already have
        // registered OpenSSL::X509::Extension.
        X509Extension result = new X509Extension(runtime, (RubyClass) runtime.getClassFromPath("OpenSSL::X509::Extension"));
        result.extension = extension;
        return result;
    }

    Extension getExtension() {
        return extension;
    }

    /** An Array of Extension objects over the extensions. */
    static RubyArray toArray(Ruby runtime, List<Extension> extensions) {
        RubyArray result = runtime.newArray();
        for (Extension extension : extensions) result.append(newExtension(runtime, extension));
        return result;
    }

    /** The extensions of an Array of Extension objects. */
    static List<Extension> fromArray(IRubyObject value) {
        RubyArray array = (RubyArray) value;
        List<Extension> extensions = new ArrayList<>();
        // Each element must be an X509Extension; the list holds the very Extension objects those
        // wrappers return, in array order.
        for (int i = 0; i < array.size(); i++) extensions.add(((X509Extension) array.entry(i)).getExtension());
        return extensions;
    }

    /** initialize(oid, value, critical = false), value the DER of the extension's value. */
    public IRubyObject initialize(IRubyObject[] args) {
        Arity.checkArgumentCount(getRuntime(), args, 2, 3);
        // ASN1.ObjectId.oid turns the first argument's text into a dotted OID, and a null answer
        // means it matched nothing, so an unknown name fails here before any state changes.
        String oid = ASN1.ObjectId.oid(args[0].toString());
        if (oid == null) throw OpenSSLLibrary.newError(getRuntime(), "OpenSSL::X509::ExtensionError", "unknown OID " + args[0]);
        // Critical only when a third argument is given and truthy; the second argument must be a
        // Ruby String, whose bytes go to the Extension constructor as the value.
        extension = new Extension(new ASN1ObjectIdentifier(oid), args.length > 2 && args[2].isTrue(), ((RubyString) args[1]).getBytes());
        return this;
    }

    public IRubyObject oid() {
        // Converts the stored dotted id back through ASN1.ObjectId.name rather than returning the
        // dotted form.
        return getRuntime().newString(ASN1.ObjectId.name(extension.getExtnId().getId()));
    }

    public IRubyObject value() {
        return RubyString.newString(getRuntime(), extension.getExtnValue().getOctets());
    }

    public IRubyObject critical_p() {
        return getRuntime().newBoolean(extension.isCritical());
    }
}
