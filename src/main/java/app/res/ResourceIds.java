/*
 * Declares only fixed integer data: a long run of int constants, then int arrays under an attrsets
 * heading. No method reads or changes any of it. The scalars are compile-time constants, so javac
 * copies their values into each class that uses them, and a changed value reaches a caller only
 * when that caller is recompiled. Each array is built once when the class initializes, and the
 * same object is handed to every reader. Every non-empty array lists distinct values in strictly
 * rising order, and some arrays repeat values from others or, like h and C5, match them entry for
 * entry.
 */
package app.res;

/**
 * Final, with only static members, so it can't be subclassed and no instance is needed to read any
 * value. Because no constructor is declared, Java still supplies an implicit public no-argument
 * one.
 */
public final class ResourceIds {

    /**
     * A0 through Z0 rise by one per letter, from 5 to 30. a1 through g1 carry on at 31 to 37, so
     * Z0 + 1 equals a1. A0 itself follows on from z0 = 4.
     */
    public static final int A0 = 5;
    /**
     * A1, B1 and C1 hold 0, 1 and 2. The same small values recur under many other names; A1, G2,
     * K3 and H5, for example, all hold 0. Two equal names can't both label cases in one switch,
     * since duplicate case labels don't compile, and a stored int can't be traced back to a single
     * name.
     */
    public static final int A1 = 0;
    /**
     * A2 to D2 run 1 to 4. G2 to M2 start again at 0 and reach 6, and O2 to Z2 start at 0 once
     * more and reach 11 at Z2.
     */
    public static final int A2 = 1;
    /**
     * A3 to H3 run 2 to 9. K3 restarts at 0 and climbs to T3 = 10, but it jumps from O3 = 4 to P3
     * = 6, so no name in that run holds 5.
     */
    public static final int A3 = 2;
    /**
     * A6 to Z6 cover 25 to 50, one per letter, and continue the run b6 = 0 to z6 = 24. a7 to k7
     * then give 51 to 61, and l7 jumps to 64, so 62 and 63 belong to no name in this chain.
     */
    public static final int A6 = 25;
    public static final int B0 = 6;
    public static final int B1 = 1;
    public static final int B2 = 2;
    public static final int B3 = 3;
    public static final int B6 = 26;
    public static final int C0 = 7;
    public static final int C1 = 2;
    public static final int C2 = 3;
    public static final int C3 = 4;
    public static final int C6 = 27;
    public static final int D0 = 8;
    public static final int D2 = 4;
    public static final int D3 = 5;
    public static final int D6 = 28;
    public static final int E0 = 9;
    public static final int E3 = 6;
    public static final int E6 = 29;
    /**
     * F0, c0, l6, T3, w3, V5 and Y2 all hold 10. A value that matches one of these names therefore
     * matches all seven.
     */
    public static final int F0 = 10;
    public static final int F3 = 7;
    public static final int F6 = 30;
    public static final int G0 = 11;
    public static final int G2 = 0;
    public static final int G3 = 8;
    public static final int G6 = 31;
    /**
     * The single uppercase names H to O hold 1 to 8, and S to Z hold 0 to 7. Lowercase a0 = 8
     * continues straight after Z = 7 and reaches n0 = 21.
     */
    public static final int H = 1;
    public static final int H0 = 12;
    public static final int H2 = 1;
    public static final int H3 = 9;
    /**
     * H5 holds 0 on its own. L5 starts a second run at 0 that climbs by one to V5 = 10, then W5 =
     * 12 and X5 = 14 each skip a value, so 11 and 13 are unused in that run.
     */
    public static final int H5 = 0;
    public static final int H6 = 32;
    public static final int I = 2;
    public static final int I0 = 13;
    public static final int I2 = 2;
    public static final int I6 = 33;
    public static final int J = 3;
    public static final int J0 = 14;
    public static final int J2 = 3;
    public static final int J6 = 34;
    public static final int K = 4;
    public static final int K0 = 15;
    public static final int K2 = 4;
    public static final int K3 = 0;
    public static final int K6 = 35;
    public static final int L = 5;
    public static final int L0 = 16;
    public static final int L2 = 5;
    public static final int L3 = 1;
    /**
     * L4, P4 and S4 each hold 0 on their own, while W4 to Z4 run 0 to 3.
     */
    public static final int L4 = 0;
    public static final int L5 = 0;
    public static final int L6 = 36;
    public static final int M = 6;
    public static final int M0 = 17;
    public static final int M2 = 6;
    public static final int M3 = 2;
    public static final int M5 = 1;
    public static final int M6 = 37;
    public static final int N = 7;
    public static final int N0 = 18;
    public static final int N3 = 3;
    public static final int N5 = 2;
    public static final int N6 = 38;
    public static final int O = 8;
    public static final int O0 = 19;
    public static final int O2 = 0;
    public static final int O3 = 4;
    public static final int O5 = 3;
    public static final int O6 = 39;
    public static final int P0 = 20;
    public static final int P2 = 1;
    public static final int P3 = 6;
    public static final int P4 = 0;
    public static final int P5 = 4;
    public static final int P6 = 40;
    public static final int Q0 = 21;
    public static final int Q2 = 2;
    public static final int Q3 = 7;
    public static final int Q5 = 5;
    public static final int Q6 = 41;
    public static final int R0 = 22;
    public static final int R2 = 3;
    public static final int R3 = 8;
    public static final int R5 = 6;
    public static final int R6 = 42;
    public static final int S = 0;
    public static final int S0 = 23;
    /**
     * S1 and T1 hold 0 and 1. W1, Y1 and Z1 repeat the pattern as 0, 0 and 1.
     */
    public static final int S1 = 0;
    public static final int S2 = 4;
    public static final int S3 = 9;
    public static final int S4 = 0;
    public static final int S5 = 7;
    public static final int S6 = 43;
    public static final int T = 1;
    public static final int T0 = 24;
    public static final int T1 = 1;
    public static final int T2 = 5;
    public static final int T3 = 10;
    public static final int T5 = 8;
    public static final int T6 = 44;
    public static final int U = 2;
    /**
     * U0 and A6 both hold 25, because the A0 run and the b6..Z6 run overlap from 25 to 30. Z0 and
     * F6 both hold 30, for example.
     */
    public static final int U0 = 25;
    public static final int U2 = 6;
    public static final int U5 = 9;
    public static final int U6 = 45;
    public static final int V = 3;
    public static final int V0 = 26;
    public static final int V2 = 7;
    public static final int V5 = 10;
    public static final int V6 = 46;
    public static final int W = 4;
    public static final int W0 = 27;
    public static final int W1 = 0;
    public static final int W2 = 8;
    public static final int W4 = 0;
    public static final int W5 = 12;
    public static final int W6 = 47;
    public static final int X = 5;
    public static final int X0 = 28;
    public static final int X2 = 9;
    /**
     * X3 and Y3 restart at 0 and 1, separate from the K3 to T3 run just above.
     */
    public static final int X3 = 0;
    public static final int X4 = 1;
    public static final int X5 = 14;
    public static final int X6 = 48;
    public static final int Y = 6;
    public static final int Y0 = 29;
    public static final int Y1 = 0;
    public static final int Y2 = 10;
    public static final int Y3 = 1;
    public static final int Y4 = 2;
    public static final int Y6 = 49;
    public static final int Z = 7;
    public static final int Z0 = 30;
    public static final int Z1 = 1;
    public static final int Z2 = 11;
    public static final int Z4 = 3;
    public static final int Z5 = 0;
    public static final int Z6 = 50;
    /**
     * a0 to n0 run 8 to 21, one per letter, after the single names S to Z end at 7. o0 then jumps
     * to 23.
     */
    public static final int a0 = 8;
    /**
     * a1 = 31 picks up directly after Z0 = 30.
     */
    public static final int a1 = 31;
    /**
     * a3 to e3 run 12 to 16, then f3 jumps to 19 and g3, h3 give 20 and 21. j3 to m3 restart at 0.
     * o3 to w3 run 1 to 10 but skip 6 between s3 = 5 and t3 = 7. y3 and z3 give 0 and 1.
     */
    public static final int a3 = 12;
    /**
     * a4 and b4 give 0 and 1. e4 to g4, i4 to k4 and n4 to r4 each restart at 0, so 0, 1 and 2
     * each appear under many names.
     */
    public static final int a4 = 0;
    /**
     * a5 to f5 run 4 to 9, and i5 to m5 run 2 to 6. q5 to z5 run 0 to 9, one per letter.
     */
    public static final int a5 = 4;
    public static final int a7 = 51;
    public static final int b0 = 9;
    public static final int b1 = 32;
    public static final int b3 = 13;
    public static final int b4 = 1;
    public static final int b5 = 5;
    /**
     * b6 = 0 opens a run that climbs by exactly one per name through z6 = 24 and on into the
     * uppercase names, A6 = 25 to Z6 = 50.
     */
    public static final int b6 = 0;
    public static final int b7 = 52;
    public static final int c0 = 10;
    public static final int c1 = 33;
    public static final int c3 = 14;
    public static final int c5 = 6;
    public static final int c6 = 1;
    public static final int c7 = 53;
    public static final int d0 = 11;
    public static final int d1 = 34;
    /**
     * d2 to f2 run 0 to 2, v2 and w2 give 0 and 1, and z2 gives 0.
     */
    public static final int d2 = 0;
    public static final int d3 = 15;
    public static final int d5 = 7;
    public static final int d6 = 2;
    public static final int d7 = 54;
    public static final int e0 = 12;
    public static final int e1 = 35;
    public static final int e2 = 1;
    public static final int e3 = 16;
    public static final int e4 = 0;
    public static final int e5 = 8;
    public static final int e6 = 3;
    public static final int e7 = 55;
    public static final int f0 = 13;
    public static final int f1 = 36;
    public static final int f2 = 2;
    public static final int f3 = 19;
    public static final int f4 = 1;
    public static final int f5 = 9;
    public static final int f6 = 4;
    public static final int f7 = 56;
    public static final int g0 = 14;
    public static final int g1 = 37;
    public static final int g3 = 20;
    public static final int g4 = 2;
    public static final int g6 = 5;
    public static final int g7 = 57;
    public static final int h0 = 15;
    /**
     * h1 jumps from g1 = 37 to 39, so no name in the a1 to j1 run holds 38. i1 and j1 carry on at
     * 40 and 41.
     */
    public static final int h1 = 39;
    public static final int h3 = 21;
    public static final int h6 = 6;
    public static final int h7 = 58;
    public static final int i0 = 16;
    public static final int i1 = 40;
    public static final int i4 = 0;
    public static final int i5 = 2;
    public static final int i6 = 7;
    public static final int i7 = 59;
    public static final int j0 = 17;
    public static final int j1 = 41;
    public static final int j3 = 0;
    public static final int j4 = 1;
    public static final int j5 = 3;
    public static final int j6 = 8;
    public static final int j7 = 60;
    public static final int k0 = 18;
    public static final int k3 = 1;
    public static final int k4 = 2;
    public static final int k5 = 4;
    public static final int k6 = 9;
    public static final int k7 = 61;
    /**
     * The single lowercase names l to t run 0 to 8. w, x and y restart at 0, 1 and 2.
     */
    public static final int l = 0;
    public static final int l0 = 19;
    /**
     * l1 to r1 run 0 to 6. t1 to v1 restart at 0 and reach 2, and x1 and y1 restart again at 0 and
     * 1.
     */
    public static final int l1 = 0;
    public static final int l3 = 2;
    public static final int l5 = 5;
    public static final int l6 = 10;
    /**
     * l7 = 64 follows k7 = 61, and m7 to u7 continue by one each, reaching u7 = 73 (64 + 9).
     */
    public static final int l7 = 64;
    public static final int m = 1;
    public static final int m0 = 20;
    public static final int m1 = 1;
    public static final int m3 = 3;
    public static final int m5 = 6;
    public static final int m6 = 11;
    public static final int m7 = 65;
    public static final int n = 2;
    public static final int n0 = 21;
    public static final int n1 = 2;
    public static final int n4 = 0;
    public static final int n6 = 12;
    public static final int n7 = 66;
    public static final int o = 3;
    /**
     * o0 = 23 follows n0 = 21, so no name in the a0 to o0 run holds 22.
     */
    public static final int o0 = 23;
    public static final int o1 = 3;
    public static final int o3 = 1;
    public static final int o4 = 1;
    public static final int o6 = 13;
    public static final int o7 = 67;
    public static final int p = 4;
    public static final int p1 = 4;
    public static final int p3 = 2;
    public static final int p4 = 2;
    public static final int p6 = 14;
    public static final int p7 = 68;
    public static final int q = 5;
    public static final int q1 = 5;
    public static final int q3 = 3;
    public static final int q4 = 3;
    public static final int q5 = 0;
    public static final int q6 = 15;
    public static final int q7 = 69;
    public static final int r = 6;
    public static final int r1 = 6;
    public static final int r3 = 4;
    public static final int r4 = 4;
    public static final int r5 = 1;
    public static final int r6 = 16;
    public static final int r7 = 70;
    public static final int s = 7;
    public static final int s3 = 5;
    public static final int s5 = 2;
    public static final int s6 = 17;
    public static final int s7 = 71;
    public static final int t = 8;
    /**
     * t0 and w0 hold 0, and x0 holds 1. y0 = 3 and z0 = 4 then skip 2, and A0 = 5 continues from
     * z0.
     */
    public static final int t0 = 0;
    public static final int t1 = 0;
    public static final int t3 = 7;
    public static final int t5 = 3;
    public static final int t6 = 18;
    public static final int t7 = 72;
    public static final int u1 = 1;
    public static final int u3 = 8;
    public static final int u5 = 4;
    public static final int u6 = 19;
    public static final int u7 = 73;
    public static final int v1 = 2;
    public static final int v2 = 0;
    public static final int v3 = 9;
    public static final int v5 = 5;
    public static final int v6 = 20;
    public static final int w = 0;
    public static final int w0 = 0;
    public static final int w2 = 1;
    public static final int w3 = 10;
    public static final int w5 = 6;
    public static final int w6 = 21;
    /**
     * w7 to y7 run 0 to 2, well below a7 = 51 to u7 = 73, even though the names share the 7
     * suffix.
     */
    public static final int w7 = 0;
    public static final int x = 1;
    public static final int x0 = 1;
    public static final int x1 = 0;
    public static final int x5 = 7;
    public static final int x6 = 22;
    public static final int x7 = 1;
    public static final int y = 2;
    public static final int y0 = 3;
    public static final int y1 = 1;
    public static final int y3 = 0;
    public static final int y5 = 8;
    public static final int y6 = 23;
    public static final int y7 = 2;
    public static final int z0 = 4;
    public static final int z2 = 0;
    public static final int z3 = 1;
    public static final int z5 = 9;
    /**
     * z6 = 24 ends the lowercase part of the b6 run; A6 = 25 continues it.
     */
    public static final int z6 = 24;

