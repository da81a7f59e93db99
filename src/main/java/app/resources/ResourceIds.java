/*
 * Holds fixed int data in two forms: scalar index constants and int arrays named STYLEABLE_n, with
 * no methods and no instance state. Each index constant's value equals the number after INDEX, and
 * the number before INDEX matches an array further down whose bounds contain that value, so a
 * reader can fetch one element by name: STYLEABLE_77[STYLEABLE_77_INDEX_4] is 2130969288. Only
 * some arrays have index constants, and some of those name only part of their positions. The
 * arrays are built once, in declaration order, when the class is initialized, while the index ints
 * are compile-time constants copied into any code that uses them.
 */
package app.resources;

/**
 * Declared final, so it cannot be subclassed. With no constructor written, Java supplies a public
 * no-argument one, so an instance can still be created, but it carries nothing and every member is
 * static. Each int field below has a constant initializer, which makes it a compile-time constant:
 * classes that use it get the number copied in when they are compiled. A changed value here
 * reaches those classes only after they are recompiled. Reading one of these ints alone does not
 * trigger initialization of this class; touching an array field does.
 */
public final class ResourceIds {

    /**
     * Every index constant keeps one rule: its value equals the number after INDEX, and the number
     * before INDEX matches an array declared below. Here 12, read against the 24-element
     * STYLEABLE_24, selects STYLEABLE_24[12], which is 2130968716. The constants appear in no
     * array order, but no initializer here reads another field, so reordering these lines changes
     * nothing.
     */
    public static final int STYLEABLE_24_INDEX_12 = 12;
    /**
     * Index 37 into the 42-element STYLEABLE_29 lands on 2130969787. STYLEABLE_29 has no INDEX_38
     * or INDEX_2 constant, so those two positions have no name in this class.
     */
    public static final int STYLEABLE_29_INDEX_37 = 37;
    /**
     * Value 0, like every INDEX_0 constant, picks the first element, and STYLEABLE_77[0] is
     * 16843191. Many names here share a value (several are 0, others 1, 2 and so on), so the
     * compiler rejects two of them as case labels in one switch. Comparing two of them with ==
     * also cannot tell which array they belong to.
     */
    public static final int STYLEABLE_77_INDEX_0 = 0;
    /**
     * STYLEABLE_120 has 10 elements, so 9 is its last valid position and reads 2130969795. A value
     * of 10 or more would compile but throw ArrayIndexOutOfBoundsException at the read.
     */
    public static final int STYLEABLE_120_INDEX_9 = 9;
    /**
     * STYLEABLE_131 holds a single element, 2130970036, so 0 is the only in-range index for it.
     */
    public static final int STYLEABLE_131_INDEX_0 = 0;
    /**
     * STYLEABLE_132 has 72 elements and the widest set of index constants here: every position
     * from 0 to 71 except 60 and 61. At 50 it yields 2130969618.
     */
    public static final int STYLEABLE_132_INDEX_50 = 50;
    public static final int STYLEABLE_24_INDEX_13 = 13;
    public static final int STYLEABLE_29_INDEX_39 = 39;
    public static final int STYLEABLE_77_INDEX_1 = 1;
    public static final int STYLEABLE_132_INDEX_51 = 51;
    public static final int STYLEABLE_24_INDEX_14 = 14;
    /**
     * Index 40 into STYLEABLE_29 gives 2130970024, the second-to-last element. Together with 41 it
     * closes the named tail of that array.
     */
    public static final int STYLEABLE_29_INDEX_40 = 40;
    public static final int STYLEABLE_77_INDEX_2 = 2;
    public static final int STYLEABLE_132_INDEX_0 = 0;
    public static final int STYLEABLE_132_INDEX_52 = 52;
    public static final int STYLEABLE_24_INDEX_15 = 15;
    public static final int STYLEABLE_29_INDEX_41 = 41;
    public static final int STYLEABLE_77_INDEX_3 = 3;
    public static final int STYLEABLE_132_INDEX_1 = 1;
    public static final int STYLEABLE_132_INDEX_53 = 53;
    public static final int STYLEABLE_24_INDEX_16 = 16;
    public static final int STYLEABLE_77_INDEX_4 = 4;
    public static final int STYLEABLE_132_INDEX_2 = 2;
    public static final int STYLEABLE_132_INDEX_54 = 54;
    public static final int STYLEABLE_24_INDEX_17 = 17;
    public static final int STYLEABLE_77_INDEX_5 = 5;
    public static final int STYLEABLE_132_INDEX_3 = 3;
    public static final int STYLEABLE_132_INDEX_55 = 55;
    /**
     * The STYLEABLE_20 constants run without gaps from 0 to 21, matching all 22 elements of that
     * array one for one, so every position of STYLEABLE_20 has a name. Index 0 reads 2130968672.
     */
    public static final int STYLEABLE_20_INDEX_0 = 0;
    public static final int STYLEABLE_24_INDEX_18 = 18;
    /**
     * STYLEABLE_31 has three elements, and its constants 0, 1 and 2 cover each one. Index 0 reads
     * 2130969272.
     */
    public static final int STYLEABLE_31_INDEX_0 = 0;
    public static final int STYLEABLE_77_INDEX_6 = 6;
    public static final int STYLEABLE_132_INDEX_4 = 4;
    public static final int STYLEABLE_132_INDEX_56 = 56;
    public static final int STYLEABLE_20_INDEX_1 = 1;
    public static final int STYLEABLE_24_INDEX_19 = 19;
    public static final int STYLEABLE_31_INDEX_1 = 1;
    public static final int STYLEABLE_77_INDEX_7 = 7;
    public static final int STYLEABLE_132_INDEX_5 = 5;
    public static final int STYLEABLE_132_INDEX_57 = 57;
    public static final int STYLEABLE_20_INDEX_2 = 2;
    public static final int STYLEABLE_24_INDEX_20 = 20;
    public static final int STYLEABLE_31_INDEX_2 = 2;
    public static final int STYLEABLE_77_INDEX_8 = 8;
    public static final int STYLEABLE_132_INDEX_6 = 6;
    public static final int STYLEABLE_132_INDEX_58 = 58;
    public static final int STYLEABLE_20_INDEX_3 = 3;
    public static final int STYLEABLE_24_INDEX_21 = 21;
    public static final int STYLEABLE_77_INDEX_9 = 9;
    public static final int STYLEABLE_132_INDEX_7 = 7;
    public static final int STYLEABLE_132_INDEX_59 = 59;
    public static final int STYLEABLE_20_INDEX_4 = 4;
    /**
     * STYLEABLE_24 has constants for 0 through 21 and for 23, but none for 22. Index 23 is the
     * last position of the 24-element array and reads 2130969811. Position 22, holding 2130969795,
     * has no name here.
     */
    public static final int STYLEABLE_24_INDEX_23 = 23;
    /**
     * STYLEABLE_32 has two elements, 2130968832 and 2130968835, and constants 0 and 1 name both.
     */
    public static final int STYLEABLE_32_INDEX_0 = 0;
    /**
     * STYLEABLE_73 holds six values, and its constants 0 to 5 cover them. Index 0 reads 16843296,
     * and index 2 is the first larger-band value, 2130969852.
     */
    public static final int STYLEABLE_73_INDEX_0 = 0;
    public static final int STYLEABLE_129_INDEX_0 = 0;
    public static final int STYLEABLE_132_INDEX_8 = 8;
    /**
     * After INDEX_59 the STYLEABLE_132 constants resume at 62, skipping 60 and 61. Index 62 reads
     * 2130969884.
     */
    public static final int STYLEABLE_132_INDEX_62 = 62;
    public static final int STYLEABLE_20_INDEX_5 = 5;
    public static final int STYLEABLE_32_INDEX_1 = 1;
    public static final int STYLEABLE_73_INDEX_1 = 1;
    public static final int STYLEABLE_129_INDEX_1 = 1;
    public static final int STYLEABLE_132_INDEX_9 = 9;
    public static final int STYLEABLE_132_INDEX_63 = 63;
    public static final int STYLEABLE_20_INDEX_6 = 6;
    public static final int STYLEABLE_73_INDEX_2 = 2;
    /**
     * STYLEABLE_79 has 11 elements. Its constants cover 0 to 4 and 6 to 10, leaving position 5,
     * holding 2130968763, unnamed.
     */
    public static final int STYLEABLE_79_INDEX_0 = 0;
    public static final int STYLEABLE_129_INDEX_2 = 2;
    public static final int STYLEABLE_132_INDEX_10 = 10;
    public static final int STYLEABLE_132_INDEX_64 = 64;
    public static final int STYLEABLE_20_INDEX_7 = 7;
    /**
     * STYLEABLE_33 has three elements, and 0 to 2 name all of them. Index 1 reads 2130969463.
     */
    public static final int STYLEABLE_33_INDEX_0 = 0;
    public static final int STYLEABLE_73_INDEX_3 = 3;
    public static final int STYLEABLE_79_INDEX_1 = 1;
    /**
     * STYLEABLE_107 has one element, 2130969463, which is also the value at position 1 of
     * STYLEABLE_33. The two names point at different positions of different arrays even though the
     * element is the same number.
     */
    public static final int STYLEABLE_107_INDEX_0 = 0;
    public static final int STYLEABLE_129_INDEX_3 = 3;
    public static final int STYLEABLE_132_INDEX_11 = 11;
    public static final int STYLEABLE_132_INDEX_65 = 65;
    public static final int STYLEABLE_20_INDEX_8 = 8;
    public static final int STYLEABLE_33_INDEX_1 = 1;
    public static final int STYLEABLE_73_INDEX_4 = 4;
    public static final int STYLEABLE_79_INDEX_2 = 2;
    public static final int STYLEABLE_129_INDEX_4 = 4;
    public static final int STYLEABLE_132_INDEX_12 = 12;
    public static final int STYLEABLE_132_INDEX_66 = 66;
    public static final int STYLEABLE_20_INDEX_9 = 9;
    public static final int STYLEABLE_33_INDEX_2 = 2;
    public static final int STYLEABLE_73_INDEX_5 = 5;
    public static final int STYLEABLE_79_INDEX_3 = 3;
    public static final int STYLEABLE_129_INDEX_5 = 5;
    public static final int STYLEABLE_132_INDEX_13 = 13;
    public static final int STYLEABLE_132_INDEX_67 = 67;
    public static final int STYLEABLE_20_INDEX_10 = 10;
    /**
     * STYLEABLE_29 index 0 selects 16842804, the first of the seven smaller-band values that
     * precede the run starting at 2130968793.
     */
    public static final int STYLEABLE_29_INDEX_0 = 0;
    public static final int STYLEABLE_79_INDEX_4 = 4;
    public static final int STYLEABLE_129_INDEX_6 = 6;
    public static final int STYLEABLE_132_INDEX_14 = 14;
    public static final int STYLEABLE_132_INDEX_68 = 68;
    public static final int STYLEABLE_20_INDEX_11 = 11;
    public static final int STYLEABLE_29_INDEX_1 = 1;
    /**
     * STYLEABLE_74 has 22 elements. Its constants run 0 to 16 and 19 to 21, so positions 17 and
     * 18, holding 2130969787 and 2130969795, are unnamed.
     */
    public static final int STYLEABLE_74_INDEX_0 = 0;
    public static final int STYLEABLE_79_INDEX_6 = 6;
    public static final int STYLEABLE_129_INDEX_7 = 7;
    public static final int STYLEABLE_132_INDEX_15 = 15;
    public static final int STYLEABLE_132_INDEX_69 = 69;
    public static final int STYLEABLE_20_INDEX_12 = 12;
    public static final int STYLEABLE_29_INDEX_3 = 3;
    public static final int STYLEABLE_74_INDEX_1 = 1;
    public static final int STYLEABLE_79_INDEX_7 = 7;
    public static final int STYLEABLE_129_INDEX_8 = 8;
    public static final int STYLEABLE_132_INDEX_16 = 16;
    public static final int STYLEABLE_132_INDEX_70 = 70;
    public static final int STYLEABLE_20_INDEX_13 = 13;
    public static final int STYLEABLE_29_INDEX_4 = 4;
    public static final int STYLEABLE_74_INDEX_2 = 2;
    public static final int STYLEABLE_79_INDEX_8 = 8;
    /**
     * STYLEABLE_112 has one element, 2130968712, so 0 is its only valid index.
     */
    public static final int STYLEABLE_112_INDEX_0 = 0;
    public static final int STYLEABLE_129_INDEX_9 = 9;
    public static final int STYLEABLE_132_INDEX_17 = 17;
    public static final int STYLEABLE_132_INDEX_71 = 71;
    public static final int STYLEABLE_20_INDEX_14 = 14;
    public static final int STYLEABLE_29_INDEX_5 = 5;
    public static final int STYLEABLE_74_INDEX_3 = 3;
    public static final int STYLEABLE_79_INDEX_9 = 9;
    public static final int STYLEABLE_129_INDEX_10 = 10;
    public static final int STYLEABLE_132_INDEX_18 = 18;
    public static final int STYLEABLE_20_INDEX_15 = 15;
    public static final int STYLEABLE_29_INDEX_6 = 6;
    public static final int STYLEABLE_74_INDEX_4 = 4;
    public static final int STYLEABLE_79_INDEX_10 = 10;
    public static final int STYLEABLE_129_INDEX_11 = 11;
    public static final int STYLEABLE_132_INDEX_19 = 19;
    /**
     * STYLEABLE_133 holds three values, 16842804, 2130969105 and 2130969106, and its constants 0
     * to 2 name each one.
     */
    public static final int STYLEABLE_133_INDEX_0 = 0;
    public static final int STYLEABLE_20_INDEX_16 = 16;
    public static final int STYLEABLE_29_INDEX_7 = 7;
    public static final int STYLEABLE_74_INDEX_5 = 5;
    public static final int STYLEABLE_129_INDEX_12 = 12;
    public static final int STYLEABLE_132_INDEX_20 = 20;
    public static final int STYLEABLE_133_INDEX_1 = 1;
    public static final int STYLEABLE_20_INDEX_17 = 17;
    public static final int STYLEABLE_29_INDEX_8 = 8;
    public static final int STYLEABLE_74_INDEX_6 = 6;
    /**
     * The STYLEABLE_115 constants run from 0 to 9 and cover all ten elements of that array. Index
     * 0 reads 2130968964.
     */
    public static final int STYLEABLE_115_INDEX_0 = 0;
    public static final int STYLEABLE_129_INDEX_13 = 13;
    public static final int STYLEABLE_132_INDEX_21 = 21;
    public static final int STYLEABLE_133_INDEX_2 = 2;
    public static final int STYLEABLE_20_INDEX_18 = 18;
    public static final int STYLEABLE_29_INDEX_9 = 9;
    public static final int STYLEABLE_74_INDEX_7 = 7;
    public static final int STYLEABLE_115_INDEX_1 = 1;
    public static final int STYLEABLE_129_INDEX_14 = 14;
    public static final int STYLEABLE_132_INDEX_22 = 22;
    public static final int STYLEABLE_20_INDEX_19 = 19;
    public static final int STYLEABLE_29_INDEX_10 = 10;
    public static final int STYLEABLE_74_INDEX_8 = 8;
    /**
     * STYLEABLE_82 holds 2130968763 and 2130970148, the same two values found at positions 5 and
     * 10 of STYLEABLE_79. Its own constants 0 and 1 do not line up with those positions.
     */
    public static final int STYLEABLE_82_INDEX_0 = 0;
    public static final int STYLEABLE_115_INDEX_2 = 2;
    public static final int STYLEABLE_129_INDEX_15 = 15;
    public static final int STYLEABLE_132_INDEX_23 = 23;
    public static final int STYLEABLE_20_INDEX_20 = 20;
    public static final int STYLEABLE_29_INDEX_11 = 11;
    public static final int STYLEABLE_74_INDEX_9 = 9;
    public static final int STYLEABLE_82_INDEX_1 = 1;
    public static final int STYLEABLE_115_INDEX_3 = 3;
    public static final int STYLEABLE_129_INDEX_16 = 16;
    public static final int STYLEABLE_132_INDEX_24 = 24;
    public static final int STYLEABLE_20_INDEX_21 = 21;
    public static final int STYLEABLE_29_INDEX_12 = 12;
    public static final int STYLEABLE_74_INDEX_10 = 10;
    public static final int STYLEABLE_115_INDEX_4 = 4;
    public static final int STYLEABLE_129_INDEX_17 = 17;
    public static final int STYLEABLE_132_INDEX_25 = 25;
    public static final int STYLEABLE_29_INDEX_13 = 13;
    public static final int STYLEABLE_74_INDEX_11 = 11;
    /**
     * STYLEABLE_83 holds just 2130969787 and 2130969795. That same pair sits side by side inside
     * STYLEABLE_24, STYLEABLE_29, STYLEABLE_74 and STYLEABLE_132, each time at a different
     * position.
     */
    public static final int STYLEABLE_83_INDEX_0 = 0;
    public static final int STYLEABLE_115_INDEX_5 = 5;
    public static final int STYLEABLE_129_INDEX_18 = 18;
    public static final int STYLEABLE_132_INDEX_26 = 26;
    /**
     * STYLEABLE_21 has nine elements, but its constants start at 1, so position 0, holding
     * 16843065, has no name. Index 1 reads 2130969232.
     */
    public static final int STYLEABLE_21_INDEX_1 = 1;
    public static final int STYLEABLE_29_INDEX_14 = 14;
    public static final int STYLEABLE_74_INDEX_12 = 12;
    public static final int STYLEABLE_83_INDEX_1 = 1;
    public static final int STYLEABLE_115_INDEX_6 = 6;
    public static final int STYLEABLE_129_INDEX_19 = 19;
    public static final int STYLEABLE_132_INDEX_27 = 27;
    public static final int STYLEABLE_21_INDEX_2 = 2;
    public static final int STYLEABLE_29_INDEX_15 = 15;
    public static final int STYLEABLE_74_INDEX_13 = 13;
    public static final int STYLEABLE_115_INDEX_7 = 7;
    public static final int STYLEABLE_129_INDEX_20 = 20;
    public static final int STYLEABLE_132_INDEX_28 = 28;
    public static final int STYLEABLE_21_INDEX_3 = 3;
    public static final int STYLEABLE_29_INDEX_16 = 16;
    /**
     * STYLEABLE_48 holds 2130968705 and 2130968706, and its constants 0 and 1 name both.
     */
    public static final int STYLEABLE_48_INDEX_0 = 0;
    public static final int STYLEABLE_74_INDEX_14 = 14;
    public static final int STYLEABLE_115_INDEX_8 = 8;
    public static final int STYLEABLE_129_INDEX_21 = 21;
    public static final int STYLEABLE_132_INDEX_29 = 29;
    public static final int STYLEABLE_21_INDEX_4 = 4;
    public static final int STYLEABLE_29_INDEX_17 = 17;
    public static final int STYLEABLE_48_INDEX_1 = 1;
    public static final int STYLEABLE_74_INDEX_15 = 15;
    /**
     * STYLEABLE_85 and STYLEABLE_86 both end in 16844159 and 2130969408 and differ only at
     * position 0, where they hold 16843958 and 16842804. Their index constants 0 to 2 line up with
     * the same positions in each.
     */
    public static final int STYLEABLE_85_INDEX_0 = 0;
    public static final int STYLEABLE_115_INDEX_9 = 9;
    public static final int STYLEABLE_129_INDEX_22 = 22;
    public static final int STYLEABLE_132_INDEX_30 = 30;
    public static final int STYLEABLE_21_INDEX_5 = 5;
    public static final int STYLEABLE_29_INDEX_18 = 18;
    public static final int STYLEABLE_74_INDEX_16 = 16;
    public static final int STYLEABLE_85_INDEX_1 = 1;
    public static final int STYLEABLE_129_INDEX_23 = 23;
    public static final int STYLEABLE_132_INDEX_31 = 31;
    public static final int STYLEABLE_21_INDEX_6 = 6;
    public static final int STYLEABLE_29_INDEX_19 = 19;
    /**
     * The jump from INDEX_16 to INDEX_19 here is the gap in STYLEABLE_74's constants. Index 19
     * reads 2130969904.
     */
    public static final int STYLEABLE_74_INDEX_19 = 19;
    public static final int STYLEABLE_85_INDEX_2 = 2;
    public static final int STYLEABLE_129_INDEX_24 = 24;
    public static final int STYLEABLE_132_INDEX_32 = 32;
    public static final int STYLEABLE_21_INDEX_7 = 7;
    public static final int STYLEABLE_29_INDEX_20 = 20;
    /**
     * STYLEABLE_50 repeats the first value of STYLEABLE_48, 2130968705, in a one-element array
     * whose only valid index is this 0.
     */
    public static final int STYLEABLE_50_INDEX_0 = 0;
    public static final int STYLEABLE_74_INDEX_20 = 20;
    /**
     * STYLEABLE_117 has eight elements, and only positions 2 through 6 have constants. Index 2
     * reads 16843840, the last of its three smaller-band values.
     */
    public static final int STYLEABLE_117_INDEX_2 = 2;
    public static final int STYLEABLE_129_INDEX_25 = 25;
    public static final int STYLEABLE_132_INDEX_33 = 33;
    public static final int STYLEABLE_21_INDEX_8 = 8;
    public static final int STYLEABLE_29_INDEX_21 = 21;
    public static final int STYLEABLE_74_INDEX_21 = 21;
    public static final int STYLEABLE_86_INDEX_0 = 0;
    public static final int STYLEABLE_117_INDEX_3 = 3;
    public static final int STYLEABLE_129_INDEX_26 = 26;
    public static final int STYLEABLE_132_INDEX_34 = 34;
    /**
     * STYLEABLE_11 has nine elements, and its constants 0 through 8 cover all of them. Index 0
     * reads 16842964.
     */
    public static final int STYLEABLE_11_INDEX_0 = 0;
    public static final int STYLEABLE_29_INDEX_22 = 22;
    public static final int STYLEABLE_86_INDEX_1 = 1;
    public static final int STYLEABLE_117_INDEX_4 = 4;
    public static final int STYLEABLE_132_INDEX_35 = 35;
    public static final int STYLEABLE_11_INDEX_1 = 1;
    public static final int STYLEABLE_29_INDEX_23 = 23;
    /**
     * STYLEABLE_75 has four values, and its constants 0 to 3 name each one. Index 0 reads
     * 16842766.
     */
    public static final int STYLEABLE_75_INDEX_0 = 0;
    public static final int STYLEABLE_86_INDEX_2 = 2;
    public static final int STYLEABLE_117_INDEX_5 = 5;
    /**
     * STYLEABLE_130 has 16 elements. Constants exist for 0 to 10 and for 12 and 14, so positions
     * 11, 13 and 15 are unnamed.
     */
    public static final int STYLEABLE_130_INDEX_0 = 0;
    public static final int STYLEABLE_132_INDEX_36 = 36;
    public static final int STYLEABLE_11_INDEX_2 = 2;
    public static final int STYLEABLE_29_INDEX_24 = 24;
    public static final int STYLEABLE_75_INDEX_1 = 1;
    public static final int STYLEABLE_117_INDEX_6 = 6;
    public static final int STYLEABLE_130_INDEX_1 = 1;
    public static final int STYLEABLE_132_INDEX_37 = 37;
    public static final int STYLEABLE_11_INDEX_3 = 3;
    public static final int STYLEABLE_24_INDEX_0 = 0;
    public static final int STYLEABLE_29_INDEX_25 = 25;
    /**
     * STYLEABLE_54 has three values, and its constants 0 to 2 name each one. Index 2 reads
     * 2130969207.
     */
    public static final int STYLEABLE_54_INDEX_0 = 0;
    public static final int STYLEABLE_75_INDEX_2 = 2;
    public static final int STYLEABLE_130_INDEX_2 = 2;
    public static final int STYLEABLE_132_INDEX_38 = 38;
    public static final int STYLEABLE_11_INDEX_4 = 4;
    public static final int STYLEABLE_24_INDEX_1 = 1;
    public static final int STYLEABLE_29_INDEX_26 = 26;
    public static final int STYLEABLE_54_INDEX_1 = 1;
    public static final int STYLEABLE_75_INDEX_3 = 3;
    /**
     * STYLEABLE_88 has five values, and its constants 0 to 4 cover all of them. Index 4 reads
     * 2130970081.
     */
    public static final int STYLEABLE_88_INDEX_0 = 0;
    public static final int STYLEABLE_130_INDEX_3 = 3;
    public static final int STYLEABLE_132_INDEX_39 = 39;
    public static final int STYLEABLE_11_INDEX_5 = 5;
    public static final int STYLEABLE_24_INDEX_2 = 2;
    public static final int STYLEABLE_29_INDEX_27 = 27;
    public static final int STYLEABLE_54_INDEX_2 = 2;
    public static final int STYLEABLE_88_INDEX_1 = 1;
    public static final int STYLEABLE_130_INDEX_4 = 4;
    public static final int STYLEABLE_132_INDEX_40 = 40;
    public static final int STYLEABLE_11_INDEX_6 = 6;
    public static final int STYLEABLE_24_INDEX_3 = 3;
    public static final int STYLEABLE_29_INDEX_28 = 28;
    /**
     * STYLEABLE_76 has ten elements. Its constants are 1 to 4 and 6 to 9, leaving 0 and 5 unnamed.
     * Index 1 reads 2130969028.
     */
    public static final int STYLEABLE_76_INDEX_1 = 1;
    public static final int STYLEABLE_88_INDEX_2 = 2;
    public static final int STYLEABLE_120_INDEX_0 = 0;
    public static final int STYLEABLE_130_INDEX_5 = 5;
    public static final int STYLEABLE_132_INDEX_41 = 41;
    public static final int STYLEABLE_11_INDEX_7 = 7;
    public static final int STYLEABLE_24_INDEX_4 = 4;
    public static final int STYLEABLE_29_INDEX_29 = 29;
    public static final int STYLEABLE_76_INDEX_2 = 2;
    public static final int STYLEABLE_88_INDEX_3 = 3;
    public static final int STYLEABLE_120_INDEX_1 = 1;
    public static final int STYLEABLE_130_INDEX_6 = 6;
    public static final int STYLEABLE_132_INDEX_42 = 42;
    public static final int STYLEABLE_11_INDEX_8 = 8;
    public static final int STYLEABLE_24_INDEX_5 = 5;
    public static final int STYLEABLE_29_INDEX_30 = 30;
    public static final int STYLEABLE_76_INDEX_3 = 3;
    public static final int STYLEABLE_88_INDEX_4 = 4;
    public static final int STYLEABLE_120_INDEX_2 = 2;
    public static final int STYLEABLE_130_INDEX_7 = 7;
    public static final int STYLEABLE_132_INDEX_43 = 43;
    public static final int STYLEABLE_24_INDEX_6 = 6;
    public static final int STYLEABLE_29_INDEX_31 = 31;
    public static final int STYLEABLE_76_INDEX_4 = 4;
    public static final int STYLEABLE_120_INDEX_3 = 3;
    public static final int STYLEABLE_130_INDEX_8 = 8;
    public static final int STYLEABLE_132_INDEX_44 = 44;
    public static final int STYLEABLE_24_INDEX_7 = 7;
    public static final int STYLEABLE_29_INDEX_32 = 32;
    public static final int STYLEABLE_76_INDEX_6 = 6;
    public static final int STYLEABLE_120_INDEX_4 = 4;
    public static final int STYLEABLE_130_INDEX_9 = 9;
    public static final int STYLEABLE_132_INDEX_45 = 45;
    /**
     * STYLEABLE_13 holds 2130969397, 2130969398 and 2130969399, three consecutive numbers, and its
     * constants 0 to 2 cover all three.
     */
    public static final int STYLEABLE_13_INDEX_0 = 0;
    public static final int STYLEABLE_24_INDEX_8 = 8;
    public static final int STYLEABLE_29_INDEX_33 = 33;
    public static final int STYLEABLE_76_INDEX_7 = 7;
    public static final int STYLEABLE_120_INDEX_5 = 5;
    public static final int STYLEABLE_130_INDEX_10 = 10;
    public static final int STYLEABLE_132_INDEX_46 = 46;
    public static final int STYLEABLE_13_INDEX_1 = 1;
    public static final int STYLEABLE_24_INDEX_9 = 9;
    public static final int STYLEABLE_29_INDEX_34 = 34;
    public static final int STYLEABLE_76_INDEX_8 = 8;
    public static final int STYLEABLE_120_INDEX_6 = 6;
    /**
     * Here STYLEABLE_130 skips 11: index 12 reads 2130969194. The next constant for that array,
     * 14, reads 2130969977.
     */
    public static final int STYLEABLE_130_INDEX_12 = 12;
    public static final int STYLEABLE_132_INDEX_47 = 47;
    public static final int STYLEABLE_13_INDEX_2 = 2;
    public static final int STYLEABLE_24_INDEX_10 = 10;
    public static final int STYLEABLE_29_INDEX_35 = 35;
    public static final int STYLEABLE_76_INDEX_9 = 9;
    public static final int STYLEABLE_120_INDEX_7 = 7;
    public static final int STYLEABLE_130_INDEX_14 = 14;
    public static final int STYLEABLE_132_INDEX_48 = 48;
    public static final int STYLEABLE_24_INDEX_11 = 11;
    public static final int STYLEABLE_29_INDEX_36 = 36;
    public static final int STYLEABLE_120_INDEX_8 = 8;
    /**
     * Last index constant. Together with INDEX_0 to INDEX_48, INDEX_50 to INDEX_59 and INDEX_62 to
     * INDEX_71, it completes the STYLEABLE_132 set. Index 49 reads 2130969617.
     */
    public static final int STYLEABLE_132_INDEX_49 = 49;
    /**
     * Each array is created once, in the order written, when this class is initialized, and every
     * reader gets the same array object. The final keyword fixes only the field's reference, so an
     * element written through it is seen by all users. STYLEABLE_1 holds 29 values in ascending
     * order, and no index constant names it.
     */
    public static final int[] STYLEABLE_1 = {
        2130968671, 2130968679, 2130968680, 2130968945, 2130968946, 2130968947, 2130968948, 2130968949,
        2130968950, 2130969023, 2130969054, 2130969055, 2130969089, 2130969226, 2130969235, 2130969243,
        2130969244, 2130969248, 2130969270, 2130969296, 2130969427, 2130969583, 2130969653, 2130969682,
        2130969683, 2130969918, 2130969922, 2130970080, 2130970094
    };
    /**
     * STYLEABLE_2 and STYLEABLE_3 have length 1. STYLEABLE_2's value 16842931 is also the first
     * element of STYLEABLE_43, STYLEABLE_68 and STYLEABLE_101.
     */
    public static final int[] STYLEABLE_2 = {16842931};
    public static final int[] STYLEABLE_3 = {16843071};
    /**
     * STYLEABLE_4 is empty: its length is 0, a loop over it runs no times, and reading any index
     * throws ArrayIndexOutOfBoundsException. STYLEABLE_14 is a second, separate empty array.
     */
    public static final int[] STYLEABLE_4 = {};
    /**
     * Five of STYLEABLE_5's six values also occur in STYLEABLE_1; only 2130968843 does not. A
     * shared number does not share a position: 2130969226 is at index 3 here and at 13 in
     * STYLEABLE_1.
     */
    public static final int[] STYLEABLE_5 = {2130968671, 2130968679, 2130968843, 2130969226, 2130969922, 2130970094};
    public static final int[] STYLEABLE_6 = {2130969120, 2130969276};
    public static final int[] STYLEABLE_7 = {16842994, 2130968756, 2130968759, 2130969416, 2130969417, 2130969579, 2130969822, 2130969856};
    /**
     * STYLEABLE_8 and STYLEABLE_123 hold the same six values in the same order but are distinct
     * objects. The == operator between them is false, while java.util.Arrays.equals returns true.
     */
    public static final int[] STYLEABLE_8 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] STYLEABLE_9 = {16842960, 16843161};
    public static final int[] STYLEABLE_10 = {16843161, 16843849, 16843850, 16843851};
    public static final int[] STYLEABLE_11 = {16842964, 16843919, 16844096, 2130969089, 2130969122, 2130969402, 2130969403, 2130969404, 2130969902};
    public static final int[] STYLEABLE_12 = {2130969893, 2130969894, 2130969898, 2130969899};
    public static final int[] STYLEABLE_13 = {2130969397, 2130969398, 2130969399};
    public static final int[] STYLEABLE_14 = {};
    public static final int[] STYLEABLE_15 = {16843033, 2130969881, 2130970077, 2130970078};
    public static final int[] STYLEABLE_16 = {16843074, 2130970070, 2130970071, 2130970072};
    public static final int[] STYLEABLE_17 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] STYLEABLE_18 = {16842804, 2130968659, 2130968660, 2130968661, 2130968662, 2130968663, 2130969068, 2130969069, 2130969070, 2130969071, 2130969073, 2130969074, 2130969075, 2130969076, 2130969094, 2130969158, 2130969194, 2130969203, 2130969324, 2130969408, 2130969977, 2130970041};
    /**
     * STYLEABLE_19 is a long ascending list whose first two values, 16842839 and 16842926, are its
     * only smaller-band ones. No index constant names it, so no position in it is fixed by this
     * class.
     */
    public static final int[] STYLEABLE_19 = {
        16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
        2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
        2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
        2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
        2130968609, 2130968610, 2130968614, 2130968625, 2130968626, 2130968627, 2130968628, 2130968657,
        2130968726, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968761, 2130968762,
        2130968790, 2130968801, 2130968857, 2130968858, 2130968859, 2130968862, 2130968863, 2130968864,
        2130968865, 2130968890, 2130968892, 2130968914, 2130968960, 2130969044, 2130969049, 2130969050,
        2130969057, 2130969062, 2130969080, 2130969081, 2130969085, 2130969086, 2130969088, 2130969243,
        2130969262, 2130969412, 2130969413, 2130969414, 2130969415, 2130969418, 2130969419, 2130969420,
        2130969421, 2130969422, 2130969423, 2130969424, 2130969425, 2130969426, 2130969614, 2130969615,
        2130969616, 2130969652, 2130969654, 2130969695, 2130969697, 2130969698, 2130969699, 2130969776,
        2130969779, 2130969781, 2130969782, 2130969873, 2130969874, 2130969939, 2130970000, 2130970002,
        2130970003, 2130970004, 2130970006, 2130970007, 2130970008, 2130970009, 2130970021, 2130970022,
        2130970097, 2130970098, 2130970100, 2130970101, 2130970155, 2130970173, 2130970174, 2130970175,
        2130970176, 2130970177, 2130970178, 2130970179, 2130970180, 2130970181, 2130970182
    };
    public static final int[] STYLEABLE_20 = {2130968672, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130969245, 2130969246, 2130969483, 2130969591, 2130969593, 2130970152, 2130970153};
    public static final int[] STYLEABLE_21 = {16843065, 2130969232, 2130969271, 2130969500, 2130969812, 2130969815, 2130970111, 2130970114, 2130970119};
    public static final int[] STYLEABLE_22 = {2130968623, 2130968681, 2130969089, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969236, 2130969494, 2130969582, 2130969607, 2130969609, 2130969610, 2130969709};
    public static final int[] STYLEABLE_23 = {16843072, 2130968935, 2130969290};
    /**
     * STYLEABLE_24 has 24 elements, so its valid indices are 0 to 23, and the named ones are 0 to
     * 21 and 23. Its values ascend, with the three smaller-band ones first.
     */
    public static final int[] STYLEABLE_24 = {16843039, 16843040, 16843840, 2130968681, 2130968707, 2130968708, 2130968709, 2130968710, 2130968711, 2130968713, 2130968714, 2130968715, 2130968716, 2130969214, 2130969432, 2130969433, 2130969434, 2130969607, 2130969609, 2130969610, 2130969613, 2130969787, 2130969795, 2130969811};
    public static final int[] STYLEABLE_25 = {2130968632};
    public static final int[] STYLEABLE_26 = {2130969694, 2130969809};
    public static final int[] STYLEABLE_27 = {16843071, 16843072, 2130968765, 2130968766, 2130968767, 2130968769, 2130968770, 2130968771, 2130968951, 2130968952, 2130968954, 2130968955, 2130968957};
    public static final int[] STYLEABLE_28 = {16843016, 2130968787, 2130968788, 2130968789};
    /**
     * STYLEABLE_29 has 42 elements, indices 0 to 41, in ascending order. As a worked read,
     * STYLEABLE_29[STYLEABLE_29_INDEX_41] is the last element, 2130970047. Its named indices are
     * 0, 1, 3 to 37 and 39 to 41.
     */
    public static final int[] STYLEABLE_29 = {
        16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968793, 2130968794,
        2130968798, 2130968799, 2130968802, 2130968803, 2130968804, 2130968806, 2130968807, 2130968808,
        2130968809, 2130968810, 2130968811, 2130968812, 2130968817, 2130968818, 2130968819, 2130968821,
        2130968836, 2130968837, 2130968838, 2130968839, 2130968840, 2130968841, 2130968842, 2130969107,
        2130969233, 2130969249, 2130969254, 2130969721, 2130969787, 2130969795, 2130969818, 2130970024,
        2130970047
    };
    public static final int[] STYLEABLE_30 = {2130968792, 2130968813, 2130968814, 2130968815, 2130969784, 2130969857, 2130969859};
    public static final int[] STYLEABLE_31 = {2130969272, 2130969274, 2130969275};
    public static final int[] STYLEABLE_32 = {2130968832, 2130968835};
    public static final int[] STYLEABLE_33 = {2130968833, 2130969463, 2130969785};
    public static final int[] STYLEABLE_34 = {2130968848, 2130968849, 2130968850, 2130968958, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969139, 2130969205, 2130969487, 2130969765, 2130969767, 2130969903, 2130970080, 2130970082, 2130970083, 2130970090, 2130970093, 2130970096};
    public static final int[] STYLEABLE_35 = {2130969335, 2130969336};
    public static final int[] STYLEABLE_36 = {16843173, 16843551, 16844359, 2130968633, 2130969320};
    public static final int[] STYLEABLE_37 = {16843015, 2130968753, 2130968763, 2130968764};
    /**
     * STYLEABLE_38, STYLEABLE_39 and STYLEABLE_41 share long runs of the same values, such as
     * those from 2130969337 onward, yet differ in some entries; for example, STYLEABLE_41 lacks
     * 2130969355. A position valid in one therefore need not hold the same value in another.
     */
    public static final int[] STYLEABLE_38 = {
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
        16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
        16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968642, 2130968645,
        2130968702, 2130968703, 2130968704, 2130968785, 2130968940, 2130968941, 2130969066, 2130969174,
        2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182,
        2130969183, 2130969184, 2130969185, 2130969186, 2130969188, 2130969189, 2130969190, 2130969191,
        2130969192, 2130969221, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342,
        2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350,
        2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358,
        2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366,
        2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374,
        2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382,
        2130969384, 2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391,
        2130969392, 2130969395, 2130969400, 2130969550, 2130969551, 2130969622, 2130969638, 2130969650,
        2130969689, 2130969690, 2130969691, 2130970123, 2130970125, 2130970127, 2130970160
    };
    public static final int[] STYLEABLE_39 = {
        16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
        16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
        16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968702, 2130968703, 2130968704,
        2130968785, 2130968825, 2130968826, 2130968827, 2130968828, 2130968829, 2130968937, 2130968940,
        2130968941, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180,
        2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969188, 2130969189,
        2130969190, 2130969191, 2130969192, 2130969221, 2130969328, 2130969337, 2130969338, 2130969339,
        2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347,
        2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355,
        2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363,
        2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371,
        2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379,
        2130969380, 2130969381, 2130969382, 2130969384, 2130969385, 2130969386, 2130969387, 2130969388,
        2130969389, 2130969390, 2130969391, 2130969392, 2130969395, 2130969396, 2130969400
    };
    public static final int[] STYLEABLE_40 = {2130968943, 2130969644};
    public static final int[] STYLEABLE_41 = {
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
        16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
        16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
        2130968642, 2130968645, 2130968702, 2130968703, 2130968704, 2130968785, 2130968936, 2130968940,
        2130968941, 2130969043, 2130969066, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178,
        2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186,
        2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969221, 2130969337, 2130969338,
        2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346,
        2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354,
        2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363,
        2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371,
        2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969377, 2130969379, 2130969380,
        2130969381, 2130969382, 2130969384, 2130969385, 2130969386, 2130969387, 2130969388, 2130969389,
        2130969390, 2130969391, 2130969392, 2130969395, 2130969400, 2130969550, 2130969551, 2130969622,
        2130969638, 2130969650, 2130969691, 2130970125, 2130970127
    };
    public static final int[] STYLEABLE_42 = {2130969319, 2130969901};
    public static final int[] STYLEABLE_43 = {16842931, 2130969332, 2130969333, 2130969334, 2130969383, 2130969393, 2130969394};
    public static final int[] STYLEABLE_44 = {2130968655, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969024, 2130969025, 2130969026, 2130969496};
    public static final int[] STYLEABLE_45 = {2130968652, 2130968653, 2130968699, 2130968856, 2130969072, 2130969212, 2130969872, 2130970053};
    /**
     * STYLEABLE_46 holds only 2130969089, a value that also appears in several larger arrays,
     * among them STYLEABLE_11, STYLEABLE_47 and STYLEABLE_120.
     */
    public static final int[] STYLEABLE_46 = {2130969089};
    public static final int[] STYLEABLE_47 = {2130968847, 2130969089, 2130969132, 2130969133, 2130969233, 2130969818, 2130969833};
    public static final int[] STYLEABLE_48 = {2130968705, 2130968706};
    public static final int[] STYLEABLE_49 = {16842766, 2130968681, 2130968682, 2130968725, 2130969089, 2130969107, 2130969147, 2130969148, 2130969233, 2130969247, 2130969486, 2130969675, 2130969721, 2130969787, 2130969795, 2130969818, 2130970146};
    public static final int[] STYLEABLE_50 = {2130968705};
    public static final int[] STYLEABLE_51 = {2130969307, 2130969409};
    public static final int[] STYLEABLE_52 = {2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201};
    public static final int[] STYLEABLE_53 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969193, 2130969202, 2130969203, 2130969204, 2130970141};
    public static final int[] STYLEABLE_54 = {16843017, 16843264, 2130969207};
    public static final int[] STYLEABLE_55 = {16842755, 16842960, 16842961};
    public static final int[] STYLEABLE_56 = {16842755, 16842961};
    public static final int[] STYLEABLE_57 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] STYLEABLE_58 = {16843173, 16844052};
    public static final int[] STYLEABLE_59 = {2130968637, 2130968718, 2130968744, 2130968959, 2130969014, 2130969263, 2130969264, 2130969265, 2130969266, 2130969604, 2130969723, 2130969729, 2130969762, 2130970163};
    public static final int[] STYLEABLE_60 = {2130969432, 2130969433, 2130969434, 2130969607, 2130969609, 2130969610, 2130969613};
    public static final int[] STYLEABLE_61 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969016, 2130969209, 2130969550, 2130969552, 2130970123, 2130970125, 2130970127};
    /**
     * STYLEABLE_62 and STYLEABLE_64 open with the same run of values but differ at the end: 62 has
     * 2130970169 and lacks 2130970164, while 64 has the reverse. Elements from position 16 onward
     * therefore differ between the two.
     */
    public static final int[] STYLEABLE_62 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969016, 2130969209, 2130969550, 2130969552, 2130970125, 2130970127, 2130970165, 2130970166, 2130970167, 2130970168, 2130970169};
    public static final int[] STYLEABLE_63 = {2130969016, 2130969066, 2130969209, 2130969317, 2130969552, 2130969622, 2130969626, 2130969627, 2130969628, 2130969629, 2130969860, 2130970125};
    public static final int[] STYLEABLE_64 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969016, 2130969209, 2130969550, 2130969552, 2130970125, 2130970127, 2130970164, 2130970165, 2130970166, 2130970167, 2130970168};
    public static final int[] STYLEABLE_65 = {2130969209, 2130969552, 2130969553, 2130969554, 2130969594, 2130969596, 2130969597, 2130970129, 2130970130, 2130970131, 2130970157, 2130970158, 2130970159};
    public static final int[] STYLEABLE_66 = {
        16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
        2130968702, 2130968703, 2130968704, 2130968785, 2130968940, 2130968941, 2130969221, 2130969337,
        2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345,
        2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353,
        2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361,
        2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369,
        2130969370, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969377, 2130969378,
        2130969379, 2130969380, 2130969381, 2130969382, 2130969384, 2130969385, 2130969386, 2130969387,
        2130969388, 2130969389, 2130969390, 2130969391, 2130969392, 2130969395, 2130969400, 2130969485,
        2130969490, 2130969499, 2130969503
    };
    public static final int[] STYLEABLE_67 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130969055, 2130969060, 2130969491, 2130969816};
    public static final int[] STYLEABLE_68 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] STYLEABLE_69 = {2130969269, 2130969273};
    public static final int[] STYLEABLE_70 = {16843436, 16843437};
    public static final int[] STYLEABLE_71 = {2130968674, 2130968675, 2130968676, 2130968677};
    public static final int[] STYLEABLE_72 = {2130969435, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440};
    public static final int[] STYLEABLE_73 = {16843296, 16843916, 2130969852, 2130969853, 2130969854, 2130969855};
    /**
     * STYLEABLE_74 holds 22 ascending values, six from the smaller band followed by 16 from the
     * larger. Its index constants name positions 0 to 16 and 19 to 21.
     */
    public static final int[] STYLEABLE_74 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968681, 2130968682, 2130968969, 2130969089, 2130969248, 2130969250, 2130969251, 2130969252, 2130969255, 2130969256, 2130969721, 2130969787, 2130969795, 2130969904, 2130969911, 2130970095};
    public static final int[] STYLEABLE_75 = {16842766, 2130968791, 2130969784, 2130969859};
    public static final int[] STYLEABLE_76 = {16843277, 2130969028, 2130969029, 2130969030, 2130969031, 2130969589, 2130969696, 2130970183, 2130970184, 2130970185};
    /**
     * STYLEABLE_77 has ten elements, and its constants 0 to 9 name every one. Index 9 reads the
     * last, 2130969313.
     */
    public static final int[] STYLEABLE_77 = {16843191, 16843192, 16843193, 16843194, 2130969288, 2130969300, 2130969301, 2130969308, 2130969309, 2130969313};
    public static final int[] STYLEABLE_78 = {16843237, 2130968768, 2130968793, 2130968795, 2130968796, 2130968797, 2130968798, 2130969721, 2130969787, 2130969795, 2130969895, 2130969904, 2130969911};
    /**
     * STYLEABLE_79's 11 values start with 16843015, which also opens STYLEABLE_37 along with
     * 2130968753 and 2130968763. The shared 2130968763 sits at position 5 here but at 2 in
     * STYLEABLE_37.
     */
    public static final int[] STYLEABLE_79 = {16843015, 2130968753, 2130968755, 2130968757, 2130968758, 2130968763, 2130968784, 2130968800, 2130969110, 2130969117, 2130970148};
    public static final int[] STYLEABLE_80 = {2130969896, 2130969897};
    public static final int[] STYLEABLE_81 = {2130969056, 2130969058, 2130969059, 2130969061, 2130969325};
    public static final int[] STYLEABLE_82 = {2130968763, 2130970148};
    public static final int[] STYLEABLE_83 = {2130969787, 2130969795};
    public static final int[] STYLEABLE_84 = {2130970056, 2130970057, 2130970058, 2130970115, 2130970116, 2130970117};
    public static final int[] STYLEABLE_85 = {16843958, 16844159, 2130969408};
    public static final int[] STYLEABLE_86 = {16842804, 16844159, 2130969408};
    public static final int[] STYLEABLE_87 = {2130968834, 2130969318};
    public static final int[] STYLEABLE_88 = {2130969428, 2130969430, 2130969582, 2130969919, 2130970081};
    public static final int[] STYLEABLE_89 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] STYLEABLE_90 = {
        16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
        16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968636, 2130968944,
        2130969255, 2130969256, 2130969592, 2130969813, 2130970103
    };
    public static final int[] STYLEABLE_91 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969673, 2130969912};
    public static final int[] STYLEABLE_92 = {2130969504, 2130969505, 2130969506, 2130969507, 2130969508, 2130969509};
    public static final int[] STYLEABLE_93 = {2130968642, 2130968645, 2130969066, 2130969549, 2130969551, 2130969622, 2130969689, 2130969690, 2130969691, 2130970125};
    public static final int[] STYLEABLE_94 = {2130969595, 2130969598};
    public static final int[] STYLEABLE_95 = {2130968650, 2130969015, 2130969328, 2130969510, 2130969550, 2130969819};
    public static final int[] STYLEABLE_96 = {2130969032, 2130969329};
    public static final int[] STYLEABLE_97 = {2130969973, 2130969974, 2130969975};
    public static final int[] STYLEABLE_98 = {16843093, 16843097, 16843173, 2130969431, 2130969787};
    public static final int[] STYLEABLE_99 = {2130968681, 2130969089, 2130969286, 2130969287, 2130969292, 2130969293, 2130969297, 2130969298, 2130969299, 2130969311, 2130969312, 2130969313, 2130969323, 2130969493};
    public static final int[] STYLEABLE_100 = {2130969225, 2130969295, 2130969495, 2130969607, 2130969613};
    public static final int[] STYLEABLE_101 = {
        16842931, 16842964, 16842973, 16843039, 2130968728, 2130969058, 2130969059, 2130969078,
        2130969089, 2130969225, 2130969287, 2130969289, 2130969291, 2130969292, 2130969293, 2130969294,
        2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306,
        2130969310, 2130969313, 2130969314, 2130969493, 2130969787, 2130969795, 2130969913, 2130969914,
        2130969915, 2130969916, 2130970104
    };
    public static final int[] STYLEABLE_102 = {2130968831, 2130969972};
    public static final int[] STYLEABLE_103 = {
        2130968656, 2130969063, 2130969064, 2130969065, 2130969407, 2130969480, 2130969489, 2130969555,
        2130969587, 2130969600, 2130969722, 2130969876, 2130969877, 2130969878, 2130969879, 2130969880,
        2130970105, 2130970106, 2130970107
    };
    public static final int[] STYLEABLE_104 = {16843126, 16843465, 2130969603};
    public static final int[] STYLEABLE_105 = {2130969892};
    public static final int[] STYLEABLE_106 = {16842972, 16843551, 2130969371, 2130969550, 2130970160};
    public static final int[] STYLEABLE_107 = {2130969463};
    public static final int[] STYLEABLE_108 = {2130969501, 2130970151};
    public static final int[] STYLEABLE_109 = {2130969606, 2130969612};
    public static final int[] STYLEABLE_110 = {16842948, 16842987, 16842993, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969330, 2130969717, 2130969871, 2130969882};
    public static final int[] STYLEABLE_111 = {2130969279};
    public static final int[] STYLEABLE_112 = {2130968712};
    public static final int[] STYLEABLE_113 = {16842804, 16843087, 16843088, 2130969033, 2130969035, 2130969089, 2130969206, 2130969234, 2130969582, 2130969904, 2130969911, 2130970079};
    public static final int[] STYLEABLE_114 = {
        16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968643, 2130968644,
        2130968658, 2130968836, 2130968934, 2130969034, 2130969217, 2130969225, 2130969234, 2130969257,
        2130969326, 2130969692, 2130969693, 2130969773, 2130969774, 2130969775, 2130969917, 2130969928,
        2130970147, 2130970161
    };
    public static final int[] STYLEABLE_115 = {2130968964, 2130968965, 2130968966, 2130968967, 2130968968, 2130968970, 2130968971, 2130968972, 2130968973, 2130968974};
    public static final int[] STYLEABLE_116 = {2130968951, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130969787, 2130969795, 2130969904, 2130969911};
    public static final int[] STYLEABLE_117 = {16843039, 16843040, 16843840, 2130968681, 2130968707, 2130968963, 2130969787, 2130969795};
    public static final int[] STYLEABLE_118 = {
        16842766, 16842788, 16843078, 16843486, 16843487, 2130969222, 2130969223, 2130969321, 2130969322,
        2130969502, 2130970054, 2130970055, 2130970059, 2130970060, 2130970061, 2130970067, 2130970068,
        2130970069, 2130970073, 2130970074, 2130970075, 2130970111, 2130970112, 2130970113, 2130970118
    };
    public static final int[] STYLEABLE_119 = {2130969867, 2130969868, 2130969869};
    /**
     * STYLEABLE_120 has ten values, and its constants 0 to 9 name all of them. Index 0 reads
     * 16843039, its only smaller-band value.
     */
    public static final int[] STYLEABLE_120 = {16843039, 2130968612, 2130968647, 2130968678, 2130968681, 2130968682, 2130969089, 2130969481, 2130969787, 2130969795};
    public static final int[] STYLEABLE_121 = {16842930, 16843126, 16843131, 16843362, 2130969653};
    public static final int[] STYLEABLE_122 = {16842960, 2130968942};
    public static final int[] STYLEABLE_123 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] STYLEABLE_124 = {16843161};
    public static final int[] STYLEABLE_125 = {2130969036};
    public static final int[] STYLEABLE_126 = {16843044, 16843045, 16843074, 2130969821, 2130969875, 2130969935, 2130969936, 2130969940, 2130970062, 2130970063, 2130970064, 2130970109, 2130970120, 2130970121};
    public static final int[] STYLEABLE_127 = {2130970148};
    public static final int[] STYLEABLE_128 = {16842754, 16842994, 16843087};
    /**
     * STYLEABLE_129 holds 27 ascending values from 2130969943 to 2130969971, with 2130969965 and
     * 2130969968 absent from that range. Its constants 0 to 26 name every position, and
     * STYLEABLE_129_INDEX_26 reads the last one, 2130969971.
     */
    public static final int[] STYLEABLE_129 = {
        2130969943, 2130969944, 2130969945, 2130969946, 2130969947, 2130969948, 2130969949, 2130969950,
        2130969951, 2130969952, 2130969953, 2130969954, 2130969955, 2130969956, 2130969957, 2130969958,
        2130969959, 2130969960, 2130969961, 2130969962, 2130969963, 2130969964, 2130969966, 2130969967,
        2130969969, 2130969970, 2130969971
    };
    /**
     * STYLEABLE_130 has 16 values, the first 12 from the smaller band. Its last four, 2130969194,
     * 2130969203, 2130969977 and 2130970041, also appear in STYLEABLE_18 in the same relative
     * order.
     */
    public static final int[] STYLEABLE_130 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969194, 2130969203, 2130969977, 2130970041};
    public static final int[] STYLEABLE_131 = {2130970036};
    /**
     * STYLEABLE_132 has 72 values, the most of any array here with index constants: seven
     * smaller-band values come first, then 65 larger. As a worked read, STYLEABLE_132_INDEX_0
     * gives 16842766 and STYLEABLE_132_INDEX_71 gives 2130969927.
     */
    public static final int[] STYLEABLE_132 = {
        16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968733, 2130968734,
        2130968735, 2130968736, 2130968737, 2130968738, 2130968739, 2130968740, 2130968741, 2130968742,
        2130968743, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130969097,
        2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969111,
        2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969118, 2130969119, 2130969123,
        2130969228, 2130969229, 2130969230, 2130969231, 2130969239, 2130969240, 2130969241, 2130969242,
        2130969617, 2130969618, 2130969619, 2130969620, 2130969621, 2130969641, 2130969642, 2130969643,
        2130969670, 2130969671, 2130969672, 2130969787, 2130969795, 2130969884, 2130969885, 2130969886,
        2130969887, 2130969888, 2130969889, 2130969890, 2130969925, 2130969926, 2130969927
    };
    /**
     * STYLEABLE_133 starts with 16842804, the value that also opens STYLEABLE_17, STYLEABLE_18,
     * STYLEABLE_29, STYLEABLE_86, STYLEABLE_113, STYLEABLE_114 and STYLEABLE_135.
     */
    public static final int[] STYLEABLE_133 = {16842804, 2130969105, 2130969106};
    public static final int[] STYLEABLE_134 = {
        16842927, 16843072, 2130968754, 2130968844, 2130968846, 2130968945, 2130968946, 2130968947,
        2130968948, 2130968949, 2130968950, 2130969427, 2130969429, 2130969482, 2130969493, 2130969580,
        2130969581, 2130969653, 2130969918, 2130969920, 2130969921, 2130970080, 2130970084, 2130970085,
        2130970086, 2130970087, 2130970088, 2130970089, 2130970091, 2130970092
    };
    public static final int[] STYLEABLE_135 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968681};
    /**
     * Each of STYLEABLE_136's 12 values also appears in STYLEABLE_61, which holds more values,
     * 16843551 among them. Position numbers in the two arrays therefore do not match.
     */
    public static final int[] STYLEABLE_136 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130970123};
    public static final int[] STYLEABLE_137 = {16842960, 2130968664, 2130968938, 2130968939, 2130969083, 2130969329, 2130969547, 2130969622, 2130969883, 2130970124, 2130970126};
    public static final int[] STYLEABLE_138 = {2130968942, 2130969705, 2130969706, 2130969707, 2130969708};
    public static final int[] STYLEABLE_139 = {16842752, 16842970, 2130969608, 2130969611, 2130970052};
    public static final int[] STYLEABLE_140 = {16842964, 2130968681, 2130968682};
    /**
     * STYLEABLE_141 holds only 16842948, the value that opens STYLEABLE_38, STYLEABLE_39,
     * STYLEABLE_41 and STYLEABLE_66.
     */
    public static final int[] STYLEABLE_141 = {16842948};
    /**
     * STYLEABLE_142 is the last initializer run during class initialization, and no index constant
     * names this array.
     */
    public static final int[] STYLEABLE_142 = {16842960, 16842994, 16842995};

}
