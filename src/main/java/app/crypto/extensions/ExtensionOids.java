package app.crypto.extensions;

import mk.o_2;

/**
 * Interface constants are implicitly public static final and initialize in declaration order, so a
 * root must appear above every constant built from it.
 */
public interface ExtensionOids {

    o_2 netscapeOid = new o_2("2.16.840.1.113730.1");
    o_2 certTypeOid = netscapeOid.y("1");
    o_2 baseUrlOid = netscapeOid.y("2");
    o_2 revocationUrlOid = netscapeOid.y("3");
    o_2 caRevocationUrlOid = netscapeOid.y("4");
    o_2 certRenewalUrlOid = netscapeOid.y("7");
    o_2 sslServerNameOid = netscapeOid.y("8");
    o_2 policyUrlOid = netscapeOid.y("12");
    o_2 commentOid = netscapeOid.y("13");

    o_2 verisignOid = new o_2("2.16.840.1.113733.1");
    o_2 verisignCzagOid = verisignOid.y("6.3");
    o_2 verisignOid69 = verisignOid.y("6.9");
    o_2 verisignOid611 = verisignOid.y("6.11");
    o_2 verisignOid613 = verisignOid.y("6.13");
    o_2 verisignOid615 = verisignOid.y("6.15");
    o_2 verisignOid81 = verisignOid.y("8.1");

    o_2 entrustOid = new o_2("2.16.840.1.113719");
    o_2 entrustOid194 = entrustOid.y("1.9.4.1");

    o_2 nortelOid = new o_2("1.2.840.113533.7");
    o_2 nortelOid650 = nortelOid.y("65.0");
    o_2 nortelOid6610 = nortelOid.y("66.10");

    /**
     * These two stand alone rather than being built from a root above.
     */
    o_2 pkixIdentityTypeOid = new o_2("1.3.6.1.5.5.8.1.2");
    o_2 pkixIdentityOid = new o_2("1.3.6.1.4.1.188.7.1.1.2");

    o_2 vendorRootOid = new o_2("1.3.6.1.4.1.3029");
    o_2 vendorOid1 = vendorRootOid.y("1");
    /**
     * The next four build on vendorOid1, not on vendorRootOid, so they sit one level deeper.
     */
    o_2 vendorOid11 = vendorOid1.y("1.1");
    o_2 vendorOid12 = vendorOid1.y("1.2");
    o_2 vendorOid13 = vendorOid1.y("1.3");
    o_2 vendorOid14 = vendorOid1.y("1.4");

    o_2 ibmRootOid = new o_2("1.3.6.1.4.1.1722.12.2");
    o_2 ibmOid15 = ibmRootOid.y("1.5");
    o_2 ibmOid18 = ibmRootOid.y("1.8");
    o_2 ibmOid112 = ibmRootOid.y("1.12");
    o_2 ibmOid116 = ibmRootOid.y("1.16");
    o_2 ibmOid24 = ibmRootOid.y("2.4");
    o_2 ibmOid25 = ibmRootOid.y("2.5");
    o_2 ibmOid27 = ibmRootOid.y("2.7");
    o_2 ibmOid28 = ibmRootOid.y("2.8");

    o_2 vendorOid4111 = new o_2("1.3.6.1.4.1.11591.4.11");
    o_2 vendorOid182 = new o_2("1.3.6.1.4.1.18227.2.1");
}