    // attrsets
    public static final int[] a = new int[] {
        2130968673,
        2130968681,
        2130968682,
        2130968927,
        2130968928,
        2130968929,
        2130968930,
        2130968931,
        2130968932,
        2130968974,
        2130969002,
        2130969003,
        2130969038,
        2130969166,
        2130969174,
        2130969182,
        2130969183,
        2130969187,
        2130969207,
        2130969232,
        2130969359,
        2130969505,
        2130969567,
        2130969591,
        2130969592,
        2130969777,
        2130969781,
        2130969924,
        2130969938
    };

    /**
     * One entry, 16842931. The same value opens M1, t2 and E4.
     */
    public static final int[] b = new int[] {
        16842931
    };

    /**
     * One entry, 16843071. That value also appears in r0, H1, I1, K1, a6 and A7.
     */
    public static final int[] c = new int[] {
        16843071
    };

    /**
     * Empty, so its length is 0. A loop over it runs zero times, and reading index 0 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] d = new int[] {
    };

    /**
     * Six entries. Five of them also occur in a; 2130968842 is the only one that a lacks.
     */
    public static final int[] e = new int[] {
        2130968673,
        2130968681,
        2130968842,
        2130969166,
        2130969781,
        2130969938
    };

    /**
     * Two entries, valid indexes 0 and 1.
     */
    public static final int[] f = new int[] {
        2130969069,
        2130969213
    };

