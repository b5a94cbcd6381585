package com.jetbrains.certvalidation;

import com.intellij.ide.store.ObjectStore;
import com.jetbrains.codeWithMe.model.ReflectionBridge;
import com.jetbrains.crypto.ChainContext;
import com.jetbrains.crypto.MutableFlag;
import com.jetbrains.crypto.core.impl.math.keys.rsa.KeySpec;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.Signature;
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
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public class CertificateChainValidator {
  // Set and read only through ReflectionBridge.
  private static int statusCode;
  private static int errorCode;
  private static int failureCode;

  private final ChainContext context;

  private static String tag;

  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  private final static int BIT_LENGTH = 128;

  static {
    try {
      long encoded = 122022788921791L;
      String[] strings = new String[8];
      setTag("");
      int count = 0;
      String encodedString = "";
      int length = ""
          .length();
      char chunkLength = '\u0005';
      int position = -1;
      chunks:
      while (true) {
        int seed = 9;
        position++;
        String chunk = encodedString.substring(position, position + chunkLength);
        int nextMode = -1;
        while (true) {
          int mode = nextMode;
          char[] chars = chunk.toCharArray();
          int charCount = chars.length;
          int charIndex = 0;
          int chunkSeed = seed;
          boolean checkDone = charCount > 1;
          while (true) {
            if (checkDone) {
              if (charCount <= charIndex) {
                String value = new String(chars).intern();
                switch (mode) {
                  case 0:
                    strings[count++] = value;
                    if ((position += chunkLength) < length) {
                      chunkLength = encodedString.charAt(position);
                      break;
                    }
                    encodedStrings = strings;
                    decodedStrings = new String[8];
                    ReflectionBridge.field(-391162462278651245L, encoded).setInt(null, 0);
                    ReflectionBridge.field(-391585100459157834L, encoded).setInt(null, 1);
                    ReflectionBridge.field(-391646563437481004L, encoded).setInt(null, 2);
                    break chunks;
                  default:
                    strings[count++] = value;
                    if ((position += chunkLength) < length) {
                      chunkLength = encodedString.charAt(position);
                      continue chunks;
                    }
                    encodedString = "";
                    length = ""
                        .length();
                    chunkLength = 'P';
                    position = -1;
                    break;
                }
                seed = 23;
                position++;
                chunk = encodedString.substring(position, position + chunkLength);
                nextMode = 0;
                break;
              }
              checkDone = false;
              continue;
            }
            int salt = chunkSeed;
            int slot = charIndex;
            while (true) {
              char original = chars[slot];
              int mask = switch (charIndex % 7) {
                case 0 -> 98;
                case 1 -> 113;
                case 2 -> 97;
                case 3 -> 115;
                case 4 -> 7;
                case 5 -> 75;
                default -> 107;
              };
              chars[slot] = (char) (original ^ (salt ^ mask));
              charIndex++;
              if (chunkSeed != 0) {
                checkDone = true;
                break;
              }
              salt = chunkSeed;
              slot = chunkSeed;
            }
          }
        }
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public CertificateChainValidator(ChainContext context) {
    this.context = context;
  }

  // JDK members are reached through ReflectionBridge, resolved from encoded keys.
  protected @NotNull Object loadCertificate(long key) throws Exception {
    try {
      Object[] factoryArgs = ReflectionBridge.args(decodeString(-382069050 - -31347, 382069050 - (char) -31191, (int) key));
      Method factoryMethod = ReflectionBridge.method(2048956132336473264L, key);
      Object factory;
      try {
        factory = factoryMethod.invoke(null, factoryArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object contextObject = ReflectionBridge.field(2047346467791053949L, key).get(this);
      Object[] certificateArgs = ReflectionBridge.args(new ByteArrayInputStream((byte[]) ReflectionBridge.field(2170501091923190683L,
          key).get(contextObject)));
      Method generateMethod = ReflectionBridge.method(2049075885390987243L, key);
      try {
        return (Certificate) generateMethod.invoke(factory, certificateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public final @NotNull Object validateChain(
      byte[] encryptedCertificate,
      char type,
      int alphabet,
      Collection ca,
      int tag,
      boolean revocationDisabled) throws Exception {
    try {
      long certificateType = (long) type << 48 | (long) alphabet << 32 >>> 16 | (long) tag << 48 >>> 48;
      long key = certificateType ^ 0x11efc12dce89L;
      long key2 = certificateType ^ 0x2b5e284c949fL;
      long key3 = certificateType ^ 0x7d185b6279d3L;
      long key4 = certificateType ^ 0x7f7cb8292131L;
      long key5 = certificateType ^ 0x26e95a7e0192L;
      String currentTag = getTag();
      Object[] factoryArgs = ReflectionBridge.args(decodeString(672651240 - 30775, -672651240 - -22962, (int) certificateType));
      Method factoryMethod = ReflectionBridge.method(-3249827270416934343L, certificateType);
      CertificateFactory certFactory;
      try {
        certFactory = (CertificateFactory) factoryMethod.invoke(null, factoryArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object contextObject = ReflectionBridge.field(-3251401928831407372L, certificateType).get(this);
      Object[] crlArgs = ReflectionBridge.args(new ByteArrayInputStream((byte[]) ReflectionBridge.field(-3417253164434503140L,
          certificateType).get(contextObject)));
      Method crlMethod = ReflectionBridge.method(-3249851084961988040L, certificateType);
      Collection crls;
      try {
        crls = (Collection) crlMethod.invoke(certFactory, crlArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] certificateArgs = ReflectionBridge.args(new ByteArrayInputStream(encryptedCertificate));
      Method certificateMethod = ReflectionBridge.method(-3249674482622549662L, certificateType);
      Object parsed;
      try {
        parsed = certificateMethod.invoke(certFactory, certificateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      X509Certificate certificate = (X509Certificate) parsed;
      Set certificates = new HashSet<>();
      certificates.add(certificate);
      boolean valid = false;
      int error = ReflectionBridge.field(-3251205867072267552L, certificateType).getInt(null);
      try {
        Object[] anchorArgs = ReflectionBridge.args(key);
        Method anchorMethod = ReflectionBridge.method(-3251274680789130205L, certificateType);
        Object anchor;
        try {
          anchor = anchorMethod.invoke(this, anchorArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        X509Certificate anchorCertificate = (X509Certificate) anchor;
        X509CertSelector selector = new X509CertSelector();
        Object[] selectorArgs = ReflectionBridge.args(certificate);
        Method selectorMethod = ReflectionBridge.method(-3249754016297657244L, certificateType);
        try {
          selectorMethod.invoke(selector, selectorArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        PKIXBuilderParameters parameters = new PKIXBuilderParameters(Collections.singleton(new TrustAnchor(anchorCertificate,
            null)), selector);
        parametersReady:
        {
          PKIXBuilderParameters builderParameters;
          Object setting;
          applySetting:
          {
            resolveSetting:
            {
              builderParameters = parameters;
              setting = currentTag;
              if (tag <= 0) {
                break applySetting;
              }
              if (setting == null) {
                break resolveSetting;
              }
              Object[] disableArgs = ReflectionBridge.args(false);
              Method disableMethod = ReflectionBridge.method(-3249515866770211527L, certificateType);
              try {
                disableMethod.invoke(builderParameters, disableArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              if (!revocationDisabled) {
                builderParameters = parameters;
                break resolveSetting;
              }
              break parametersReady;
            }
            Object[] readArgs = ReflectionBridge.noArgs();
            Method readMethod = ReflectionBridge.method(-3225346015763303973L, certificateType);
            try {
              setting = readMethod.invoke(certificate, readArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          Object[] settingArgs = ReflectionBridge.args(setting);
          Method settingMethod = ReflectionBridge.method(-3249607588558882412L, certificateType);
          try {
            settingMethod.invoke(builderParameters, settingArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        Iterator caIterator = ca.iterator();
        chain:
        while (true) {
          Object pathBuilder;
          createBuilder:
          {
            addStore:
            {
              if (caIterator.hasNext()) {
                byte[] caBytes = (byte[]) caIterator.next();
                do {
                  Object[] caArgs = ReflectionBridge.args(new ByteArrayInputStream(caBytes));
                  Method caMethod = ReflectionBridge.method(-3249674482622549662L, certificateType);
                  Certificate caCertificate;
                  try {
                    caCertificate = (Certificate) caMethod.invoke(certFactory, caArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  certificates.add(caCertificate);
                  pathBuilder = currentTag;
                  if (alphabet <= 0) {
                    break createBuilder;
                  }
                  if (pathBuilder == null) {
                    break addStore;
                  }
                  if (currentTag != null) {
                    continue chain;
                  }
                } while (alphabet <= 0);
              }
              Object[] storeArgs = ReflectionBridge.args(decodeString(672651240 - 30774,
                  -672651240 - -(char) -21095, (int) certificateType), new CollectionCertStoreParameters(certificates));
              Method storeMethod = ReflectionBridge.method(-3251047125066167948L, certificateType);
              Object store;
              try {
                store = storeMethod.invoke(null, storeArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] addStoreArgs = ReflectionBridge.args(store);
              Method addStoreMethod = ReflectionBridge.method(-3249395371608401191L, certificateType);
              try {
                addStoreMethod.invoke(parameters, addStoreArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            Object[] builderArgs = ReflectionBridge.args(decodeString(672651240 - 30773,
                672651240 - (char) -13581, (int) certificateType));
            Method builderMethod = ReflectionBridge.method(-3251128317144806336L, certificateType);
            try {
              pathBuilder = builderMethod.invoke(null, builderArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          Object[] buildArgs = ReflectionBridge.args(parameters);
          Method buildMethod = ReflectionBridge.method(-3249476170579332439L, certificateType);
          Object buildResult;
          try {
            buildResult = buildMethod.invoke(pathBuilder, buildArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] pathArgs = ReflectionBridge.noArgs();
          Method pathMethod = ReflectionBridge.method(-3251502693109057694L, certificateType);
          CertPath path;
          try {
            path = (CertPath) pathMethod.invoke(buildResult, pathArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object validator = path;
          if (type >= '\0') {
            if (validator == null) {
              break;
            }
            Object[] validatorArgs = ReflectionBridge.args(decodeString(672651240 - 30772,
                672651240 - (char) -10474, (int) certificateType));
            Method validatorMethod = ReflectionBridge.method(-3250961388898481459L, certificateType);
            try {
              validator = validatorMethod.invoke(null, validatorArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          Object[] validateArgs = ReflectionBridge.args(path, parameters);
          Method validateMethod = ReflectionBridge.method(-3251572171663098771L, certificateType);
          try {
            valid = (CertPathValidatorResult) validateMethod.invoke(validator, validateArgs) != null;
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] listArgs = ReflectionBridge.noArgs();
          Method listMethod = ReflectionBridge.method(-3225272725706579226L, certificateType);
          List pathCertificates;
          try {
            pathCertificates = (List) listMethod.invoke(path, listArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (currentTag != null) {
            if (pathCertificates == null) {
              break;
            }
          }
          if (!pathCertificates.isEmpty()) {
            List chainCertificates = new ArrayList<>(pathCertificates);
            chainCertificates.add(anchorCertificate);
            X509Certificate subject = null;
            Iterator chainIterator = chainCertificates.iterator();
            String loopTag;
            // Each certificate must be signed by the public key of the next one.
            do {
              if (!chainIterator.hasNext()) {
                break;
              }
              Certificate next = (Certificate) chainIterator.next();
              X509Certificate issuer = (X509Certificate) X509Certificate.class
                  .cast(next);
              checkLink:
              {
                Object keySource;
                castKey:
                {
                  readKey:
                  {
                    useIssuer:
                    {
                      firstLink:
                      {
                        if (alphabet <= 0 || currentTag == null) {
                          break;
                        }
                        keySource = subject;
                        if (alphabet > 0) {
                          if (currentTag != null) {
                            if (keySource == null) {
                              break firstLink;
                            }
                            break useIssuer;
                          }
                          break readKey;
                        }
                        break castKey;
                      }
                      subject = issuer;
                      loopTag = currentTag;
                      if (tag <= 0) {
                        continue;
                      }
                      if (loopTag != null) {
                        break checkLink;
                      }
                    }
                    keySource = issuer;
                  }
                  Object[] keyArgs = ReflectionBridge.noArgs();
                  Method keyMethod = ReflectionBridge.method(-3256453481509271320L, certificateType);
                  try {
                    keySource = keyMethod.invoke(keySource, keyArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                }
                PublicKey issuerKey = (PublicKey) keySource;
                Object[] algorithmArgs = ReflectionBridge.noArgs();
                Method algorithmMethod = ReflectionBridge.method(-3250987794284765604L, certificateType);
                String algorithm;
                try {
                  algorithm = (String) algorithmMethod.invoke(subject, algorithmArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] contextArgs = ReflectionBridge.args(key2, algorithm);
                Method contextMethod = ReflectionBridge.method(-3255113817860246181L, certificateType);
                ChainContext algorithmContext;
                try {
                  algorithmContext = (ChainContext) contextMethod.invoke(null, contextArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                signatureChecked:
                {
                  Object verifier;
                  verify:
                  {
                    createVerifier:
                    {
                      boolean signatureValid;
                      rsaChecked:
                      {
                        verifier = algorithmContext;
                        if (tag < 0) {
                          break verify;
                        }
                        if (verifier == null) {
                          break createVerifier;
                        }
                        signatureValid = issuerKey instanceof RSAPublicKey;
                        if (currentTag != null) {
                          if (signatureValid) {
                            RSAPublicKey modulusKey = (RSAPublicKey) RSAPublicKey.class
                                .cast(issuerKey);
                            Object[] modulusArgs = ReflectionBridge.noArgs();
                            Method modulusMethod = ReflectionBridge.method(-3248174366482132267L,
                                certificateType);
                            BigInteger modulus;
                            try {
                              modulus = (BigInteger) modulusMethod.invoke(modulusKey,
                                  modulusArgs);
                            } catch (InvocationTargetException e) {
                              throw e.getTargetException();
                            }
                            RSAPublicKey exponentKey = (RSAPublicKey) RSAPublicKey.class
                                .cast(issuerKey);
                            Object[] exponentArgs = ReflectionBridge.noArgs();
                            Method exponentMethod = ReflectionBridge.method(-3247981193178111461L,
                                certificateType);
                            BigInteger exponent;
                            try {
                              exponent = (BigInteger) exponentMethod.invoke(exponentKey,
                                  exponentArgs);
                            } catch (InvocationTargetException e) {
                              throw e.getTargetException();
                            }
                            KeySpec keySpec = new KeySpec(key3,
                                false, modulus, exponent);
                            Object[] tbsArgs = ReflectionBridge.noArgs();
                            Method tbsMethod = ReflectionBridge.method(-3250792531134315889L,
                                certificateType);
                            byte[] tbsCertificate;
                            try {
                              tbsCertificate = (byte[]) tbsMethod.invoke(subject,
                                  tbsArgs);
                            } catch (InvocationTargetException e) {
                              throw e.getTargetException();
                            }
                            Object[] signatureArgs = ReflectionBridge.noArgs();
                            Method signatureMethod = ReflectionBridge.method(-3250864172085859489L,
                                certificateType);
                            byte[] signatureBytes;
                            try {
                              signatureBytes = (byte[]) signatureMethod.invoke(subject,
                                  signatureArgs);
                            } catch (InvocationTargetException e) {
                              throw e.getTargetException();
                            }
                            Object[] verifyArgs = ReflectionBridge.args(algorithmContext,
                                keySpec, tbsCertificate, signatureBytes, key4);
                            Method verifyMethod = ReflectionBridge.method(-3248079940800537482L,
                                certificateType);
                            try {
                              signatureValid = (Boolean) verifyMethod.invoke(null, verifyArgs);
                              break rsaChecked;
                            } catch (InvocationTargetException e) {
                              throw e.getTargetException();
                            }
                          }
                          break createVerifier;
                        }
                        break rsaChecked;
                      }
                      valid = signatureValid;
                      if (alphabet < 0 || currentTag != null) {
                        break signatureChecked;
                      }
                    }
                    Object[] instanceArgs = ReflectionBridge.args(algorithm);
                    Method instanceMethod = ReflectionBridge.method(-3235815766195407967L,
                        certificateType);
                    try {
                      verifier = instanceMethod.invoke(null, instanceArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                  }
                  Signature signature = (Signature) verifier;
                  Object[] initArgs = ReflectionBridge.args(issuerKey);
                  Method initMethod = ReflectionBridge.method(-3250677704948761208L, certificateType);
                  try {
                    initMethod.invoke(signature, initArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  Object[] tbsArgs = ReflectionBridge.noArgs();
                  Method tbsMethod = ReflectionBridge.method(-3250792531134315889L, certificateType);
                  byte[] tbsCertificate;
                  try {
                    tbsCertificate = (byte[]) tbsMethod.invoke(subject, tbsArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  Object[] updateArgs = ReflectionBridge.args(tbsCertificate);
                  Method updateMethod = ReflectionBridge.method(-3235540302099887871L, certificateType);
                  try {
                    updateMethod.invoke(signature, updateArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  Object[] signatureArgs = ReflectionBridge.noArgs();
                  Method signatureMethod = ReflectionBridge.method(-3250864172085859489L, certificateType);
                  byte[] signatureBytes;
                  try {
                    signatureBytes = (byte[]) signatureMethod.invoke(subject, signatureArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  Object[] verifyArgs = ReflectionBridge.args(signatureBytes);
                  Method verifyMethod = ReflectionBridge.method(-3235333830188538652L, certificateType);
                  try {
                    valid = (Boolean) verifyMethod.invoke(signature, verifyArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                }
                boolean keyValid;
                keyChecked:
                {
                  keyAccepted:
                  {
                    keyRejected:
                    {
                      keyValid = valid;
                      if (currentTag == null) {
                        break keyChecked;
                      }
                      if (keyValid) {
                        keyValid = issuerKey instanceof RSAPublicKey;
                        if (currentTag != null) {
                          if (keyValid) {
                            RSAPublicKey exponentKey = (RSAPublicKey) RSAPublicKey.class
                                .cast(issuerKey);
                            Object[] exponentArgs = ReflectionBridge.noArgs();
                            Method exponentMethod = ReflectionBridge.method(-3247981193178111461L,
                                certificateType);
                            Object keyExponent;
                            try {
                              keyExponent = exponentMethod.invoke(exponentKey, exponentArgs);
                            } catch (InvocationTargetException e) {
                              throw e.getTargetException();
                            }
                            RSAPublicKey modulusKey = (RSAPublicKey) RSAPublicKey.class
                                .cast(issuerKey);
                            Object[] modulusArgs = ReflectionBridge.noArgs();
                            Method modulusMethod = ReflectionBridge.method(-3248174366482132267L,
                                certificateType);
                            Object keyModulus;
                            try {
                              keyModulus = modulusMethod.invoke(modulusKey, modulusArgs);
                            } catch (InvocationTargetException e) {
                              throw e.getTargetException();
                            }
                            Object[] checkArgs = ReflectionBridge.args(keyExponent,
                                keyModulus);
                            Method checkMethod = ReflectionBridge.method(-3250729200593448073L,
                                certificateType);
                            Supplier supplier;
                            try {
                              supplier = (Supplier) checkMethod.invoke(null,
                                  checkArgs);
                            } catch (InvocationTargetException e) {
                              throw e.getTargetException();
                            }
                            keyValid = (Boolean) supplier.get();
                            if (currentTag == null) {
                              break keyChecked;
                            }
                            if (!keyValid) {
                              break keyRejected;
                            }
                          }
                          break keyAccepted;
                        }
                        break keyChecked;
                      }
                      break keyAccepted;
                    }
                    valid = false;
                    error = ReflectionBridge.field(-3250501891341156667L, certificateType)
                        .getInt(null);
                  }
                  keyValid = valid;
                }
                if (!keyValid) {
                  break;
                }
                subject = issuer;
              }
              loopTag = currentTag;
            } while (loopTag != null);
          }
          break;
        }
      } catch (Exception e) {
        valid = false;
        error = ReflectionBridge.field(-3250546509357622361L, certificateType).getInt(null);
      }
      revocationChecked:
      {
        if (alphabet < 0 || !valid) {
          break revocationChecked;
        }
        Iterator crlIterator = crls.iterator();
        nextCrl:
        while (true) {
          boolean hasNext = crlIterator.hasNext();
          takeCrl:
          while (true) {
            Object crlObject = null;
            boolean finished;
            if (hasNext) {
              crlObject = crlIterator.next();
              finished = false;
            } else {
              finished = true;
            }
            checkCrl:
            while (true) {
              if (finished) {
                Object[] resultArgs = ReflectionBridge.args(certificate, key5);
                Method resultMethod = ReflectionBridge.method(-3243591373424869668L, certificateType);
                try {
                  crlObject = (MutableFlag) resultMethod.invoke(null, resultArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                if (type >= '\0') {
                  if (ObjectStore.current() != null) {
                    setTag("");
                  }
                  return crlObject;
                }
                finished = false;
                continue;
              }
              CRL crl = (CRL) crlObject;
              Iterator certificateIterator = certificates.iterator();
              nextCertificate:
              while (true) {
                hasNext = certificateIterator.hasNext();
                while (true) {
                  Object entry = null;
                  boolean exhausted;
                  if (hasNext) {
                    entry = certificateIterator.next();
                    exhausted = false;
                  } else {
                    exhausted = true;
                  }
                  while (true) {
                    if (exhausted) {
                      entry = currentTag;
                      if (type >= '\0') {
                        if (entry == null) {
                          finished = true;
                          continue checkCrl;
                        }
                        continue nextCrl;
                      }
                      exhausted = false;
                      continue;
                    }
                    Object[] revokedArgs = ReflectionBridge.args((Certificate) entry);
                    Method revokedMethod = ReflectionBridge.method(-3251324696344231237L, certificateType);
                    try {
                      hasNext = (Boolean) revokedMethod.invoke(crl, revokedArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    if (currentTag == null) {
                      continue takeCrl;
                    }
                    if (tag < 0) {
                      break;
                    }
                    if (hasNext) {
                      throw new ChainException(this, decodeString(672651240 - 30769, 672651240 - 30408, (int) certificateType));
                    }
                    if (currentTag != null) {
                      continue nextCertificate;
                    }
                    exhausted = true;
                  }
                }
              }
            }
          }
        }
      }
      String failureReason = error > 0 ? decodeString(672651240 - 30771, 672651240 - (char) -20881, (int) certificateType) + error + "" : "";
      throw new ValidationException(this, decodeString(672651240 - 30770, -672651240 - -(char) -20933, (int) certificateType) + failureReason);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Compares {@code modPow} of a random value against {@link #modularPower} for the given key.
   */
  private static Supplier<Boolean> isModPowConsistent(BigInteger exponent, BigInteger modulus) {
    return () -> {
      try {
        long key = 8959280923746L;
        long powerKey = key ^ 0x2ee0cf246d49L;
        String currentTag = getTag();
        Object[] lengthArgs = ReflectionBridge.noArgs();
        Method lengthMethod = ReflectionBridge.method(-4084648860619584953L, key);
        int length;
        try {
          length = (Integer) lengthMethod.invoke(modulus, lengthArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        BigInteger sample = new BigInteger(Math.max(length >> 1, BIT_LENGTH), new Random());
        boolean matches;
        decided:
        {
          rejected:
          {
            compared:
            {
              Object[] firstArgs = ReflectionBridge.args(sample);
              Method firstMethod = ReflectionBridge.method(-4084566965928724295L, key);
              Object firstResult;
              try {
                firstResult = firstMethod.invoke(modulus, firstArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] secondArgs = ReflectionBridge.args(modulus);
              Method secondMethod = ReflectionBridge.method(-4083917038773494070L, key);
              Object secondResult;
              try {
                secondResult = secondMethod.invoke(firstResult, secondArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] sameArgs = ReflectionBridge.args(secondResult);
              Method sameMethod = ReflectionBridge.method(-4084043421005537779L, key);
              try {
                matches = (Boolean) sameMethod.invoke(sample, sameArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              if (currentTag == null) {
                break compared;
              }
              if (!matches) {
                break rejected;
              }
              Object[] powerArgs = ReflectionBridge.args(exponent, modulus);
              Method powerMethod = ReflectionBridge.method(-4084511598773454010L, key);
              Object expected;
              try {
                expected = powerMethod.invoke(sample, powerArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] customArgs = ReflectionBridge.args(sample, exponent, modulus, powerKey);
              Method customMethod = ReflectionBridge.method(-4084419254229851753L, key);
              Object actual;
              try {
                actual = customMethod.invoke(null, customArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] resultArgs = ReflectionBridge.args(actual);
              Method resultMethod = ReflectionBridge.method(-4084043421005537779L, key);
              try {
                matches = (Boolean) resultMethod.invoke(expected, resultArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            if (currentTag == null) {
              break decided;
            }
            if (matches) {
              matches = true;
              break decided;
            }
          }
          matches = false;
        }
        return matches;
      } catch (Throwable thrown) {
        throw sneakyThrow(thrown);
      }
    };
  }

  /**
   * Square-and-multiply modular exponentiation of {@code s} by {@code d} modulo {@code x}.
   */
  private static Object modularPower(BigInteger s, BigInteger d, BigInteger x, long nn) {
    try {
      String currentTag = getTag();
      Object start;
      initialized:
      {
        notTrivial:
        {
          start = (BigInteger) ReflectionBridge.field(-6189279466119907615L, nn).get(null);
          if (nn >= 0L) {
            if (currentTag == null) {
              break initialized;
            }
            Object[] checkArgs = ReflectionBridge.args(x);
            Method checkMethod = ReflectionBridge.method(-6189143508019449020L, nn);
            try {
              start = checkMethod.invoke(start, checkArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          boolean trivial = (Boolean) start;
          if (!trivial) {
            break notTrivial;
          }
          return (BigInteger) ReflectionBridge.field(-6189104519703777786L, nn).get(null);
        }
        start = (BigInteger) ReflectionBridge.field(-6189279466119907615L, nn).get(null);
      }
      Object result = start;
      Object[] reduceArgs = ReflectionBridge.args(x);
      Method reduceMethod = ReflectionBridge.method(-6189584194883423357L, nn);
      BigInteger base;
      try {
        base = (BigInteger) reduceMethod.invoke(s, reduceArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      while (true) {
        Object[] signArgs = ReflectionBridge.args(ReflectionBridge.field(-6189104519703777786L,
            nn).get(null));
        Method signMethod = ReflectionBridge.method(-6189537827555308146L, nn);
        int sign;
        try {
          sign = (Integer) signMethod.invoke(d, signArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        boolean done = sign <= 0;
        while (true) {
          Object current;
          if (!done) {
            int bit;
            stepped:
            {
              current = d;
              if (currentTag == null) {
                return current;
              }
              bit = 0;
              if (currentTag == null) {
                break stepped;
              }
              multiplied:
              {
                Object[] bitArgs = ReflectionBridge.args(bit);
                Method bitMethod = ReflectionBridge.method(-6189434770420699336L, nn);
                boolean bitSet;
                try {
                  bitSet = (Boolean) bitMethod.invoke(current, bitArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                if (!bitSet) {
                  break multiplied;
                }
                Object[] multiplyArgs = ReflectionBridge.args(base);
                Method multiplyMethod = ReflectionBridge.method(-6189358416792883705L, nn);
                Object product;
                try {
                  product = multiplyMethod.invoke(result, multiplyArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] modArgs = ReflectionBridge.args(x);
                Method modMethod = ReflectionBridge.method(-6189584194883423357L, nn);
                try {
                  result = (BigInteger) modMethod.invoke(product, modArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
              current = d;
              bit = 1;
            }
            Object[] shiftArgs = ReflectionBridge.args(bit);
            Method shiftMethod = ReflectionBridge.method(-6189896436415281157L, nn);
            BigInteger shifted;
            try {
              shifted = (BigInteger) shiftMethod.invoke(current, shiftArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            d = shifted;
            Object[] squareArgs = ReflectionBridge.args(base);
            Method squareMethod = ReflectionBridge.method(-6189358416792883705L, nn);
            Object squared;
            try {
              squared = squareMethod.invoke(base, squareArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] reduceSquareArgs = ReflectionBridge.args(x);
            Method reduceSquareMethod = ReflectionBridge.method(-6189584194883423357L, nn);
            BigInteger reduced;
            try {
              reduced = (BigInteger) reduceSquareMethod.invoke(squared, reduceSquareArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            base = reduced;
            if (currentTag == null) {
              done = true;
              continue;
            }
            break;
          }
          if (nn > 0L) {
            current = result;
            return current;
          }
          done = false;
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public static void setTag(String s) {
    tag = s;
  }

  public static String getTag() {
    return tag;
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
    // Throwing checked exceptions as if they were unchecked.
    throw (T) t;
  }

  private static String decodeString(int index, int salt, int key) {
    final int k = (index ^ key ^ 0xffff8e7c) & 0xFFFF;

    if (decodedStrings[k] == null) {
      final char[] singledArray = encodedStrings[k].toCharArray();

      int n = switch (singledArray[0] & 0xFF) {
        case 0 -> 148;
        case 1 -> 105;
        case 2 -> 24;
        case 3 -> 61;
        case 4 -> 103;
        case 5 -> 237;
        case 6 -> 115;
        case 7 -> 225;
        case 8 -> 151;
        case 9 -> 80;
        case 10 -> 3;
        case 11 -> 89;
        case 12 -> 165;
        case 13 -> 114;
        case 14 -> 70;
        case 15 -> 78;
        case 16 -> 128;
        case 17 -> 147;
        case 18 -> 37;
        case 19 -> 76;
        case 20 -> 198;
        case 21 -> 110;
        case 22 -> 230;
        case 23 -> 180;
        case 24 -> 45;
        case 25 -> 181;
        case 26 -> 194;
        case 27 -> 79;
        case 28 -> 88;
        case 29 -> 73;
        case 30 -> 118;
        case 31 -> 167;
        case 32 -> 123;
        case 33 -> 253;
        case 34 -> 5;
        case 35 -> 177;
        case 36 -> 22;
        case 37 -> 226;
        case 38 -> 18;
        case 39 -> 159;
        case 40 -> 108;
        case 41 -> 236;
        case 42 -> 133;
        case 43 -> 12;
        case 44 -> 146;
        case 45 -> 238;
        case 46 -> 144;
        case 47 -> 241;
        case 48 -> 254;
        case 49 -> 252;
        case 50 -> 65;
        case 51 -> 74;
        case 52 -> 49;
        case 53 -> 21;
        case 54 -> 242;
        case 55 -> 169;
        case 56 -> 160;
        case 57 -> 231;
        case 58 -> 161;
        case 59 -> 223;
        case 60 -> 19;
        case 61 -> 184;
        case 62 -> 178;
        case 63 -> 247;
        case 64 -> 140;
        case 65 -> 185;
        case 66 -> 56;
        case 67 -> 193;
        case 68 -> 145;
        case 69 -> 172;
        case 70 -> 121;
        case 71 -> 210;
        case 72 -> 44;
        case 73 -> 213;
        case 74 -> 68;
        case 75 -> 217;
        case 76 -> 101;
        case 77 -> 67;
        case 78 -> 183;
        case 79 -> 85;
        case 80 -> 92;
        case 81 -> 39;
        case 82 -> 36;
        case 83 -> 208;
        case 84 -> 72;
        case 85 -> 156;
        case 86 -> 137;
        case 87 -> 26;
        case 88 -> 31;
        case 89 -> 219;
        case 90 -> 125;
        case 91 -> 102;
        case 92 -> 211;
        case 93 -> 240;
        case 94 -> 59;
        case 95 -> 202;
        case 96 -> 20;
        case 97 -> 29;
        case 98 -> 190;
        case 99 -> 112;
        case 100 -> 248;
        case 101 -> 50;
        case 102 -> 41;
        case 103 -> 6;
        case 104 -> 86;
        case 105 -> 149;
        case 106 -> 122;
        case 107 -> 251;
        case 108 -> 98;
        case 109 -> 2;
        case 110 -> 155;
        case 111 -> 186;
        case 112 -> 51;
        case 113 -> 141;
        case 114 -> 15;
        case 115 -> 7;
        case 116 -> 244;
        case 117 -> 182;
        case 118 -> 0;
        case 119 -> 153;
        case 120 -> 75;
        case 121 -> 119;
        case 122 -> 136;
        case 123 -> 113;
        case 124 -> 214;
        case 125 -> 124;
        case 126 -> 23;
        case 127 -> 54;
        case 128 -> 220;
        case 129 -> 1;
        case 130 -> 163;
        case 131 -> 143;
        case 132 -> 99;
        case 133 -> 104;
        case 134 -> 120;
        case 135 -> 171;
        case 136 -> 52;
        case 137 -> 246;
        case 138 -> 189;
        case 139 -> 107;
        case 140 -> 216;
        case 141 -> 11;
        case 142 -> 84;
        case 143 -> 154;
        case 144 -> 33;
        case 145 -> 48;
        case 146 -> 43;
        case 147 -> 117;
        case 148 -> 199;
        case 149 -> 215;
        case 150 -> 97;
        case 151 -> 83;
        case 152 -> 209;
        case 153 -> 229;
        case 154 -> 62;
        case 155 -> 32;
        case 156 -> 170;
        case 157 -> 131;
        case 158 -> 8;
        case 159 -> 243;
        case 160 -> 100;
        case 161 -> 175;
        case 162 -> 234;
        case 163 -> 176;
        case 164 -> 207;
        case 165 -> 191;
        case 166 -> 139;
        case 167 -> 132;
        case 168 -> 55;
        case 169 -> 157;
        case 170 -> 127;
        case 171 -> 195;
        case 172 -> 224;
        case 173 -> 40;
        case 174 -> 34;
        case 175 -> 109;
        case 176 -> 239;
        case 177 -> 200;
        case 178 -> 47;
        case 179 -> 38;
        case 180 -> 228;
        case 181 -> 218;
        case 182 -> 192;
        case 183 -> 66;
        case 184 -> 203;
        case 185 -> 227;
        case 186 -> 90;
        case 187 -> 60;
        case 188 -> 77;
        case 189 -> 152;
        case 190 -> 204;
        case 191 -> 158;
        case 192 -> 164;
        case 193 -> 129;
        case 194 -> 250;
        case 195 -> 91;
        case 196 -> 138;
        case 197 -> 212;
        case 198 -> 232;
        case 199 -> 71;
        case 200 -> 69;
        case 201 -> 64;
        case 202 -> 201;
        case 203 -> 10;
        case 204 -> 63;
        case 205 -> 53;
        case 206 -> 94;
        case 207 -> 249;
        case 208 -> 221;
        case 209 -> 188;
        case 210 -> 255;
        case 211 -> 14;
        case 212 -> 162;
        case 213 -> 173;
        case 214 -> 205;
        case 215 -> 135;
        case 216 -> 245;
        case 217 -> 106;
        case 218 -> 13;
        case 219 -> 235;
        case 220 -> 4;
        case 221 -> 95;
        case 222 -> 116;
        case 223 -> 35;
        case 224 -> 96;
        case 225 -> 58;
        case 226 -> 27;
        case 227 -> 81;
        case 228 -> 187;
        case 229 -> 87;
        case 230 -> 28;
        case 231 -> 93;
        case 232 -> 111;
        case 233 -> 196;
        case 234 -> 9;
        case 235 -> 174;
        case 236 -> 42;
        case 237 -> 57;
        case 238 -> 25;
        case 239 -> 206;
        case 240 -> 30;
        case 241 -> 179;
        case 242 -> 166;
        case 243 -> 46;
        case 244 -> 130;
        case 245 -> 233;
        case 246 -> 168;
        case 247 -> 150;
        case 248 -> 16;
        case 249 -> 222;
        case 250 -> 82;
        case 251 -> 126;
        case 252 -> 197;
        case 253 -> 142;
        case 254 -> 134;
        default -> 17;
      };
      int pad = n;

      int mixedKey = salt ^ key;
      int keyLowByte = (mixedKey & 0xFF) - pad;
      if (keyLowByte < 0) {
        keyLowByte += 256;
      }

      int keyHighByte = ((mixedKey & 0xFFFF) >>> 8) - pad;
      if (keyHighByte < 0) {
        keyHighByte += 256;
      }

      // Even and odd positions use separate rolling keys.
      int charIndexMod, pos;
      int a = keyLowByte, b = keyHighByte;
      for (pos = 0; pos < singledArray.length; pos++) {
        charIndexMod = pos % 2;

        singledArray[pos] ^= (charIndexMod == 0) ? a : b;

        if (charIndexMod == 0) {
          a = ((a >>> 3 | a << 5) ^ singledArray[pos]) & 255;
        } else {
          b = ((b >>> 3 | b << 5) ^ singledArray[pos]) & 255;
        }
      }
      decodedStrings[k] = new String(singledArray).intern();
    }
    return decodedStrings[k];
  }
}
