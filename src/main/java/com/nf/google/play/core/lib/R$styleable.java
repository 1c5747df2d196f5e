/*
 * Holds fixed tables of integer attribute ids, one int array per styleable. Other code reads them
 * by static field access, and nothing here computes or changes them. In every non-empty array the
 * ids are in ascending order. A value is identified by its position in its own array, so the same
 * id can sit at different indexes in different arrays. The arrays are final only by reference, so
 * writing into an element would change it for every reader.
 */
package com.nf.google.play.core.lib;

/**
 * Attribute id arrays of the styleable resources.
 */
public final class R$styleable {
    /**
     * The private constructor keeps the class from being instantiated; it serves only as a holder
     * for the static arrays.
     */
    private R$styleable() {}


    /**
     * Ids are kept in ascending order, so inserting or removing one shifts the index of every id
     * after it. Any code that reads these values by index has to change along with it.
     */
    public static final int[] styleableAttrIds01 = {
            2130968669, 2130968670, 2130968671, 2130968715, 2130968716, 2130968717, 2130968718,
            2130968719, 2130968720, 2130968724, 2130968729, 2130968730, 2130968749, 2130968775, 2130968776, 2130968777,
            2130968778, 2130968779, 2130968787, 2130968790, 2130968818, 2130968832, 2130968844, 2130968847, 2130968848,
            2130968883, 2130968886, 2130968914, 2130968923
    };
    /**
     * Single-id array whose id is also the first entry of styleableAttrIds23, at index 0 in both.
     */
    public static final int[] styleableAttrIds02 = {
            16842931
    };
    public static final int[] styleableAttrIds03 = {
            16843071
    };
    /**
     * Zero-length array, as is styleableAttrIds11. Any index into it is out of range, and the two
     * are separate objects rather than one shared constant.
     */
    public static final int[] styleableAttrIds04 = new int[]{

    };
    public static final int[] styleableAttrIds05 = {
            2130968669, 2130968670, 2130968698, 2130968775, 2130968886, 2130968923
    };
    public static final int[] styleableAttrIds06 = {
            2130968752, 2130968788
    };
    public static final int[] styleableAttrIds07 = {
            16842994, 2130968683, 2130968684, 2130968807, 2130968808, 2130968829, 2130968869,
            2130968870
    };
    /**
     * Holds the same six ids in the same order as styleableAttrIds42, but the two are distinct
     * arrays. An == check between them is false while Arrays.equals is true.
     */
    public static final int[] styleableAttrIds08 = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    /**
     * The id at index 1 here is at index 0 in styleableAttrIds10 and styleableAttrIds43, so
     * reading an index against the wrong array gives a different attribute.
     */
    public static final int[] styleableAttrIds09 = {
            16842960, 16843161
    };
    public static final int[] styleableAttrIds10 = {
            16843161, 16843849, 16843850, 16843851
    };
    /**
     * Second empty table, separate from styleableAttrIds04.
     */
    public static final int[] styleableAttrIds11 = new int[]{

    };
    public static final int[] styleableAttrIds12 = {
            16843033, 2130968876, 2130968912, 2130968913
    };
    public static final int[] styleableAttrIds13 = {
            16843074, 2130968909, 2130968910, 2130968911
    };
    public static final int[] styleableAttrIds14 = {
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };
    /**
     * Ends with four ids that also end styleableAttrIds45, but here 2130968793 and 2130968802 sit
     * between them, so their indexes differ between the two arrays.
     */
    public static final int[] styleableAttrIds15 = {
            16842804, 2130968664, 2130968665, 2130968666, 2130968667, 2130968668, 2130968734,
            2130968735, 2130968736, 2130968737, 2130968739, 2130968740, 2130968741, 2130968742, 2130968750, 2130968758,
            2130968760, 2130968769, 2130968793, 2130968802, 2130968892, 2130968903
    };
    /**
     * The largest table here. Its ids rise without gaps only in stretches, so an index cannot be
     * worked out from a value. For example, 2130968576 sits at index 2 and 2130968588 at index 14,
     * but 2130968590 follows at index 15 because 2130968589 is absent.
     */
    public static final int[] styleableAttrIds16 = {
            16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580,
            2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590,
            2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599,
            2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
            2130968611, 2130968654, 2130968655, 2130968656, 2130968657, 2130968663, 2130968675, 2130968676, 2130968677,
            2130968678, 2130968679, 2130968680, 2130968686, 2130968687, 2130968694, 2130968695, 2130968702, 2130968703,
            2130968704, 2130968705, 2130968706, 2130968707, 2130968708, 2130968709, 2130968710, 2130968712, 2130968721,
            2130968726, 2130968727, 2130968728, 2130968731, 2130968733, 2130968744, 2130968745, 2130968746, 2130968747,
            2130968748, 2130968777, 2130968785, 2130968803, 2130968804, 2130968805, 2130968806, 2130968809, 2130968810,
            2130968811, 2130968812, 2130968813, 2130968814, 2130968815, 2130968816, 2130968817, 2130968840, 2130968841,
            2130968842, 2130968843, 2130968845, 2130968852, 2130968853, 2130968854, 2130968855, 2130968861, 2130968862,
            2130968863, 2130968864, 2130968873, 2130968874, 2130968890, 2130968893, 2130968894, 2130968895, 2130968896,
            2130968897, 2130968898, 2130968899, 2130968900, 2130968901, 2130968902, 2130968924, 2130968925, 2130968926,
            2130968927, 2130968933, 2130968935, 2130968936, 2130968937, 2130968938, 2130968939, 2130968940, 2130968941,
            2130968942, 2130968943, 2130968944
    };
    public static final int[] styleableAttrIds17 = {
            2130968658
    };
    public static final int[] styleableAttrIds18 = {
            2130968851, 2130968865
    };
    public static final int[] styleableAttrIds19 = {
            16843016, 2130968691, 2130968692, 2130968693
    };
    public static final int[] styleableAttrIds20 = {
            16843173, 16843551, 16844359, 2130968659, 2130968792
    };
    public static final int[] styleableAttrIds21 = {
            16843015, 2130968681, 2130968688, 2130968689
    };
    public static final int[] styleableAttrIds22 = {
            2130968791, 2130968880
    };
    public static final int[] styleableAttrIds23 = {
            16842931, 2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968801
    };
    public static final int[] styleableAttrIds24 = {
            2130968661, 2130968662, 2130968674, 2130968701, 2130968738, 2130968771, 2130968872,
            2130968905
    };
    public static final int[] styleableAttrIds25 = {
            2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767
    };
    public static final int[] styleableAttrIds26 = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130968759, 2130968768, 2130968769,
            2130968770, 2130968932
    };
    public static final int[] styleableAttrIds27 = {
            16842755, 16842960, 16842961
    };
    /**
     * Holds the ids of styleableAttrIds27 without its middle entry. So 16842961 is at index 1 here
     * but at index 2 there.
     */
    public static final int[] styleableAttrIds28 = {
            16842755, 16842961
    };
    public static final int[] styleableAttrIds29 = {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
            16844048, 16844049, 16844050, 16844051
    };
    public static final int[] styleableAttrIds30 = {
            16843173, 16844052
    };
    public static final int[] styleableAttrIds31 = {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130968730, 2130968732, 2130968827,
            2130968867
    };
    public static final int[] styleableAttrIds32 = {
            16842931, 16842996, 16842997, 16843137
    };
    public static final int[] styleableAttrIds33 = {
            16843436, 16843437
    };
    public static final int[] styleableAttrIds34 = {
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };
    public static final int[] styleableAttrIds35 = {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
            16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968609, 2130968610, 2130968660,
            2130968714, 2130968780, 2130968781, 2130968834, 2130968866, 2130968928
    };
    public static final int[] styleableAttrIds36 = {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130968846,
            2130968881
    };
    public static final int[] styleableAttrIds37 = {
            16843126, 16843465, 2130968835
    };
    public static final int[] styleableAttrIds38 = {
            2130968879
    };
    public static final int[] styleableAttrIds39 = {
            2130968836, 2130968839
    };
    public static final int[] styleableAttrIds40 = {
            16842970, 16843039, 16843296, 16843364, 2130968697, 2130968713, 2130968725,
            2130968772, 2130968782, 2130968794, 2130968849, 2130968850, 2130968859, 2130968860, 2130968882, 2130968887,
            2130968934
    };
    public static final int[] styleableAttrIds41 = {
            16842930, 16843126, 16843131, 16843362, 2130968844
    };
    public static final int[] styleableAttrIds42 = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    /**
     * Single-id array; the same id is the first entry of styleableAttrIds10.
     */
    public static final int[] styleableAttrIds43 = {
            16843161
    };
    public static final int[] styleableAttrIds44 = {
            16843044, 16843045, 16843074, 2130968868, 2130968875, 2130968888, 2130968889,
            2130968891, 2130968906, 2130968907, 2130968908, 2130968929, 2130968930, 2130968931
    };
    public static final int[] styleableAttrIds45 = {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
            16843107, 16843108, 16843692, 16844165, 2130968760, 2130968769, 2130968892, 2130968903
    };
    /**
     * Shares the run 2130968715 through 2130968720 with styleableAttrIds01, at indexes 5 to 10
     * here but 3 to 8 there, so positions from one array do not carry over to the other.
     */
    public static final int[] styleableAttrIds46 = {
            16842927, 16843072, 2130968682, 2130968699, 2130968700, 2130968715, 2130968716,
            2130968717, 2130968718, 2130968719, 2130968720, 2130968818, 2130968819, 2130968820, 2130968828, 2130968830,
            2130968831, 2130968844, 2130968883, 2130968884, 2130968885, 2130968914, 2130968915, 2130968916, 2130968917,
            2130968918, 2130968919, 2130968920, 2130968921, 2130968922
    };
    public static final int[] styleableAttrIds47 = {
            16842752, 16842970, 2130968837, 2130968838, 2130968904
    };
    public static final int[] styleableAttrIds48 = {
            16842964, 2130968672, 2130968673
    };
    /**
     * Its first id is also at index 1 of styleableAttrIds27 and index 2 of styleableAttrIds34, one
     * more case where the same id has different positions.
     */
    public static final int[] styleableAttrIds49 = {
            16842960, 16842994, 16842995
    };

}