    /**
     * Eight entries. The first, 16842994, is also in I5 and H7.
     */
    public static final int[] g = new int[] {
        16842994,
        2130968754,
        2130968757,
        2130969348,
        2130969349,
        2130969501,
        2130969705,
        2130969723
    };

    /**
     * Six entries, equal element for element to C5. They are still two separate array objects, so
     * writing into one leaves the other unchanged and h == C5 is false.
     */
    public static final int[] h = new int[] {
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533
    };

    /**
     * Two entries. 16843161 is also the whole of D5 and the first entry of j.
     */
    public static final int[] i = new int[] {
        16842960,
        16843161
    };

    /**
     * Four entries. The last three are consecutive, 16843849 to 16843851.
     */
    public static final int[] j = new int[] {
        16843161,
        16843849,
        16843850,
        16843851
    };

    /**
     * Nine entries, valid indexes 0 to 8. The run 2130969337 to 2130969339 sits at indexes 5 to 7.
     */
    public static final int[] k = new int[] {
        16842964,
        16843919,
        16844096,
        2130969038,
        2130969070,
        2130969337,
        2130969338,
        2130969339,
        2130969767
    };

    /**
     * Four entries, forming two consecutive pairs: 2130969758 and 759, then 2130969763 and 764.
     */
    public static final int[] u = new int[] {
        2130969758,
        2130969759,
        2130969763,
        2130969764
    };

    /**
     * Three consecutive values, so each entry equals the first plus its index; index 2 gives
     * 2130969333 + 2 = 2130969335.
     */
    public static final int[] v = new int[] {
        2130969333,
        2130969334,
        2130969335
    };

    /**
     * Empty, like d. The two are distinct objects, so d == z is false while
     * java.util.Arrays.equals(d, z) is true.
     */
    public static final int[] z = new int[] {
    };

    /**
     * Four entries. The last two, 2130969921 and 922, are consecutive.
     */
    public static final int[] A = new int[] {
        16843033,
        2130969747,
        2130969921,
        2130969922
    };

    /**
     * Four entries. The last three run 2130969914 to 916.
     */
    public static final int[] B = new int[] {
        16843074,
        2130969914,
        2130969915,
        2130969916
    };

    /**
     * Seven entries. Its first value, 16842804, also opens D, v0, h4, T4, U4, A7 and v7.
     */
    public static final int[] C = new int[] {
        16842804,
        16843117,
        16843118,
        16843119,
        16843120,
        16843666,
        16843667
    };

    /**
     * Twenty-two entries, indexes 0 to 21. Its last four values equal the last four of K5.
     */
    public static final int[] D = new int[] {
        16842804,
        2130968660,
        2130968661,
        2130968662,
        2130968663,
        2130968664,
        2130969016,
        2130969017,
        2130969018,
        2130969019,
        2130969021,
        2130969022,
        2130969023,
        2130969024,
        2130969042,
        2130969107,
        2130969143,
        2130969152,
        2130969262,
        2130969341,
        2130969832,
        2130969887
    };

    /**
     * 127 entries, valid indexes 0 to 126, the longest array in the class. Since the values
     * strictly rise, java.util.Arrays.binarySearch can locate any of them.
     */
    public static final int[] E = new int[] {
        16842839,
        16842926,
        2130968578,
        2130968579,
        2130968580,
        2130968581,
        2130968582,
        2130968583,
        2130968584,
        2130968585,
        2130968586,
        2130968587,
        2130968588,
        2130968589,
        2130968590,
        2130968592,
        2130968593,
        2130968594,
        2130968595,
        2130968596,
        2130968597,
        2130968598,
        2130968599,
        2130968600,
        2130968601,
        2130968602,
        2130968603,
        2130968604,
        2130968605,
        2130968606,
        2130968607,
        2130968608,
        2130968609,
        2130968610,
        2130968616,
        2130968632,
        2130968633,
        2130968634,
        2130968635,
        2130968658,
        2130968726,
        2130968746,
        2130968747,
        2130968748,
        2130968749,
        2130968750,
        2130968759,
        2130968760,
        2130968788,
        2130968799,
        2130968855,
        2130968856,
        2130968857,
        2130968859,
        2130968860,
        2130968861,
        2130968862,
        2130968887,
        2130968889,
        2130968911,
        2130968942,
        2130968993,
        2130968998,
        2130968999,
        2130969005,
        2130969010,
        2130969029,
        2130969030,
        2130969034,
        2130969035,
        2130969037,
        2130969182,
        2130969201,
        2130969344,
        2130969345,
        2130969346,
        2130969347,
        2130969350,
        2130969351,
        2130969352,
        2130969353,
        2130969354,
        2130969355,
        2130969356,
        2130969357,
        2130969358,
        2130969537,
        2130969538,
        2130969539,
        2130969566,
        2130969568,
        2130969599,
        2130969601,
        2130969602,
        2130969603,
        2130969651,
        2130969656,
        2130969658,
        2130969659,
        2130969734,
        2130969735,
        2130969795,
        2130969855,
        2130969857,
        2130969858,
        2130969859,
        2130969861,
        2130969862,
        2130969863,
        2130969864,
        2130969875,
        2130969876,
        2130969941,
        2130969942,
        2130969944,
        2130969945,
        2130969995,
        2130970010,
        2130970011,
        2130970012,
        2130970013,
        2130970014,
        2130970015,
        2130970016,
        2130970017,
        2130970018,
        2130970019
    };

    /**
     * Twenty-seven entries. It ends with the consecutive pair 2130969992 and 2130969993.
     */
    public static final int[] F = new int[] {
        2130968656,
        2130968674,
        2130968685,
        2130968686,
        2130968687,
        2130968688,
        2130968689,
        2130968691,
        2130968692,
        2130968693,
        2130968694,
        2130968695,
        2130968696,
        2130968697,
        2130968698,
        2130968699,
        2130968700,
        2130968701,
        2130969184,
        2130969185,
        2130969261,
        2130969417,
        2130969421,
        2130969512,
        2130969514,
        2130969992,
        2130969993
    };

    /**
     * Nine entries, indexes 0 to 8.
     */
    public static final int[] G = new int[] {
        16843065,
        2130969171,
        2130969208,
        2130969444,
        2130969697,
        2130969699,
        2130969954,
        2130969957,
        2130969962
    };

