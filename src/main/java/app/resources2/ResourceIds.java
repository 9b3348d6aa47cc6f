/*
 * Holds a fixed table of named integers: scalar int constants whose values run only from 0 to 66,
 * and int arrays whose elements are large positive values. There are no methods, so no control
 * flow passes through the class, and callers read the fields by name. Each scalar is a
 * compile-time constant that javac copies into every class that reads it. Each array is one
 * object, built when the class initializes and then shared by every reader. Values are reused
 * freely among the scalars and across the arrays, so neither a scalar value nor an array element
 * identifies a single field.
 */
package app.resources2;

/**
 * Declared final so it cannot be subclassed, and every member is static, so code names fields as
 * ResourceIds.attrA0 or ResourceIds.styleableA. Reading only the scalar constants never triggers
 * class initialization, because constant variables are inlined at compile time. The first read of
 * an array field does trigger it, and that one step builds every array in the class at once.
 */
public final class ResourceIds {
    /**
     * javac substitutes 9 into any class that reads this constant, so a changed value here reaches
     * other classes only when they are recompiled. The value 9 is also held by attrB3, attra0 and
     * others. Two such names therefore cannot serve as case labels in the same switch, because
     * javac rejects the duplicate label.
     */
    public static final int attrA0 = 9;

    public static final int attrA3 = 8;

    public static final int attrA6 = 14;

    /**
     * attrA7 = 48 carries on from attrz7 = 47. From attra7 = 22 these suffix-7 values climb by one
     * through attrz7 and on to attrI7 = 56, after which attrJ7 is 59. Stepping by one past attrI7
     * therefore lands on no suffix-7 constant, and no offset computed before attrJ7 holds after
     * it.
     */
    public static final int attrA7 = 48;

    /**
     * Uppercase attrA0 through attrZ0 rise by one from 9 to 34, while lowercase attra0 through
     * attrl0 repeat 9 to 20. So attrB0 and attrb0 both hold 10, and the case of the letter does
     * not separate their values.
     */
    public static final int attrB0 = 10;

    public static final int attrB3 = 9;

    /**
     * Zero is the value of more than thirty constants here, among them attrB5, attrR, attrl and
     * attrS7. A 0 read back from elsewhere therefore cannot be traced to one name.
     */
    public static final int attrB5 = 0;

    public static final int attrB7 = 49;

    public static final int attrC0 = 11;

    public static final int attrC6 = 0;

    public static final int attrC7 = 50;

    public static final int attrD0 = 12;

    public static final int attrD2 = 0;

    public static final int attrD3 = 0;

    public static final int attrD5 = 0;

    public static final int attrD7 = 51;

    public static final int attrE0 = 13;

    public static final int attrE2 = 1;

    public static final int attrE3 = 1;

    /**
     * attrE6 starts at 0, the same value as attrC6, and the run then climbs by one up to attrZ6 =
     * 21. For example, attrK6 = 6 because K is six letters after E, and attrT6 = 15 because T is
     * fifteen letters after E.
     */
    public static final int attrE6 = 0;

    public static final int attrE7 = 52;

    public static final int attrF0 = 14;

    public static final int attrF2 = 2;

    public static final int attrF3 = 2;

    public static final int attrF6 = 1;

    public static final int attrF7 = 53;

    /**
     * The single-letter constants form short runs that restart. attrG through attrN go 1 to 8,
     * attrR through attrZ go 0 to 8, attrl through attrs go 0 to 7, and attrv through attrx go 0
     * to 2. So attrG, attrS, attrm and attrw all hold 1.
     */
    public static final int attrG = 1;

    public static final int attrG0 = 15;

    public static final int attrG2 = 3;

    public static final int attrG3 = 3;

    public static final int attrG5 = 0;

    public static final int attrG6 = 2;

    public static final int attrG7 = 54;

    public static final int attrH = 2;

    public static final int attrH0 = 16;

    /**
     * attrH1 = 0 and attrI1 = 1 open the suffix-1 values. A second run restarts at attrK1 = 0 and
     * climbs by one to attrW1 = 12, so attrH1 and attrK1 are equal.
     */
    public static final int attrH1 = 0;

    public static final int attrH2 = 4;

    public static final int attrH3 = 4;

    /**
     * attrG5 = 0 and attrH5 = 1 begin a run that climbs by one to attrP5 = 9, and attrB5 shares
     * the 0 with attrG5. A second run restarts at attrU5 = 0 and goes to attrZ5 = 5, so attrH5 and
     * attrV5 are both 1.
     */
    public static final int attrH5 = 1;

    public static final int attrH6 = 3;

    public static final int attrH7 = 55;

    public static final int attrI = 3;

    public static final int attrI0 = 17;

    public static final int attrI1 = 1;

    public static final int attrI2 = 5;

    public static final int attrI3 = 5;

    public static final int attrI5 = 2;

    public static final int attrI6 = 4;

    public static final int attrI7 = 56;

    public static final int attrJ = 4;

    public static final int attrJ0 = 18;

    /**
     * After I, the suffix-2 and suffix-3 values part ways. attrJ3 = 6 and attrK3 = 7 run on while
     * attrK2 restarts at 0, and attrL3 = 11 jumps from 7. So attrL2 = 1 but attrL3 = 11, and
     * neither value can be derived from the other.
     */
    public static final int attrJ3 = 6;

    /**
     * attrJ4 = 0 starts the uppercase suffix-4 run, which climbs by one to attrZ4 = 16, since Z is
     * sixteen letters after J. The lowercase suffix-4 values instead restart at 0 several times,
     * at attrb4, attre4, attri4, attrm4 and attrr4.
     */
    public static final int attrJ4 = 0;

    public static final int attrJ5 = 3;

    public static final int attrJ6 = 5;

    public static final int attrJ7 = 59;

    public static final int attrK = 5;

    public static final int attrK0 = 19;

    public static final int attrK1 = 0;

    public static final int attrK2 = 0;

    public static final int attrK3 = 7;

    public static final int attrK4 = 1;

    public static final int attrK5 = 4;

    public static final int attrK6 = 6;

    public static final int attrK7 = 60;

    public static final int attrL = 6;

    public static final int attrL0 = 20;

    public static final int attrL1 = 1;

    public static final int attrL2 = 1;

    public static final int attrL3 = 11;

    public static final int attrL4 = 2;

    public static final int attrL5 = 5;

    public static final int attrL6 = 7;

    public static final int attrL7 = 61;

    public static final int attrM = 7;

    public static final int attrM0 = 21;

    public static final int attrM1 = 2;

    public static final int attrM2 = 2;

    public static final int attrM3 = 12;

    public static final int attrM4 = 3;

    public static final int attrM5 = 6;

    public static final int attrM6 = 8;

    public static final int attrM7 = 62;

    public static final int attrN = 8;

