package app.font;

public class HebrewCharTable {

    /**
     * Maps a base character and up to three combining marks (unused slots are '\u0000')
     * to a table index, or -1 if the combination is unknown.
     */
    public static int hebrewIndex(char c, char variant1, char variant2, char variant3) {
        if (c == '\u05D6') {
            if (variant1 == '\u05B4' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 28;
            }
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 44;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B8' && variant3 == '\u0000') {
                return 52;
            }
            if (variant1 == '\u05B8' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 52;
            }
            if (variant1 == '\u05B6' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 58;
            }
            if (variant1 == '\u05B9' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 69;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B6' && variant3 == '\u0000') {
                return 89;
            }
            if (variant1 == '\u05B6' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 89;
            }
            if (variant1 == '\u05BB' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 160;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05BB' && variant3 == '\u0000') {
                return 160;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B9' && variant3 == '\u0000') {
                return 165;
            }
            if (variant1 == '\u05B9' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 165;
            }
            if (variant1 == '\u05BB' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 250;
            }
            if (variant1 == '\u05B8' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 258;
            }
            if (variant1 == '\u05B7' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 282;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B0' && variant3 == '\u0000') {
                return 299;
            }
            if (variant1 == '\u05B0' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 299;
            }
            if (variant1 == '\u05B0' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 345;
            }
            if (variant1 == '\u05B5' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 363;
            }
        }
        if (c == '\u05D7') {
            if (variant1 == '\u05B8' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 22;
            }
            if (variant1 == '\u05B2' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 57;
            }
            if (variant1 == '\u05B6' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 156;
            }
            if (variant1 == '\u05B4' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 174;
            }
            if (variant1 == '\u05B7' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 208;
            }
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 253;
            }
            if (variant1 == '\u05B9' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 274;
            }
            if (variant1 == '\u05B0' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 294;
            }
            if (variant1 == '\u05B5' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 313;
            }
            if (variant1 == '\u05B1' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 314;
            }
            if (variant1 == '\u05B3' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 356;
            }
            if (variant1 == '\u05BB' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 358;
            }
        }
        if (c == '\u05D4') {
            if (variant1 == '\u05B6' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 8;
            }
            if (variant1 == '\u05B3' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 20;
            }
            if (variant1 == '\u05B0' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 31;
            }
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 53;
            }
            if (variant1 == '\u05B7' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 56;
            }
            if (variant1 == '\u05BC' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 93;
            }
            if (variant1 == '\u05B8' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 184;
            }
            if (variant1 == '\u05B9' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 220;
            }
            if (variant1 == '\u05B4' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 306;
            }
            if (variant1 == '\u05BB' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 346;
            }
            if (variant1 == '\u05B2' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 357;
            }
            if (variant1 == '\u05B5' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 370;
            }
            if (variant1 == '\u05B1' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 372;
            }
        }
        if (c == '\u05D5') {
            if (variant1 == '\u05B4' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 11;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B4' && variant3 == '\u0000') {
                return 11;
            }
            if (variant1 == '\u05B5' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 26;
            }
            if (variant1 == '\u05B2' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 43;
            }
            if (variant1 == '\u05B7' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 104;
            }
            if (variant1 == '\u05B4' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 123;
            }
            if (variant1 == '\u05B0' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 128;
            }
            if (variant1 == '\u05B6' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 136;
            }
            if (variant1 == '\u05B1' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 164;
            }
            if (variant1 == '\u05B3' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 192;
            }
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 202;
            }
            if (variant1 == '\u05BC' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 211;
            }
            if (variant1 == '\u05B8' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 212;
            }
            if (variant1 == '\u05B9' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 246;
            }
            if (variant1 == '\u05BB' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 311;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B8' && variant3 == '\u0000') {
                return 374;
            }
            if (variant1 == '\u05B8' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 374;
            }
        }
        if (c == '\u05D2') {
            if (variant1 == '\u05B0' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 14;
            }
            if (variant1 == '\u05B8' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 131;
            }
            if (variant1 == '\u05B5' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 132;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B5' && variant3 == '\u0000') {
                return 132;
            }
            if (variant1 == '\u05B7' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 137;
            }
            if (variant1 == '\u05B5' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 152;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B4' && variant3 == '\u0000') {
                return 169;
            }
            if (variant1 == '\u05B4' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 169;
            }
            if (variant1 == '\u05B4' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 176;
            }
            if (variant1 == '\u05B8' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 182;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B8' && variant3 == '\u0000') {
                return 182;
            }
            if (variant1 == '\u05B8' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 189;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B8' && variant3 == '\u0000') {
                return 189;
            }
            if (variant1 == '\u05B6' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 232;
            }
            if (variant1 == '\u05B0' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 233;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B0' && variant3 == '\u0000') {
                return 233;
            }
            if (variant1 == '\u05BB' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 245;
            }
            if (variant1 == '\u05BC' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 292;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B6' && variant3 == '\u0000') {
                return 318;
            }
            if (variant1 == '\u05B6' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 318;
            }
            if (variant1 == '\u05B9' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 323;
            }
            if (variant1 == '\u05BB' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 327;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05BB' && variant3 == '\u0000') {
                return 327;
            }
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 348;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B7' && variant3 == '\u0000') {
                return 352;
            }
            if (variant1 == '\u05B7' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 352;
            }
            if (variant1 == '\u05B9' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 369;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B9' && variant3 == '\u0000') {
                return 369;
            }
        }
        if (c == '\u05D3') {
            if (variant1 == '\u05B0' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 12;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B6' && variant3 == '\u0000') {
                return 25;
            }
            if (variant1 == '\u05B6' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 25;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B0' && variant3 == '\u0000') {
                return 61;
            }
            if (variant1 == '\u05B0' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 61;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B9' && variant3 == '\u0000') {
                return 71;
            }
            if (variant1 == '\u05B9' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 71;
            }
            if (variant1 == '\u05B8' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 81;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B4' && variant3 == '\u0000') {
                return 84;
            }
            if (variant1 == '\u05B4' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 84;
            }
            if (variant1 == '\u05B9' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 86;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B5' && variant3 == '\u0000') {
                return 92;
            }
            if (variant1 == '\u05B5' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 92;
            }
            if (variant1 == '\u05B4' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 109;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05BB' && variant3 == '\u0000') {
                return 117;
            }
            if (variant1 == '\u05BB' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 117;
            }
            if (variant1 == '\u05BB' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 228;
            }
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 236;
            }
            if (variant1 == '\u05BC' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 239;
            }
            if (variant1 == '\u05B7' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 248;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B8' && variant3 == '\u0000') {
                return 265;
            }
            if (variant1 == '\u05B8' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 265;
            }
            if (variant1 == '\u05B6' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 283;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B7' && variant3 == '\u0000') {
                return 337;
            }
            if (variant1 == '\u05B7' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 337;
            }
            if (variant1 == '\u05B5' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 351;
            }
        }
        if (c == '\u05D0') {
            if (variant1 == '\u05B9' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 16;
            }
            if (variant1 == '\u05B6' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 50;
            }
            if (variant1 == '\u05B5' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 51;
            }
            if (variant1 == '\u05B8' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 129;
            }
            if (variant1 == '\u05B7' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 263;
            }
            if (variant1 == '\u05B1' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 271;
            }
            if (variant1 == '\u05B2' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 308;
            }
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 309;
            }
            if (variant1 == '\u05B3' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 317;
            }
            if (variant1 == '\u05B4' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 353;
            }
            if (variant1 == '\u05BB' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 361;
            }
        }
        if (c == '\u05D1') {
            if (variant1 == '\u05B4' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 18;
            }
            if (variant1 == '\u05B5' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 19;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B6' && variant3 == '\u0000') {
                return 46;
            }
            if (variant1 == '\u05B6' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 46;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B0' && variant3 == '\u0000') {
                return 75;
            }
            if (variant1 == '\u05B0' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 75;
            }
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 97;
            }
            if (variant1 == '\u05B9' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 112;
            }
            if (variant1 == '\u05B0' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 143;
            }
            if (variant1 == '\u05BC' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 144;
            }
            if (variant1 == '\u05B7' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 181;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B7' && variant3 == '\u0000') {
                return 191;
            }
            if (variant1 == '\u05B7' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 191;
            }
            if (variant1 == '\u05B6' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 216;
            }
            if (variant1 == '\u05B8' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 223;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B8' && variant3 == '\u0000') {
                return 264;
            }
            if (variant1 == '\u05B8' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 264;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B9' && variant3 == '\u0000') {
                return 268;
            }
            if (variant1 == '\u05B9' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 268;
            }
            if (variant1 == '\u05BB' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 280;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05BB' && variant3 == '\u0000') {
                return 281;
            }
            if (variant1 == '\u05BB' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 281;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B5' && variant3 == '\u0000') {
                return 295;
            }
            if (variant1 == '\u05B5' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 295;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B4' && variant3 == '\u0000') {
                return 322;
            }
            if (variant1 == '\u05B4' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 322;
            }
        }
        if (c == '\u05DE') {
            if (variant1 == '\u05B7' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 9;
            }
            if (variant1 == '\u05B0' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 70;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B0' && variant3 == '\u0000') {
                return 70;
            }
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 77;
            }
            if (variant1 == '\u05BB' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 95;
            }
            if (variant1 == '\u05B6' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 98;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B6' && variant3 == '\u0000') {
                return 98;
            }
            if (variant1 == '\u05B6' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 114;
            }
            if (variant1 == '\u05BB' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 121;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05BB' && variant3 == '\u0000') {
                return 121;
            }
            if (variant1 == '\u05B8' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 133;
            }
            if (variant1 == '\u05B9' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 151;
            }
            if (variant1 == '\u05B4' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 159;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B4' && variant3 == '\u0000') {
                return 159;
            }
            if (variant1 == '\u05B7' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 167;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B7' && variant3 == '\u0000') {
                return 167;
            }
            if (variant1 == '\u05B9' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 175;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B9' && variant3 == '\u0000') {
                return 175;
            }
            if (variant1 == '\u05BC' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 206;
            }
            if (variant1 == '\u05B4' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 240;
            }
            if (variant1 == '\u05B5' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 277;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B5' && variant3 == '\u0000') {
                return 277;
            }
            if (variant1 == '\u05B0' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 287;
            }
            if (variant1 == '\u05B5' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 296;
            }
            if (variant1 == '\u05B8' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 324;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B8' && variant3 == '\u0000') {
                return 324;
            }
        }
        if (c == '\u05DF') {
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 234;
            }
            if (variant1 == '\u05B8' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 254;
            }
        }
        if (c == '\u05DC') {
            if (variant1 == '\u05B6' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 3;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B4' && variant3 == '\u0000') {
                return 49;
            }
            if (variant1 == '\u05B4' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 49;
            }
            if (variant1 == '\u05BC' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 62;
            }
            if (variant1 == '\u05B5' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 78;
            }
            if (variant1 == '\u05B8' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 94;
            }
            if (variant1 == '\u05B8' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 108;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B8' && variant3 == '\u0000') {
                return 108;
            }
            if (variant1 == '\u05B9' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 171;
            }
            if (variant1 == '\u05B0' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 213;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B0' && variant3 == '\u0000') {
                return 213;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B5' && variant3 == '\u0000') {
                return 243;
            }
            if (variant1 == '\u05B5' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 243;
            }
            if (variant1 == '\u05B7' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 269;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B6' && variant3 == '\u0000') {
                return 279;
            }
            if (variant1 == '\u05B6' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 279;
            }
            if (variant1 == '\u05B7' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 290;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B7' && variant3 == '\u0000') {
                return 290;
            }
            if (variant1 == '\u05B4' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 298;
            }
            if (variant1 == '\u05BB' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 302;
            }
            if (variant1 == '\u05B0' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 303;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B9' && variant3 == '\u0000') {
                return 316;
            }
            if (variant1 == '\u05B9' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 316;
            }
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 320;
            }
        }
        if (c == '\u05DD') {
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 106;
            }
        }
        if (c == '\u05DA') {
            if (variant1 == '\u05B0' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 60;
            }
            if (variant1 == '\u05B0' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 193;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B0' && variant3 == '\u0000') {
                return 193;
            }
            if (variant1 == '\u05B8' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 260;
            }
            if (variant1 == '\u05B8' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 330;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B8' && variant3 == '\u0000') {
                return 330;
            }
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 368;
            }
        }
        if (c == '\u05DB') {
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 1;
            }
            if (variant1 == '\u05B4' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 5;
            }
            if (variant1 == '\u05B0' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 30;
            }
            if (variant1 == '\u05B8' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 68;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B7' && variant3 == '\u0000') {
                return 74;
            }
            if (variant1 == '\u05B7' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 74;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B5' && variant3 == '\u0000') {
                return 127;
            }
            if (variant1 == '\u05B5' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 127;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B4' && variant3 == '\u0000') {
                return 166;
            }
            if (variant1 == '\u05B4' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 166;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B9' && variant3 == '\u0000') {
                return 198;
            }
            if (variant1 == '\u05B9' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 198;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05BB' && variant3 == '\u0000') {
                return 217;
            }
            if (variant1 == '\u05BB' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 217;
            }
            if (variant1 == '\u05B9' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 222;
            }
            if (variant1 == '\u05BB' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 255;
            }
            if (variant1 == '\u05B6' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 284;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B0' && variant3 == '\u0000') {
                return 335;
            }
            if (variant1 == '\u05B0' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 335;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B8' && variant3 == '\u0000') {
                return 344;
            }
            if (variant1 == '\u05B8' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 344;
            }
            if (variant1 == '\u05B5' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 349;
            }
            if (variant1 == '\u05B7' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 350;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B6' && variant3 == '\u0000') {
                return 360;
            }
            if (variant1 == '\u05B6' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 360;
            }
            if (variant1 == '\u05BC' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 365;
            }
        }
        if (c == '\u05D8') {
            if (variant1 == '\u05B8' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 15;
            }
            if (variant1 == '\u05B6' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 38;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B9' && variant3 == '\u0000') {
                return 65;
            }
            if (variant1 == '\u05B9' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 65;
            }
            if (variant1 == '\u05B8' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 72;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B8' && variant3 == '\u0000') {
                return 72;
            }
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 83;
            }
            if (variant1 == '\u05B9' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 120;
            }
            if (variant1 == '\u05B0' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 140;
            }
            if (variant1 == '\u05BB' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 145;
            }
            if (variant1 == '\u05B4' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 148;
            }
            if (variant1 == '\u05B5' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 186;
            }
            if (variant1 == '\u05B5' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 190;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B5' && variant3 == '\u0000') {
                return 190;
            }
            if (variant1 == '\u05B7' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 196;
            }
            if (variant1 == '\u05B0' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 247;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B0' && variant3 == '\u0000') {
                return 247;
            }
            if (variant1 == '\u05B4' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 259;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B4' && variant3 == '\u0000') {
                return 259;
            }
            if (variant1 == '\u05B7' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 307;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B7' && variant3 == '\u0000') {
                return 307;
            }
            if (variant1 == '\u05BC' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 354;
            }
        }
        if (c == '\u05D9') {
            if (variant1 == '\u05B5' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 6;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B5' && variant3 == '\u0000') {
                return 6;
            }
            if (variant1 == '\u05B6' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 13;
            }
            if (variant1 == '\u05BC' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 23;
            }
            if (variant1 == '\u05B4' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 32;
            }
            if (variant1 == '\u05BB' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 54;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05BB' && variant3 == '\u0000') {
                return 54;
            }
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 99;
            }
            if (variant1 == '\u05BB' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 111;
            }
            if (variant1 == '\u05B0' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 126;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B0' && variant3 == '\u0000') {
                return 126;
            }
            if (variant1 == '\u05B8' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 142;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B8' && variant3 == '\u0000') {
                return 142;
            }
            if (variant1 == '\u05B0' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 177;
            }
            if (variant1 == '\u05B6' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 197;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B6' && variant3 == '\u0000') {
                return 197;
            }
            if (variant1 == '\u05B7' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 224;
            }
            if (variant1 == '\u05B7' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 237;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B7' && variant3 == '\u0000') {
                return 237;
            }
            if (variant1 == '\u05B4' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 270;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B4' && variant3 == '\u0000') {
                return 270;
            }
            if (variant1 == '\u05B5' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 289;
            }
            if (variant1 == '\u05B9' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 297;
            }
            if (variant1 == '\u05B8' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 310;
            }
            if (variant1 == '\u05B9' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 329;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B9' && variant3 == '\u0000') {
                return 329;
            }
        }
        if (c == ']') {
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 209;
            }
        }
        if (c == '[') {
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 36;
            }
        }
        if (c == '"') {
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 371;
            }
        }
        if (c == '!') {
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 67;
            }
        }
        if (c == '\'') {
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 63;
            }
        }
        if (c == '(') {
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 343;
            }
        }
        if (c == ')') {
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 367;
            }
        }
        if (c == '.') {
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 80;
            }
        }
        if (c == ',') {
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 2;
            }
        }
        if (c == '\u05E5') {
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 266;
            }
        }
        if (c == '\u05E4') {
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 0;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05BB' && variant3 == '\u0000') {
                return 41;
            }
            if (variant1 == '\u05BB' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 41;
            }
            if (variant1 == '\u05B8' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 73;
            }
            if (variant1 == '\u05B7' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 102;
            }
            if (variant1 == '\u05B9' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 107;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B4' && variant3 == '\u0000') {
                return 155;
            }
            if (variant1 == '\u05B4' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 155;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B6' && variant3 == '\u0000') {
                return 179;
            }
            if (variant1 == '\u05B6' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 179;
            }
            if (variant1 == '\u05B6' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 194;
            }
            if (variant1 == '\u05BB' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 207;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B8' && variant3 == '\u0000') {
                return 215;
            }
            if (variant1 == '\u05B8' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 215;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B0' && variant3 == '\u0000') {
                return 226;
            }
            if (variant1 == '\u05B0' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 226;
            }
            if (variant1 == '\u05B5' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 291;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B7' && variant3 == '\u0000') {
                return 326;
            }
            if (variant1 == '\u05B7' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 326;
            }
            if (variant1 == '\u05BC' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 328;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B5' && variant3 == '\u0000') {
                return 339;
            }
            if (variant1 == '\u05B5' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 339;
            }
            if (variant1 == '\u05B4' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 340;
            }
            if (variant1 == '\u05B0' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 362;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B9' && variant3 == '\u0000') {
                return 366;
            }
            if (variant1 == '\u05B9' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 366;
            }
        }
        if (c == '\uFFFD') {
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 153;
            }
        }
        if (c == '\u05E7') {
            if (variant1 == '\u05B6' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 47;
            }
            if (variant1 == '\u05B0' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 66;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B0' && variant3 == '\u0000') {
                return 66;
            }
            if (variant1 == '\u05B7' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 85;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B9' && variant3 == '\u0000') {
                return 119;
            }
            if (variant1 == '\u05B9' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 119;
            }
            if (variant1 == '\u05B8' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 147;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B8' && variant3 == '\u0000') {
                return 147;
            }
            if (variant1 == '\u05B9' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 158;
            }
            if (variant1 == '\u05B8' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 168;
            }
            if (variant1 == '\u05B7' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 170;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B7' && variant3 == '\u0000') {
                return 170;
            }
            if (variant1 == '\u05B4' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 178;
            }
            if (variant1 == '\u05B0' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 214;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B6' && variant3 == '\u0000') {
                return 219;
            }
            if (variant1 == '\u05B6' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 219;
            }
            if (variant1 == '\u05B5' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 227;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B5' && variant3 == '\u0000') {
                return 227;
            }
            if (variant1 == '\u05BB' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 242;
            }
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 300;
            }
            if (variant1 == '\u05B5' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 333;
            }
            if (variant1 == '\u05BC' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 355;
            }
        }
        if (c == '\u05E6') {
            if (variant1 == '\u05BB' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 29;
            }
            if (variant1 == '\u05B6' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 79;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B4' && variant3 == '\u0000') {
                return 118;
            }
            if (variant1 == '\u05B4' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 118;
            }
            if (variant1 == '\u05B8' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 139;
            }
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 161;
            }
            if (variant1 == '\u05B0' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 163;
            }
            if (variant1 == '\u05B5' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 180;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B5' && variant3 == '\u0000') {
                return 180;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B7' && variant3 == '\u0000') {
                return 185;
            }
            if (variant1 == '\u05B7' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 185;
            }
            if (variant1 == '\u05B4' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 201;
            }
            if (variant1 == '\u05B9' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 204;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B8' && variant3 == '\u0000') {
                return 238;
            }
            if (variant1 == '\u05B8' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 238;
            }
            if (variant1 == '\u05B7' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 252;
            }
            if (variant1 == '\u05BC' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 273;
            }
            if (variant1 == '\u05B5' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 278;
            }
        }
        if (c == '\u05E1') {
            if (variant1 == '\u05B6' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 24;
            }
            if (variant1 == '\u05B7' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 34;
            }
            if (variant1 == '\u05B8' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 39;
            }
            if (variant1 == '\u05B7' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 48;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B7' && variant3 == '\u0000') {
                return 48;
            }
            if (variant1 == '\u05B8' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 88;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B8' && variant3 == '\u0000') {
                return 88;
            }
            if (variant1 == '\u05B4' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 116;
            }
            if (variant1 == '\u05B5' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 141;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B0' && variant3 == '\u0000') {
                return 229;
            }
            if (variant1 == '\u05B0' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 229;
            }
            if (variant1 == '\u05BB' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 272;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B4' && variant3 == '\u0000') {
                return 275;
            }
            if (variant1 == '\u05B4' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 275;
            }
            if (variant1 == '\u05BB' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 301;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05BB' && variant3 == '\u0000') {
                return 301;
            }
            if (variant1 == '\u05B0' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 336;
            }
            if (variant1 == '\u05B9' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 342;
            }
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 347;
            }
        }
        if (c == '\u05E0') {
            if (variant1 == '\u05B8' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 4;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B8' && variant3 == '\u0000') {
                return 4;
            }
            if (variant1 == '\u05B7' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 64;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B7' && variant3 == '\u0000') {
                return 64;
            }
            if (variant1 == '\u05B6' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 76;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B6' && variant3 == '\u0000') {
                return 87;
            }
            if (variant1 == '\u05B6' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 87;
            }
            if (variant1 == '\u05B4' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 122;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B4' && variant3 == '\u0000') {
                return 122;
            }
            if (variant1 == '\u05B0' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 125;
            }
            if (variant1 == '\u05B7' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 135;
            }
            if (variant1 == '\u05B5' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 138;
            }
            if (variant1 == '\u05B8' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 172;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B9' && variant3 == '\u0000') {
                return 183;
            }
            if (variant1 == '\u05B9' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 183;
            }
            if (variant1 == '\u05B9' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 195;
            }
            if (variant1 == '\u05B0' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 218;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B0' && variant3 == '\u0000') {
                return 218;
            }
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 256;
            }
            if (variant1 == '\u05BC' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 261;
            }
            if (variant1 == '\u05B5' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 285;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B5' && variant3 == '\u0000') {
                return 285;
            }
            if (variant1 == '\u05B4' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 304;
            }
            if (variant1 == '\u05BB' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 331;
            }
        }
        if (c == '\u05E3') {
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 341;
            }
        }
        if (c == '\u05E2') {
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 110;
            }
            if (variant1 == '\u05B0' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 113;
            }
            if (variant1 == '\u05B7' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 124;
            }
            if (variant1 == '\u05B5' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 149;
            }
            if (variant1 == '\u05BB' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 199;
            }
            if (variant1 == '\u05B2' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 203;
            }
            if (variant1 == '\u05B6' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 221;
            }
            if (variant1 == '\u05B8' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 225;
            }
            if (variant1 == '\u05B9' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 230;
            }
            if (variant1 == '\u05B1' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 251;
            }
            if (variant1 == '\u05B4' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 262;
            }
            if (variant1 == '\u05B3' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 334;
            }
        }
        if (c == ':') {
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 42;
            }
        }
        if (c == '\u05E9') {
            if (variant1 == '\u05C2' && variant2 == '\u05B0' && variant3 == '\u0000') {
                return 17;
            }
            if (variant1 == '\u05B0' && variant2 == '\u05C2' && variant3 == '\u0000') {
                return 17;
            }
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 21;
            }
            if (variant1 == '\u05C2' && variant2 == '\u05BC' && variant3 == '\u05B6') {
                return 33;
            }
            if (variant1 == '\u05C2' && variant2 == '\u05B6' && variant3 == '\u05BC') {
                return 33;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05C2' && variant3 == '\u05B6') {
                return 33;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B6' && variant3 == '\u05C2') {
                return 33;
            }
            if (variant1 == '\u05B6' && variant2 == '\u05C2' && variant3 == '\u05BC') {
                return 33;
            }
            if (variant1 == '\u05B6' && variant2 == '\u05BC' && variant3 == '\u05C2') {
                return 33;
            }
            if (variant1 == '\u05C1' && variant2 == '\u05B9' && variant3 == '\u05BC') {
                return 40;
            }
            if (variant1 == '\u05C1' && variant2 == '\u05BC' && variant3 == '\u05B9') {
                return 40;
            }
            if (variant1 == '\u05B9' && variant2 == '\u05C1' && variant3 == '\u05BC') {
                return 40;
            }
            if (variant1 == '\u05B9' && variant2 == '\u05BC' && variant3 == '\u05C1') {
                return 40;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05C1' && variant3 == '\u05B9') {
                return 40;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B9' && variant3 == '\u05C1') {
                return 40;
            }
            if (variant1 == '\u05C1' && variant2 == '\u05B7' && variant3 == '\u0000') {
                return 55;
            }
            if (variant1 == '\u05B7' && variant2 == '\u05C1' && variant3 == '\u0000') {
                return 55;
            }
            if (variant1 == '\u05C2' && variant2 == '\u05B7' && variant3 == '\u0000') {
                return 59;
            }
            if (variant1 == '\u05B7' && variant2 == '\u05C2' && variant3 == '\u0000') {
                return 59;
            }
            if (variant1 == '\u05C2' && variant2 == '\u05B8' && variant3 == '\u0000') {
                return 90;
            }
            if (variant1 == '\u05B8' && variant2 == '\u05C2' && variant3 == '\u0000') {
                return 90;
            }
            if (variant1 == '\u05C1' && variant2 == '\u05B6' && variant3 == '\u05BC') {
                return 100;
            }
            if (variant1 == '\u05C1' && variant2 == '\u05BC' && variant3 == '\u05B6') {
                return 100;
            }
            if (variant1 == '\u05B6' && variant2 == '\u05C1' && variant3 == '\u05BC') {
                return 100;
            }
            if (variant1 == '\u05B6' && variant2 == '\u05BC' && variant3 == '\u05C1') {
                return 100;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05C1' && variant3 == '\u05B6') {
                return 100;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B6' && variant3 == '\u05C1') {
                return 100;
            }
            if (variant1 == '\u05C1' && variant2 == '\u05B9' && variant3 == '\u0000') {
                return 101;
            }
            if (variant1 == '\u05B9' && variant2 == '\u05C1' && variant3 == '\u0000') {
                return 101;
            }
            if (variant1 == '\u05C2' && variant2 == '\u05BB' && variant3 == '\u0000') {
                return 103;
            }
            if (variant1 == '\u05BB' && variant2 == '\u05C2' && variant3 == '\u0000') {
                return 103;
            }
            if (variant1 == '\u05C2' && variant2 == '\u05B8' && variant3 == '\u05BC') {
                return 134;
            }
            if (variant1 == '\u05C2' && variant2 == '\u05BC' && variant3 == '\u05B8') {
                return 134;
            }
            if (variant1 == '\u05B8' && variant2 == '\u05C2' && variant3 == '\u05BC') {
                return 134;
            }
            if (variant1 == '\u05B8' && variant2 == '\u05BC' && variant3 == '\u05C2') {
                return 134;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05C2' && variant3 == '\u05B8') {
                return 134;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B8' && variant3 == '\u05C2') {
                return 134;
            }
            if (variant1 == '\u05C1' && variant2 == '\u05B0' && variant3 == '\u0000') {
                return 150;
            }
            if (variant1 == '\u05B0' && variant2 == '\u05C1' && variant3 == '\u0000') {
                return 150;
            }
            if (variant1 == '\u05C1' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 154;
            }
            if (variant1 == '\u05C1' && variant2 == '\u05B7' && variant3 == '\u05BC') {
                return 173;
            }
            if (variant1 == '\u05C1' && variant2 == '\u05BC' && variant3 == '\u05B7') {
                return 173;
            }
            if (variant1 == '\u05B7' && variant2 == '\u05C1' && variant3 == '\u05BC') {
                return 173;
            }
            if (variant1 == '\u05B7' && variant2 == '\u05BC' && variant3 == '\u05C1') {
                return 173;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05C1' && variant3 == '\u05B7') {
                return 173;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B7' && variant3 == '\u05C1') {
                return 173;
            }
            if (variant1 == '\u05C1' && variant2 == '\u05B6' && variant3 == '\u0000') {
                return 187;
            }
            if (variant1 == '\u05B6' && variant2 == '\u05C1' && variant3 == '\u0000') {
                return 187;
            }
            if (variant1 == '\u05C1' && variant2 == '\u05B8' && variant3 == '\u05BC') {
                return 188;
            }
            if (variant1 == '\u05C1' && variant2 == '\u05BC' && variant3 == '\u05B8') {
                return 188;
            }
            if (variant1 == '\u05B8' && variant2 == '\u05C1' && variant3 == '\u05BC') {
                return 188;
            }
            if (variant1 == '\u05B8' && variant2 == '\u05BC' && variant3 == '\u05C1') {
                return 188;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05C1' && variant3 == '\u05B8') {
                return 188;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B8' && variant3 == '\u05C1') {
                return 188;
            }
            if (variant1 == '\u05C2' && variant2 == '\u05B7' && variant3 == '\u05BC') {
                return 200;
            }
            if (variant1 == '\u05C2' && variant2 == '\u05BC' && variant3 == '\u05B7') {
                return 200;
            }
            if (variant1 == '\u05B7' && variant2 == '\u05C2' && variant3 == '\u05BC') {
                return 200;
            }
            if (variant1 == '\u05B7' && variant2 == '\u05BC' && variant3 == '\u05C2') {
                return 200;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05C2' && variant3 == '\u05B7') {
                return 200;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B7' && variant3 == '\u05C2') {
                return 200;
            }
            if (variant1 == '\u05C1' && variant2 == '\u05B4' && variant3 == '\u05BC') {
                return 210;
            }
            if (variant1 == '\u05C1' && variant2 == '\u05BC' && variant3 == '\u05B4') {
                return 210;
            }
            if (variant1 == '\u05B4' && variant2 == '\u05C1' && variant3 == '\u05BC') {
                return 210;
            }
            if (variant1 == '\u05B4' && variant2 == '\u05BC' && variant3 == '\u05C1') {
                return 210;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05C1' && variant3 == '\u05B4') {
                return 210;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B4' && variant3 == '\u05C1') {
                return 210;
            }
            if (variant1 == '\u05C2' && variant2 == '\u05B6' && variant3 == '\u0000') {
                return 231;
            }
            if (variant1 == '\u05B6' && variant2 == '\u05C2' && variant3 == '\u0000') {
                return 231;
            }
            if (variant1 == '\u05C2' && variant2 == '\u05B5' && variant3 == '\u0000') {
                return 235;
            }
            if (variant1 == '\u05B5' && variant2 == '\u05C2' && variant3 == '\u0000') {
                return 235;
            }
            if (variant1 == '\u05C1' && variant2 == '\u05BB' && variant3 == '\u0000') {
                return 249;
            }
            if (variant1 == '\u05BB' && variant2 == '\u05C1' && variant3 == '\u0000') {
                return 249;
            }
            if (variant1 == '\u05C1' && variant2 == '\u05B8' && variant3 == '\u0000') {
                return 276;
            }
            if (variant1 == '\u05B8' && variant2 == '\u05C1' && variant3 == '\u0000') {
                return 276;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05C1' && variant3 == '\u05BB') {
                return 286;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05BB' && variant3 == '\u05C1') {
                return 286;
            }
            if (variant1 == '\u05C1' && variant2 == '\u05BC' && variant3 == '\u05BB') {
                return 286;
            }
            if (variant1 == '\u05C1' && variant2 == '\u05BB' && variant3 == '\u05BC') {
                return 286;
            }
            if (variant1 == '\u05BB' && variant2 == '\u05BC' && variant3 == '\u05C1') {
                return 286;
            }
            if (variant1 == '\u05BB' && variant2 == '\u05C1' && variant3 == '\u05BC') {
                return 286;
            }
            if (variant1 == '\u05C1' && variant2 == '\u05B0' && variant3 == '\u05BC') {
                return 305;
            }
            if (variant1 == '\u05C1' && variant2 == '\u05BC' && variant3 == '\u05B0') {
                return 305;
            }
            if (variant1 == '\u05B0' && variant2 == '\u05C1' && variant3 == '\u05BC') {
                return 305;
            }
            if (variant1 == '\u05B0' && variant2 == '\u05BC' && variant3 == '\u05C1') {
                return 305;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05C1' && variant3 == '\u05B0') {
                return 305;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B0' && variant3 == '\u05C1') {
                return 305;
            }
            if (variant1 == '\u05C1' && variant2 == '\u05B5' && variant3 == '\u05BC') {
                return 321;
            }
            if (variant1 == '\u05C1' && variant2 == '\u05BC' && variant3 == '\u05B5') {
                return 321;
            }
            if (variant1 == '\u05B5' && variant2 == '\u05C1' && variant3 == '\u05BC') {
                return 321;
            }
            if (variant1 == '\u05B5' && variant2 == '\u05BC' && variant3 == '\u05C1') {
                return 321;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05C1' && variant3 == '\u05B5') {
                return 321;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B5' && variant3 == '\u05C1') {
                return 321;
            }
            if (variant1 == '\u05C2' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 325;
            }
            if (variant1 == '\u05C1' && variant2 == '\u05B4' && variant3 == '\u0000') {
                return 332;
            }
            if (variant1 == '\u05B4' && variant2 == '\u05C1' && variant3 == '\u0000') {
                return 332;
            }
            if (variant1 == '\u05C2' && variant2 == '\u05B4' && variant3 == '\u0000') {
                return 359;
            }
            if (variant1 == '\u05B4' && variant2 == '\u05C2' && variant3 == '\u0000') {
                return 359;
            }
            if (variant1 == '\u05C1' && variant2 == '\u05B5' && variant3 == '\u0000') {
                return 364;
            }
            if (variant1 == '\u05B5' && variant2 == '\u05C1' && variant3 == '\u0000') {
                return 364;
            }
        }
        if (c == '\u05E8') {
            if (variant1 == '\u05B8' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 10;
            }
            if (variant1 == '\u05BB' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 27;
            }
            if (variant1 == '\u05B6' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 35;
            }
            if (variant1 == '\u05B4' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 115;
            }
            if (variant1 == '\u05B7' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 146;
            }
            if (variant1 == '\u05B0' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 157;
            }
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 241;
            }
            if (variant1 == '\u05B9' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 257;
            }
            if (variant1 == '\u05B5' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 315;
            }
        }
        if (c == '\u05EA') {
            if (variant1 == '\u05BC' && variant2 == '\u05B0' && variant3 == '\u0000') {
                return 7;
            }
            if (variant1 == '\u05B0' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 7;
            }
            if (variant1 == '\u0000' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 37;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B8' && variant3 == '\u0000') {
                return 45;
            }
            if (variant1 == '\u05B8' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 45;
            }
            if (variant1 == '\u05B4' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 82;
            }
            if (variant1 == '\u05B6' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 91;
            }
            if (variant1 == '\u05BB' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 96;
            }
            if (variant1 == '\u05B7' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 105;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B5' && variant3 == '\u0000') {
                return 130;
            }
            if (variant1 == '\u05B5' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 130;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B9' && variant3 == '\u0000') {
                return 162;
            }
            if (variant1 == '\u05B9' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 162;
            }
            if (variant1 == '\u05B8' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 205;
            }
            if (variant1 == '\u05B9' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 244;
            }
            if (variant1 == '\u05B5' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 267;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B7' && variant3 == '\u0000') {
                return 288;
            }
            if (variant1 == '\u05B7' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 288;
            }
            if (variant1 == '\u05BC' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 293;
            }
            if (variant1 == '\u05B0' && variant2 == '\u0000' && variant3 == '\u0000') {
                return 312;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B6' && variant3 == '\u0000') {
                return 319;
            }
            if (variant1 == '\u05B6' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 319;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05B4' && variant3 == '\u0000') {
                return 338;
            }
            if (variant1 == '\u05B4' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 338;
            }
            if (variant1 == '\u05BC' && variant2 == '\u05BB' && variant3 == '\u0000') {
                return 373;
            }
            if (variant1 == '\u05BB' && variant2 == '\u05BC' && variant3 == '\u0000') {
                return 373;
            }
        }
        return -1;
    }

}