    /**
     * Seventeen entries. The seven consecutive values 2130969088 to 094 sit at indexes 3 to 9, so
     * index 6 holds 2130969088 + 3.
     */
    public static final int[] P = new int[] {
        2130968626,
        2130968683,
        2130969038,
        2130969088,
        2130969089,
        2130969090,
        2130969091,
        2130969092,
        2130969093,
        2130969094,
        2130969175,
        2130969428,
        2130969504,
        2130969529,
        2130969531,
        2130969532,
        2130969613
    };

    /**
     * Five entries. The last two match Z3.
     */
    public static final int[] Q = new int[] {
        16843072,
        2130968917,
        2130969226,
        2130969663,
        2130969671
    };

    /**
     * Twenty-four entries. Its first three match h5's first three, and every entry of l2 except
     * 2130969534 also appears here.
     */
    public static final int[] R = new int[] {
        16843039,
        16843040,
        16843840,
        2130968683,
        2130968710,
        2130968711,
        2130968712,
        2130968713,
        2130968714,
        2130968716,
        2130968717,
        2130968718,
        2130968719,
        2130969160,
        2130969364,
        2130969365,
        2130969366,
        2130969529,
        2130969531,
        2130969532,
        2130969536,
        2130969663,
        2130969671,
        2130969696
    };

    /**
     * One entry, valid index 0 only.
     */
    public static final int[] p0 = new int[] {
        2130968639
    };

    /**
     * Two entries.
     */
    public static final int[] q0 = new int[] {
        2130969598,
        2130969694
    };

    /**
     * Thirteen entries. It opens with c's value and the next integer, 16843072. Its last five
     * values all appear in g5.
     */
    public static final int[] r0 = new int[] {
        16843071,
        16843072,
        2130968763,
        2130968764,
        2130968765,
        2130968767,
        2130968768,
        2130968769,
        2130968933,
        2130968934,
        2130968936,
        2130968937,
        2130968939
    };

    /**
     * Eleven consecutive values, so index i holds 2130968771 + i; index 10 holds 2130968781.
     */
    public static final int[] s0 = new int[] {
        2130968771,
        2130968772,
        2130968773,
        2130968774,
        2130968775,
        2130968776,
        2130968777,
        2130968778,
        2130968779,
        2130968780,
        2130968781
    };

    /**
     * Four entries. The last three run 2130968785 to 787.
     */
    public static final int[] u0 = new int[] {
        16843016,
        2130968785,
        2130968786,
        2130968787
    };

    /**
     * Forty-two entries, indexes 0 to 41. It includes the pair held by Z3.
     */
    public static final int[] v0 = new int[] {
        16842804,
        16842901,
        16842904,
        16842923,
        16843039,
        16843087,
        16843237,
        2130968791,
        2130968792,
        2130968796,
        2130968797,
        2130968800,
        2130968801,
        2130968802,
        2130968804,
        2130968805,
        2130968806,
        2130968807,
        2130968808,
        2130968809,
        2130968810,
        2130968815,
        2130968816,
        2130968817,
        2130968819,
        2130968835,
        2130968836,
        2130968837,
        2130968838,
        2130968839,
        2130968840,
        2130968841,
        2130969056,
        2130969172,
        2130969188,
        2130969193,
        2130969619,
        2130969663,
        2130969671,
        2130969701,
        2130969877,
        2130969892
    };

    /**
     * Seven entries. 2130969660 and 2130969726 also appear in i3.
     */
    public static final int[] k1 = new int[] {
        2130968790,
        2130968811,
        2130968812,
        2130968813,
        2130969660,
        2130969724,
        2130969726
    };

    /**
     * Three entries.
     */
    public static final int[] s1 = new int[] {
        2130969209,
        2130969211,
        2130969212
    };

    /**
     * Two entries.
     */
    public static final int[] w1 = new int[] {
        2130968831,
        2130968834
    };

    /**
     * Three entries. The middle one, 2130969395, is also the whole of K4.
     */
    public static final int[] z1 = new int[] {
        2130968832,
        2130969395,
        2130969661
    };

    /**
     * Twenty-four entries. The run 2130969072 to 079 fills indexes 4 to 11.
     */
    public static final int[] D1 = new int[] {
        2130968846,
        2130968847,
        2130968848,
        2130968940,
        2130969072,
        2130969073,
        2130969074,
        2130969075,
        2130969076,
        2130969077,
        2130969078,
        2130969079,
        2130969087,
        2130969154,
        2130969420,
        2130969640,
        2130969642,
        2130969768,
        2130969924,
        2130969926,
        2130969927,
        2130969934,
        2130969937,
        2130969940
    };

    /**
     * Two consecutive values.
     */
    public static final int[] E1 = new int[] {
        2130969271,
        2130969272
    };

    /**
     * Five entries. The first, 16843173, also appears in j2 and B4.
     */
    public static final int[] F1 = new int[] {
        16843173,
        16843551,
        16844359,
        2130968640,
        2130969257
    };

    /**
     * Four entries. The first three also appear in J3; 2130968762 does not.
     */
    public static final int[] G1 = new int[] {
        16843015,
        2130968751,
        2130968761,
        2130968762
    };

    /**
     * 124 entries, indexes 0 to 123. Every entry of J4 also appears here. The run from 2130969273
     * to 2130969318 is unbroken.
     */
    public static final int[] H1 = new int[] {
        16842948,
        16842960,
        16842972,
        16842996,
        16842997,
        16842999,
        16843000,
        16843001,
        16843002,
        16843039,
        16843040,
        16843071,
        16843072,
        16843551,
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843701,
        16843702,
        16843770,
        16843840,
        2130968644,
        2130968647,
        2130968705,
        2130968706,
        2130968707,
        2130968783,
        2130968922,
        2130968923,
        2130969015,
        2130969123,
        2130969124,
        2130969125,
        2130969126,
        2130969127,
        2130969128,
        2130969129,
        2130969130,
        2130969131,
        2130969132,
        2130969133,
        2130969134,
        2130969135,
        2130969137,
        2130969138,
        2130969139,
        2130969140,
        2130969141,
        2130969162,
        2130969273,
        2130969274,
        2130969275,
        2130969276,
        2130969277,
        2130969278,
        2130969279,
        2130969280,
        2130969281,
        2130969282,
        2130969283,
        2130969284,
        2130969285,
        2130969286,
        2130969287,
        2130969288,
        2130969289,
        2130969290,
        2130969291,
        2130969292,
        2130969293,
        2130969294,
        2130969295,
        2130969296,
        2130969297,
        2130969298,
        2130969299,
        2130969300,
        2130969301,
        2130969302,
        2130969303,
        2130969304,
        2130969305,
        2130969306,
        2130969307,
        2130969308,
        2130969309,
        2130969310,
        2130969311,
        2130969312,
        2130969313,
        2130969314,
        2130969315,
        2130969316,
        2130969317,
        2130969318,
        2130969320,
        2130969321,
        2130969322,
        2130969323,
        2130969324,
        2130969325,
        2130969326,
        2130969327,
        2130969328,
        2130969331,
        2130969336,
        2130969495,
        2130969496,
        2130969545,
        2130969553,
        2130969564,
        2130969593,
        2130969594,
        2130969595,
        2130969965,
        2130969967,
        2130969969,
        2130970000
    };

