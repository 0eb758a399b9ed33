/*
 * Holds only fixed integer data: 168 static int constants with small values from 0 to 41, and 109
 * static int arrays of much larger values that the static initializer fills once. There are no
 * methods and no instance state, so data only flows outward, from these fields to whatever code
 * reads them. Nothing here ties a constant to any particular array. When a value is used as a
 * position in an array, it must stay below that array's length. Every array lists its values in
 * strictly ascending order. Where an array mixes values near 16.8 million with values near 2.13
 * billion, the smaller ones come first.
 */
package com.xm.uilibrary;

/**
 * Final, so it cannot be subclassed, and every member is static, so callers read fields through
 * the class name and never need an instance.
 */
public final class R$styleable {
    /**
     * Every int field below is static final with a literal initializer, which makes it a
     * compile-time constant. javac copies the value into each class that reads it, and reading it
     * never triggers this class's static block. Changing a value here therefore has no effect on
     * already compiled callers until they are rebuilt too.
     */
    public static final int attrA = 5;
    /**
     * The fields ending in 1 count up by one from here: attrA1 17, attrB1 18, attrC1 19, and so on
     * to attrX1 at 41. They are interleaved with other runs, and 41 is the largest value any
     * constant in this class holds.
     */
    public static final int attrA1 = 17;
    public static final int attrB = 8;
    public static final int attrB1 = 18;
    /**
     * Values repeat freely. attrC0, attrD2, attrJ0 and several others are all 0, and attrA, attrI
     * and attrI2 are all 5. Equal numbers therefore do not mean the same position in the same
     * array; a value only has meaning together with the array it indexes.
     */
    public static final int attrC0 = 0;
    public static final int attrC1 = 19;
    public static final int attrD0 = 1;
    public static final int attrD1 = 20;
    /**
     * The fields ending in 2 restart from zero several times: attrD2 to attrK2 count 0 to 7,
     * attrN2 to attrS2 count 0 to 5, and attrW2 to attrZ2 count 0 to 3. A value from one run must
     * not be assumed to fit another run's array.
     */
    public static final int attrD2 = 0;
    public static final int attrE = 1;
    public static final int attrE0 = 2;
    public static final int attrE1 = 21;
    public static final int attrE2 = 1;
    public static final int attrF = 2;
    public static final int attrF1 = 22;
    public static final int attrF2 = 2;
    public static final int attrG = 3;
    public static final int attrG1 = 23;
    public static final int attrG2 = 3;
    public static final int attrH = 4;
    public static final int attrH1 = 24;
    public static final int attrH2 = 4;
    public static final int attrI = 5;
    public static final int attrI1 = 25;
    public static final int attrI2 = 5;
    /**
     * The unsuffixed letter run climbs by one from attrE at 1, but steps from attrI (5) to attrJ
     * (7) and later from attrP (13) to attrQ (15). No field of that run holds 6 or 14, and attrA
     * and attrB break the pattern at 5 and 8.
     */
    public static final int attrJ = 7;
    public static final int attrJ0 = 0;
    public static final int attrJ1 = 26;
    public static final int attrJ2 = 6;
    public static final int attrK = 8;
    public static final int attrK0 = 1;
    public static final int attrK1 = 27;
    public static final int attrK2 = 7;
    /**
     * The fields ending in 3 start at 0 here, jump to 3 at attrL3, and climb to attrZ3 at 10,
     * before attrA3 drops back to 4. Their order in the file does not follow their values, so find
     * a value by reading the field, not by counting lines.
     */
    public static final int attrK3 = 0;
    public static final int attrL = 9;
    public static final int attrL0 = 2;
    public static final int attrL1 = 28;
    public static final int attrL3 = 3;
    public static final int attrM = 10;
    public static final int attrM1 = 29;
    public static final int attrM3 = 4;
    public static final int attrN = 11;
    public static final int attrN1 = 30;
    public static final int attrN2 = 0;
    public static final int attrN3 = 5;
    public static final int attrO = 12;
    public static final int attrO1 = 31;
    public static final int attrO2 = 1;
    public static final int attrP = 13;
    public static final int attrP1 = 32;
    public static final int attrP2 = 2;
    public static final int attrP3 = 0;
    public static final int attrQ = 15;
    public static final int attrQ1 = 33;
    public static final int attrQ2 = 3;
    public static final int attrQ3 = 1;
    public static final int attrR = 16;
    public static final int attrR1 = 34;
    public static final int attrR2 = 4;
    public static final int attrR3 = 2;
    public static final int attrS = 17;
    public static final int attrS1 = 35;
    public static final int attrS2 = 5;
    public static final int attrS3 = 3;
    public static final int attrT = 18;
    /**
     * attrS1 is 35 and attrT1 is 37, so 36 is the one value that the 17-to-41 run leaves out.
     */
    public static final int attrT1 = 37;
    public static final int attrT3 = 4;
    public static final int attrU = 19;
    public static final int attrU1 = 38;
    public static final int attrU3 = 5;
    public static final int attrV = 20;
    public static final int attrV1 = 39;
    public static final int attrV3 = 6;
    public static final int attrW = 21;
    public static final int attrW0 = 0;
    public static final int attrW1 = 40;
    public static final int attrW2 = 0;
    public static final int attrW3 = 7;
    public static final int attrX = 22;
    public static final int attrX0 = 1;
    public static final int attrX1 = 41;
    public static final int attrX2 = 1;
    public static final int attrX3 = 8;
    public static final int attrY = 23;
    public static final int attrY0 = 2;
    public static final int attrY2 = 2;
    public static final int attrY3 = 9;
    public static final int attrZ = 24;
    public static final int attrZ0 = 3;
    public static final int attrZ1 = 0;
    public static final int attrZ2 = 3;
    public static final int attrZ3 = 10;
    public static final int attrA0 = 25;
    /**
     * A trailing underscore makes a separate field with its own value: attrA1 is 17 while attrA1_
     * is 4, and attrC1 is 19 while attrC1_ is 6. Both are plain ints, so writing a name with the
     * underscore dropped still compiles but yields a different index.
     */
    public static final int attrA1_ = 4;
    public static final int attrA2 = 1;
    public static final int attrA3 = 4;
    /**
     * The fields ending in 4 climb by one from attrA4 at 11 to attrK4 at 21, then resume at attrL4
     * with 24 and go on to attrQ4 at 29. No field of this run holds 22 or 23.
     */
    public static final int attrA4 = 11;
    public static final int attrB1_ = 5;
    public static final int attrB2 = 2;
    public static final int attrB3 = 5;
    public static final int attrB4 = 12;
    public static final int attrC0_ = 0;
    public static final int attrC1_ = 6;
    public static final int attrC2 = 3;
    public static final int attrC3 = 6;
    public static final int attrC4 = 13;
    public static final int attrD0_ = 2;
    public static final int attrD1_ = 7;
    public static final int attrD3 = 7;
    public static final int attrD4 = 14;
    public static final int attrE0_ = 3;
    public static final int attrE1_ = 8;
    public static final int attrE3 = 8;
    public static final int attrE4 = 15;
    public static final int attrF0 = 4;
    public static final int attrF1_ = 9;
    public static final int attrF4 = 16;
    /**
     * attrF0 is 4 and attrG0 is 6. From attrG0 the run ending in 0 climbs one step at a time to
     * attrR0 at 17.
     */
    public static final int attrG0 = 6;
    public static final int attrG4 = 17;
    public static final int attrH0 = 7;
    public static final int attrH4 = 18;
    public static final int attrI0 = 8;
    public static final int attrI3 = 3;
    public static final int attrI4 = 19;
    public static final int attrJ0_ = 9;
    public static final int attrJ3 = 4;
    public static final int attrJ4 = 20;
    public static final int attrK0_ = 10;
    /**
     * A run ending in 1_ starts here at 0 and climbs to attrZ1_ at 16, skipping 6 between attrP1_
     * (5) and attrQ1_ (7). attrY1, at 15, has no underscore but holds the value between attrX1_
     * (14) and attrZ1_ (16).
     */
    public static final int attrK1_ = 0;
    public static final int attrK3_ = 7;
    public static final int attrK4 = 21;
    public static final int attrL0_ = 11;
    public static final int attrL1_ = 1;
    public static final int attrL3_ = 12;
    public static final int attrL4 = 24;
    public static final int attrM0 = 12;
    public static final int attrM1_ = 2;
    public static final int attrM4 = 25;
    public static final int attrN0 = 13;
    public static final int attrN1_ = 3;
    public static final int attrN4 = 26;
    public static final int attrO0 = 14;
    public static final int attrO1_ = 4;
    public static final int attrO4 = 27;
    public static final int attrP0 = 15;
    public static final int attrP1_ = 5;
    public static final int attrP4 = 28;
    public static final int attrQ0 = 16;
    public static final int attrQ1_ = 7;
    public static final int attrQ4 = 29;
    public static final int attrR0 = 17;
    public static final int attrR1_ = 8;
    public static final int attrS1_ = 9;
    public static final int attrT1_ = 10;
    public static final int attrU1_ = 11;
    /**
     * Another run starts at 0 here: attrU2, attrV2, attrW2_, attrX2_ and attrY2_ count 0 to 4.
     */
    public static final int attrU2 = 0;
    public static final int attrV1_ = 12;
    public static final int attrV2 = 1;
    public static final int attrW1_ = 13;
    public static final int attrW2_ = 2;
    /**
     * Index 0, held by attrX_ and many others, is valid for every array below except styleableD,
     * which has no entries. Larger values must be checked against the specific array's length.
     */
    public static final int attrX_ = 0;
    public static final int attrX1_ = 14;
    public static final int attrX2_ = 3;
    public static final int attrY_ = 1;
    public static final int attrY1 = 15;
    public static final int attrY2_ = 4;
    public static final int attrZ_ = 2;
    public static final int attrZ1_ = 16;
    /**
     * These array fields are final but have no initializer, so Java requires each to be assigned
     * exactly once in the static block below. Dropping or repeating an assignment there fails to
     * compile. Unlike the int constants, reading any of these fields runs that block first if it
     * has not already run.
     */
    public static final int[] styleableA;
    public static final int[] styleableB;
    public static final int[] styleableC;
    public static final int[] styleableD;
    public static final int[] styleableE;
    public static final int[] styleableF;
    public static final int[] styleableG;
    public static final int[] styleableH;
    public static final int[] styleableI;
    public static final int[] styleableJ;
    public static final int[] styleableK;
    public static final int[] styleableL;
    public static final int[] styleableM;
    public static final int[] styleableN;
    public static final int[] styleableO;
    public static final int[] styleableP;
    public static final int[] styleableQ;
    public static final int[] styleableR;
    public static final int[] styleableS;
    public static final int[] styleableT;
    public static final int[] styleableU;
    public static final int[] styleableV;
    public static final int[] styleableW;
    /**
     * final fixes only the reference, not the contents. Each field holds one array shared by every
     * reader in the same class loader, so a write into an element changes the value that all later
     * readers see.
     */
    public static final int[] styleableC_;
    public static final int[] styleableD_;
    public static final int[] styleableB0;
    public static final int[] styleableS0;
    public static final int[] styleableT0;
    public static final int[] styleableU0;
    public static final int[] styleableV0;
    public static final int[] styleableW0;
    public static final int[] styleableX0;
    public static final int[] styleableY0;
    public static final int[] styleableZ0;
    public static final int[] styleableA0;
    public static final int[] styleableB0_;
    public static final int[] styleableF0;
    public static final int[] styleableG0;
    public static final int[] styleableH0;
    public static final int[] styleableI0;
    public static final int[] styleableM0;
    public static final int[] styleableN0;
    public static final int[] styleableO0;
    public static final int[] styleableP0;
    public static final int[] styleableQ0;
    public static final int[] styleableR0;
    public static final int[] styleableS0_;
    public static final int[] styleableT0_;
    public static final int[] styleableU0_;
    public static final int[] styleableV0_;
    public static final int[] styleableG1;
    public static final int[] styleableH1;
    public static final int[] styleableI1;
    public static final int[] styleableJ1;
    public static final int[] styleableY1;
    public static final int[] styleableD2;
    public static final int[] styleableE2;
    public static final int[] styleableF2;
    public static final int[] styleableG2;
    public static final int[] styleableH2;
    public static final int[] styleableI2;
    public static final int[] styleableJ2;
    public static final int[] styleableK2;
    public static final int[] styleableL2;
    public static final int[] styleableM2;
    public static final int[] styleableN2;
    public static final int[] styleableO2;
    public static final int[] styleableP2;
    public static final int[] styleableQ2;
    public static final int[] styleableR2;
    public static final int[] styleableS2;
    public static final int[] styleableT2;
    public static final int[] styleableZ2;
    public static final int[] styleableA2;
    public static final int[] styleableB2;
    public static final int[] styleableC2;
    public static final int[] styleableL2_;
    public static final int[] styleableM2_;
    public static final int[] styleableT2_;
    public static final int[] styleableU2;
    public static final int[] styleableV2;
    public static final int[] styleableF3;
    public static final int[] styleableG3;
    public static final int[] styleableH3;
    public static final int[] styleableM3;
    public static final int[] styleableN3;
    public static final int[] styleableO3;
    public static final int[] styleableP3;
    public static final int[] styleableQ3;
    public static final int[] styleableR3;
    public static final int[] styleableS3;
    public static final int[] styleableT3;
    public static final int[] styleableU3;
    public static final int[] styleableV3;
    public static final int[] styleableW3;
    public static final int[] styleableX3;
    public static final int[] styleableY3;
    public static final int[] styleableZ3;
    public static final int[] styleableA3;
    public static final int[] styleableB3;
    public static final int[] styleableC3;
    public static final int[] styleableD3;
    public static final int[] styleableE3;
    public static final int[] styleableF3_;
    public static final int[] styleableG3_;
    public static final int[] styleableH3_;
    public static final int[] styleableI3;
    public static final int[] styleableJ3;
    public static final int[] styleableO3_;

