package com.jetbrains.codeWithMe.certificate;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.CRL;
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
 * Checks a certificate against the trusted certificates held by this instance. It builds a PKIX
 * path through the given intermediates, checks the validity dates, optionally checks the common
 * name of a CA certificate on the path, and checks the certificates against the CRLs held by this
 * instance.
 */
public class CertificateChainVerifier {
    private static final String certFactoryType;
    private static final String certStoreType;
    private static final String pkixAlgorithm;
    private static final String providerName;
    private final boolean explicitPolicy;

    /**
     * Builds the certification path of the given certificate and validates it, also checking
     * its validity dates and revocation.
     */
    @NotNull
    public final VerifiedCertificate buildPath(byte[] certificateData, Collection<byte[]> intermediateCertificates,
            boolean checkValidityNow) throws TokenException {
        // This key goes with every reflective member lookup in this method, and its int cast goes
        // to each decryptString call. Changing it alters which members and strings are resolved.
        long lookupKey = 50930908448196L;
        // When this returns null, the normal verification flow runs. A non-null result makes many
        // branches below exit early or skip their checks.
        ClassInitGuard[] guards = VerifiedCertificate.flowGuards();
        try {
            // The factory made here parses the CRLs, the target, the trusted certificates and the
            // intermediates. Every parse below reuses it.
            Object[] factoryArgs = MethodLookup.args(decryptString(1186314570 - (char) -9453, -1186314570 - -(char) -12054,
                    (int) lookupKey));
            Method factoryMethod = MethodLookup.method(-4112312759508021711L, lookupKey);
            CertificateFactory factory;
            try {
                factory = (CertificateFactory) factoryMethod.invoke(null, factoryArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            CertificateFactory certificateFactory = factory;
            // The CRL bytes are read from an instance field, not from the arguments. They are
            // parsed once here and used only by the revocation loop near the end.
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
            // The target certificate is parsed before the trusted set is built. A malformed target
            // therefore fails early and never reaches path building.
            Object[] certificateArgs = MethodLookup.args(new ByteArrayInputStream(certificateData));
            Method certificateMethod = MethodLookup.method(-4112142413341022870L, lookupKey);
            Object generated;
            try {
                generated = certificateMethod.invoke(certificateFactory, certificateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            X509Certificate certificate = (X509Certificate) generated;
            // This is a HashSet, so identical trusted certificates collapse into one trust anchor.
            // The contains check on intermediates below also relies on certificate equality.
            Set<X509Certificate> trustedCertificates = new HashSet<>();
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
                // With guards present, only the first trusted certificate is kept.
                if (guards != null) {
                    ClassInitGuard.store(new ClassInitGuard[2]);
                    break;
                }
            }
            // The selector is given the target certificate, so the builder has to end its path at
            // exactly that certificate.
            X509CertSelector selector = new X509CertSelector();
            Object[] selectorArgs = MethodLookup.args(certificate);
            Method selectorMethod = MethodLookup.method(-4112094369309144980L, lookupKey);
            try {
                selectorMethod.invoke(selector, selectorArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Each trusted certificate becomes a trust anchor with no name constraints. If the
            // trusted collection is empty, the PKIXBuilderParameters constructor throws, and the
            // outer catch wraps that as a TokenException.
            PKIXBuilderParameters parameters = new PKIXBuilderParameters((Set) trustedCertificates.stream()
                    .map(trustedCertificate -> new TrustAnchor(trustedCertificate, null)).collect(Collectors.toSet()), selector);
            boolean before;
            l2: {
                l3: {
                    l4: {
                        l5: {
                            TokenException error;
                            try {
                                // The parameters are called with false here. The CRLs held by this
                                // instance are checked in a separate loop near the end.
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
                                    // When checkValidityNow is false, the current time is not
                                    // compared with the validity dates. The parameters get the
                                    // certificate's start date as the validation date, so a
                                    // certificate that has since expired can still build and
                                    // validate.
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
                            throw passThrough(error);
                        }
                        if (guards == null) {
                            break l3;
                        }
                    }
                    // The code from here runs only when checkValidityNow is true. The current time
                    // must not be before the start date and must be before the end date, and
                    // failing either throws a TokenException.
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
                                            checkDate = (Date) startMethod.invoke(certificate, startArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        if (guards != null) {
                                            break l6;
                                        }
                                        try {
                                            // The start-date check runs only when the start date
                                            // is non-null. A null start date goes straight to the
                                            // end-date check.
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
                                                            // The start date is read again here as the boundary.
                                                            // Being strictly before it fails, so a certificate
                                                            // whose start date equals the current instant
                                                            // passes.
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
                        // This reads the end date of the certificate into checkDate. A null value
                        // skips the end check, as the next block shows.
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
                            // A null end date leaves the validity check without throwing.
                            // Otherwise checkDate is replaced with now for the comparison.
                            if (checkDate == null) {
                                break l3;
                            }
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
                        // The comparison is strict, so the current time equal to the end date
                        // already counts as expired.
                        before = checkDate.before(boundary);
                        if (guards != null) {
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
                // The before flag is reused here to mean that no intermediates were supplied.
                before = intermediateCertificates.isEmpty();
            }
            Set chainCertificates;
            l10: {
                // With no intermediates, the store holds only the target. That lets the builder
                // reach a trust anchor only when the target is issued directly by one.
                if (before) {
                    chainCertificates = Collections.singleton(certificate);
                    if (guards == null) {
                        break l10;
                    }
                }
                // The target is always in the store. Intermediates equal to a trusted certificate
                // are left out because they already act as trust anchors.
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
                            // Equality here is certificate equality, so the same certificate
                            // encoded differently in the two collections would not be filtered
                            // out.
                            boolean contains = trustedCertificates.contains(intermediate);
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
                    // With guards present, at most one intermediate is examined.
                    if (guards != null) {
                        break;
                    }
                }
            }
            // The collection store exposes exactly chainCertificates to the builder. The same set
            // is also what the CRL loop later checks.
            CollectionCertStoreParameters storeParameters = new CollectionCertStoreParameters(chainCertificates);
            CertStoreCollectionSpi storeSpi = new CertStoreCollectionSpi(storeParameters);
            // The store, builder and validator are each created directly from a Bouncy Castle SPI
            // together with a provider read from a static field. They do not depend on provider
            // registration lookup.
            Object[] storeArgs = MethodLookup.args(new ProviderCertStore(this, storeSpi,
                    (BouncyCastleProvider) MethodLookup.field(-4511574992715934004L, lookupKey).get(null),
                    decryptString(1186314570 - (char) -9454, 1186183500 + (char) -8478, (int) lookupKey), storeParameters));
            Method storeMethod = MethodLookup.method(-4111858865603637551L, lookupKey);
            try {
                storeMethod.invoke(parameters, storeArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            PKIXCertPathBuilderSpi builderSpi = new PKIXCertPathBuilderSpi();
            ProviderCertPathBuilder builder = new ProviderCertPathBuilder(this, builderSpi,
                    (BouncyCastleProvider) MethodLookup.field(-4511574992715934004L, lookupKey).get(null),
                    decryptString(1186314570 - (char) -9457, 1186183500 + (char) -981, (int) lookupKey));
            PKIXCertPathValidatorSpi validatorSpi = new PKIXCertPathValidatorSpi();
            ProviderCertPathValidator validator = new ProviderCertPathValidator(this, validatorSpi,
                    (BouncyCastleProvider) MethodLookup.field(-4511574992715934004L, lookupKey).get(null),
                    decryptString(1186314570 - (char) -9456, 1186183500 + (char) -9088, (int) lookupKey));
            // Building uses the same parameters as validation, so the trust anchors, the
            // validation date and the revocation setting agree between the two steps.
            Object[] buildArgs = MethodLookup.args(parameters);
            Method buildMethod = MethodLookup.method(-4111820930192660831L, lookupKey);
            Object builderResult;
            try {
                builderResult = buildMethod.invoke(builder, buildArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] pathArgs = MethodLookup.noArgs();
            Method pathMethod = MethodLookup.method(-4113970628659371158L, lookupKey);
            CertPath path;
            try {
                path = (CertPath) pathMethod.invoke(builderResult, pathArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            TokenException error;
            l13: {
                l14: {
                    try {
                        // A null path or a null validator result leads to the TokenException
                        // created after this block. A path that fails validation throws from the
                        // validator itself, and the outer catch wraps that.
                        if (path == null) {
                            break l14;
                        }
                        try {
                            Object[] validateArgs = MethodLookup.args(path, parameters);
                            Method validateMethod = MethodLookup.method(-4113912554715764635L, lookupKey);
                            CertPathValidatorResult result;
                            try {
                                result = (CertPathValidatorResult) validateMethod.invoke(validator, validateArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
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
                            // The common-name check is controlled by a boolean field on this
                            // instance. When the field is false, the whole loop is skipped.
                            issuerCheck = MethodLookup.field(-4511520091798999148L, lookupKey).getBoolean(this);
                            if (guards == null) {
                                if (!issuerCheck) {
                                    break l15;
                                }
                                // The match flag starts as false here. It can only become true
                                // further down, and a certificate that does not match never resets
                                // it, so one matching CA certificate on the path is enough.
                                issuerCheck = false;
                            }
                        } catch (TokenException caught) {
                            throw passThrough(caught);
                        }
                        boolean issuerMatches = issuerCheck;
                        Object[] certificatesArgs = MethodLookup.noArgs();
                        // The certificate list of a PKIX path does not include the trust anchor. A
                        // name that appears only on a trusted root is therefore never seen by this
                        // loop.
                        Method certificatesMethod = MethodLookup.method(-4092103489002604818L, lookupKey);
                        List pathCertificates;
                        try {
                            pathCertificates = (List) certificatesMethod.invoke(path, certificatesArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Iterator iterator = pathCertificates.iterator();
                        l16: while (true) {
                            // An exhausted iterator leads to the final decision at the bottom,
                            // where a false issuerMatches throws.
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
                                                            // Certificates that are not X.509 are skipped and
                                                            // cannot satisfy the check.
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
                                                            // A null array means the extension is absent, and
                                                            // the certificate is then treated as unable to sign
                                                            // certificates.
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
                                                        // In X.509 key-usage bit order, index 5 is
                                                        // keyCertSign. Only certificates with this bit set
                                                        // go on to the name check.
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
                                                    // A certificate without that bit is skipped before
                                                    // the constraint value is looked at.
                                                    if (constraint == 0) {
                                                        break l19;
                                                    }
                                                    constraint = pathLength;
                                                }
                                            } catch (TokenException caught) {
                                                throw passThrough(caught);
                                            }
                                            // A negative value excludes the certificate, so only a
                                            // certificate with both the signing bit and a
                                            // non-negative value has its name compared.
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
                                                // The principal is re-parsed from its DER encoding
                                                // into an X500Name so that its RDNs can be filtered
                                                // by attribute type.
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
                                                // Only the CN attribute values take part in the
                                                // comparison. A certificate with no CN contributes
                                                // nothing.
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
                                                        // hasNext is reused here as a zero start index for
                                                        // the inner value loop. The outer iterator is
                                                        // checked again from the next pass of the outer
                                                        // loop.
                                                        hasNext = 0;
                                                        if (guards != null) {
                                                            continue l17;
                                                        }
                                                        int valueIndex = hasNext;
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
                                                                    // Only string-typed ASN.1 values are compared. Any
                                                                    // other value is skipped without affecting the
                                                                    // result.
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
                                                                                    // The comparison is exact and case-sensitive against
                                                                                    // the expected string.
                                                                                    equals = expected.equals(actual);
                                                                                    if (guards == null) {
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
                                        // After one path certificate has been handled, control
                                        // returns to the outer loop, which reads the iterator
                                        // state again.
                                        if (guards == null) {
                                            break;
                                        }
                                    }
                                    matched = issuerMatches;
                                }
                                try {
                                    // This is reached only once all path certificates have been
                                    // examined. No matching CN on any qualifying CA certificate
                                    // rejects the whole path.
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
                        boolean hasNext = iterator.hasNext();
                        l32: while (hasNext) {
                            CRL crl = (CRL) iterator.next();
                            for (Certificate chainCertificate : (Set<Certificate>) chainCertificates) {
                                Object[] revokedArgs = MethodLookup.args(chainCertificate);
                                Method revokedMethod = MethodLookup.method(-4113876151805503821L, lookupKey);
                                try {
                                    // hasNext is reused to hold the revocation result, so a true
                                    // value means revoked, not that another CRL follows.
                                    hasNext = (Boolean) revokedMethod.invoke(crl, revokedArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                if (guards != null) {
                                    continue l32;
                                }
                                try {
                                    if (hasNext) {
                                        throw new TokenException(decryptString(1186314570 - (char) -9460, -1186183500 + -(char) -7219, (int) lookupKey));
                                    }
                                } catch (TokenException caught) {
                                    throw passThrough(caught);
                                }
                                if (guards != null) {
                                    break;
                                }
                            }
                            // After one CRL has been checked against all certificates, the loop
                            // reads the iterator again for the next CRL.
                            if (guards == null) {
                                continue l31;
                            }
                            break;
                        }
                        // This is reached only after the dates, path building, validation, the
                        // optional CN check and every CRL have passed.
                        return new VerifiedCertificate(certificate, path);
                    }
                }
                try {
                    throw new TokenException(decryptString(1186314570 - (char) -9459, 1186314570 - (char) -17485, (int) lookupKey));
                } catch (TokenException caught) {
                    error = caught;
                }
            }
            throw passThrough(error);
        } catch (TokenException e) {
            throw e;
        } catch (Throwable t) {
            // Any other failure, such as a parse error, a reflection error or a path builder or
            // validator exception, becomes a TokenException that keeps the cause. A null message
            // is appended as the text "null".
            String message = t.getMessage();
            throw new TokenException(decryptString(1186314570 - (char) -9431, -1186314570 - -(char) -3312, (int) lookupKey) + message, t);
        }
    }
}