    /**
     * 115 entries, indexes 0 to 114. It shares the long 2130969273-onward run with H1 and K1.
     */
    public static final int[] I1 = new int[] {
        16842948,
        16842965,
        16842966,
        16842967,
        16842968,
        16842969,
        16842972,
        16842996,
        16842997,
        16842998,
        16842999,
        16843000,
        16843001,
        16843002,
        16843039,
        16843040,
        16843071,
        16843072,
        16843699,
        16843700,
        16843701,
        16843702,
        16843840,
        16844091,
        16844092,
        2130968705,
        2130968706,
        2130968707,
        2130968783,
        2130968823,
        2130968824,
        2130968825,
        2130968826,
        2130968827,
        2130968919,
        2130968922,
        2130968923,
        2130969123,
        2130969124,
        2130969125,
        2130969126,
        2130969127,
        2130969128,
        2130969129,
        2130969130,
        2130969131,
        2130969132,
        2130969133,
        2130969134,
        2130969135,
        2130969137,
        2130969138,
        2130969139,
        2130969140,
        2130969141,
        2130969162,
        2130969265,
        2130969273,
        2130969274,
        2130969275,
        2130969276,
        2130969277,
        2130969278,
        2130969279,
        2130969280,
        2130969281,
        2130969282,
        2130969283,
        2130969284,
        2130969285,
        2130969286,
        2130969287,
        2130969288,
        2130969289,
        2130969290,
        2130969291,
        2130969292,
        2130969293,
        2130969294,
        2130969295,
        2130969296,
        2130969297,
        2130969298,
        2130969299,
        2130969300,
        2130969301,
        2130969302,
        2130969303,
        2130969304,
        2130969305,
        2130969306,
        2130969307,
        2130969308,
        2130969309,
        2130969310,
        2130969311,
        2130969312,
        2130969313,
        2130969314,
        2130969315,
        2130969316,
        2130969317,
        2130969318,
        2130969320,
        2130969321,
        2130969322,
        2130969323,
        2130969324,
        2130969325,
        2130969326,
        2130969327,
        2130969328,
        2130969331,
        2130969332,
        2130969336
    };

    /**
     * Two entries.
     */
    public static final int[] J1 = new int[] {
        2130968925,
        2130969560
    };

    /**
     * 122 entries. Unlike H1, its run from 2130969273 skips 2130969291 and 2130969314. It also
     * holds 16843189 and 16843190, which H1 lacks.
     */
    public static final int[] K1 = new int[] {
        16842948,
        16842960,
        16842972,
        16842996,
        16842997,
        16842999,
        16843000,
        16843001,
        16843002,
        16843039,
        16843040,
        16843071,
        16843072,
        16843189,
        16843190,
        16843551,
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843701,
        16843702,
        16843770,
        16843840,
        2130968644,
        2130968647,
        2130968705,
        2130968706,
        2130968707,
        2130968783,
        2130968918,
        2130968922,
        2130968923,
        2130968992,
        2130969015,
        2130969123,
        2130969124,
        2130969125,
        2130969126,
        2130969127,
        2130969128,
        2130969129,
        2130969130,
        2130969131,
        2130969132,
        2130969133,
        2130969134,
        2130969135,
        2130969137,
        2130969138,
        2130969139,
        2130969140,
        2130969141,
        2130969162,
        2130969273,
        2130969274,
        2130969275,
        2130969276,
        2130969277,
        2130969278,
        2130969279,
        2130969280,
        2130969281,
        2130969282,
        2130969283,
        2130969284,
        2130969285,
        2130969286,
        2130969287,
        2130969288,
        2130969289,
        2130969290,
        2130969292,
        2130969293,
        2130969294,
        2130969295,
        2130969296,
        2130969297,
        2130969298,
        2130969299,
        2130969300,
        2130969301,
        2130969302,
        2130969303,
        2130969304,
        2130969305,
        2130969306,
        2130969307,
        2130969308,
        2130969309,
        2130969310,
        2130969311,
        2130969312,
        2130969313,
        2130969315,
        2130969316,
        2130969317,
        2130969318,
        2130969320,
        2130969321,
        2130969322,
        2130969323,
        2130969324,
        2130969325,
        2130969326,
        2130969327,
        2130969328,
        2130969331,
        2130969336,
        2130969495,
        2130969496,
        2130969545,
        2130969553,
        2130969564,
        2130969595,
        2130969967,
        2130969969
    };

    /**
     * Two entries.
     */
    public static final int[] L1 = new int[] {
        2130969256,
        2130969766
    };

    /**
     * Seven entries, opening with the same value as b.
     */
    public static final int[] M1 = new int[] {
        16842931,
        2130969268,
        2130969269,
        2130969270,
        2130969319,
        2130969329,
        2130969330
    };

    /**
     * Eleven entries. 2130968968 to 973 and 975 to 977 are two runs separated by a gap at 974.
     */
    public static final int[] N1 = new int[] {
        2130968655,
        2130968968,
        2130968969,
        2130968970,
        2130968971,
        2130968972,
        2130968973,
        2130968975,
        2130968976,
        2130968977,
        2130969441
    };

    /**
     * Eight entries.
     */
    public static final int[] O1 = new int[] {
        2130968653,
        2130968654,
        2130968702,
        2130968854,
        2130969020,
        2130969159,
        2130969733,
        2130969898
    };

    /**
     * One entry, 2130969038. That value also appears in a, k, P, Q1, U1, N2, C4, E4, T4 and p5.
     */
    public static final int[] P1 = new int[] {
        2130969038
    };

    /**
     * Seven entries.
     */
    public static final int[] Q1 = new int[] {
        2130968845,
        2130969038,
        2130969080,
        2130969081,
        2130969172,
        2130969701,
        2130969715
    };

    /**
     * Two consecutive values. The first is V1's only entry.
     */
    public static final int[] R1 = new int[] {
        2130968708,
        2130968709
    };

    /**
     * Seventeen entries. It includes the pair held by Z3.
     */
    public static final int[] U1 = new int[] {
        16842766,
        2130968683,
        2130968684,
        2130968725,
        2130969038,
        2130969056,
        2130969095,
        2130969096,
        2130969172,
        2130969186,
        2130969419,
        2130969586,
        2130969619,
        2130969663,
        2130969671,
        2130969701,
        2130969985
    };

    /**
     * One entry, equal to R1's first.
     */
    public static final int[] V1 = new int[] {
        2130968708
    };

    /**
     * Two entries.
     */
    public static final int[] X1 = new int[] {
        2130969243,
        2130969342
    };

    /**
     * Seven consecutive values, so index i holds 2130969144 + i; index 6 holds 2130969150.
     */
    public static final int[] a2 = new int[] {
        2130969144,
        2130969145,
        2130969146,
        2130969147,
        2130969148,
        2130969149,
        2130969150
    };

    /**
     * Ten entries. The last five mix a run, 2130969151 to 153, with 2130969142 before it and
     * 2130969974 after it.
     */
    public static final int[] b2 = new int[] {
        16844082,
        16844083,
        16844095,
        16844143,
        16844144,
        2130969142,
        2130969151,
        2130969152,
        2130969153,
        2130969974
    };

    /**
     * Three entries.
     */
    public static final int[] c2 = new int[] {
        16843017,
        16843264,
        2130969156
    };

    /**
     * Three entries. h2 equals this array without its middle value, 16842960.
     */
    public static final int[] g2 = new int[] {
        16842755,
        16842960,
        16842961
    };

    /**
     * Two entries, the first and last of g2.
     */
    public static final int[] h2 = new int[] {
        16842755,
        16842961
    };

    /**
     * Twelve entries, indexes 0 to 11.
     */
    public static final int[] i2 = new int[] {
        16843165,
        16843166,
        16843169,
        16843170,
        16843171,
        16843172,
        16843265,
        16843275,
        16844048,
        16844049,
        16844050,
        16844051
    };

    /**
     * Two entries.
     */
    public static final int[] j2 = new int[] {
        16843173,
        16844052
    };