    public static final int attrN0 = 22;

    public static final int attrN1 = 3;

    public static final int attrN2 = 3;

    public static final int attrN4 = 4;

    public static final int attrN5 = 7;

    public static final int attrN6 = 9;

    public static final int attrN7 = 63;

    public static final int attrO0 = 23;

    public static final int attrO1 = 4;

    public static final int attrO2 = 4;

    /**
     * attrO3 restarts the uppercase suffix-3 values at 0, sharing that value with attrD3. The run
     * climbs to attrS3 = 4, steps to attrT3 = 6, then continues by one to attrX3 = 10. A letter's
     * distance from O gives its value only up to S.
     */
    public static final int attrO3 = 0;

    public static final int attrO4 = 5;

    public static final int attrO5 = 8;

    public static final int attrO6 = 10;

    public static final int attrO7 = 64;

    public static final int attrP0 = 24;

    public static final int attrP1 = 5;

    public static final int attrP2 = 5;

    public static final int attrP3 = 1;

    public static final int attrP4 = 6;

    public static final int attrP5 = 9;

    public static final int attrP6 = 11;

    public static final int attrP7 = 65;

    public static final int attrQ0 = 25;

    public static final int attrQ1 = 6;

    public static final int attrQ2 = 6;

    public static final int attrQ3 = 2;

    public static final int attrQ4 = 7;

    public static final int attrQ6 = 12;

    public static final int attrQ7 = 66;

    public static final int attrR = 0;

    public static final int attrR0 = 26;

    public static final int attrR1 = 7;

    public static final int attrR2 = 7;

    public static final int attrR3 = 3;

    public static final int attrR4 = 8;

    public static final int attrR6 = 13;

    public static final int attrS = 1;

    public static final int attrS0 = 27;

    public static final int attrS1 = 8;

    public static final int attrS2 = 8;

    public static final int attrS3 = 4;

    public static final int attrS4 = 9;

    public static final int attrS6 = 14;

    /**
     * attrS7, attrT7 and attrU7 hold 0, 1 and 2, apart from the rest of the suffix-7 values, which
     * begin at attra7 = 22.
     */
    public static final int attrS7 = 0;

    public static final int attrT = 2;

    public static final int attrT0 = 28;

    public static final int attrT1 = 9;

    public static final int attrT2 = 9;

    public static final int attrT3 = 6;

    public static final int attrT4 = 10;

    public static final int attrT6 = 15;

    public static final int attrT7 = 1;

    public static final int attrU = 3;

    public static final int attrU0 = 29;

    public static final int attrU1 = 10;

    public static final int attrU2 = 10;

    public static final int attrU3 = 7;

    public static final int attrU4 = 11;

    public static final int attrU5 = 0;

    public static final int attrU6 = 16;

    public static final int attrU7 = 2;

    public static final int attrV = 4;

    public static final int attrV0 = 30;

    public static final int attrV1 = 11;

    public static final int attrV2 = 11;

    public static final int attrV3 = 8;

    public static final int attrV4 = 12;

    public static final int attrV5 = 1;

    public static final int attrV6 = 17;

    public static final int attrW = 5;

    public static final int attrW0 = 31;

    public static final int attrW1 = 12;

    public static final int attrW2 = 12;

    public static final int attrW3 = 9;

    public static final int attrW4 = 13;

    public static final int attrW5 = 2;

    public static final int attrW6 = 18;

    public static final int attrX = 6;

    public static final int attrX0 = 32;

    /**
     * attrX1 = 15 follows attrW1 = 12, and attrY1 = 16 resumes counting by one. The suffix-2
     * values stay contiguous here instead: attrX2 = 13, attrY2 = 14 and attrZ2 = 15.
     */
    public static final int attrX1 = 15;

    public static final int attrX2 = 13;

    public static final int attrX3 = 10;

    public static final int attrX4 = 14;

    public static final int attrX5 = 3;

    public static final int attrX6 = 19;

    public static final int attrY = 7;

    public static final int attrY0 = 33;

    public static final int attrY1 = 16;

    public static final int attrY2 = 14;

    public static final int attrY4 = 15;

    public static final int attrY5 = 4;

    public static final int attrY6 = 20;

    public static final int attrZ = 8;

    public static final int attrZ0 = 34;

    public static final int attrZ2 = 15;

    public static final int attrZ4 = 16;

    public static final int attrZ5 = 5;

    public static final int attrZ6 = 21;

    public static final int attra0 = 9;

    public static final int attra1 = 35;

    public static final int attra2 = 0;

    /**
     * attra3 = 16 is followed by attrb3 = 19, attrc3 = 20 and attrd3 = 21. The lowercase suffix-3
     * values then fall back more than once, so attrg3, attrj3 and attrt3 all hold 1.
     */
    public static final int attra3 = 16;

    public static final int attra5 = 17;

    public static final int attra6 = 6;

    public static final int attra7 = 22;

    public static final int attrb0 = 10;

    public static final int attrb1 = 36;

    public static final int attrb3 = 19;

    public static final int attrb4 = 0;

    public static final int attrb5 = 18;

    public static final int attrb6 = 7;

    public static final int attrb7 = 23;

    public static final int attrc0 = 11;

    public static final int attrc1 = 37;

    public static final int attrc3 = 20;

    public static final int attrc4 = 1;

    public static final int attrc5 = 19;

    public static final int attrc6 = 8;

    public static final int attrc7 = 24;

    public static final int attrd0 = 12;

    /**
     * attra1 to attrc1 run 35 to 37 after attrZ0 = 34, but attrd1 is 39, and attre1 = 40 and
     * attrf1 = 41 follow from there. The value 38 belongs to attrq7 instead.
     */
    public static final int attrd1 = 39;

    public static final int attrd3 = 21;

    public static final int attrd5 = 20;

    public static final int attrd6 = 9;

    public static final int attrd7 = 25;

    public static final int attre0 = 13;

    public static final int attre1 = 40;

    public static final int attre4 = 0;

    public static final int attre5 = 21;

    public static final int attre7 = 26;

    public static final int attrf0 = 14;

    public static final int attrf1 = 41;

    public static final int attrf2 = 0;

    public static final int attrf3 = 0;

    public static final int attrf4 = 1;

    public static final int attrf5 = 22;

    public static final int attrf7 = 27;

    public static final int attrg0 = 15;

    public static final int attrg2 = 1;

    public static final int attrg3 = 1;

    public static final int attrg5 = 23;

    public static final int attrg7 = 28;

    public static final int attrh0 = 16;

    public static final int attrh2 = 2;

    public static final int attrh3 = 2;

    public static final int attrh5 = 24;

    public static final int attrh7 = 29;

    public static final int attri0 = 17;

    public static final int attri1 = 0;

    public static final int attri4 = 0;

    public static final int attri5 = 25;

