/*
 * Verifies an X.509 certificate against a configured set of trusted certificates and a set of
 * revocation lists, using BouncyCastle's PKIX path builder and validator directly. buildPath runs
 * the steps in a fixed order. It parses the leaf, trusted and intermediate certificates with a
 * CertificateFactory, then optionally checks the leaf's dates against the current time. Next it
 * puts the leaf and the untrusted intermediates in a collection store, builds and validates a path
 * from trust anchors, and optionally requires a matching common name in a qualifying path
 * certificate. Last, it rejects the result if any stored certificate is revoked. Most library
 * calls go through MethodLookup with one shared key, and any failure leaves as a TokenException.
 * decryptString fills a per-slot string cache, and three nested subclasses let BouncyCastle Spi
 * objects be wrapped as engines.
 */
package com.jetbrains.codeWithMe.certificate;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.io.IOException;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.Provider;
import java.security.cert.CRL;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathBuilderSpi;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorSpi;
import java.security.cert.CertStore;
import java.security.cert.CertStoreParameters;
import java.security.cert.CertStoreSpi;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidatorResult;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.provider.CertStoreCollectionSpi;
import org.bouncycastle.jce.provider.PKIXCertPathBuilderSpi;
import org.bouncycastle.jce.provider.PKIXCertPathValidatorSpi;
import org.jetbrains.annotations.NotNull;

import com.jetbrains.codeWithMe.model.MethodLookup;
import com.jetbrains.rd.platform.codeWithMe.lifetime.ClassInitGuard;

/**
 * Each instance holds one fixed verification setup and can run buildPath any number of times.
 * Apart from the shared provider and the string tables, which belong to the class, nothing changes
 * between calls.
 */
public class CertificateChainVerifier {
    private static final String certFactoryType;
    private static final String certStoreType;
    private static final String pkixAlgorithm;
    private static final String providerName;
    private final boolean explicitPolicy;
    /**
     * One BouncyCastleProvider is created when the class loads and is shared by every verifier
     * instance.
     */
    private static final BouncyCastleProvider provider = new BouncyCastleProvider();
    /**
     * The constructor keeps the caller's collection as it is, without copying it. Certificates
     * added to or removed from it later are seen by this verifier.
     */
    private final Collection<byte[]> trustedCertificates;
    /**
     * This is the caller's array reference, not a copy. Changes the caller makes to its contents
     * later show through here.
     */
    private final byte[] crlData;
    private final boolean checkIssuerCommonName;

    static {
        // The packed string table is not in the tree: the table is empty and the four constants, whose encoded
        // values are lost with it, stay unset.
        encodedStrings = new String[0];
        // decryptString uses the same slot index in encodedStrings and decodedStrings. The cache
        // array must be at least as long as the encoded table, and every slot must start as null.
        decodedStrings = new String[0];
        certFactoryType = null;
        certStoreType = null;
        pkixAlgorithm = null;
        providerName = null;
    }

    /**
     * A verifier trusting the given certificates and checking against the given CRLs; optionally the CA common name
     * is checked, and an explicit policy is required.
     */
    public CertificateChainVerifier(Collection<byte[]> trustedCertificates, byte[] crlData, boolean checkIssuerCommonName,
            boolean explicitPolicy) {
        // The arguments are stored without checks. A null or empty value only shows up later, when
        // code reads it.
        this.trustedCertificates = trustedCertificates;
        this.crlData = crlData;
        this.checkIssuerCommonName = checkIssuerCommonName;
        this.explicitPolicy = explicitPolicy;
    }