    /**
     * Fourteen entries. The run 2130969202 to 205 sits at indexes 5 to 8.
     */
    public static final int[] k2 = new int[] {
        2130968642,
        2130968720,
        2130968744,
        2130968941,
        2130968963,
        2130969202,
        2130969203,
        2130969204,
        2130969205,
        2130969525,
        2130969621,
        2130969627,
        2130969637,
        2130970002
    };

    /**
     * Eight entries. All but 2130969534 also appear in R.
     */
    public static final int[] l2 = new int[] {
        2130969364,
        2130969365,
        2130969366,
        2130969529,
        2130969531,
        2130969532,
        2130969534,
        2130969536
    };

    /**
     * Nineteen entries. The ten consecutive values 16843551 to 560 fill indexes 0 to 9.
     */
    public static final int[] m2 = new int[] {
        16843551,
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130968967,
        2130969158,
        2130969495,
        2130969497,
        2130969965,
        2130969967,
        2130969969
    };

    /**
     * Twenty-one entries. Its first sixteen equal p2's first sixteen; only the last five differ,
     * 2130970004 to 008 here against 2130970003 to 007 there.
     */
    public static final int[] n2 = new int[] {
        16843551,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130968967,
        2130969158,
        2130969495,
        2130969497,
        2130969967,
        2130969969,
        2130970004,
        2130970005,
        2130970006,
        2130970007,
        2130970008
    };

    /**
     * Twelve entries.
     */
    public static final int[] o2 = new int[] {
        2130968967,
        2130969015,
        2130969158,
        2130969254,
        2130969497,
        2130969545,
        2130969547,
        2130969548,
        2130969549,
        2130969550,
        2130969727,
        2130969967
    };

    /**
     * Twenty-one entries, the same length as n2.
     */
    public static final int[] p2 = new int[] {
        16843551,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130968967,
        2130969158,
        2130969495,
        2130969497,
        2130969967,
        2130969969,
        2130970003,
        2130970004,
        2130970005,
        2130970006,
        2130970007
    };

    /**
     * Thirteen entries.
     */
    public static final int[] q2 = new int[] {
        2130969158,
        2130969497,
        2130969498,
        2130969499,
        2130969515,
        2130969517,
        2130969518,
        2130969971,
        2130969972,
        2130969973,
        2130969997,
        2130969998,
        2130969999
    };

    /**
     * Seventy-six entries, indexes 0 to 75.
     */
    public static final int[] r2 = new int[] {
        16842948,
        16842996,
        16842997,
        16842999,
        16843000,
        16843001,
        16843002,
        16843701,
        16843702,
        2130968705,
        2130968706,
        2130968707,
        2130968783,
        2130968922,
        2130968923,
        2130969162,
        2130969273,
        2130969274,
        2130969275,
        2130969276,
        2130969277,
        2130969278,
        2130969279,
        2130969280,
        2130969281,
        2130969282,
        2130969283,
        2130969284,
        2130969285,
        2130969286,
        2130969287,
        2130969288,
        2130969289,
        2130969290,
        2130969291,
        2130969292,
        2130969293,
        2130969294,
        2130969295,
        2130969296,
        2130969297,
        2130969298,
        2130969299,
        2130969300,
        2130969301,
        2130969302,
        2130969303,
        2130969304,
        2130969305,
        2130969306,
        2130969308,
        2130969309,
        2130969310,
        2130969311,
        2130969312,
        2130969313,
        2130969314,
        2130969315,
        2130969316,
        2130969317,
        2130969318,
        2130969320,
        2130969321,
        2130969322,
        2130969323,
        2130969324,
        2130969325,
        2130969326,
        2130969327,
        2130969328,
        2130969331,
        2130969336,
        2130969418,
        2130969425,
        2130969443,
        2130969447
    };

    /**
     * Nine entries.
     */
    public static final int[] s2 = new int[] {
        16842927,
        16842948,
        16843046,
        16843047,
        16843048,
        2130969003,
        2130969008,
        2130969426,
        2130969700
    };

    /**
     * Four entries, opening with b's value.
     */
    public static final int[] t2 = new int[] {
        16842931,
        16842996,
        16842997,
        16843137
    };

    /**
     * Two entries.
     */
    public static final int[] u2 = new int[] {
        2130969206,
        2130969210
    };

    /**
     * Two consecutive values.
     */
    public static final int[] x2 = new int[] {
        16843436,
        16843437
    };

    /**
     * Five entries.
     */
    public static final int[] y2 = new int[] {
        2130968676,
        2130968677,
        2130968678,
        2130968679,
        2130968683
    };

    /**
     * Six consecutive values, so index i holds 2130969367 + i.
     */
    public static final int[] E2 = new int[] {
        2130969367,
        2130969368,
        2130969369,
        2130969370,
        2130969371,
        2130969372
    };

    /**
     * Seven entries. The last four run 2130969719 to 722.
     */
    public static final int[] F2 = new int[] {
        16843296,
        16843916,
        2130969028,
        2130969719,
        2130969720,
        2130969721,
        2130969722
    };

    /**
     * Twenty-two entries. Its run 16843191 to 194 also opens x3, and every entry of F7 appears
     * here.
     */
    public static final int[] N2 = new int[] {
        16842964,
        16843191,
        16843192,
        16843193,
        16843194,
        16843237,
        2130968683,
        2130968684,
        2130968951,
        2130969038,
        2130969187,
        2130969189,
        2130969190,
        2130969191,
        2130969194,
        2130969195,
        2130969619,
        2130969663,
        2130969671,
        2130969769,
        2130969770,
        2130969939
    };

    /**
     * Four entries.
     */
    public static final int[] i3 = new int[] {
        16842766,
        2130968789,
        2130969660,
        2130969726
    };

    /**
     * Eleven entries. It ends with the run 2130970024 to 026.
     */
    public static final int[] n3 = new int[] {
        16843277,
        2130968683,
        2130968978,
        2130968979,
        2130968980,
        2130968981,
        2130969511,
        2130969600,
        2130970024,
        2130970025,
        2130970026
    };

    /**
     * Ten entries. The first four match part of N2.
     */
    public static final int[] x3 = new int[] {
        16843191,
        16843192,
        16843193,
        16843194,
        2130969224,
        2130969236,
        2130969237,
        2130969244,
        2130969245,
        2130969250
    };

    /**
     * Thirteen entries. It includes the pair held by Z3.
     */
    public static final int[] I3 = new int[] {
        16843237,
        2130968766,
        2130968791,
        2130968793,
        2130968794,
        2130968795,
        2130968796,
        2130969619,
        2130969663,
        2130969671,
        2130969760,
        2130969769,
        2130969770
    };

    /**
     * Eleven entries.
     */
    public static final int[] J3 = new int[] {
        16843015,
        2130968751,
        2130968753,
        2130968755,
        2130968756,
        2130968761,
        2130968782,
        2130968798,
        2130969059,
        2130969066,
        2130969987
    };

    /**
     * Two consecutive values.
     */
    public static final int[] U3 = new int[] {
        2130969761,
        2130969762
    };

    /**
     * Five entries. 2130969006 and 007 also appear in E4.
     */
    public static final int[] V3 = new int[] {
        2130969004,
        2130969006,
        2130969007,
        2130969009,
        2130969263
    };

    /**
     * Two entries. The second is G5's only value.
     */
    public static final int[] W3 = new int[] {
        2130968761,
        2130969987
    };

    /**
     * Two entries. The same pair appears in Q, R, v0, U1, N2, I3, D4, E4, g5, h5, p5 and a6.
     */
    public static final int[] Z3 = new int[] {
        2130969663,
        2130969671
    };

    /**
     * Seven entries, in two runs: 2130969901 to 904, then 958 to 960.
     */
    public static final int[] c4 = new int[] {
        2130969901,
        2130969902,
        2130969903,
        2130969904,
        2130969958,
        2130969959,
        2130969960
    };