    public static final int attri7 = 30;

    public static final int attrj0 = 18;

    public static final int attrj1 = 1;

    public static final int attrj3 = 1;

    public static final int attrj4 = 1;

    public static final int attrj5 = 26;

    public static final int attrj7 = 31;

    public static final int attrk0 = 19;

    public static final int attrk1 = 2;

    public static final int attrk3 = 2;

    public static final int attrk4 = 2;

    public static final int attrk5 = 27;

    public static final int attrk7 = 32;

    public static final int attrl = 0;

    public static final int attrl0 = 20;

    public static final int attrl3 = 3;

    /**
     * The lowercase suffix-5 values climb by one from attra5 = 17 to attrk5 = 27, then again from
     * attrl5 = 30 to attrp5 = 34. So attrl5 - attra5 is 13, even though l is eleven letters after
     * a.
     */
    public static final int attrl5 = 30;

    public static final int attrl7 = 33;

    public static final int attrm = 1;

    public static final int attrm1 = 0;

    public static final int attrm3 = 4;

    public static final int attrm4 = 0;

    public static final int attrm5 = 31;

    public static final int attrm7 = 34;

    public static final int attrn = 2;

    public static final int attrn1 = 1;

    public static final int attrn3 = 6;

    public static final int attrn4 = 1;

    public static final int attrn5 = 32;

    public static final int attrn7 = 35;

    public static final int attro = 3;

    public static final int attro3 = 7;

    public static final int attro4 = 2;

    public static final int attro5 = 33;

    public static final int attro6 = 0;

    public static final int attro7 = 36;

    public static final int attrp = 4;

    /**
     * attrp0 and attru0 are both 3. The lowercase suffix-0 values restart at attrs0 = 0, go to
     * attrt0 = 1, then resume at 3 with attru0 and climb by one to attrz0 = 8.
     */
    public static final int attrp0 = 3;

    public static final int attrp1 = 0;

    public static final int attrp3 = 8;

    public static final int attrp5 = 34;

    public static final int attrp6 = 1;

    public static final int attrp7 = 37;

    public static final int attrq = 5;

    public static final int attrq1 = 1;

    public static final int attrq3 = 9;

    public static final int attrq6 = 2;

    public static final int attrq7 = 38;

    public static final int attrr = 6;

    public static final int attrr1 = 2;

    public static final int attrr4 = 0;

    public static final int attrr6 = 3;

    public static final int attrr7 = 39;

    public static final int attrs = 7;

    public static final int attrs0 = 0;

    public static final int attrs3 = 0;

    public static final int attrs4 = 1;

    public static final int attrs6 = 4;

    public static final int attrs7 = 40;

    public static final int attrt0 = 1;

    public static final int attrt3 = 1;

    public static final int attrt4 = 2;

    public static final int attrt6 = 5;

    public static final int attrt7 = 41;

    public static final int attru0 = 3;

    public static final int attru3 = 2;

    public static final int attru4 = 3;

    public static final int attru6 = 6;

    public static final int attru7 = 42;

    public static final int attrv = 0;

    public static final int attrv0 = 4;

    public static final int attrv3 = 3;

    public static final int attrv4 = 4;

    public static final int attrv6 = 7;

    public static final int attrv7 = 43;

    public static final int attrw = 1;

    public static final int attrw0 = 5;

    public static final int attrw3 = 4;

    public static final int attrw5 = 0;

    public static final int attrw6 = 8;

    public static final int attrw7 = 44;

    public static final int attrx = 2;

    public static final int attrx0 = 6;

    public static final int attrx2 = 0;

    public static final int attrx3 = 5;

    public static final int attrx6 = 9;

    public static final int attrx7 = 45;

    public static final int attry0 = 7;

    public static final int attry2 = 1;

    public static final int attry3 = 6;

    public static final int attry6 = 10;

    public static final int attry7 = 46;

    public static final int attrz0 = 8;

    public static final int attrz3 = 7;

    /**
     * From attro6 = 0 the lowercase suffix-6 values rise by one to attry6 = 10, but attrz6 is 12.
     * So attrz6 - attro6 is 12, while z is eleven letters after o.
     */
    public static final int attrz6 = 12;

    public static final int attrz7 = 47;

    /**
     * 29 elements in ascending order, so valid indices run 0 to 28. Five of styleableE's six
     * values also appear here, but not always at the same position. 2130903121 is at index 1 in
     * both arrays, while 2130903584 is at index 13 here and index 3 in styleableE, so an index
     * into one array cannot be reused for the other.
     */
    public static final int[] styleableA = new int[] { 2130903112, 2130903121, 2130903122, 2130903363, 2130903364, 2130903365, 2130903366, 2130903367, 2130903368, 2130903408, 2130903429, 2130903430, 2130903461, 2130903584, 2130903591, 2130903597, 2130903598, 2130903602, 2130903621, 2130903643, 2130903775, 2130903953, 2130904012, 2130904023, 2130904024, 2130904159, 2130904163, 2130904292, 2130904306 };

    /**
     * One element, so 0 is its only valid index. The same value also opens styleableB1,
     * styleableV2 and styleableI5.
     */
    public static final int[] styleableB = new int[] { 16842931 };

    /**
     * Its single value is also index 0 of styleableo0 and index 4 of styleableW7.
     */
    public static final int[] styleableC = new int[] { 16843071 };

    /**
     * Length 0. A loop over it runs no times, and any index, including 0, throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] styleableD = new int[] { };

    public static final int[] styleableE = new int[] { 2130903112, 2130903121, 2130903298, 2130903584, 2130904163, 2130904306 };

    public static final int[] styleableF = new int[] { 2130903488, 2130903627 };

    /**
     * Eight ascending elements: one value in the 16-million range, then seven above 2.13 billion.
     * 16842994 at index 0 also sits at index 1 of both styleableL6 and styleableD8.
     */
    public static final int[] styleableG = new int[] { 16842994, 2130903177, 2130903180, 2130903761, 2130903762, 2130903948, 2130904106, 2130904112 };