    static {
        // styleableA has 29 entries, so only indexes 0 to 28 are valid on it. For example,
        // 2130968805 is at index 0 and 2130970326 is at index 28, and a constant such as attrX1
        // (41) would throw ArrayIndexOutOfBoundsException here.
        styleableA = new int[]{2130968805, 2130968812, 2130968813, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091,
                2130969092, 2130969154, 2130969192, 2130969196, 2130969245, 2130969385, 2130969393, 2130969400,
                2130969401, 2130969406, 2130969423, 2130969464, 2130969624, 2130969803, 2130969876, 2130969886,
                2130969887, 2130970169, 2130970173, 2130970312, 2130970326};
        // A single-entry array, so index 0 is its only valid position. Its one value, 16842931, is
        // also the first entry of styleableA0, styleableH1 and styleableZ2.
        styleableB = new int[]{16842931};
        styleableC = new int[]{16843071};
        // Zero-length rather than null, so its length reads as 0 and it can be iterated safely.
        // Any index into it, even 0, throws ArrayIndexOutOfBoundsException.
        styleableD = new int[0];
        // Five of these six values also occur in styleableA, but at other positions. For example,
        // 2130969385 is index 13 in styleableA and index 3 here, so an index found for one array
        // cannot be reused on another that holds the same value.
        styleableE = new int[]{2130968805, 2130968812, 2130968968, 2130969385, 2130970173, 2130970326};
        styleableF = new int[]{2130969276, 2130969429};
        styleableG = new int[]{16842994, 2130968885, 2130968888, 2130969607, 2130969608, 2130969798, 2130970037, 2130970058};
        // styleableT3 below holds exactly these six values in the same order. They are two
        // separate array objects, so writing into one leaves the other unchanged.
        styleableH = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        styleableI = new int[]{16842960, 16843161};
        // 16843161 is index 1 in styleableI, index 0 here, and the only entry of styleableU3. This
        // shows again that positions, not values, differ between arrays.
        styleableJ = new int[]{16843161, 16843849, 16843850, 16843851};
        styleableK = new int[]{16842964, 16843919, 16844096, 2130969245, 2130969277, 2130969591, 2130969592, 2130969593,
                2130970154};
        styleableL = new int[]{2130970145, 2130970146, 2130970150, 2130970151};
        styleableM = new int[]{2130969574, 2130969575, 2130969576};
        styleableN = new int[]{16843033, 2130970075, 2130970307, 2130970308};
        styleableO = new int[]{16843074, 2130970301, 2130970302, 2130970303};
        styleableP = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        // 22 entries. The values 2130969352, 2130969361, 2130970228 and 2130970278 sit here at
        // indexes 16, 17, 20 and 21, while in styleableZ3 the same four occupy indexes 12 to 15.
        styleableQ = new int[]{16842804, 2130968798, 2130968799, 2130968800, 2130968801, 2130968802, 2130969220, 2130969221,
                2130969222, 2130969223, 2130969225, 2130969226, 2130969227, 2130969228, 2130969251, 2130969311,
                2130969352, 2130969361, 2130969491, 2130969596, 2130970228, 2130970278};
        // The longest array here, with more than a hundred entries, so every constant in this
        // class, up to 41, is within its bounds. Its first two values come from the smaller band,
        // and all the rest are near 2.13 billion.
        styleableR = new int[]{16842839, 16842926, 2130968725, 2130968726, 2130968727, 2130968728, 2130968729, 2130968730,
                2130968731, 2130968732, 2130968733, 2130968734, 2130968735, 2130968736, 2130968737, 2130968739,
                2130968740, 2130968741, 2130968742, 2130968743, 2130968744, 2130968745, 2130968746, 2130968747,
                2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755,
                2130968756, 2130968757, 2130968761, 2130968767, 2130968768, 2130968769, 2130968770, 2130968796,
                2130968854, 2130968877, 2130968878, 2130968879, 2130968880, 2130968881, 2130968890, 2130968891,
                2130968915, 2130968927, 2130968985, 2130968986, 2130969001, 2130969003, 2130969004, 2130969005,
                2130969006, 2130969032, 2130969034, 2130969056, 2130969103, 2130969187, 2130969188, 2130969189,
                2130969202, 2130969207, 2130969233, 2130969235, 2130969241, 2130969243, 2130969244, 2130969400,
                2130969418, 2130969603, 2130969604, 2130969605, 2130969606, 2130969609, 2130969610, 2130969611,
                2130969612, 2130969613, 2130969614, 2130969615, 2130969616, 2130969617, 2130969844, 2130969845,
                2130969846, 2130969875, 2130969877, 2130969943, 2130969946, 2130969947, 2130969948, 2130969991,
                2130969992, 2130969995, 2130969996, 2130970072, 2130970073, 2130970183, 2130970251, 2130970253,
                2130970254, 2130970255, 2130970257, 2130970258, 2130970259, 2130970260, 2130970267, 2130970268,
                2130970330, 2130970331, 2130970333, 2130970334, 2130970396, 2130970417, 2130970418, 2130970419,
                2130970420, 2130970421, 2130970422, 2130970423, 2130970424, 2130970425, 2130970426};
        // The values are close together but not consecutive: 2130968821 is followed by 2130968823.
        // A position cannot be worked out by subtracting from a value, so positions must be
        // counted entry by entry.
        styleableS = new int[]{2130968806, 2130968817, 2130968818, 2130968819, 2130968820, 2130968821, 2130968823, 2130968824,
                2130968825, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830, 2130968831, 2130969402,
                2130969403, 2130969697, 2130969817, 2130969820, 2130970392, 2130970393};
        styleableT = new int[]{2130968765, 2130968814, 2130969245, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299,
                2130969300, 2130969301, 2130969394, 2130969721, 2130969802, 2130969835, 2130969837, 2130969838,
                2130969956};
        styleableU = new int[]{16843072, 2130969078, 2130969458};
        // 24 entries. The seven values of styleableU0_ appear here at indexes 14 to 20. For
        // example, 2130969646 is index 0 there but index 14 here, and 2130969841 is index 6 there
        // but index 20 here.
        styleableV = new int[]{16843039, 16843040, 16843840, 2130968814, 2130968842, 2130968843, 2130968844, 2130968845,
                2130968846, 2130968848, 2130968849, 2130968850, 2130968851, 2130969370, 2130969646, 2130969647,
                2130969648, 2130969835, 2130969837, 2130969838, 2130969841, 2130970012, 2130970020, 2130970024};
        styleableW = new int[]{2130969118, 2130969191, 2130969809, 2130969810, 2130969811, 2130969883, 2130969884, 2130970059,
                2130970161};
        styleableC_ = new int[]{2130968773};
        // This array, styleableB0, styleableJ1 and styleableO3_ all end with 2130970059, which is
        // their highest value. In styleableW the same value is index 7 of 9, so it is not always
        // last.
        styleableD_ = new int[]{16843087, 16843092, 2130968596, 2130968606, 2130968616, 2130968652, 2130968668, 2130968670,
                2130968671, 2130968674, 2130968691, 2130968698, 2130968703, 2130968704, 2130968863, 2130968864,
                2130969095, 2130969096, 2130969099, 2130969100, 2130969419, 2130969421, 2130969585, 2130969586,
                2130969966, 2130969967, 2130970059};
        // 19 entries. Indexes 2 to 17 hold sixteen consecutive values, so within that stretch
        // index i holds 2130968578 + i: index 2 gives 2130968580 and index 17 gives 2130968595.
        // Index 18 breaks the pattern with 2130970059.
        styleableB0 = new int[]{16842948, 16843087, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585,
                2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968593,
                2130968594, 2130968595, 2130970059};
        // 13 entries. It holds 2130969094, 2130969095, 2130969097, 2130969098 and 2130969100 at
        // indexes 8 to 12, but not 2130969096 or 2130969099, which styleableO3 includes. Positions
        // here therefore do not line up with styleableO3.
        styleableS0 = new int[]{16843071, 16843072, 2130968900, 2130968901, 2130968902, 2130968904, 2130968905, 2130968906,
                2130969094, 2130969095, 2130969097, 2130969098, 2130969100};
        // 42 entries, so indexes 0 to 41 are valid. The first seven, at indexes 0 to 6, are from
        // the smaller band, and everything from index 7 on is near 2.13 billion.
        styleableT0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968919, 2130968920,
                2130968924, 2130968925, 2130968928, 2130968929, 2130968930, 2130968932, 2130968933, 2130968934,
                2130968935, 2130968936, 2130968937, 2130968938, 2130968943, 2130968944, 2130968945, 2130968947,
                2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966, 2130968967, 2130969263,
                2130969391, 2130969407, 2130969411, 2130969972, 2130970012, 2130970020, 2130970033, 2130970269,
                2130970280};
        styleableU0 = new int[]{2130968918, 2130968939, 2130968940, 2130968941, 2130970006, 2130970060, 2130970061};
        styleableV0 = new int[]{2130968974, 2130968975, 2130968976, 2130969101, 2130969279, 2130969280, 2130969281, 2130969282,
                2130969283, 2130969284, 2130969285, 2130969286, 2130969294, 2130969363, 2130969701, 2130969985,
                2130969987, 2130970155, 2130970312, 2130970314, 2130970315, 2130970322, 2130970325, 2130970329};
        styleableW0 = new int[]{2130969502, 2130969503};
        styleableX0 = new int[]{16843173, 16843551, 16844359, 2130968774, 2130969487};
        styleableY0 = new int[]{16843015, 2130968882, 2130968892, 2130968893};
        styleableZ0 = new int[]{2130969486, 2130970153};
        // Seven entries. Index 0 holds 16842931, the sole value of styleableB, and the remaining
        // six are from the larger band.
        styleableA0 = new int[]{16842931, 2130969499, 2130969500, 2130969501, 2130969546, 2130969559, 2130969560};
        styleableB0_ = new int[]{2130969369, 2130969599, 2130969973};
        styleableF0 = new int[]{2130968791, 2130968792, 2130968832, 2130968984, 2130969224, 2130969368, 2130970071, 2130970285};
        styleableG0 = new int[]{2130968973, 2130969245, 2130969287, 2130969288, 2130969391, 2130970033, 2130970042};
        styleableH0 = new int[]{2130968840, 2130968841};
        styleableI0 = new int[]{2130969237, 2130969410, 2130969978};
        // 17 entries. The pair 2130970012 and 2130970020 sits at indexes 13 and 14 here, while
        // styleableN2 holds just that pair at indexes 0 and 1.
        styleableM0 = new int[]{16842766, 2130968814, 2130968815, 2130968853, 2130969245, 2130969263, 2130969302, 2130969303,
                2130969391, 2130969405, 2130969699, 2130969882, 2130969972, 2130970012, 2130970020, 2130970033,
                2130970387};
        // Its single value, 2130968840, is also index 0 of styleableH0, which adds 2130968841 at
        // index 1.
        styleableN0 = new int[]{2130968840};
        styleableO0 = new int[]{2130969475, 2130969597};
        styleableP0 = new int[]{2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359};
        styleableQ0 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969351, 2130969360, 2130969361, 2130969362,
                2130970382};
        styleableR0 = new int[]{16843017, 16843264, 2130969365};
        // Twelve entries, all from the smaller band, so no value here is near 2.13 billion.
        styleableS0_ = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                16844049, 16844050, 16844051};
        styleableT0_ = new int[]{16843173, 16844052};
        styleableU0_ = new int[]{2130969646, 2130969647, 2130969648, 2130969835, 2130969837, 2130969838, 2130969841};
        styleableV0_ = new int[]{16842901, 16842904, 2130969095, 2130969096, 2130969099, 2130969100, 2130969589, 2130969590,
                2130969644, 2130970041};
        styleableG1 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130969196, 2130969205, 2130969719, 2130970032};
        styleableH1 = new int[]{16842931, 16842996, 16842997, 16843137};
        styleableI1 = new int[]{16843436, 16843437};
        // 42 entries, so indexes 0 to 41 are valid. That covers every value the int constants in
        // this class can hold.
        styleableJ1 = new int[]{16842903, 16843699, 16843700, 2130968597, 2130968598, 2130968599, 2130968605, 2130968620,
                2130968622, 2130968623, 2130968624, 2130968625, 2130968626, 2130968627, 2130968628, 2130968629,
                2130968630, 2130968636, 2130968637, 2130968638, 2130968639, 2130968640, 2130968649, 2130968650,
                2130968658, 2130968663, 2130968664, 2130968683, 2130968685, 2130968687, 2130968688, 2130968690,
                2130968711, 2130968712, 2130968713, 2130968714, 2130969093, 2130969095, 2130969100, 2130969582,
                2130969968, 2130970059};
        styleableY1 = new int[]{2130969618, 2130969619, 2130969620, 2130969621};
        styleableD2 = new int[]{2130968807, 2130968808, 2130968809, 2130968810};
        styleableE2 = new int[]{2130969649, 2130969650, 2130969651, 2130969652, 2130969653, 2130969654};
        // 16843296, at index 0 here, is index 5 in styleableM3.
        styleableF2 = new int[]{16843296, 16843916, 2130970045, 2130970046, 2130970047, 2130970048};
        styleableG2 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968814, 2130968815, 2130969112,
                2130969245, 2130969406, 2130969408, 2130969409, 2130969410, 2130969412, 2130969413, 2130969972,
                2130970012, 2130970020, 2130970158, 2130970159, 2130970328};
        styleableH2 = new int[]{16842766, 2130968917, 2130970006, 2130970061};
        styleableI2 = new int[]{16843277, 2130969160, 2130969161, 2130969163, 2130969165, 2130969808, 2130969945, 2130970433,
                2130970434, 2130970435};
        styleableJ2 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969456, 2130969468, 2130969469, 2130969476,
                2130969477, 2130969481};
        styleableK2 = new int[]{16843237, 2130968903, 2130968919, 2130968921, 2130968922, 2130968923, 2130968924, 2130969972,
                2130970012, 2130970020, 2130970147, 2130970158, 2130970159};
        styleableL2 = new int[]{16843015, 2130968882, 2130968884, 2130968886, 2130968887, 2130968892, 2130968908, 2130968926,
                2130969265, 2130969272, 2130970389};
        styleableM2 = new int[]{2130968892, 2130970389};
        styleableN2 = new int[]{2130970012, 2130970020};
        // styleableO2 and styleableP2 differ only at index 0. At indexes 1 and 2 both hold
        // 16844159 and 2130969596.
        styleableO2 = new int[]{16843958, 16844159, 2130969596};
        styleableP2 = new int[]{16842804, 16844159, 2130969596};
        styleableQ2 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        // 23 entries. It holds five of styleableQ2's values but has 16843233 where styleableQ2 has
        // 16843232, so the two cannot be used in place of each other.
        styleableR2 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                16843235, 16843236, 16843237, 16843375, 2130968738, 2130968758, 2130968760, 2130968775, 2130969086,
                2130969412, 2130969413, 2130969819, 2130970026, 2130970336};
        styleableS2 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969881, 2130970163};
        styleableT2 = new int[]{2130968605, 2130968619, 2130968658, 2130968689, 2130968690};
        // 35 entries, so indexes 0 to 34 are valid. It starts, like styleableB and styleableA0,
        // with 16842931 at index 0.
        styleableZ2 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968856, 2130969203, 2130969204, 2130969230,
                2130969245, 2130969384, 2130969455, 2130969457, 2130969459, 2130969460, 2130969461, 2130969462,
                2130969467, 2130969468, 2130969469, 2130969470, 2130969471, 2130969472, 2130969473, 2130969474,
                2130969478, 2130969481, 2130969482, 2130969720, 2130970012, 2130970020, 2130970164, 2130970165,
                2130970166, 2130970167, 2130970337};
        styleableA2 = new int[]{16843126, 16843465, 2130969831};
        styleableB2 = new int[]{2130970144};
        styleableC2 = new int[]{2130968601, 2130968651, 2130968656, 2130968657, 2130968676, 2130968679, 2130968680, 2130968682};
        styleableL2_ = new int[]{2130969727, 2130970391};
        styleableM2_ = new int[]{2130968984, 2130969119, 2130969236, 2130969702, 2130969726, 2130969976};
        styleableT2_ = new int[]{2130969834, 2130969840};
        styleableU2 = new int[]{16842948, 16842987, 16842993, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308,
                2130969497, 2130969961, 2130970070, 2130970132};
        styleableV2 = new int[]{2130968804, 2130968816, 2130969812, 2130969813, 2130969998, 2130970000, 2130970008, 2130970039,
                2130970281};
        styleableF3 = new int[]{2130969430};
        styleableG3 = new int[]{2130968847};
        // 16 entries. 2130970158 and 2130970159 are at indexes 13 and 14 here, but they also
        // occur, at other positions, in styleableG2, styleableK2 and styleableO3.
        styleableH3 = new int[]{16842804, 16843087, 16843088, 2130968954, 2130969008, 2130969176, 2130969179, 2130969242,
                2130969245, 2130969364, 2130969392, 2130969802, 2130969989, 2130970158, 2130970159, 2130970309};
        // 33 entries, so indexes 0 to 32 are valid. The first seven, at indexes 0 to 6, are from
        // the smaller band.
        styleableM3 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968778, 2130968779,
                2130968797, 2130968910, 2130968952, 2130968961, 2130969077, 2130969178, 2130969372, 2130969384,
                2130969392, 2130969414, 2130969494, 2130969706, 2130969940, 2130969941, 2130969988, 2130969989,
                2130969990, 2130970142, 2130970156, 2130970168, 2130970177, 2130970383, 2130970388, 2130970399};
        styleableN3 = new int[]{2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969113, 2130969114, 2130969115,
                2130969116, 2130969117};
        // Eleven entries. Indexes 0 to 6 hold consecutive values, so index i there holds
        // 2130969094 + i: index 6 gives 2130969100. Index 7 jumps to 2130970012.
        styleableO3 = new int[]{2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130970012,
                2130970020, 2130970158, 2130970159};
        // 25 entries. The first five are from the smaller band and the other twenty from the
        // larger one.
        styleableP3 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969374, 2130969375, 2130969488, 2130969489,
                2130969728, 2130970287, 2130970288, 2130970292, 2130970293, 2130970294, 2130970298, 2130970299,
                2130970300, 2130970304, 2130970305, 2130970306, 2130970347, 2130970348, 2130970349, 2130970354};
        styleableQ3 = new int[]{2130970065, 2130970066, 2130970067};
        styleableR3 = new int[]{16843039, 2130968759, 2130968781, 2130968811, 2130968814, 2130968815, 2130969245, 2130969695,
                2130970012, 2130970020};
        styleableS3 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969876};
        // Same six values in the same order as styleableH, but a separate array object.
        styleableT3 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        styleableU3 = new int[]{16843161};
        styleableV3 = new int[]{16843044, 16843045, 16843074, 2130970036, 2130970074, 2130970181, 2130970182, 2130970184,
                2130970295, 2130970296, 2130970297, 2130970346, 2130970356, 2130970357};
        styleableW3 = new int[]{2130970389};
        styleableX3 = new int[]{16842754, 16842994, 16843087};
        // 27 entries in ascending order with gaps: 2130970186 and 2130970188 are absent, for
        // example. The position of a value has to be counted rather than computed.
        styleableY3 = new int[]{2130970185, 2130970187, 2130970189, 2130970190, 2130970191, 2130970192, 2130970193, 2130970194,
                2130970195, 2130970196, 2130970197, 2130970198, 2130970201, 2130970202, 2130970203, 2130970204,
                2130970205, 2130970206, 2130970207, 2130970208, 2130970209, 2130970210, 2130970214, 2130970215,
                2130970217, 2130970219, 2130970220};
        // 16 entries. The first twelve are from the smaller band, and the last four match values
        // that styleableQ holds at other positions.
        styleableZ3 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                16843108, 16843692, 16844165, 2130969352, 2130969361, 2130970228, 2130970278};
        styleableA3 = new int[]{2130970273};
        // 72 entries, the longest here after styleableR. Its first seven are from the smaller
        // band, and every index constant in this class, up to 41, fits within it.
        styleableB3 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968865, 2130968866,
                2130968867, 2130968868, 2130968869, 2130968870, 2130968871, 2130968872, 2130968873, 2130968874,
                2130968875, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969253,
                2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969266,
                2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969273, 2130969274, 2130969278,
                2130969386, 2130969387, 2130969388, 2130969389, 2130969396, 2130969397, 2130969398, 2130969399,
                2130969849, 2130969850, 2130969851, 2130969852, 2130969853, 2130969865, 2130969866, 2130969867,
                2130969878, 2130969879, 2130969880, 2130970012, 2130970020, 2130970135, 2130970136, 2130970137,
                2130970138, 2130970139, 2130970140, 2130970141, 2130970174, 2130970175, 2130970176};
        styleableC3 = new int[]{16842804, 2130969261, 2130969262};
        // 30 entries. The six consecutive values 2130969087 to 2130969092 sit at indexes 5 to 10
        // here but at indexes 3 to 8 in styleableA, so an index for one is off by two on the
        // other.
        styleableD3 = new int[]{16842927, 16843072, 2130968883, 2130968971, 2130968972, 2130969087, 2130969088, 2130969089,
                2130969090, 2130969091, 2130969092, 2130969624, 2130969626, 2130969696, 2130969720, 2130969800,
                2130969801, 2130969876, 2130970169, 2130970171, 2130970172, 2130970312, 2130970316, 2130970317,
                2130970318, 2130970319, 2130970320, 2130970321, 2130970323, 2130970324};
        styleableE3 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968814};
        styleableF3_ = new int[]{16842752, 16842970, 2130969836, 2130969839, 2130970284};
        styleableG3_ = new int[]{16842964, 2130968814, 2130968815};
        styleableH3_ = new int[]{16842948};
        styleableI3 = new int[]{16842960, 16842994, 16842995};
        styleableJ3 = new int[]{2130970427, 2130970428, 2130970429, 2130970430, 2130970431, 2130970432};
        // 31 entries, ending with 2130970059. This is the last assignment in the static block.
        // Once it completes, all 109 array fields are set. Any thread that reads one of them
        // during initialization waits until the block has finished.
        styleableO3_ = new int[]{2130968576, 2130968577, 2130968578, 2130968631, 2130968633, 2130968634, 2130968635, 2130968641,
                2130968642, 2130968643, 2130968644, 2130968645, 2130968646, 2130968661, 2130968662, 2130968665,
                2130968666, 2130968667, 2130968669, 2130968672, 2130968673, 2130968684, 2130968715, 2130968716,
                2130968717, 2130968718, 2130968719, 2130968720, 2130968722, 2130968723, 2130970059};
    }
}