    /**
     * Three entries. The last two match the last two of h4.
     */
    public static final int[] d4 = new int[] {
        16843958,
        16844159,
        2130969341
    };

    /**
     * Three entries. It opens with the same value as C.
     */
    public static final int[] h4 = new int[] {
        16842804,
        16844159,
        2130969341
    };

    /**
     * Three entries.
     */
    public static final int[] l4 = new int[] {
        2130968683,
        2130968833,
        2130969255
    };

    /**
     * Five entries.
     */
    public static final int[] m4 = new int[] {
        2130969360,
        2130969362,
        2130969504,
        2130969778,
        2130969925
    };

    /**
     * Six entries. The first five also appear in t4; 16843232 does not.
     */
    public static final int[] s4 = new int[] {
        16842766,
        16842960,
        16843156,
        16843230,
        16843231,
        16843232
    };

    /**
     * Twenty-three entries, indexes 0 to 22.
     */
    public static final int[] t4 = new int[] {
        16842754,
        16842766,
        16842960,
        16843014,
        16843156,
        16843230,
        16843231,
        16843233,
        16843234,
        16843235,
        16843236,
        16843237,
        16843375,
        2130968591,
        2130968611,
        2130968613,
        2130968641,
        2130968926,
        2130969194,
        2130969195,
        2130969513,
        2130969698,
        2130969947
    };

    /**
     * Nine entries. The six consecutive values 16843052 to 057 fill indexes 1 to 6.
     */
    public static final int[] u4 = new int[] {
        16842926,
        16843052,
        16843053,
        16843054,
        16843055,
        16843056,
        16843057,
        2130969584,
        2130969771
    };

    /**
     * Six consecutive values, so index 5 holds 2130969449 + 5 = 2130969454.
     */
    public static final int[] v4 = new int[] {
        2130969449,
        2130969450,
        2130969451,
        2130969452,
        2130969453,
        2130969454
    };

    /**
     * Ten entries.
     */
    public static final int[] w4 = new int[] {
        2130968644,
        2130968647,
        2130969015,
        2130969494,
        2130969496,
        2130969545,
        2130969593,
        2130969594,
        2130969595,
        2130969967
    };

    /**
     * Two entries.
     */
    public static final int[] x4 = new int[] {
        2130969516,
        2130969519
    };

    /**
     * Six entries.
     */
    public static final int[] y4 = new int[] {
        2130968651,
        2130968964,
        2130969265,
        2130969455,
        2130969495,
        2130969702
    };

    /**
     * Two entries. 2130969266 also appears in C7.
     */
    public static final int[] z4 = new int[] {
        2130968982,
        2130969266
    };

    /**
     * Three consecutive values, 2130969829 to 831.
     */
    public static final int[] A4 = new int[] {
        2130969829,
        2130969830,
        2130969831
    };

    /**
     * Five entries. It holds 2130969663 without its usual partner 2130969671.
     */
    public static final int[] B4 = new int[] {
        16843093,
        16843097,
        16843173,
        2130969363,
        2130969663
    };

    /**
     * Sixteen entries.
     */
    public static final int[] C4 = new int[] {
        2130968614,
        2130968683,
        2130969038,
        2130969222,
        2130969223,
        2130969228,
        2130969229,
        2130969233,
        2130969234,
        2130969235,
        2130969247,
        2130969248,
        2130969249,
        2130969250,
        2130969260,
        2130969427
    };

    /**
     * Eight entries, ending with the pair held by Z3.
     */
    public static final int[] D4 = new int[] {
        2130969165,
        2130969231,
        2130969429,
        2130969529,
        2130969534,
        2130969536,
        2130969663,
        2130969671
    };

    /**
     * Thirty-six entries, indexes 0 to 35. It opens with b's value.
     */
    public static final int[] E4 = new int[] {
        16842931,
        16842964,
        16842973,
        16843039,
        2130968728,
        2130969006,
        2130969007,
        2130969026,
        2130969038,
        2130969165,
        2130969223,
        2130969225,
        2130969227,
        2130969228,
        2130969229,
        2130969230,
        2130969235,
        2130969236,
        2130969237,
        2130969238,
        2130969239,
        2130969240,
        2130969241,
        2130969242,
        2130969246,
        2130969248,
        2130969250,
        2130969251,
        2130969427,
        2130969663,
        2130969671,
        2130969772,
        2130969773,
        2130969774,
        2130969775,
        2130969948
    };

    /**
     * Two entries.
     */
    public static final int[] F4 = new int[] {
        2130968830,
        2130969828
    };

    /**
     * Nineteen entries. The run 2130969742 to 746 sits at indexes 11 to 15.
     */
    public static final int[] G4 = new int[] {
        2130968657,
        2130969012,
        2130969013,
        2130969014,
        2130969340,
        2130969414,
        2130969424,
        2130969500,
        2130969509,
        2130969521,
        2130969620,
        2130969742,
        2130969743,
        2130969744,
        2130969745,
        2130969746,
        2130969949,
        2130969950,
        2130969951
    };

    /**
     * Three entries.
     */
    public static final int[] H4 = new int[] {
        16843126,
        16843465,
        2130969524
    };

    /**
     * One entry.
     */
    public static final int[] I4 = new int[] {
        2130969757
    };

    /**
     * Five entries. Every one also appears in H1.
     */
    public static final int[] J4 = new int[] {
        16842972,
        16843551,
        2130969307,
        2130969495,
        2130970000
    };

    /**
     * One entry, equal to z1's middle value.
     */
    public static final int[] K4 = new int[] {
        2130969395
    };

    /**
     * Two entries.
     */
    public static final int[] M4 = new int[] {
        2130969445,
        2130969991
    };

    /**
     * Two entries.
     */
    public static final int[] N4 = new int[] {
        2130969528,
        2130969535
    };

    /**
     * Twelve entries. The run 2130969100 to 104 fills indexes 3 to 7.
     */
    public static final int[] O4 = new int[] {
        16842948,
        16842987,
        16842993,
        2130969100,
        2130969101,
        2130969102,
        2130969103,
        2130969104,
        2130969267,
        2130969618,
        2130969732,
        2130969748
    };

    /**
     * One entry.
     */
    public static final int[] Q4 = new int[] {
        2130969215
    };

    /**
     * One entry.
     */
    public static final int[] R4 = new int[] {
        2130968715
    };

    /**
     * Thirteen entries.
     */
    public static final int[] T4 = new int[] {
        16842804,
        16843087,
        16843088,
        2130968683,
        2130968983,
        2130968985,
        2130969038,
        2130969155,
        2130969173,
        2130969504,
        2130969769,
        2130969770,
        2130969923
    };

    /**
     * Twenty-nine entries, the same length as a.
     */
    public static final int[] U4 = new int[] {
        16842804,
        16842970,
        16843039,
        16843087,
        16843088,
        16843296,
        16843364,
        2130968645,
        2130968646,
        2130968659,
        2130968672,
        2130968683,
        2130968835,
        2130968916,
        2130968984,
        2130969161,
        2130969165,
        2130969173,
        2130969196,
        2130969264,
        2130969596,
        2130969597,
        2130969648,
        2130969649,
        2130969650,
        2130969776,
        2130969785,
        2130969986,
        2130970001
    };

    /**
     * Ten entries, in two runs of five: 2130968946 to 950 and 952 to 956. The skipped 2130968951
     * appears in N2.
     */
    public static final int[] V4 = new int[] {
        2130968946,
        2130968947,
        2130968948,
        2130968949,
        2130968950,
        2130968952,
        2130968953,
        2130968954,
        2130968955,
        2130968956
    };