    /**
     * Builds the certification path of the given certificate and validates it, also checking
     * its validity dates and revocation.
     */
    @NotNull
    public final VerifiedCertificate buildPath(byte[] certificateData, Collection<byte[]> intermediateCertificates,
            boolean checkValidityNow) throws TokenException {
        // lookupKey goes into every MethodLookup call in this method. decryptString also receives
        // it narrowed to int, where it feeds both the slot index and the key, so changing it
        // changes which string comes back.
        long lookupKey = 50930908448196L;
        // Many branches below also test whether guards is null. The step-by-step notes that follow
        // describe the path taken when guards is null, unless they say otherwise.
        ClassInitGuard[] guards = VerifiedCertificate.flowGuards();
        try {
            // The factory comes from a static method, invoked with a null receiver and one string
            // from decryptString as its argument. This one factory then parses the leaf, the
            // trusted and intermediate certificates and the revocation data, so every input must
            // be in an encoding it accepts.
            Object[] factoryArgs = MethodLookup.args(decryptString(1186314570 - (char) -9453, -1186314570 - -(char) -12054,
                    (int) lookupKey));
            Method factoryMethod = MethodLookup.method(-4112312759508021711L, lookupKey);
            CertificateFactory factory;
            try {
                factory = (CertificateFactory) factoryMethod.invoke(null, factoryArgs);
            } catch (InvocationTargetException e) {
                // Unwrapping InvocationTargetException lets the underlying exception reach the
                // final catch. That exception's own message, not the wrapper's, then ends up in
                // the TokenException. Every reflective call below is unwrapped the same way.
                throw e.getTargetException();
            }
            CertificateFactory certificateFactory = factory;
            // A byte array read reflectively from this instance is wrapped in a stream. A factory
            // method then turns it into a collection. The revocation loop later casts each element
            // to CRL, so an element of any other type fails there and ends as a TokenException.
            Object[] crlArgs = MethodLookup.args(new ByteArrayInputStream((byte[]) MethodLookup.field(-4511704611342140447L,
                    lookupKey).get(this)));
            Method crlsMethod = MethodLookup.method(-4112244210781891024L, lookupKey);
            Collection crlCollection;
            try {
                crlCollection = (Collection) crlsMethod.invoke(certificateFactory, crlArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Collection crls = crlCollection;
            // The leaf bytes are parsed through the same factory. If the result is not an
            // X509Certificate, the cast just below throws ClassCastException, and the catch-all at
            // the end turns it into a TokenException.
            Object[] certificateArgs = MethodLookup.args(new ByteArrayInputStream(certificateData));
            Method certificateMethod = MethodLookup.method(-4112142413341022870L, lookupKey);
            Object generated;
            try {
                generated = certificateMethod.invoke(certificateFactory, certificateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            X509Certificate certificate = (X509Certificate) generated;
            // This local set hides the field of the same name. Being a HashSet, it collapses
            // trusted entries whose encodings are equal, because Certificate.equals compares
            // encoded forms.
            Set<X509Certificate> trustedCertificates = new HashSet<>();
            // The collection of encoded trusted certificates is read reflectively from this
            // instance. Each entry is parsed through the same factory method as the leaf.
            for (byte[] trustedBytes : (Collection<byte[]>) MethodLookup.field(-4511632380555249713L, lookupKey)
                    .get(this)) {
                Object[] trustedArgs = MethodLookup.args(new ByteArrayInputStream(trustedBytes));
                Method trustedMethod = MethodLookup.method(-4112142413341022870L, lookupKey);
                Object trusted;
                try {
                    trusted = trustedMethod.invoke(certificateFactory, trustedArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                trustedCertificates.add((X509Certificate) trusted);
                // When guards is non-null, only the first trusted certificate is parsed, and a
                // fresh two-slot guard array is stored before the loop ends.
                if (guards != null) {
                    ClassInitGuard.store(new ClassInitGuard[2]);
                    break;
                }
            }
            X509CertSelector selector = new X509CertSelector();
            // The parsed leaf is passed to a selector method resolved by MethodLookup. The
            // selector then becomes the target constraints of the builder parameters created next.
            Object[] selectorArgs = MethodLookup.args(certificate);
            Method selectorMethod = MethodLookup.method(-4112094369309144980L, lookupKey);
            try {
                selectorMethod.invoke(selector, selectorArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Each trusted certificate becomes a TrustAnchor with null name constraints. This
            // constructor throws InvalidAlgorithmParameterException for an empty anchor set, so an
            // empty trusted collection fails here and surfaces as a TokenException.
            PKIXBuilderParameters parameters = new PKIXBuilderParameters((Set) trustedCertificates.stream()
                    .map(trustedCertificate -> new TrustAnchor(trustedCertificate, null)).collect(Collectors.toSet()), selector);
            // before holds one of two things. With guards null it ends up as whether the
            // intermediate collection is empty; otherwise it keeps a date comparison. Either way
            // it picks the shape of the chain set further down.
            boolean before;
            l2: {
                l3: {
                    l4: {
                        l5: {
                            TokenException error;
                            try {
                                // A method on the parameters is invoked once with the single
                                // argument false, before any date handling. If guards is non-null,
                                // l5 is left at once and the explicit current-time checks run.
                                Object[] revocationArgs = MethodLookup.args(false);
                                Method revocationMethod = MethodLookup.method(-4112054136169141967L, lookupKey);
                                try {
                                    revocationMethod.invoke(parameters, revocationArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                if (guards != null) {
                                    break l5;
                                }
                                try {
                                    // Without checkValidityNow, a date read from the leaf is
                                    // passed to a method on the parameters. Leaving l5 then skips
                                    // both current-time comparisons, and flow goes straight to the
                                    // intermediate-emptiness test.
                                    if (!checkValidityNow) {
                                        Object[] startArgs = MethodLookup.noArgs();
                                        Method startMethod = MethodLookup.method(-4092313117966932525L, lookupKey);
                                        Object startDate;
                                        try {
                                            startDate = startMethod.invoke(certificate, startArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        Object[] dateArgs = MethodLookup.args(startDate);
                                        Method dateMethod = MethodLookup.method(-4111934790346429028L, lookupKey);
                                        try {
                                            dateMethod.invoke(parameters, dateArgs);
                                            break l5;
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                    }
                                    // With checkValidityNow set, flow leaves l4 and reaches the
                                    // explicit comparisons against the current time.
                                    break l4;
                                } catch (TokenException caught) {
                                    error = caught;
                                }
                            } catch (TokenException caught) {
                                try {
                                    throw passThrough(caught);
                                } catch (TokenException rethrown) {
                                    error = rethrown;
                                }
                            }
                            // Any TokenException caught in this block is thrown again unchanged,
                            // since passThrough returns its argument.
                            throw passThrough(error);
                        }
                        if (guards == null) {
                            break l3;
                        }
                    }
                    // The current time is read once, so the lower and upper comparisons below use
                    // the same instant.
                    Date now = new Date();
                    Date checkDate;
                    l6: {
                        l7: {
                            TokenException error;
                            l8: {
                                TokenException caught;
                                l9: {
                                    TokenException rethrown;
                                    try {
                                        Object[] startArgs = MethodLookup.noArgs();
                                        Method startMethod = MethodLookup.method(-4092313117966932525L, lookupKey);
                                        try {
                                            // This date comes from the same method id as the one
                                            // used in the non-current-time branch above. If it is
                                            // null, the lower-bound comparison is skipped (break
                                            // l7) and flow moves on to the second date.
                                            checkDate = (Date) startMethod.invoke(certificate, startArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        if (guards != null) {
                                            break l6;
                                        }
                                        try {
                                            if (checkDate != null) {
                                                try {
                                                    checkDate = now;
                                                    if (guards == null) {
                                                        try {
                                                            Object[] boundaryArgs = MethodLookup.noArgs();
                                                            Method boundaryMethod = MethodLookup.method(-4092313117966932525L,
                                                                    lookupKey);
                                                            Date boundary;
                                                            try {
                                                                boundary = (Date) boundaryMethod.invoke(certificate, boundaryArgs);
                                                            } catch (InvocationTargetException e) {
                                                                throw e.getTargetException();
                                                            }
                                                            // The call fails only when the current time is
                                                            // strictly earlier than the certificate date. For
                                                            // example, with a date of 10:00, a check at 09:59
                                                            // throws, while a check at exactly 10:00 passes.
                                                            if (checkDate.before(boundary)) {
                                                                throw new TokenException(decryptString(1186314570 - (char) -9452,
                                                                        1186183500 + (char) -8264, (int) lookupKey));
                                                            }
                                                            break l7;
                                                        } catch (TokenException nested) {
                                                            error = nested;
                                                            break l8;
                                                        }
                                                    }
                                                    break l6;
                                                } catch (TokenException nested) {
                                                    caught = nested;
                                                    break l9;
                                                }
                                            }
                                            break l7;
                                        } catch (TokenException nested) {
                                            rethrown = nested;
                                        }
                                    } catch (TokenException nested) {
                                        try {
                                            throw passThrough(nested);
                                        } catch (TokenException nestedRethrown) {
                                            rethrown = nestedRethrown;
                                        }
                                    }
                                    try {
                                        throw passThrough(rethrown);
                                    } catch (TokenException nested) {
                                        caught = nested;
                                    }
                                }
                                try {
                                    throw passThrough(caught);
                                } catch (TokenException rethrown) {
                                    error = rethrown;
                                }
                            }
                            throw passThrough(error);
                        }
                        // The second certificate date comes from a different method id. It is
                        // reached both after a passed lower bound and when the first date is null.
                        Object[] endArgs = MethodLookup.noArgs();
                        Method endMethod = MethodLookup.method(-4092259067746167782L, lookupKey);
                        try {
                            checkDate = (Date) endMethod.invoke(certificate, endArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    try {
                        if (false) {
                            throw (TokenException) null;
                        }
                        if (guards == null) {
                            // If the second date is null, the upper comparison is skipped too, and
                            // flow leaves l3 for the intermediate-emptiness test.
                            if (checkDate == null) {
                                break l3;
                            }
                            // Otherwise checkDate becomes the current instant again. The second
                            // date is re-read just below, for a strict before comparison.
                            checkDate = now;
                        }
                    } catch (TokenException error) {
                        throw passThrough(error);
                    }
                    TokenException error;
                    try {
                        Object[] endArgs = MethodLookup.noArgs();
                        Method endMethod = MethodLookup.method(-4092259067746167782L, lookupKey);
                        Date boundary;
                        try {
                            boundary = (Date) endMethod.invoke(certificate, endArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // Equal instants fail this test. For example, with a second date of 12:00,
                        // a check at exactly 12:00 gives false and throws just below.
                        before = checkDate.before(boundary);
                        if (guards != null) {
                            // When guards is non-null, this comparison is carried straight to the
                            // chain-set choice, and the emptiness test is skipped.
                            break l2;
                        }
                        try {
                            if (!before) {
                                throw new TokenException(decryptString(1186314570 - (char) -9455, 1186314570 - (char) -1583, (int) lookupKey));
                            }
                            break l3;
                        } catch (TokenException caught) {
                            error = caught;
                        }
                    } catch (TokenException caught) {
                        try {
                            throw passThrough(caught);
                        } catch (TokenException rethrown) {
                            error = rethrown;
                        }
                    }
                    throw passThrough(error);
                }
                // From here on, before means the caller gave no intermediate certificates.
                before = intermediateCertificates.isEmpty();
            }
            Set chainCertificates;
            l10: {
                // With no intermediates, the store holds only the leaf, in an immutable singleton.
                // When guards is non-null, flow falls through and the mutable set below is built
                // anyway.
                if (before) {
                    chainCertificates = Collections.singleton(certificate);
                    if (guards == null) {
                        break l10;
                    }
                }
                // The mutable set starts with the leaf. Each intermediate is added after parsing,
                // and duplicates collapse by encoded equality.
                chainCertificates = new HashSet<>();
                chainCertificates.add(certificate);
                for (byte[] intermediateBytes : intermediateCertificates) {
                    Object[] intermediateArgs = MethodLookup.args(new ByteArrayInputStream(intermediateBytes));
                    Method intermediateMethod = MethodLookup.method(-4112142413341022870L, lookupKey);
                    Certificate intermediate;
                    try {
                        intermediate = (Certificate) intermediateMethod.invoke(certificateFactory, intermediateArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    l12: {
                        TokenException error;
                        try {
                            if (false) {
                                throw (TokenException) null;
                            }
                            // An intermediate equal to a trusted certificate is left out. It
                            // already enters the parameters as a trust anchor, not as a store
                            // entry.
                            boolean contains = trustedCertificates.contains(intermediate);
                            // When guards is non-null, no intermediate is added, and the loop
                            // stops after the first one.
                            if (guards != null || contains) {
                                break l12;
                            }
                        } catch (TokenException caught) {
                            try {
                                throw passThrough(caught);
                            } catch (TokenException rethrown) {
                                error = rethrown;
                                throw passThrough(error);
                            }
                        }
                        try {
                            if (false) {
                                throw (TokenException) null;
                            }
                            chainCertificates.add(intermediate);
                            break l12;
                        } catch (TokenException caught) {
                            error = caught;
                        }
                        throw passThrough(error);
                    }
                    if (guards != null) {
                        break;
                    }
                }
            }
            // The store parameters cover exactly the set chosen above: the leaf, plus any
            // intermediates that are not trusted.
            CollectionCertStoreParameters storeParameters = new CollectionCertStoreParameters(chainCertificates);
            // BouncyCastle's collection store implementation serves certificates from those same
            // parameters.
            CertStoreCollectionSpi storeSpi = new CertStoreCollectionSpi(storeParameters);
            // ProviderCertStore wraps the Spi. It is given a static BouncyCastleProvider read
            // reflectively with a null receiver, and a type name from decryptString. The resulting
            // store is then passed to a method on the builder parameters.
            Object[] storeArgs = MethodLookup.args(new ProviderCertStore(this, storeSpi,
                    (BouncyCastleProvider) MethodLookup.field(-4511574992715934004L, lookupKey).get(null),
                    decryptString(1186314570 - (char) -9454, 1186183500 + (char) -8478, (int) lookupKey), storeParameters));
            Method storeMethod = MethodLookup.method(-4111858865603637551L, lookupKey);
            try {
                storeMethod.invoke(parameters, storeArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The builder and validator are built straight from BouncyCastle's PKIX Spi classes.
            // Each is therefore tied to that implementation, whatever providers are installed.
            PKIXCertPathBuilderSpi builderSpi = new PKIXCertPathBuilderSpi();
            ProviderCertPathBuilder builder = new ProviderCertPathBuilder(this, builderSpi,
                    (BouncyCastleProvider) MethodLookup.field(-4511574992715934004L, lookupKey).get(null),
                    decryptString(1186314570 - (char) -9457, 1186183500 + (char) -981, (int) lookupKey));
            PKIXCertPathValidatorSpi validatorSpi = new PKIXCertPathValidatorSpi();
            ProviderCertPathValidator validator = new ProviderCertPathValidator(this, validatorSpi,
                    (BouncyCastleProvider) MethodLookup.field(-4511574992715934004L, lookupKey).get(null),
                    decryptString(1186314570 - (char) -9456, 1186183500 + (char) -9088, (int) lookupKey));
            Object[] buildArgs = MethodLookup.args(parameters);
            Method buildMethod = MethodLookup.method(-4111820930192660831L, lookupKey);
            Object builderResult;
            try {
                // The builder receives the parameters. A failed build throws, is unwrapped, and
                // reaches the catch-all, which adds the prefix message to it.
                builderResult = buildMethod.invoke(builder, buildArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] pathArgs = MethodLookup.noArgs();
            Method pathMethod = MethodLookup.method(-4113970628659371158L, lookupKey);
            CertPath path;
            try {
                // The certification path is read from the builder result through a no-argument
                // method.
                path = (CertPath) pathMethod.invoke(builderResult, pathArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            TokenException error;
            l13: {
                l14: {
                    try {
                        // A null path skips validation and the later checks, and leads to the
                        // TokenException thrown after l14.
                        if (path == null) {
                            break l14;
                        }
                        try {
                            // The validator gets the built path and the same parameters object.
                            // PKIXBuilderParameters extends PKIXParameters, so validation uses the
                            // same anchors, target constraints and stores as the build did.
                            Object[] validateArgs = MethodLookup.args(path, parameters);
                            Method validateMethod = MethodLookup.method(-4113912554715764635L, lookupKey);
                            CertPathValidatorResult result;
                            try {
                                result = (CertPathValidatorResult) validateMethod.invoke(validator, validateArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            // A null validation result is treated like a null path: it ends in the
                            // same TokenException.
                            if (result == null) {
                                break l14;
                            }
                        } catch (TokenException caught) {
                            error = caught;
                            break l13;
                        }
                    } catch (TokenException caught) {
                        try {
                            throw passThrough(caught);
                        } catch (TokenException rethrown) {
                            error = rethrown;
                            break l13;
                        }
                    }
                    // When enabled, a CA certificate of the path must carry the expected common name
                    l15: {
                        boolean issuerCheck;
                        try {
                            if (false) {
                                throw (TokenException) null;
                            }
                            // A boolean is read reflectively from this instance. With guards null,
                            // a false value skips the whole name check and flow goes on to the
                            // revocation loop.
                            issuerCheck = MethodLookup.field(-4511520091798999148L, lookupKey).getBoolean(this);
                            if (guards == null) {
                                if (!issuerCheck) {
                                    break l15;
                                }
                                // issuerMatches starts false, so at least one matching common name
                                // must be found in the path for the check to pass.
                                issuerCheck = false;
                            }
                        } catch (TokenException caught) {
                            throw passThrough(caught);
                        }
                        boolean issuerMatches = issuerCheck;
                        Object[] certificatesArgs = MethodLookup.noArgs();
                        Method certificatesMethod = MethodLookup.method(-4092103489002604818L, lookupKey);
                        List pathCertificates;
                        try {
                            // The certificates of the built path are read as a list through a
                            // no-argument method on the path.
                            pathCertificates = (List) certificatesMethod.invoke(path, certificatesArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Iterator iterator = pathCertificates.iterator();
                        // l16 re-reads the iterator before each certificate. l17 handles one
                        // certificate and leaves with the break after l19. Once the iterator is
                        // exhausted, flow skips l18's body and reaches the verdict.
                        l16: while (true) {
                            int hasNext = iterator.hasNext() ? 1 : 0;
                            l17: while (true) {
                                boolean matched;
                                l18: {
                                    if (hasNext != 0) {
                                        Certificate pathCertificate = (Certificate) iterator.next();
                                        l19: {
                                            Certificate current;
                                            l20: {
                                                l21: {
                                                    TokenException caught;
                                                    try {
                                                        if (false) {
                                                            throw (TokenException) null;
                                                        }
                                                        current = pathCertificate;
                                                        if (guards != null) {
                                                            break l20;
                                                        }
                                                        try {
                                                            if (false) {
                                                                throw (TokenException) null;
                                                            }
                                                            // Entries that are not X509Certificate are skipped
                                                            // without affecting the result.
                                                            matched = current instanceof X509Certificate;
                                                            if (guards == null) {
                                                                if (matched) {
                                                                    break l21;
                                                                }
                                                                break l19;
                                                            }
                                                            break l18;
                                                        } catch (TokenException rethrown) {
                                                            caught = rethrown;
                                                        }
                                                    } catch (TokenException rethrown) {
                                                        try {
                                                            throw passThrough(rethrown);
                                                        } catch (TokenException nested) {
                                                            caught = nested;
                                                        }
                                                    }
                                                    throw passThrough(caught);
                                                }
                                                current = pathCertificate;
                                            }
                                            X509Certificate x509Certificate = (X509Certificate) current;
                                            Object[] keyUsageArgs = MethodLookup.noArgs();
                                            Method keyUsageMethod = MethodLookup.method(-4092067301720154524L,
                                                    lookupKey);
                                            boolean[] keyUsage;
                                            try {
                                                // The certificate yields a boolean array from a
                                                // no-argument method. A null array counts as an
                                                // unset flag.
                                                keyUsage = (boolean[]) keyUsageMethod.invoke(x509Certificate, keyUsageArgs);
                                            } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                            }
                                            int canSign;
                                            l22: {
                                                l23: {
                                                    boolean[] usage;
                                                    try {
                                                        if (false) {
                                                            throw (TokenException) null;
                                                        }
                                                        usage = keyUsage;
                                                        if (guards == null) {
                                                            if (usage == null) {
                                                                break l23;
                                                            }
                                                            usage = keyUsage;
                                                        }
                                                    } catch (TokenException caught) {
                                                        throw passThrough(caught);
                                                    }
                                                    try {
                                                        if (false) {
                                                            throw (TokenException) null;
                                                        }
                                                        // Only index 5 is read. A non-null array shorter
                                                        // than six entries throws
                                                        // ArrayIndexOutOfBoundsException, which ends as a
                                                        // TokenException.
                                                        canSign = usage[5] ? 1 : 0;
                                                        if (guards != null) {
                                                            break l22;
                                                        }
                                                        if (canSign != 0) {
                                                            canSign = 1;
                                                            break l22;
                                                        }
                                                    } catch (TokenException caught) {
                                                        throw passThrough(caught);
                                                    }
                                                }
                                                canSign = 0;
                                            }
                                            int signs = canSign;
                                            Object[] constraintsArgs = MethodLookup.noArgs();
                                            Method constraintsMethod = MethodLookup.method(-4091986644416582803L,
                                                    lookupKey);
                                            int pathLength;
                                            try {
                                                // The Integer from this method is unboxed, so a null
                                                // value would throw. Only certificates whose flag is
                                                // set and whose value is zero or more are
                                                // name-checked. For example, with the flag set and a
                                                // value of -1, the certificate is skipped.
                                                pathLength = (Integer) constraintsMethod.invoke(x509Certificate, constraintsArgs);
                                            } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                            }
                                            int constraint;
                                            try {
                                                if (false) {
                                                    throw (TokenException) null;
                                                }
                                                constraint = signs;
                                                if (guards == null) {
                                                    if (constraint == 0) {
                                                        break l19;
                                                    }
                                                    constraint = pathLength;
                                                }
                                            } catch (TokenException caught) {
                                                throw passThrough(caught);
                                            }
                                            if (constraint >= 0) {
                                                Object[] principalArgs = MethodLookup.noArgs();
                                                Method principalMethod = MethodLookup.method(-4091908860555573935L,
                                                        lookupKey);
                                                X500Principal principal;
                                                try {
                                                    principal = (X500Principal) principalMethod.invoke(x509Certificate, principalArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                // The principal's DER encoding is turned into an
                                                // object by one static method, and that object into
                                                // an X500Name by another. The name's attributes
                                                // therefore come straight from the certificate
                                                // bytes.
                                                Object[] encodedArgs = MethodLookup.args(principal.getEncoded());
                                                Method primitiveMethod = MethodLookup.method(-4091859568782741988L,
                                                        lookupKey);
                                                Object primitive;
                                                try {
                                                    primitive = primitiveMethod.invoke(null, encodedArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                Object[] nameArgs = MethodLookup.args(primitive);
                                                Method nameMethod = MethodLookup.method(-4091755379288459648L,
                                                        lookupKey);
                                                X500Name name;
                                                try {
                                                    name = (X500Name) nameMethod.invoke(null, nameArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                X500Name issuerName = name;
                                                // BCStyle.CN selects only the common-name RDNs. If
                                                // there are none, the loops below do nothing, and
                                                // this certificate contributes no match.
                                                Object[] rdnArgs = MethodLookup.args(BCStyle.CN);
                                                Method rdnMethod = MethodLookup.method(-4091730210092298329L,
                                                        lookupKey);
                                                RDN[] rdns;
                                                try {
                                                    rdns = (RDN[]) rdnMethod.invoke(issuerName, rdnArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                RDN[] commonNames = rdns;
                                                int rdnCount = commonNames.length;
                                                int rdnIndex = 0;
                                                // position copies rdnIndex each time l24 runs and
                                                // serves as the loop bound. Inside, it is reused as
                                                // the ASN1String flag, but continue l24 resets it
                                                // before the next bound check. When rdnIndex reaches
                                                // rdnCount, both loops exit.
                                                l24: while (true) {
                                                    int position = rdnIndex;
                                                    l25: while (position < rdnCount) {
                                                        RDN rdn = commonNames[rdnIndex];
                                                        Object[] valuesArgs = MethodLookup.noArgs();
                                                        Method valuesMethod = MethodLookup.method(-4091596067111484474L,
                                                                lookupKey);
                                                        AttributeTypeAndValue[] values;
                                                        try {
                                                            values = (AttributeTypeAndValue[]) valuesMethod.invoke(rdn,
                                                                    valuesArgs);
                                                        } catch (InvocationTargetException e) {
                                                            throw e.getTargetException();
                                                        }
                                                        AttributeTypeAndValue[] attributes = values;
                                                        int valueCount = attributes.length;
                                                        // hasNext is reused here. Its zero also starts
                                                        // valueIndex. l16 re-reads the iterator before the
                                                        // flag is used for a certificate again.
                                                        hasNext = 0;
                                                        if (guards != null) {
                                                            continue l17;
                                                        }
                                                        int valueIndex = hasNext;
                                                        // Every attribute of a multi-valued RDN is examined,
                                                        // not just the first.
                                                        while (valueIndex < valueCount) {
                                                            AttributeTypeAndValue value = attributes[valueIndex];
                                                            Object[] valueArgs = MethodLookup.noArgs();
                                                            Method valueMethod = MethodLookup.method(-4091588090518570794L,
                                                                    lookupKey);
                                                            ASN1Encodable encodable;
                                                            try {
                                                                encodable = (ASN1Encodable) valueMethod.invoke(value, valueArgs);
                                                            } catch (InvocationTargetException e) {
                                                                throw e.getTargetException();
                                                            }
                                                            l27: {
                                                                try {
                                                                    if (false) {
                                                                        throw (TokenException) null;
                                                                    }
                                                                    if (guards != null) {
                                                                        break l27;
                                                                    }
                                                                    // Only values that implement ASN1String are
                                                                    // compared. Any other value is passed over without
                                                                    // changing issuerMatches.
                                                                    position = (Object) encodable instanceof ASN1String ? 1
                                                                            : 0;
                                                                    if (guards != null) {
                                                                        continue l25;
                                                                    }
                                                                } catch (TokenException caught) {
                                                                    throw passThrough(caught);
                                                                }
                                                                l28: {
                                                                    boolean equals;
                                                                    l29: {
                                                                        l30: {
                                                                            TokenException caught;
                                                                            try {
                                                                                if (position == 0) {
                                                                                    break l28;
                                                                                }
                                                                                try {
                                                                                    // The expected value comes from decryptString, and
                                                                                    // the comparison is an exact, case-sensitive
                                                                                    // String.equals. The actual text comes from a
                                                                                    // no-argument method on the ASN1String.
                                                                                    String expected = decryptString(1186314570 - (char) -9458,
                                                                                            1186183500 + (char) -498, (int) lookupKey);
                                                                                    ASN1String string = (ASN1String) (Object) encodable;
                                                                                    Object[] stringArgs = MethodLookup.noArgs();
                                                                                    Method stringMethod = MethodLookup.method(-4093736647749018830L,
                                                                                            lookupKey);
                                                                                    String actual;
                                                                                    try {
                                                                                        actual = (String) stringMethod.invoke(string, stringArgs);
                                                                                    } catch (InvocationTargetException e) {
                                                                                        throw e.getTargetException();
                                                                                    }
                                                                                    equals = expected.equals(actual);
                                                                                    if (guards == null) {
                                                                                        // A match leads to equals being set to true, and so
                                                                                        // to issuerMatches becoming true. A mismatch leaves
                                                                                        // issuerMatches as it was. With guards null it is
                                                                                        // never set back to false, so one match anywhere in
                                                                                        // the path is enough.
                                                                                        if (equals) {
                                                                                            break l30;
                                                                                        }
                                                                                        break l28;
                                                                                    }
                                                                                    break l29;
                                                                                } catch (TokenException rethrown) {
                                                                                    caught = rethrown;
                                                                                }
                                                                            } catch (TokenException rethrown) {
                                                                                try {
                                                                                    throw passThrough(rethrown);
                                                                                } catch (TokenException nested) {
                                                                                    caught = nested;
                                                                                }
                                                                            }
                                                                            throw passThrough(caught);
                                                                        }
                                                                        equals = true;
                                                                    }
                                                                    issuerMatches = equals;
                                                                }
                                                                valueIndex++;
                                                            }
                                                            if (guards != null) {
                                                                break;
                                                            }
                                                        }
                                                        rdnIndex++;
                                                        if (guards != null) {
                                                            break;
                                                        }
                                                        continue l24;
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                        if (guards == null) {
                                            break;
                                        }
                                    }
                                    // This is reached when the path certificates are exhausted.
                                    // For example, in a three-certificate path where only the
                                    // second matches, matched is true and the check passes.
                                    matched = issuerMatches;
                                }
                                try {
                                    if (!matched) {
                                        throw new TokenException(decryptString(1186314570 - (char) -9461, 1186183500 + (char) -4697, (int) lookupKey));
                                    }
                                    break l16;
                                } catch (TokenException caught) {
                                    throw passThrough(caught);
                                }
                            }
                        }
                    }
                    // Rejects the path when any of its certificates is revoked by one of the CRLs
                    Iterator iterator = crls.iterator();
                    l31: while (true) {
                        // hasNext is re-read for each CRL. An empty CRL collection goes straight
                        // to the return below.
                        boolean hasNext = iterator.hasNext();
                        l32: while (hasNext) {
                            CRL crl = (CRL) iterator.next();
                            // This loop covers the stored set: the leaf and any intermediates kept
                            // for the store. It does not cover trust anchors or other certificates
                            // that appear only in the built path.
                            for (Certificate chainCertificate : (Set<Certificate>) chainCertificates) {
                                Object[] revokedArgs = MethodLookup.args(chainCertificate);
                                Method revokedMethod = MethodLookup.method(-4113876151805503821L, lookupKey);
                                try {
                                    // hasNext is reused to hold the revocation answer for one
                                    // certificate. continue l31 overwrites it with the iterator
                                    // state before the next CRL.
                                    hasNext = (Boolean) revokedMethod.invoke(crl, revokedArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                if (guards != null) {
                                    continue l32;
                                }
                                try {
                                    if (hasNext) {
                                        // The first certificate reported as revoked by any CRL
                                        // ends verification with a TokenException.
                                        throw new TokenException(decryptString(1186314570 - (char) -9460, -1186183500 + -(char) -7219, (int) lookupKey));
                                    }
                                } catch (TokenException caught) {
                                    throw passThrough(caught);
                                }
                                if (guards != null) {
                                    break;
                                }
                            }
                            if (guards == null) {
                                continue l31;
                            }
                            break;
                        }
                        // This is reached only after the path was built and validated, the name
                        // check (if any) passed, and every CRL was checked. The parsed leaf and
                        // the built path are returned together.
                        return new VerifiedCertificate(certificate, path);
                    }
                }
                try {
                    // This single message covers both a null path and a null validation result.
                    throw new TokenException(decryptString(1186314570 - (char) -9459, 1186314570 - (char) -17485, (int) lookupKey));
                } catch (TokenException caught) {
                    error = caught;
                }
            }
            throw passThrough(error);
        } catch (TokenException e) {
            // A TokenException is rethrown as it is, so messages set above are not wrapped a
            // second time.
            throw e;
        } catch (Throwable t) {
            // Any other Throwable is caught here, including parse, cast, reflection and builder
            // errors. It becomes a TokenException whose message is a prefix from decryptString
            // plus the original message; a null message is appended as the text null. The original
            // is kept as the cause.
            String message = t.getMessage();
            throw new TokenException(decryptString(1186314570 - (char) -9431, -1186314570 - -(char) -3312, (int) lookupKey) + message, t);
        }
    }

    /**
     * This holds the encoded text for each slot. decryptString reads it only by copying its
     * characters, so the entries are never changed.
     */
    private static final String[] encodedStrings;
    /**
     * This is the per-slot cache of decoded, interned strings. A null entry means the slot has not
     * been decoded yet.
     */
    private static final String[] decodedStrings;

    private static byte[] concatBytes(Collection<byte[]> bytes) {
        // The long value, narrowed to int, is the key passed to decryptString for the trailing
        // bytes.
        long l = 99923352850314L;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The arrays are written back to back, in the collection's iteration order, with
            // nothing between them.
            for (byte[] bytes1 : bytes) {
                bos.write(bytes1);
            }
            // After all the arrays, the UTF-8 bytes of one string from decryptString are appended.
            bos.write(CertificateChainVerifier.decryptString(938723340 - 13214, -938723340 - 9719, (int)l).getBytes(StandardCharsets.UTF_8));
            return bos.toByteArray();
        }
        catch (IOException e) {
            // ByteArrayOutputStream.write(byte[]) declares IOException, and it is rethrown here
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    private static Exception passThrough(Exception exc) {
        // The argument is returned unchanged. throw passThrough(e) therefore rethrows the same
        // object, with the stack trace recorded when it was created.
        return exc;
    }

    // Decodes an obfuscated string constant and caches the interned result.
    private static String decryptString(int c, int partialKey, int i) {
        // The slot index mixes c and i with a fixed mask and keeps the low 16 bits. For example, c
        // = 0x1BF7 and i = 0x0001 give 0x1BF6 ^ 0x1BF5 = 0x0003, which is slot 3. An index beyond
        // the table length throws ArrayIndexOutOfBoundsException.
        int index = (c ^ i ^ 0x1BF5) & 0xFFFF;
        // A slot is decoded only once. Later calls with the same index return the cached, interned
        // string.
        if (decodedStrings[index] == null) {
            int shR;
            // toCharArray returns a new array, so decoding in place leaves encodedStrings
            // unchanged.
            char[] decodedChars = encodedStrings[index].toCharArray();
            // The low byte of the first character selects a seed. Values 0 through 254 each have
            // their own case, and 255 falls to the default. The first character is itself decoded
            // by the loop below, since that loop starts at index 0.
            switch (decodedChars[0] & 0xFF) {
                case 0: {
                    shR = 159;
                    break;
                }
                case 1: {
                    shR = 136;
                    break;
                }
                case 2: {
                    shR = 193;
                    break;
                }
                case 3: {
                    shR = 217;
                    break;
                }
                case 4: {
                    shR = 112;
                    break;
                }
                case 5: {
                    shR = 8;
                    break;
                }
                case 6: {
                    shR = 204;
                    break;
                }
                case 7: {
                    shR = 192;
                    break;
                }
                case 8: {
                    shR = 191;
                    break;
                }
                case 9: {
                    shR = 228;
                    break;
                }
                case 10: {
                    shR = 238;
                    break;
                }
                case 11: {
                    shR = 84;
                    break;
                }
                case 12: {
                    shR = 77;
                    break;
                }
                case 13: {
                    shR = 149;
                    break;
                }
                case 14: {
                    shR = 164;
                    break;
                }
                case 15: {
                    shR = 246;
                    break;
                }
                case 16: {
                    shR = 137;
                    break;
                }
                case 17: {
                    shR = 55;
                    break;
                }
                case 18: {
                    shR = 188;
                    break;
                }
                case 19: {
                    shR = 179;
                    break;
                }
                case 20: {
                    shR = 60;
                    break;
                }
                case 21: {
                    shR = 17;
                    break;
                }
                case 22: {
                    shR = 221;
                    break;
                }
                case 23: {
                    shR = 39;
                    break;
                }
                case 24: {
                    shR = 133;
                    break;
                }
                case 25: {
                    shR = 126;
                    break;
                }
                case 26: {
                    shR = 160;
                    break;
                }
                case 27: {
                    shR = 70;
                    break;
                }
                case 28: {
                    shR = 178;
                    break;
                }
                case 29: {
                    shR = 9;
                    break;
                }
                case 30: {
                    shR = 219;
                    break;
                }
                case 31: {
                    shR = 183;
                    break;
                }
                case 32: {
                    shR = 66;
                    break;
                }
                case 33: {
                    shR = 67;
                    break;
                }
                case 34: {
                    shR = 196;
                    break;
                }
                case 35: {
                    shR = 99;
                    break;
                }
                case 36: {
                    shR = 156;
                    break;
                }
                case 37: {
                    shR = 65;
                    break;
                }
                case 38: {
                    shR = 152;
                    break;
                }
                case 39: {
                    shR = 201;
                    break;
                }
                case 40: {
                    shR = 168;
                    break;
                }
                case 41: {
                    shR = 118;
                    break;
                }
                case 42: {
                    shR = 244;
                    break;
                }
                case 43: {
                    shR = 139;
                    break;
                }
                case 44: {
                    shR = 215;
                    break;
                }
                case 45: {
                    shR = 239;
                    break;
                }
                case 46: {
                    shR = 195;
                    break;
                }
                case 47: {
                    shR = 59;
                    break;
                }
                case 48: {
                    shR = 5;
                    break;
                }
                case 49: {
                    shR = 225;
                    break;
                }
                case 50: {
                    shR = 175;
                    break;
                }
                case 51: {
                    shR = 76;
                    break;
                }
                case 52: {
                    shR = 113;
                    break;
                }
                case 53: {
                    shR = 43;
                    break;
                }
                case 54: {
                    shR = 37;
                    break;
                }
                case 55: {
                    shR = 42;
                    break;
                }
                case 56: {
                    shR = 230;
                    break;
                }
                case 57: {
                    shR = 95;
                    break;
                }
                case 58: {
                    shR = 68;
                    break;
                }
                case 59: {
                    shR = 115;
                    break;
                }
                case 60: {
                    shR = 207;
                    break;
                }
                case 61: {
                    shR = 49;
                    break;
                }
                case 62: {
                    shR = 69;
                    break;
                }
                case 63: {
                    shR = 169;
                    break;
                }
                case 64: {
                    shR = 194;
                    break;
                }
                case 65: {
                    shR = 186;
                    break;
                }
                case 66: {
                    shR = 23;
                    break;
                }
                case 67: {
                    shR = 114;
                    break;
                }
                case 68: {
                    shR = 142;
                    break;
                }
                case 69: {
                    shR = 211;
                    break;
                }
                case 70: {
                    shR = 240;
                    break;
                }
                case 71: {
                    shR = 36;
                    break;
                }
                case 72: {
                    shR = 6;
                    break;
                }
                case 73: {
                    shR = 144;
                    break;
                }
                case 74: {
                    shR = 88;
                    break;
                }
                case 75: {
                    shR = 40;
                    break;
                }
                case 76: {
                    shR = 80;
                    break;
                }
                case 77: {
                    shR = 243;
                    break;
                }
                case 78: {
                    shR = 72;
                    break;
                }
                case 79: {
                    shR = 111;
                    break;
                }
                case 80: {
                    shR = 4;
                    break;
                }
                case 81: {
                    shR = 122;
                    break;
                }
                case 82: {
                    shR = 247;
                    break;
                }
                case 83: {
                    shR = 223;
                    break;
                }
                case 84: {
                    shR = 226;
                    break;
                }
                case 85: {
                    shR = 34;
                    break;
                }
                case 86: {
                    shR = 86;
                    break;
                }
                case 87: {
                    shR = 61;
                    break;
                }
                case 88: {
                    shR = 53;
                    break;
                }
                case 89: {
                    shR = 158;
                    break;
                }
                case 90: {
                    shR = 146;
                    break;
                }
                case 91: {
                    shR = 119;
                    break;
                }
                case 92: {
                    shR = 181;
                    break;
                }
                case 93: {
                    shR = 21;
                    break;
                }
                case 94: {
                    shR = 41;
                    break;
                }
                case 95: {
                    shR = 135;
                    break;
                }
                case 96: {
                    shR = 29;
                    break;
                }
                case 97: {
                    shR = 71;
                    break;
                }
                case 98: {
                    shR = 106;
                    break;
                }
                case 99: {
                    shR = 232;
                    break;
                }
                case 100: {
                    shR = 148;
                    break;
                }
                case 101: {
                    shR = 189;
                    break;
                }
                case 102: {
                    shR = 131;
                    break;
                }
                case 103: {
                    shR = 253;
                    break;
                }
                case 104: {
                    shR = 255;
                    break;
                }
                case 105: {
                    shR = 141;
                    break;
                }
                case 106: {
                    shR = 38;
                    break;
                }
                case 107: {
                    shR = 182;
                    break;
                }
                case 108: {
                    shR = 90;
                    break;
                }
                case 109: {
                    shR = 52;
                    break;
                }
                case 110: {
                    shR = 96;
                    break;
                }
                case 111: {
                    shR = 216;
                    break;
                }
                case 112: {
                    shR = 116;
                    break;
                }
                case 113: {
                    shR = 128;
                    break;
                }
                case 114: {
                    shR = 32;
                    break;
                }
                case 115: {
                    shR = 85;
                    break;
                }
                case 116: {
                    shR = 132;
                    break;
                }
                case 117: {
                    shR = 30;
                    break;
                }
                case 118: {
                    shR = 224;
                    break;
                }
                case 119: {
                    shR = 103;
                    break;
                }
                case 120: {
                    shR = 130;
                    break;
                }
                case 121: {
                    shR = 25;
                    break;
                }
                case 122: {
                    shR = 205;
                    break;
                }
                case 123: {
                    shR = 231;
                    break;
                }
                case 124: {
                    shR = 13;
                    break;
                }
                case 125: {
                    shR = 222;
                    break;
                }
                case 126: {
                    shR = 44;
                    break;
                }
                case 127: {
                    shR = 12;
                    break;
                }
                case 128: {
                    shR = 177;
                    break;
                }
                case 129: {
                    shR = 1;
                    break;
                }
                case 130: {
                    shR = 199;
                    break;
                }
                case 131: {
                    shR = 87;
                    break;
                }
                case 132: {
                    shR = 82;
                    break;
                }
                case 133: {
                    shR = 162;
                    break;
                }
                case 134: {
                    shR = 140;
                    break;
                }
                case 135: {
                    shR = 0;
                    break;
                }
                case 136: {
                    shR = 73;
                    break;
                }
                case 137: {
                    shR = 143;
                    break;
                }
                case 138: {
                    shR = 79;
                    break;
                }
                case 139: {
                    shR = 7;
                    break;
                }
                case 140: {
                    shR = 20;
                    break;
                }
                case 141: {
                    shR = 155;
                    break;
                }
                case 142: {
                    shR = 154;
                    break;
                }
                case 143: {
                    shR = 62;
                    break;
                }
                case 144: {
                    shR = 190;
                    break;
                }
                case 145: {
                    shR = 46;
                    break;
                }
                case 146: {
                    shR = 185;
                    break;
                }
                case 147: {
                    shR = 24;
                    break;
                }
                case 148: {
                    shR = 123;
                    break;
                }
                case 149: {
                    shR = 218;
                    break;
                }
                case 150: {
                    shR = 161;
                    break;
                }
                case 151: {
                    shR = 93;
                    break;
                }
                case 152: {
                    shR = 58;
                    break;
                }
                case 153: {
                    shR = 245;
                    break;
                }
                case 154: {
                    shR = 78;
                    break;
                }
                case 155: {
                    shR = 147;
                    break;
                }
                case 156: {
                    shR = 170;
                    break;
                }
                case 157: {
                    shR = 117;
                    break;
                }
                case 158: {
                    shR = 227;
                    break;
                }
                case 159: {
                    shR = 242;
                    break;
                }
                case 160: {
                    shR = 145;
                    break;
                }
                case 161: {
                    shR = 45;
                    break;
                }
                case 162: {
                    shR = 229;
                    break;
                }
                case 163: {
                    shR = 254;
                    break;
                }
                case 164: {
                    shR = 171;
                    break;
                }
                case 165: {
                    shR = 109;
                    break;
                }
                case 166: {
                    shR = 208;
                    break;
                }
                case 167: {
                    shR = 173;
                    break;
                }
                case 168: {
                    shR = 26;
                    break;
                }
                case 169: {
                    shR = 28;
                    break;
                }
                case 170: {
                    shR = 14;
                    break;
                }
                case 171: {
                    shR = 98;
                    break;
                }
                case 172: {
                    shR = 197;
                    break;
                }
                case 173: {
                    shR = 153;
                    break;
                }
                case 174: {
                    shR = 2;
                    break;
                }
                case 175: {
                    shR = 18;
                    break;
                }
                case 176: {
                    shR = 47;
                    break;
                }
                case 177: {
                    shR = 35;
                    break;
                }
                case 178: {
                    shR = 249;
                    break;
                }
                case 179: {
                    shR = 107;
                    break;
                }
                case 180: {
                    shR = 105;
                    break;
                }
                case 181: {
                    shR = 157;
                    break;
                }
                case 182: {
                    shR = 121;
                    break;
                }
                case 183: {
                    shR = 89;
                    break;
                }
                case 184: {
                    shR = 51;
                    break;
                }
                case 185: {
                    shR = 120;
                    break;
                }
                case 186: {
                    shR = 234;
                    break;
                }
                case 187: {
                    shR = 180;
                    break;
                }
                case 188: {
                    shR = 31;
                    break;
                }
                case 189: {
                    shR = 187;
                    break;
                }
                case 190: {
                    shR = 203;
                    break;
                }
                case 191: {
                    shR = 81;
                    break;
                }
                case 192: {
                    shR = 210;
                    break;
                }
                case 193: {
                    shR = 16;
                    break;
                }
                case 194: {
                    shR = 172;
                    break;
                }
                case 195: {
                    shR = 56;
                    break;
                }
                case 196: {
                    shR = 100;
                    break;
                }
                case 197: {
                    shR = 134;
                    break;
                }
                case 198: {
                    shR = 176;
                    break;
                }
                case 199: {
                    shR = 48;
                    break;
                }
                case 200: {
                    shR = 104;
                    break;
                }
                case 201: {
                    shR = 125;
                    break;
                }
                case 202: {
                    shR = 209;
                    break;
                }
                case 203: {
                    shR = 129;
                    break;
                }
                case 204: {
                    shR = 251;
                    break;
                }
                case 205: {
                    shR = 166;
                    break;
                }
                case 206: {
                    shR = 151;
                    break;
                }
                case 207: {
                    shR = 10;
                    break;
                }
                case 208: {
                    shR = 200;
                    break;
                }
                case 209: {
                    shR = 27;
                    break;
                }
                case 210: {
                    shR = 212;
                    break;
                }
                case 211: {
                    shR = 97;
                    break;
                }
                case 212: {
                    shR = 108;
                    break;
                }
                case 213: {
                    shR = 220;
                    break;
                }
                case 214: {
                    shR = 94;
                    break;
                }
                case 215: {
                    shR = 184;
                    break;
                }
                case 216: {
                    shR = 174;
                    break;
                }
                case 217: {
                    shR = 206;
                    break;
                }
                case 218: {
                    shR = 22;
                    break;
                }
                case 219: {
                    shR = 124;
                    break;
                }
                case 220: {
                    shR = 33;
                    break;
                }
                case 221: {
                    shR = 19;
                    break;
                }
                case 222: {
                    shR = 138;
                    break;
                }
                case 223: {
                    shR = 214;
                    break;
                }
                case 224: {
                    shR = 101;
                    break;
                }
                case 225: {
                    shR = 74;
                    break;
                }
                case 226: {
                    shR = 241;
                    break;
                }
                case 227: {
                    shR = 75;
                    break;
                }
                case 228: {
                    shR = 91;
                    break;
                }
                case 229: {
                    shR = 167;
                    break;
                }
                case 230: {
                    shR = 237;
                    break;
                }
                case 231: {
                    shR = 127;
                    break;
                }
                case 232: {
                    shR = 213;
                    break;
                }
                case 233: {
                    shR = 15;
                    break;
                }
                case 234: {
                    shR = 92;
                    break;
                }
                case 235: {
                    shR = 64;
                    break;
                }
                case 236: {
                    shR = 102;
                    break;
                }
                case 237: {
                    shR = 3;
                    break;
                }
                case 238: {
                    shR = 57;
                    break;
                }
                case 239: {
                    shR = 50;
                    break;
                }
                case 240: {
                    shR = 11;
                    break;
                }
                case 241: {
                    shR = 236;
                    break;
                }
                case 242: {
                    shR = 250;
                    break;
                }
                case 243: {
                    shR = 248;
                    break;
                }
                case 244: {
                    shR = 163;
                    break;
                }
                case 245: {
                    shR = 110;
                    break;
                }
                case 246: {
                    shR = 150;
                    break;
                }
                case 247: {
                    shR = 63;
                    break;
                }
                case 248: {
                    shR = 83;
                    break;
                }
                case 249: {
                    shR = 202;
                    break;
                }
                case 250: {
                    shR = 252;
                    break;
                }
                case 251: {
                    shR = 54;
                    break;
                }
                case 252: {
                    shR = 233;
                    break;
                }
                case 253: {
                    shR = 235;
                    break;
                }
                case 254: {
                    shR = 198;
                    break;
                }
                default: {
                    shR = 165;
                }
            }
            int keyInitVal = shR;
            // The caller's key is XORed with i; only the low 16 bits of that result are used.
            int rem = partialKey ^ i;
            // The low byte minus the seed, taken mod 256, gives the key for even positions. For
            // example, rem = 0x1234 and seed 60 give 0x34 = 52, then 52 - 60 = -8, which becomes
            // 248.
            int primaryKey = (rem & 0xFF) - keyInitVal;
            if (primaryKey < 0) {
                primaryKey += 256;
            }
            // Bits 8 to 15 minus the seed, taken mod 256, give the key for odd positions. For
            // example, rem = 0x1234 and seed 60 give 0x12 = 18, then 18 - 60 = -42, which becomes
            // 214.
            int slaveKey = ((rem & 0xFFFF) >>> 8) - keyInitVal;
            if (slaveKey < 0) {
                slaveKey += 256;
            }
            // The parameter i is reused as the index, since its value was already folded into rem.
            for (i = 0; i < decodedChars.length; ++i) {
                if (i % 2 == 0) {
                    // XOR with a key below 256 changes only the low eight bits of a character, so
                    // any high byte carries through unchanged.
                    decodedChars[i] = (char)(decodedChars[i] ^ primaryKey);
                    // The key is rotated right by three within eight bits and then mixed with the
                    // just-decoded character. Each key therefore depends on earlier output, and
                    // characters must be processed in order. For example, key 0x01 with decoded
                    // 0x41 gives 0x20 ^ 0x41 = 0x61.
                    primaryKey = (primaryKey >>> 3 | primaryKey << 5) ^ decodedChars[i];
                    primaryKey &= 0xFF;
                    continue;
                }
                // Odd positions follow the same rule as even ones, but with a separate key
                // sequence that starts from slaveKey.
                decodedChars[i] = (char)(decodedChars[i] ^ slaveKey);
                slaveKey = (slaveKey >>> 3 | slaveKey << 5) ^ decodedChars[i];
                slaveKey &= 0xFF;
            }
            // Interning returns one canonical instance per content, so equal decoded strings share
            // a reference before they are cached.
            CertificateChainVerifier.decodedStrings[index] = new String(decodedChars).intern();
        }
        return CertificateChainVerifier.decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
        throw (T) t;
    }


    /** A certificate store made directly from a provider's implementation. */
    private static final class ProviderCertStore extends CertStore {
        ProviderCertStore(CertificateChainVerifier owner, CertStoreSpi spi, Provider provider, String type,
                CertStoreParameters parameters) {
            // The BouncyCastle Spi does the actual store work. The type string is only what
            // getType reports. This subclass exists because CertStore's constructor is protected.
            super(spi, provider, type, parameters);
        }
    }

    /** A path builder made directly from a provider's implementation. */
    private static final class ProviderCertPathBuilder extends CertPathBuilder {
        ProviderCertPathBuilder(CertificateChainVerifier owner, CertPathBuilderSpi spi, Provider provider, String algorithm) {
            // CertPathBuilder's constructor is protected, so this subclass binds the given Spi,
            // provider and algorithm name directly.
            super(spi, provider, algorithm);
        }
    }

    /** A path validator made directly from a provider's implementation. */
    private static final class ProviderCertPathValidator extends CertPathValidator {
        ProviderCertPathValidator(CertificateChainVerifier owner, CertPathValidatorSpi spi, Provider provider,
                String algorithm) {
            // CertPathValidator's constructor is protected, so this subclass binds the given Spi,
            // provider and algorithm name directly.
            super(spi, provider, algorithm);
        }
    }
}
