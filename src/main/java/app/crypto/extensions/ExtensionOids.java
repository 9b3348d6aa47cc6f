/*
 * Holds fixed ASN.1 object identifiers as interface constants, which Java makes public, static and
 * final. Each group starts from one root built from a dotted string and derives its members with
 * branch, which appends the given arcs to that root. Interface fields initialize in the order
 * written, and each derived field reads its root by simple name, so a root must stay above every
 * field branched from it or the code will not compile.
 */
package app.crypto.extensions;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface ExtensionOids {

    /**
     * Example: branch("12") on this root gives 2.16.840.1.113730.1.12; the argument lists arcs to
     * append, not a replacement suffix.
     */
    ASN1ObjectIdentifier netscapeOid = new ASN1ObjectIdentifier("2.16.840.1.113730.1");
    ASN1ObjectIdentifier certTypeOid = netscapeOid.branch("1");
    ASN1ObjectIdentifier baseUrlOid = netscapeOid.branch("2");
    ASN1ObjectIdentifier revocationUrlOid = netscapeOid.branch("3");
    ASN1ObjectIdentifier caRevocationUrlOid = netscapeOid.branch("4");
    ASN1ObjectIdentifier certRenewalUrlOid = netscapeOid.branch("7");
    ASN1ObjectIdentifier caPolicyUrlOid = netscapeOid.branch("8");
    ASN1ObjectIdentifier sslServerNameOid = netscapeOid.branch("12");
    ASN1ObjectIdentifier commentOid = netscapeOid.branch("13");

    ASN1ObjectIdentifier verisignOid = new ASN1ObjectIdentifier("2.16.840.1.113733.1");
    ASN1ObjectIdentifier verisignCzagOid = verisignOid.branch("6.3");
    ASN1ObjectIdentifier verisignOid69 = verisignOid.branch("6.9");
    ASN1ObjectIdentifier verisignOnSiteJurisdictionHashOid = verisignOid.branch("6.11");
    ASN1ObjectIdentifier verisignOid613 = verisignOid.branch("6.13");
    ASN1ObjectIdentifier verisignDunsNumberOid = verisignOid.branch("6.15");
    ASN1ObjectIdentifier verisignIssStrongCryptoOid = verisignOid.branch("8.1");

    ASN1ObjectIdentifier novellOid = new ASN1ObjectIdentifier("2.16.840.1.113719");
    ASN1ObjectIdentifier novellSecurityAttribsOid = novellOid.branch("1.9.4.1");

    ASN1ObjectIdentifier nortelOid = new ASN1ObjectIdentifier("1.2.840.113533.7");
    ASN1ObjectIdentifier entrustVersionOid = nortelOid.branch("65.0");
    ASN1ObjectIdentifier cast5CbcOid = nortelOid.branch("66.10");

    ASN1ObjectIdentifier hmacSha1Oid = new ASN1ObjectIdentifier("1.3.6.1.5.5.8.1.2");
    ASN1ObjectIdentifier ideaCbcOid = new ASN1ObjectIdentifier("1.3.6.1.4.1.188.7.1.1.2");

    ASN1ObjectIdentifier cryptlibOid = new ASN1ObjectIdentifier("1.3.6.1.4.1.3029");
    /**
     * Yields 1.3.6.1.4.1.3029.1, so blowfishCbcOid below becomes 1.3.6.1.4.1.3029.1.1.2.
     */
    ASN1ObjectIdentifier cryptlibAlgorithmOid = cryptlibOid.branch("1");
    /**
     * The next four build on cryptlibAlgorithmOid, not on cryptlibOid, so they sit one level deeper.
     */
    ASN1ObjectIdentifier blowfishEcbOid = cryptlibAlgorithmOid.branch("1.1");
    ASN1ObjectIdentifier blowfishCbcOid = cryptlibAlgorithmOid.branch("1.2");
    ASN1ObjectIdentifier blowfishCfbOid = cryptlibAlgorithmOid.branch("1.3");
    ASN1ObjectIdentifier blowfishOfbOid = cryptlibAlgorithmOid.branch("1.4");

    /**
     * A branch argument may hold several arcs: "1.8" turns this root into
     * 1.3.6.1.4.1.1722.12.2.1.8.
     */
    ASN1ObjectIdentifier blake2Oid = new ASN1ObjectIdentifier("1.3.6.1.4.1.1722.12.2");
    ASN1ObjectIdentifier blake2b160Oid = blake2Oid.branch("1.5");
    ASN1ObjectIdentifier blake2b256Oid = blake2Oid.branch("1.8");
    ASN1ObjectIdentifier blake2b384Oid = blake2Oid.branch("1.12");
    ASN1ObjectIdentifier blake2b512Oid = blake2Oid.branch("1.16");
    ASN1ObjectIdentifier blake2s128Oid = blake2Oid.branch("2.4");
    ASN1ObjectIdentifier blake2s160Oid = blake2Oid.branch("2.5");
    ASN1ObjectIdentifier blake2s224Oid = blake2Oid.branch("2.7");
    ASN1ObjectIdentifier blake2s256Oid = blake2Oid.branch("2.8");

    ASN1ObjectIdentifier scryptOid = new ASN1ObjectIdentifier("1.3.6.1.4.1.11591.4.11");
    /**
     * These two, like the two standalone ones above, are full identifiers with no members derived
     * from them.
     */
    ASN1ObjectIdentifier compositeAlgorithmOid = new ASN1ObjectIdentifier("1.3.6.1.4.1.18227.2.1");
}