    /**
     * Eleven entries. The seven consecutive values 2130968933 to 939 fill indexes 0 to 6.
     */
    public static final int[] g5 = new int[] {
        2130968933,
        2130968934,
        2130968935,
        2130968936,
        2130968937,
        2130968938,
        2130968939,
        2130969663,
        2130969671,
        2130969769,
        2130969770
    };

    /**
     * Eight entries. The first three match R's first three.
     */
    public static final int[] h5 = new int[] {
        16843039,
        16843040,
        16843840,
        2130968683,
        2130968710,
        2130968945,
        2130969663,
        2130969671
    };

    /**
     * Twenty-five entries, indexes 0 to 24.
     */
    public static final int[] n5 = new int[] {
        16842766,
        16842788,
        16843078,
        16843486,
        16843487,
        2130969163,
        2130969164,
        2130969258,
        2130969259,
        2130969446,
        2130969899,
        2130969900,
        2130969905,
        2130969906,
        2130969907,
        2130969911,
        2130969912,
        2130969913,
        2130969917,
        2130969918,
        2130969919,
        2130969954,
        2130969955,
        2130969956,
        2130969961
    };

    /**
     * Three consecutive values, 2130969729 to 731.
     */
    public static final int[] o5 = new int[] {
        2130969729,
        2130969730,
        2130969731
    };

    /**
     * Ten entries, ending with the pair held by Z3.
     */
    public static final int[] p5 = new int[] {
        16843039,
        2130968612,
        2130968648,
        2130968680,
        2130968683,
        2130968684,
        2130969038,
        2130969415,
        2130969663,
        2130969671
    };

    /**
     * Five entries.
     */
    public static final int[] A5 = new int[] {
        16842930,
        16843126,
        16843131,
        16843362,
        2130969567
    };

    /**
     * Two entries. The second is also D7's first.
     */
    public static final int[] B5 = new int[] {
        16842960,
        2130968924
    };

    /**
     * Six entries, matching h element for element.
     */
    public static final int[] C5 = new int[] {
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533
    };

    /**
     * One entry, j's first value.
     */
    public static final int[] D5 = new int[] {
        16843161
    };

    /**
     * One entry.
     */
    public static final int[] E5 = new int[] {
        2130968986
    };

    /**
     * Fourteen entries.
     */
    public static final int[] F5 = new int[] {
        16843044,
        16843045,
        16843074,
        2130969704,
        2130969741,
        2130969791,
        2130969792,
        2130969796,
        2130969908,
        2130969909,
        2130969910,
        2130969953,
        2130969963,
        2130969964
    };

    /**
     * One entry, W3's second value.
     */
    public static final int[] G5 = new int[] {
        2130969987
    };

    /**
     * Three entries.
     */
    public static final int[] I5 = new int[] {
        16842754,
        16842994,
        16843087
    };

    /**
     * Twenty-seven entries. Values run 2130969799 to 820 at indexes 0 to 21, then skip 821 and
     * 824, so index 22 holds 822 and index 26 holds 827.
     */
    public static final int[] J5 = new int[] {
        2130969799,
        2130969800,
        2130969801,
        2130969802,
        2130969803,
        2130969804,
        2130969805,
        2130969806,
        2130969807,
        2130969808,
        2130969809,
        2130969810,
        2130969811,
        2130969812,
        2130969813,
        2130969814,
        2130969815,
        2130969816,
        2130969817,
        2130969818,
        2130969819,
        2130969820,
        2130969822,
        2130969823,
        2130969825,
        2130969826,
        2130969827
    };

    /**
     * Sixteen entries. The last four equal D's last four.
     */
    public static final int[] K5 = new int[] {
        16842901,
        16842902,
        16842903,
        16842904,
        16842906,
        16842907,
        16843105,
        16843106,
        16843107,
        16843108,
        16843692,
        16844165,
        2130969143,
        2130969152,
        2130969832,
        2130969887
    };

    /**
     * One entry.
     */
    public static final int[] Y5 = new int[] {
        2130969882
    };

    /**
     * Seventy-four entries, indexes 0 to 73. It includes the pair held by Z3.
     */
    public static final int[] a6 = new int[] {
        16842766,
        16842906,
        16843039,
        16843071,
        16843088,
        16843095,
        16843098,
        2130968733,
        2130968734,
        2130968735,
        2130968736,
        2130968737,
        2130968738,
        2130968739,
        2130968740,
        2130968741,
        2130968742,
        2130968743,
        2130968957,
        2130968958,
        2130968959,
        2130968960,
        2130968961,
        2130968962,
        2130968965,
        2130968966,
        2130969046,
        2130969047,
        2130969048,
        2130969049,
        2130969050,
        2130969051,
        2130969052,
        2130969053,
        2130969060,
        2130969061,
        2130969062,
        2130969063,
        2130969064,
        2130969065,
        2130969067,
        2130969068,
        2130969071,
        2130969167,
        2130969168,
        2130969169,
        2130969170,
        2130969178,
        2130969179,
        2130969180,
        2130969181,
        2130969540,
        2130969541,
        2130969542,
        2130969543,
        2130969544,
        2130969557,
        2130969558,
        2130969559,
        2130969581,
        2130969582,
        2130969583,
        2130969663,
        2130969671,
        2130969750,
        2130969751,
        2130969752,
        2130969753,
        2130969754,
        2130969755,
        2130969756,
        2130969782,
        2130969783,
        2130969784
    };

    /**
     * Three entries, opening with C's first value.
     */
    public static final int[] v7 = new int[] {
        16842804,
        2130969054,
        2130969055
    };

    /**
     * Thirty entries. The run 2130968927 to 932 also appears in a.
     */
    public static final int[] z7 = new int[] {
        16842927,
        16843072,
        2130968752,
        2130968843,
        2130968844,
        2130968927,
        2130968928,
        2130968929,
        2130968930,
        2130968931,
        2130968932,
        2130969359,
        2130969361,
        2130969416,
        2130969427,
        2130969502,
        2130969503,
        2130969567,
        2130969777,
        2130969779,
        2130969780,
        2130969924,
        2130969928,
        2130969929,
        2130969930,
        2130969931,
        2130969932,
        2130969933,
        2130969935,
        2130969936
    };

    /**
     * Eight entries.
     */
    public static final int[] A7 = new int[] {
        16842804,
        16842904,
        16842965,
        16842998,
        16843071,
        16843072,
        16843087,
        2130968683
    };

    /**
     * Twelve entries. The run 16843552 to 560 fills indexes 0 to 8.
     */
    public static final int[] B7 = new int[] {
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130969965
    };

    /**
     * Eleven entries.
     */
    public static final int[] C7 = new int[] {
        16842960,
        2130968665,
        2130968920,
        2130968921,
        2130969032,
        2130969266,
        2130969492,
        2130969545,
        2130969749,
        2130969966,
        2130969968
    };

    /**
     * Five entries. The last four run 2130969609 to 612.
     */
    public static final int[] D7 = new int[] {
        2130968924,
        2130969609,
        2130969610,
        2130969611,
        2130969612
    };

    /**
     * Five entries.
     */
    public static final int[] E7 = new int[] {
        16842752,
        16842970,
        2130969530,
        2130969533,
        2130969897
    };

    /**
     * Three entries, all also in N2.
     */
    public static final int[] F7 = new int[] {
        16842964,
        2130968683,
        2130968684
    };

    /**
     * One entry.
     */
    public static final int[] G7 = new int[] {
        16842948
    };

    /**
     * Three entries. The last two, 16842994 and 995, are consecutive.
     */
    public static final int[] H7 = new int[] {
        16842960,
        16842994,
        16842995
    };
}