    /**
     * Same six elements in the same order as styleableG6, yet the two fields are separate array
     * objects. Arrays.equals reports them equal and == does not, and a write into one leaves the
     * other unchanged.
     */
    public static final int[] styleableH = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };

    /**
     * 16843161 sits at index 1 here, at index 0 of styleableJ, and is the sole element of
     * styleableH6.
     */
    public static final int[] styleableI = new int[] { 16842960, 16843161 };

    public static final int[] styleableJ = new int[] { 16843161, 16843849, 16843850, 16843851 };

    /**
     * 2130903461 at index 3 recurs across many arrays: it is also index 12 of styleableA, index 1
     * of styleableO_, index 0 of styleableE1 and index 4 of styleableJ1.
     */
    public static final int[] styleableK = new int[] { 16842964, 16843919, 16844096, 2130903461, 2130903489, 2130903749, 2130903750, 2130904149 };

    /**
     * Its four values form two adjacent pairs, 2130904140 and 2130904141, then 2130904145 and
     * 2130904146. The nearby 2130904139 belongs to styleableT5 instead.
     */
    public static final int[] styleableT = new int[] { 2130904140, 2130904141, 2130904145, 2130904146 };

    public static final int[] styleableU = new int[] { 2130903745, 2130903746, 2130903747 };

    /**
     * Empty like styleableD, but each evaluation of new int[] {} creates its own object. So
     * styleableY == styleableD is false, even though Arrays.equals treats the two as equal.
     */
    public static final int[] styleableY = new int[] { };

    public static final int[] styleableZ = new int[] { 16843033, 2130904130, 2130904290, 2130904291 };

    /**
     * Like styleableZ, it has four elements with one smaller value first. Its last three values,
     * 2130904286 to 2130904288, are consecutive and sit just below styleableZ's 2130904290 and
     * 2130904291.
     */
    public static final int[] styleableA_ = new int[] { 16843074, 2130904286, 2130904287, 2130904288 };

    /**
     * All seven elements are in the 16-million range. 16842804 at index 0 also opens styleableC_,
     * styleabler0, styleableR7, styleableW7 and styleableL4.
     */
    public static final int[] styleableB_ = new int[] { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };

    /**
     * 22 elements, indices 0 to 21, ascending. It contains all four of styleableN6's largest
     * values (2130903559, 2130903568, 2130904205 and 2130904260), but at indices 16, 17, 20 and 21
     * here instead of 12 to 15 there.
     */
    public static final int[] styleableC_ = new int[] { 16842804, 2130903106, 2130903107, 2130903108, 2130903109, 2130903110, 2130903442, 2130903443, 2130903444, 2130903445, 2130903447, 2130903448, 2130903449, 2130903450, 2130903465, 2130903523, 2130903559, 2130903568, 2130903669, 2130903752, 2130904205, 2130904260 };

    /**
     * Well over a hundred ascending elements, opening with two values in the 16-million range.
     * Some stretches are consecutive: indices 2 to 14 hold 2130903044 to 2130903056, so inside
     * that stretch an element equals 2130903042 plus its index, and index 14 gives 2130903056.
     */
    public static final int[] styleableD_ = new int[] { 16842839, 16842926, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903053, 2130903054, 2130903055, 2130903056, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903073, 2130903074, 2130903075, 2130903076, 2130903080, 2130903084, 2130903085, 2130903086, 2130903087, 2130903105, 2130903150, 2130903169, 2130903170, 2130903171, 2130903172, 2130903173, 2130903182, 2130903183, 2130903229, 2130903240, 2130903311, 2130903312, 2130903313, 2130903315, 2130903316, 2130903317, 2130903318, 2130903336, 2130903338, 2130903349, 2130903378, 2130903426, 2130903427, 2130903428, 2130903432, 2130903437, 2130903454, 2130903455, 2130903458, 2130903459, 2130903460, 2130903597, 2130903615, 2130903755, 2130903756, 2130903757, 2130903760, 2130903765, 2130903766, 2130903767, 2130903768, 2130903769, 2130903770, 2130903771, 2130903772, 2130903773, 2130903980, 2130903981, 2130903982, 2130904011, 2130904013, 2130904031, 2130904033, 2130904034, 2130904035, 2130904077, 2130904078, 2130904079, 2130904080, 2130904122, 2130904123, 2130904170, 2130904228, 2130904230, 2130904231, 2130904232, 2130904234, 2130904235, 2130904236, 2130904237, 2130904248, 2130904249, 2130904309, 2130904310, 2130904313, 2130904314, 2130904361, 2130904375, 2130904376, 2130904377, 2130904379, 2130904380, 2130904381, 2130904382, 2130904383, 2130904384, 2130904385 };

    /**
     * Twelve elements, all above 2.13 billion and ascending, ending with the adjacent pair
     * 2130904358 and 2130904359.
     */
    public static final int[] styleableE_ = new int[] { 2130903113, 2130903125, 2130903126, 2130903128, 2130903129, 2130903130, 2130903599, 2130903600, 2130903856, 2130903960, 2130904358, 2130904359 };

    public static final int[] styleableF_ = new int[] { 16843065, 2130903589, 2130903622, 2130903869, 2130904099, 2130904101, 2130904322, 2130904325, 2130904330 };

    /**
     * Sixteen ascending elements. Indices 2 to 8 hold the seven consecutive values 2130903506 to
     * 2130903512.
     */
    public static final int[] styleableO_ = new int[] { 2130903123, 2130903461, 2130903506, 2130903507, 2130903508, 2130903509, 2130903510, 2130903511, 2130903512, 2130903592, 2130903864, 2130903952, 2130903973, 2130903975, 2130903976, 2130904045 };

    public static final int[] styleableP_ = new int[] { 16843072, 2130903637 };

    /**
     * 22 elements. Indices 13 to 19 hold exactly the seven values of styleableN2 in the same
     * order, so styleableN2[i] equals styleableQ_[i + 13]. For example, styleableN2[0] and
     * styleableQ_[13] are both 2130903800.
     */
    public static final int[] styleableQ_ = new int[] { 16843039, 16843040, 16843840, 2130903123, 2130903137, 2130903138, 2130903139, 2130903140, 2130903141, 2130903143, 2130903144, 2130903145, 2130903576, 2130903800, 2130903801, 2130903802, 2130903973, 2130903975, 2130903976, 2130903979, 2130904084, 2130904092 };

    public static final int[] styleablem0 = new int[] { 2130903088 };

    public static final int[] styleablen0 = new int[] { 2130904030, 2130904095 };

    /**
     * Thirteen elements. Its last five values are five of the seven consecutive values 2130903369
     * to 2130903375 that open styleableQ6; styleableQ6 also holds 2130903371 and 2130903374, which
     * this array skips.
     */
    public static final int[] styleableo0 = new int[] { 16843071, 16843072, 2130903201, 2130903202, 2130903203, 2130903207, 2130903208, 2130903211, 2130903369, 2130903370, 2130903372, 2130903373, 2130903375 };

    public static final int[] styleableq0 = new int[] { 16843016, 2130903225, 2130903226, 2130903227 };

    /**
     * 42 ascending elements, indices 0 to 41, with seven values in the 16-million range first.
     * Indices 14 to 20 hold the consecutive run 2130903261 to 2130903267, and the array closes
     * with 2130904084, 2130904092, 2130904103, 2130904250 and 2130904265.
     */
    public static final int[] styleabler0 = new int[] { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903232, 2130903233, 2130903237, 2130903238, 2130903257, 2130903258, 2130903259, 2130903261, 2130903262, 2130903263, 2130903264, 2130903265, 2130903266, 2130903267, 2130903272, 2130903273, 2130903274, 2130903276, 2130903291, 2130903292, 2130903293, 2130903294, 2130903295, 2130903296, 2130903297, 2130903475, 2130903590, 2130903603, 2130903607, 2130904050, 2130904084, 2130904092, 2130904103, 2130904250, 2130904265 };

    /**
     * Seven elements. styleableE3 has three values, and two of them, 2130904081 and 2130904114,
     * appear here at indices 4 and 6.
     */
    public static final int[] styleableg1 = new int[] { 2130903231, 2130903268, 2130903269, 2130903270, 2130904081, 2130904113, 2130904114 };

    public static final int[] styleableh1 = new int[] { 2130903623, 2130903625, 2130903626 };

    public static final int[] styleablel1 = new int[] { 2130903287, 2130903290 };

    /**
     * 2130903839 at index 1 is also the sole element of styleableV5.
     */
    public static final int[] styleableo1 = new int[] { 2130903288, 2130903839, 2130904082 };

    /**
     * 24 elements, indices 0 to 23. Indices 4 to 11 hold the consecutive values 2130903491 to
     * 2130903498.
     */
    public static final int[] styleables1 = new int[] { 2130903302, 2130903303, 2130903304, 2130903376, 2130903491, 2130903492, 2130903493, 2130903494, 2130903495, 2130903496, 2130903497, 2130903498, 2130903505, 2130903570, 2130903859, 2130904072, 2130904074, 2130904150, 2130904292, 2130904294, 2130904295, 2130904302, 2130904305, 2130904308 };

    public static final int[] styleablet1 = new int[] { 2130903683, 2130903684 };

    public static final int[] styleableu1 = new int[] { 16843173, 16843551, 16844359, 2130903089, 2130903665 };

    public static final int[] styleablev1 = new int[] { 16843015, 2130903174, 2130903184, 2130903185 };

    /**
     * 27 ascending values in the 16-million range come first, so index 27 holds 2130903093, the
     * first larger element.
     */
    public static final int[] styleablew1 = new int[] { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903093, 2130903094, 2130903132, 2130903133, 2130903134, 2130903224, 2130903358, 2130903359, 2130903441, 2130903539, 2130903540, 2130903541, 2130903542, 2130903543, 2130903544, 2130903545, 2130903546, 2130903547, 2130903548, 2130903549, 2130903550, 2130903551, 2130903553, 2130903554, 2130903555, 2130903556, 2130903557, 2130903579, 2130903685, 2130903686, 2130903687, 2130903688, 2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903696, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903706, 2130903707, 2130903708, 2130903709, 2130903710, 2130903711, 2130903712, 2130903713, 2130903714, 2130903715, 2130903716, 2130903717, 2130903718, 2130903719, 2130903720, 2130903721, 2130903722, 2130903723, 2130903724, 2130903725, 2130903726, 2130903727, 2130903728, 2130903729, 2130903730, 2130903732, 2130903733, 2130903734, 2130903735, 2130903736, 2130903737, 2130903738, 2130903739, 2130903740, 2130903743, 2130903748, 2130903919, 2130903920, 2130903988, 2130903997, 2130904004, 2130904025, 2130904026, 2130904027, 2130904333, 2130904335, 2130904337, 2130904366 };

    /**
     * Shares the long ascending run from 2130903685 with styleablew1, and adds 2130903744, which
     * styleablew1 passes over between 2130903743 and 2130903748.
     */
    public static final int[] styleablex1 = new int[] { 16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130903132, 2130903133, 2130903134, 2130903224, 2130903280, 2130903281, 2130903282, 2130903283, 2130903284, 2130903355, 2130903358, 2130903359, 2130903539, 2130903540, 2130903541, 2130903542, 2130903543, 2130903544, 2130903545, 2130903546, 2130903547, 2130903548, 2130903549, 2130903550, 2130903551, 2130903553, 2130903554, 2130903555, 2130903556, 2130903557, 2130903579, 2130903677, 2130903685, 2130903686, 2130903687, 2130903688, 2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903696, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903706, 2130903707, 2130903708, 2130903709, 2130903710, 2130903711, 2130903712, 2130903713, 2130903714, 2130903715, 2130903716, 2130903717, 2130903718, 2130903719, 2130903720, 2130903721, 2130903722, 2130903723, 2130903724, 2130903725, 2130903726, 2130903727, 2130903728, 2130903729, 2130903730, 2130903732, 2130903733, 2130903734, 2130903735, 2130903736, 2130903737, 2130903738, 2130903739, 2130903740, 2130903743, 2130903744, 2130903748 };

    public static final int[] styleableY1 = new int[] { 2130903361, 2130904003 };

    /**
     * Shares a long run with styleablew1, but the two differ. This array has 16843189, 16843190,
     * 2130903354 and 2130903424, which styleablew1 lacks. It lacks 2130903703 and 2130903726,
     * among others, which styleablew1 holds. So one value often sits at different indices in the
     * two arrays.
     */
    public static final int[] styleablez1 = new int[] { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903093, 2130903094, 2130903132, 2130903133, 2130903134, 2130903224, 2130903354, 2130903358, 2130903359, 2130903424, 2130903441, 2130903539, 2130903540, 2130903541, 2130903542, 2130903543, 2130903544, 2130903545, 2130903546, 2130903547, 2130903548, 2130903549, 2130903550, 2130903551, 2130903553, 2130903554, 2130903555, 2130903556, 2130903557, 2130903579, 2130903685, 2130903686, 2130903687, 2130903688, 2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903696, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903704, 2130903705, 2130903706, 2130903707, 2130903708, 2130903709, 2130903710, 2130903711, 2130903712, 2130903713, 2130903714, 2130903715, 2130903716, 2130903717, 2130903718, 2130903719, 2130903720, 2130903721, 2130903722, 2130903723, 2130903724, 2130903725, 2130903727, 2130903728, 2130903729, 2130903730, 2130903732, 2130903733, 2130903734, 2130903735, 2130903736, 2130903737, 2130903738, 2130903739, 2130903740, 2130903743, 2130903748, 2130903919, 2130903920, 2130903988, 2130903997, 2130904004, 2130904027, 2130904335, 2130904337 };

    public static final int[] styleableA1 = new int[] { 2130903664, 2130904148 };

    public static final int[] styleableB1 = new int[] { 16842931, 2130903680, 2130903681, 2130903682, 2130903731, 2130903741, 2130903742 };

    /**
     * Eleven elements: 2130903103, then the runs 2130903402 to 2130903407 and 2130903409 to
     * 2130903411, then 2130903866. The skipped 2130903408 sits at index 9 of styleableA.
     */
    public static final int[] styleableC1 = new int[] { 2130903103, 2130903402, 2130903403, 2130903404, 2130903405, 2130903406, 2130903407, 2130903409, 2130903410, 2130903411, 2130903866 };

    public static final int[] styleableD1 = new int[] { 2130903101, 2130903102, 2130903131, 2130903310, 2130903446, 2130903575, 2130904121, 2130904271 };

    public static final int[] styleableE1 = new int[] { 2130903461 };

    public static final int[] styleableF1 = new int[] { 2130903301, 2130903461, 2130903499, 2130903590, 2130904103, 2130904107 };

    /**
     * styleableZ1's only value, 2130903135, is index 0 here.
     */
    public static final int[] styleableG1 = new int[] { 2130903135, 2130903136 };

    /**
     * 17 elements, indices 0 to 16. It holds the pair 2130904084 and 2130904092 at indices 13 and
     * 14.
     */
    public static final int[] styleableJ1 = new int[] { 16842766, 2130903123, 2130903124, 2130903149, 2130903461, 2130903475, 2130903513, 2130903514, 2130903590, 2130903601, 2130903858, 2130904019, 2130904050, 2130904084, 2130904092, 2130904103, 2130904354 };

    public static final int[] styleableZ1 = new int[] { 2130903135 };

    /**
     * Two elements, sharing no value with the six-element styleableB2_, a distinct array whose
     * name differs by a trailing underscore.
     */
    public static final int[] styleableB2 = new int[] { 2130903654, 2130903753 };

    /**
     * Seven consecutive values, so styleableC2[i] = 2130903560 + i for i from 0 to 6. For example,
     * index 6 holds 2130903566.
     */
    public static final int[] styleableC2 = new int[] { 2130903560, 2130903561, 2130903562, 2130903563, 2130903564, 2130903565, 2130903566 };

    /**
     * Ten elements. Its 2130903558 and 2130903567 to 2130903569 bracket styleableC2's run
     * 2130903560 to 2130903566 without sharing any value with it.
     */
    public static final int[] styleableD2 = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130903558, 2130903567, 2130903568, 2130903569, 2130904342 };

    public static final int[] styleableE2 = new int[] { 16843017, 16843264, 2130903571 };

    public static final int[] styleableI2 = new int[] { 16842755, 16842960, 16842961 };

    /**
     * styleableI2 with its middle value 16842960 removed. So index 1 reads 16842961 here but
     * 16842960 in styleableI2.
     */
    public static final int[] styleableJ2 = new int[] { 16842755, 16842961 };

    /**
     * All twelve elements are in the 16-million range and ascend.
     */
    public static final int[] styleableK2 = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };

    public static final int[] styleableL2 = new int[] { 16843173, 16844052 };

    public static final int[] styleableM2 = new int[] { 2130903091, 2130903146, 2130903168, 2130903377, 2130903399, 2130903616, 2130903617, 2130903618, 2130903619, 2130903970, 2130904052, 2130904058, 2130904069, 2130904368 };

    public static final int[] styleableN2 = new int[] { 2130903800, 2130903801, 2130903802, 2130903973, 2130903975, 2130903976, 2130903979 };

    /**
     * Nineteen elements. Its first ten are the consecutive values 16843551 to 16843560, and it
     * ends with 2130904333, 2130904335 and 2130904337.
     */
    public static final int[] styleableO2 = new int[] { 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903401, 2130903574, 2130903919, 2130903921, 2130904333, 2130904335, 2130904337 };

    /**
     * Like styleableR2, it has 21 elements with the same first sixteen. This array ends 2130904370
     * to 2130904374, while styleableR2 ends 2130904369 to 2130904373. So index 16 reads 2130904370
     * here but 2130904369 there, and the same index addresses different values in the two arrays.
     */
    public static final int[] styleableP2 = new int[] { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903401, 2130903574, 2130903919, 2130903921, 2130904335, 2130904337, 2130904370, 2130904371, 2130904372, 2130904373, 2130904374 };

    public static final int[] styleableQ2 = new int[] { 2130903401, 2130903441, 2130903574, 2130903662, 2130903921, 2130903988, 2130903992, 2130903993, 2130903994, 2130903995, 2130904115, 2130904335 };

    public static final int[] styleableR2 = new int[] { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903401, 2130903574, 2130903919, 2130903921, 2130904335, 2130904337, 2130904369, 2130904370, 2130904371, 2130904372, 2130904373 };

    public static final int[] styleableS2 = new int[] { 2130903574, 2130903921, 2130903922, 2130903923, 2130903962, 2130903964, 2130903965, 2130904339, 2130904340, 2130904341, 2130904363, 2130904364, 2130904365 };

    /**
     * Opens with nine values in the 16-million range, so index 9 holds 2130903132. Its run
     * 2130903685 to 2130903718 is unbroken, and the next element is 2130903720.
     */
    public static final int[] styleableT2 = new int[] { 16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130903132, 2130903133, 2130903134, 2130903224, 2130903358, 2130903359, 2130903579, 2130903685, 2130903686, 2130903687, 2130903688, 2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903696, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903706, 2130903707, 2130903708, 2130903709, 2130903710, 2130903711, 2130903712, 2130903713, 2130903714, 2130903715, 2130903716, 2130903717, 2130903718, 2130903720, 2130903721, 2130903722, 2130903723, 2130903724, 2130903725, 2130903726, 2130903727, 2130903728, 2130903729, 2130903730, 2130903732, 2130903733, 2130903734, 2130903735, 2130903736, 2130903737, 2130903738, 2130903739, 2130903740, 2130903743, 2130903748, 2130903857, 2130903861, 2130903868, 2130903872 };

    public static final int[] styleableU2 = new int[] { 16842927, 16842948, 16843046, 16843047, 16843048, 2130903430, 2130903435, 2130903862, 2130904102 };

    public static final int[] styleableV2 = new int[] { 16842931, 16842996, 16842997, 16843137 };

    public static final int[] styleableW2 = new int[] { 2130903620, 2130903624 };

    public static final int[] styleableZ2 = new int[] { 16843436, 16843437 };

    /**
     * Four consecutive values, so styleableA2[i] = 2130903116 + i. For example, index 3 holds
     * 2130903119.
     */
    public static final int[] styleableA2 = new int[] { 2130903116, 2130903117, 2130903118, 2130903119 };

    public static final int[] styleableB2_ = new int[] { 2130903811, 2130903812, 2130903813, 2130903814, 2130903815, 2130903816 };

    /**
     * Six elements: two in the 16-million range, then the consecutive values 2130904108 to
     * 2130904111.
     */
    public static final int[] styleableC2_ = new int[] { 16843296, 16843916, 2130904108, 2130904109, 2130904110, 2130904111 };

    /**
     * 22 elements. Indices 1 to 4 hold 16843191 to 16843194, the same four values that styleableR3
     * holds at indices 0 to 3.
     */
    public static final int[] styleableJ2_ = new int[] { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903123, 2130903124, 2130903385, 2130903461, 2130903602, 2130903604, 2130903605, 2130903606, 2130903608, 2130903609, 2130904050, 2130904084, 2130904092, 2130904151, 2130904152, 2130904307 };

    public static final int[] styleableE3 = new int[] { 2130903230, 2130904081, 2130904114 };

    /**
     * Its last element, 2130904389, is 16579258 below Integer.MAX_VALUE 2147483647. Adding more
     * than that to it in int arithmetic wraps to a negative number.
     */
    public static final int[] styleableI3 = new int[] { 16843277, 2130903415, 2130903416, 2130903417, 2130903418, 2130903958, 2130904032, 2130904387, 2130904388, 2130904389 };

    public static final int[] styleableR3 = new int[] { 16843191, 16843192, 16843193, 16843194, 2130903635, 2130903647, 2130903648, 2130903655, 2130903656, 2130903660 };

    public static final int[] styleableC3 = new int[] { 16843237, 2130903204, 2130903232, 2130903234, 2130903235, 2130903236, 2130903237, 2130904050, 2130904084, 2130904092, 2130904142, 2130904151, 2130904152 };

    /**
     * Eleven elements. Both values of styleableA4, 2130903184 and 2130904355, appear here at
     * indices 5 and 10, and 2130904355 alone makes up styleableK6.
     */
    public static final int[] styleableN3 = new int[] { 16843015, 2130903174, 2130903176, 2130903178, 2130903179, 2130903184, 2130903223, 2130903239, 2130903478, 2130903484, 2130904355 };

    public static final int[] styleableY3 = new int[] { 2130904143, 2130904144 };

    public static final int[] styleableZ3 = new int[] { 2130903431, 2130903433, 2130903434, 2130903436, 2130903670 };

    public static final int[] styleableA4 = new int[] { 2130903184, 2130904355 };

    /**
     * Its two values recur as adjacent elements in several other arrays, among them styleableQ_,
     * styleabler0, styleableJ1 and styleableQ6.
     */
    public static final int[] styleableD4 = new int[] { 2130904084, 2130904092 };

    public static final int[] styleableG4 = new int[] { 2130904274, 2130904275, 2130904276, 2130904326, 2130904327, 2130904328 };

    public static final int[] styleableH4 = new int[] { 16843958, 16844159, 2130903752 };

    /**
     * Same length as styleableH4 and equal at indices 1 and 2; the two differ only at index 0,
     * where styleableH4 holds 16843958 and this array holds 16842804.
     */
    public static final int[] styleableL4 = new int[] { 16842804, 16844159, 2130903752 };

    public static final int[] styleableP4 = new int[] { 2130903289, 2130903663 };

    public static final int[] styleableQ4 = new int[] { 2130903776, 2130903778, 2130903952, 2130904160, 2130904293 };

    /**
     * Five of its six values also appear in styleableX4. Its last value, 16843232, does not;
     * styleableX4 has 16843233 right after 16843231.
     */
    public static final int[] styleableW4 = new int[] { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };

    public static final int[] styleableX4 = new int[] { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903057, 2130903077, 2130903079, 2130903090, 2130903362, 2130903608, 2130903609, 2130903961, 2130904100, 2130904316 };

    public static final int[] styleableY4 = new int[] { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130904017, 2130904153 };

    /**
     * Six consecutive values, so styleableZ4[i] = 2130903873 + i, and index 5 holds 2130903878.
     */
    public static final int[] styleableZ4 = new int[] { 2130903873, 2130903874, 2130903875, 2130903876, 2130903877, 2130903878 };

    public static final int[] styleableA5 = new int[] { 2130903093, 2130903094, 2130903441, 2130903918, 2130903920, 2130903988, 2130904025, 2130904026, 2130904027, 2130904335 };

    public static final int[] styleableB5 = new int[] { 2130903963, 2130903966 };

    public static final int[] styleableC4 = new int[] { 2130903098, 2130903400, 2130903677, 2130903879, 2130903919, 2130904104 };

    public static final int[] styleableD5 = new int[] { 2130903419, 2130903678 };

    public static final int[] styleableE4 = new int[] { 2130904202, 2130904203, 2130904204 };

    public static final int[] styleableF4 = new int[] { 16843093, 16843097, 16843173, 2130903799, 2130904084 };

    public static final int[] styleableG5 = new int[] { 2130903123, 2130903461, 2130903633, 2130903634, 2130903639, 2130903640, 2130903644, 2130903645, 2130903646, 2130903658, 2130903659, 2130903660, 2130903668, 2130903863 };

    public static final int[] styleableH5 = new int[] { 2130903583, 2130903642, 2130903865, 2130903973, 2130903979 };

    /**
     * 35 elements, indices 0 to 34: four values in the 16-million range, then a long ascending
     * run. Indices 16 to 23 hold the consecutive values 2130903646 to 2130903653.
     */
    public static final int[] styleableI5 = new int[] { 16842931, 16842964, 16842973, 16843039, 2130903152, 2130903433, 2130903434, 2130903452, 2130903461, 2130903583, 2130903634, 2130903636, 2130903638, 2130903639, 2130903640, 2130903641, 2130903646, 2130903647, 2130903648, 2130903649, 2130903650, 2130903651, 2130903652, 2130903653, 2130903657, 2130903660, 2130903661, 2130903863, 2130904084, 2130904092, 2130904154, 2130904155, 2130904156, 2130904157, 2130904317 };

    public static final int[] styleableQ5 = new int[] { 2130903286, 2130904200 };

    public static final int[] styleableR5 = new int[] { 2130903104, 2130903438, 2130903439, 2130903440, 2130903751, 2130903853, 2130903860, 2130903924, 2130903956, 2130903968, 2130904051, 2130904125, 2130904126, 2130904127, 2130904128, 2130904129, 2130904318, 2130904319, 2130904320 };

    public static final int[] styleableS5 = new int[] { 16843126, 16843465, 2130903969 };

    public static final int[] styleableT5 = new int[] { 2130904139 };

    public static final int[] styleableU5 = new int[] { 16842972, 16843551, 2130903719, 2130903919, 2130904366 };

    public static final int[] styleableV5 = new int[] { 2130903839 };

    public static final int[] styleableX5 = new int[] { 2130903870, 2130904357 };

    public static final int[] styleableY5 = new int[] { 2130903972, 2130903978 };

    public static final int[] styleableZ5 = new int[] { 16842948, 16842987, 16842993, 2130903518, 2130903519, 2130903520, 2130903521, 2130903522, 2130903679, 2130904049, 2130904120, 2130904131 };

    public static final int[] styleableA6 = new int[] { 2130903628 };

    public static final int[] styleableC5 = new int[] { 2130903142 };

    public static final int[] styleableE5 = new int[] { 16842970, 16843039, 16843296, 16843364, 2130903291, 2130903352, 2130903420, 2130903577, 2130903610, 2130903676, 2130904028, 2130904029, 2130904075, 2130904076, 2130904158, 2130904167, 2130904367 };

    /**
     * Ten elements counting by one from 2130903380 to 2130903390, except that 2130903385 is
     * absent; that value appears in styleableJ2_ instead. From index 5 on, an element equals
     * 2130903381 plus its index, so index 9 holds 2130903390.
     */
    public static final int[] styleableF5 = new int[] { 2130903380, 2130903381, 2130903382, 2130903383, 2130903384, 2130903386, 2130903387, 2130903388, 2130903389, 2130903390 };

    public static final int[] styleableQ6 = new int[] { 2130903369, 2130903370, 2130903371, 2130903372, 2130903373, 2130903374, 2130903375, 2130904084, 2130904092, 2130904151, 2130904152 };

    public static final int[] styleableR6 = new int[] { 16842766, 16842788, 16843078, 16843486, 16843487, 2130903580, 2130903581, 2130903666, 2130903667, 2130904272, 2130904273, 2130904277, 2130904278, 2130904279, 2130904283, 2130904284, 2130904285, 2130904289, 2130904322, 2130904323, 2130904324, 2130904329 };

    public static final int[] styleableS6 = new int[] { 2130904117, 2130904118, 2130904119 };

    public static final int[] styleableT6 = new int[] { 16843039, 2130903078, 2130903095, 2130903120, 2130903123, 2130903124, 2130903461, 2130903854, 2130904084, 2130904092 };

    public static final int[] styleableE6 = new int[] { 16842930, 16843126, 16843131, 16843362, 2130904012 };

    /**
     * 2130903360 at index 1 also opens styleableZ7.
     */
    public static final int[] styleableF6 = new int[] { 16842960, 2130903360 };

    public static final int[] styleableG6 = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };

    public static final int[] styleableH6 = new int[] { 16843161 };

    public static final int[] styleableI6 = new int[] { 2130903421 };

    public static final int[] styleableJ6 = new int[] { 16843044, 16843045, 16843074, 2130904105, 2130904124, 2130904168, 2130904169, 2130904171, 2130904280, 2130904281, 2130904282, 2130904321, 2130904331, 2130904332 };

    public static final int[] styleableK6 = new int[] { 2130904355 };

    public static final int[] styleableL6 = new int[] { 16842754, 16842994, 16843087 };

    /**
     * 26 elements. Indices 0 to 21 hold the consecutive values 2130904172 to 2130904193, followed
     * by 2130904195, 2130904197, 2130904198 and 2130904199. So value = 2130904172 + index holds
     * only up to index 21.
     */
    public static final int[] styleableM6 = new int[] { 2130904172, 2130904173, 2130904174, 2130904175, 2130904176, 2130904177, 2130904178, 2130904179, 2130904180, 2130904181, 2130904182, 2130904183, 2130904184, 2130904185, 2130904186, 2130904187, 2130904188, 2130904189, 2130904190, 2130904191, 2130904192, 2130904193, 2130904195, 2130904197, 2130904198, 2130904199 };

    /**
     * Sixteen elements: twelve in the 16-million range, then four larger ones.
     */
    public static final int[] styleableN6 = new int[] { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903559, 2130903568, 2130904205, 2130904260 };

    public static final int[] styleableB6 = new int[] { 2130904255 };

    /**
     * Ascending, with seven values in the 16-million range first. Indices 7 to 17 hold the
     * consecutive run 2130903157 to 2130903167.
     */
    public static final int[] styleableD6 = new int[] { 16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130903157, 2130903158, 2130903159, 2130903160, 2130903161, 2130903162, 2130903163, 2130903164, 2130903165, 2130903166, 2130903167, 2130903391, 2130903392, 2130903393, 2130903394, 2130903395, 2130903396, 2130903467, 2130903468, 2130903469, 2130903470, 2130903471, 2130903472, 2130903479, 2130903480, 2130903481, 2130903482, 2130903483, 2130903485, 2130903486, 2130903490, 2130903585, 2130903586, 2130903587, 2130903588, 2130903593, 2130903594, 2130903595, 2130903596, 2130903983, 2130903984, 2130903985, 2130903986, 2130903987, 2130904000, 2130904001, 2130904002, 2130904014, 2130904015, 2130904016, 2130904084, 2130904092, 2130904134, 2130904135, 2130904136, 2130904137, 2130904138, 2130904164, 2130904165, 2130904166 };

    public static final int[] styleableR7 = new int[] { 16842804, 2130903473, 2130903474 };

    /**
     * 30 elements, indices 0 to 29. 2130903363 to 2130903368 sit at indices 5 to 10 here but at
     * indices 3 to 8 in styleableA.
     */
    public static final int[] styleableV7 = new int[] { 16842927, 16843072, 2130903175, 2130903299, 2130903300, 2130903363, 2130903364, 2130903365, 2130903366, 2130903367, 2130903368, 2130903775, 2130903777, 2130903855, 2130903863, 2130903950, 2130903951, 2130904012, 2130904159, 2130904161, 2130904162, 2130904292, 2130904296, 2130904297, 2130904298, 2130904299, 2130904300, 2130904301, 2130904303, 2130904304 };

    public static final int[] styleableW7 = new int[] { 16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903123 };

    /**
     * Twelve elements. The first nine are 16843552 to 16843560 in order, and only the last,
     * 2130904333, is above 2.13 billion.
     */
    public static final int[] styleableX7 = new int[] { 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130904333 };

    public static final int[] styleableY7 = new int[] { 16842960, 2130903111, 2130903356, 2130903357, 2130903456, 2130903678, 2130903916, 2130903988, 2130904132, 2130904334, 2130904336 };

    public static final int[] styleableZ7 = new int[] { 2130903360, 2130904041, 2130904042, 2130904043, 2130904044 };

    public static final int[] styleableA8 = new int[] { 16842752, 16842970, 2130903974, 2130903977, 2130904270 };

    /**
     * 2130903123 and 2130903124 at indices 1 and 2 also appear side by side in styleableJ1,
     * styleableJ2_ and styleableT6.
     */
    public static final int[] styleableB8 = new int[] { 16842964, 2130903123, 2130903124 };

    /**
     * Its single value, 16842948, also opens styleablew1, styleablex1, styleablez1 and
     * styleableT2.
     */
    public static final int[] styleableC8 = new int[] { 16842948 };

    /**
     * Three values in the 16-million range, with 16842994 and 16842995 adjacent. 16842960 at index
     * 0 also leads styleableF6 and styleableY7.
     */
    public static final int[] styleableD8 = new int[] { 16842960, 16842994, 16842995 };
}
