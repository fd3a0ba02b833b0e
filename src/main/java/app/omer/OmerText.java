/*
 * Builds the wording for each day from 1 to 49 of a seven-week count and picks per-day tokens from
 * raw text resources. The count comes in three forms: from Android string resources, in hard-coded
 * transliteration, and as an English sentence. The int nusach selects the variant, mainly where
 * the LaOmer or BaOmer suffix goes. markDayInText copies a text into a StringBuilder and calls the
 * mark helpers in turn, each wrapping a span in U+0011 and U+0012 markers. Apart from the static
 * preferenceReader, nothing is shared between calls.
 */
package app.omer;

import android.content.SharedPreferences;
import android.content.res.Resources;

import prefs.PrefsReader;

import com.altevan.tizkor.sefira.activity.HomeActivity;
import com.altevan.tizkor.sefira.full.R;

public class OmerText {

    /**
     * Splits the klam resource on single spaces and returns token day-1, so day 1 gives token 0.
     * day must lie between 1 and the token count, or the array access throws.
     */
    public static String getKlamWord(int day, Resources res) {
        String wholeKlam = HomeActivity.readRawResource(res, R.raw.klam);
        String[] klamArray = wholeKlam.split(" ");

        return HomeActivity.stripNiqqud(klamArray[day - 1]);
    }

    public static String getKpasLetter(int day, Resources res) {
        String wholeKpas = HomeActivity.readRawResource(res, R.raw.kpas);
        // Spaces are removed before indexing, so charAt(day-1) counts only letters. stripNiqqud
        // runs before indexing too, so the characters it removes are not counted either.
        wholeKpas = wholeKpas.replace(" ", "");
        wholeKpas = HomeActivity.stripNiqqud(wholeKpas);

        return Character.toString(wholeKpas.charAt(day - 1));
    }

    public static String getKanaText(int day, Resources res) {
        String wholeKana = HomeActivity.readRawResource(res, R.raw.kana);
        String[] kanaArray = wholeKana.split(" ");
        String text;

        // Every seventh day takes two tokens, and each completed week shifts later days by one.
        // Day 7 gives newDay 8 and joins tokens 6 and 7. Day 8 takes token 8+1-1=8, and day 14
        // joins tokens 14 and 15.
        if (day%7 == 0) {
            int newDay = day + day / 7;
            text = kanaArray[newDay-2] + " " + kanaArray[newDay-1];
        } else {
            text = kanaArray[day + day/7 - 1];
        }

        return HomeActivity.stripNiqqud(text);
    }

    /**
     * Skips lines newlines from dayStart, so index ends just after the last one skipped, then
     * marks word number words on that line. If there are too few newlines, nothing is marked.
     */
    public static void markWordInLine(StringBuilder buffer, int dayStart, int lines, int words) {
        int index = dayStart;
        for (int i = 0; i != lines; i++) {
            index = buffer.indexOf("\n", index);

            if (index == -1)
                return;

            index++;
        }

        markFirstWord(buffer, index, words);
    }


    /**
     * Skips words spaces from dayStart, then ends the span at the next space, newline or period
     * outside parentheses. A ')' clears the flag whatever came before, so nesting is not tracked.
     * If there are too few spaces, the method returns without inserting.
     */
    public static void markFirstWord(StringBuilder buffer, int dayStart, int words) {
        int index = dayStart;
        for (int i = 0; i != words; i++) {
            index = buffer.indexOf(" ", index);

            if (index == -1)
                return;

            index++;
        }

        int end = index;
        int len = buffer.length();
        boolean bracketsOpen = false;
        for (; end < len; end++) {
            char c = buffer.charAt(end);
            if (c == '(')
                bracketsOpen = true;
            if (c == ')')
                bracketsOpen = false;
            if (!bracketsOpen && (c == ' ' || c == '\n' || c == '.'))
                break;
        }

        // The closing marker goes in first because inserting at index first would shift end one
        // place to the right.
        buffer.insert(end, (char)0x12); // U+12
        buffer.insert(index, (char)0x11); // U+11
    }

    /**
     * After periods periods, moves forward to the words-th base character. Hebrew points (U+05B0
     * to U+05C7), spaces and existing markers are not counted. Enough countable characters must
     * follow, otherwise charAt throws StringIndexOutOfBoundsException.
     */
    public static void markWordAfterPeriods(StringBuilder buffer, int dayStart, int periods, int words) {
        int index = dayStart;
        for (int i = 0; i != periods; i++) {
            index = buffer.indexOf(".", index);

            if (index == -1)
                return;

            index++;
        }

        int counter = 0;
        while (counter != words) {
            char c = buffer.charAt(index++);

            // Skipping U+0011 and U+0012 here keeps the count stable when earlier calls have
            // already inserted markers in the same buffer.
            if (!((c >= 0x05b0 && c <= 0x05c7) || (c == 0x11) || (c == 0x12) || (c == ' ')))
                counter++;
        }

        // The loop leaves index one past the counted character; stepping back puts the opening
        // marker right before it.
        index--;

        // extend the mark over any vowel points and markers following the letter
        int end = index + 1;
        int len = buffer.length();
        for (; end < len; end++) {
            char c = buffer.charAt(end);

            if (!((c >= 0x05b0 && c <= 0x05c7) || (c == 0x11) || (c == 0x12)))
                break;
        }

        // As in markFirstWord, end is inserted before index so that end keeps pointing at the
        // right place.
        buffer.insert(end, (char)0x12); // U+12
        buffer.insert(index, (char)0x11); // U+11
    }

    /**
     * Makes three marks in order: word day+3 of the block after the first blank line, then a word
     * in the next block, then a letter after the fourth period. Each later search runs after the
     * earlier inserts, so the offsets it finds already include the markers.
     */
    public static String markDayInText(String text, int nusach, int day) {
        StringBuilder buffer = new StringBuilder(text);
        // skip to the text after the first blank line
        int index = buffer.indexOf("\n\n");
        index += 2;

        // mark the word day+3 words in
        markFirstWord(buffer, index, day+3);

        // mark the word in the matching line of the next block
        index = buffer.indexOf("\n\n", index);
        index += 2;
        // The second block is read as a grid of seven words per line. Day 10 gives line (10-1)/7=1
        // and word (10-1)%7=2.
        markWordInLine(buffer, index, ((day-1)/7), ((day-1)%7));

        // mark the day-th letter after the fourth period
        index = buffer.indexOf("\n\n");
        index += 2;
        markWordAfterPeriods(buffer, index, 4, day);

        return buffer.toString();
    }

    /**
     * Deletes the listed phrases in the order listed. String.replace matches exact code-unit
     * sequences, so a phrase is removed only where its points appear exactly as written.
     */
    public static String stripOmittedPhrases(String text) {

        text = text.replace("יְיָ אֱלֹהֵינוּ", "");
        text = text.replace("", "");
        text = text.replace("", "");
        text = text.replace("אֲדֹנָי אֱלֹהֵינוּ", "");
        text = text.replace("", "");
        text = text.replace("", "");
        text = text.replace("", "");
        text = text.replace("", "");
        text = text.replace("", "");
        text = text.replace("", "");
        text = text.replace("", "");
        text = text.replace("", "");
        text = text.replace("", "");

        return text;
    }

    /**
     * Appends nothing for days 1 to 6, where week is 0. A null in days at index 0 means a whole
     * number of weeks gets no day part.
     */
    private static void appendTransliteratedWeeks(int day, StringBuilder sb) {
        int week = day / 7;
        int dayOfWeek = day % 7;

        if (week < 1)
            return;

        sb.append(" SheHeim");

        String shemos[] = {"", "", "Shelosha Shavuos", "Arba'ah Shavuos", "Chamisha Shavuos",
                "Shisha Shavuos", "Shivah Shavuos"};

        String days[] = {null, "", "", "", "", "", ""};

        sb.append(' ');
        sb.append(shemos[week - 1]);
        if (days[dayOfWeek] != null) {
            sb.append(' ');
            sb.append(days[dayOfWeek]);
        }
    }

    /**
     * Adds a comma, the TSheHeim string, week name TweekL[week-1] and, when the day is not a
     * multiple of seven, TdayL[dayOfWeek-1]. Day 10 gives TweekL[0] and TdayL[2]. Day 49 also gets
     * TShalmei.
     */
    public static void appendTeimanWeeks(int day, Resources res, StringBuilder sb) {
        int week = day / 7;
        int dayOfWeek = day % 7;

        if (week < 1)
            return;

        sb.append(',').append(' ');

        sb.append(res.getString(R.string.TSheHeim));
        sb.append(' ');

        String shemos[] = res.getStringArray(R.array.TweekL);
        String days[] = res.getStringArray(R.array.TdayL);

        sb.append(shemos[week - 1]);
        if (dayOfWeek != 0) {
            sb.append(' ');
            sb.append(days[dayOfWeek-1]);
        }
        if (day == 49) {
            sb.append(' ');
            sb.append(res.getString(R.string.TShalmei));
        }
    }

    /**
     * Same week clause as appendTeimanWeeks but reads the weekL/dayL arrays, is led by a space
     * rather than a comma, and adds nothing special on day 49.
     */
    public static void appendHebrewWeeks(int day, Resources res, StringBuilder sb) {
        int week = day / 7;
        int dayOfWeek = day % 7;

        if (week < 1)
            return;

        sb.append(' ');

        sb.append(res.getString(R.string.SheHeim));
        sb.append(' ');

        String shemos[] = res.getStringArray(R.array.weekL);
        String days[] = res.getStringArray(R.array.dayL);

        sb.append(shemos[week - 1]);
        if (dayOfWeek != 0) {
            sb.append(' ');
            sb.append(days[dayOfWeek-1]);
        }
    }

    /**
     * Reads display settings with defaults. The size defaults to 26 for renderer index 1 and 30
     * otherwise, the index to 0, and niqqud display to true.
     */
    public static PrefsReader preferenceReader = new PrefsReader() {
        @Override
        public int readSize(SharedPreferences prefs, int rendererIndex) {
            return prefs.getInt("", rendererIndex==1?26:30);
        }
        @Override
        public int readIndex(SharedPreferences prefs) {
            return prefs.getInt("", 0);
        }
        @Override
        public boolean showNiqqud(SharedPreferences prefs) {
            return prefs.getBoolean("niqqud", true);
        }
    };

    /**
     * Returns "..." outside 1 to 49. Nusach 4 uses the T-prefixed resources and the Teiman week
     * clause; every other value uses the plain ones. For 11 to 49, day%10-1 indexes the unit
     * arrays, so day 25 takes setC[4]. setA needs at least ten entries, for days 1 to 10.
     */
    public static String getHebrewOmerText(int day, Resources res, int nusach) {
        if (day < 1 || day > 49)
            return "...";

        StringBuilder sb = new StringBuilder();

        if (nusach == 4) {

            String TYom = res.getString(R.string.TYom);
            String TYomim = res.getString(R.string.TYomim);
            String TAsars = res.getString(R.string.TAsars);
            String TEsrims = res.getString(R.string.TEsrims);
            String TSheloshims = res.getString(R.string.TSheloshims);
            String TArbaims = res.getString(R.string.TArbaims);
            String TsetA[] = res.getStringArray(R.array.TsetA);
            String TsetB[] = res.getStringArray(R.array.TsetB);
            String TsetC[] = res.getStringArray(R.array.TsetC);

            sb.append(res.getString(R.string.THayom)).append(' ');
            if (day == 1) // day = 1
                sb.append(TsetA[day - 1]).append(' ').append(TYom);
            else if (day < 7) // days = 2, 3, 4, 5, 6
                sb.append(TsetA[day - 1]).append(' ').append(TYomim);
            else if (day < 11) // days = 7, 8, 9, 10
                sb.append(TsetA[day - 1]).append(' ').append(TYomim);
            else if (day < 20) //  days = 11, 12, 13, 14, 15, 16, 17, 18, 19
                sb.append(TsetB[day % 10 - 1]).append(' ').append(TAsars).append(' ').append(TYomim);
            else if (day == 20) // day = 20
                sb.append(TEsrims).append(' ').append(TYomim);
            else if (day < 30) // days = 21, 22, 23, 24, 25, 26, 27, 28, 29
                sb.append(TEsrims).append(' ').append(TsetC[day % 10 - 1]).append(' ').append(TYomim);
            else if (day == 30) // day = 30
                sb.append(TSheloshims).append(' ').append(TYomim);
            else if (day < 40) // days = 31, 32, 33, 34, 35, 36, 37, 38, 39
                sb.append(TSheloshims).append(' ').append(TsetC[day % 10 - 1]).append(' ').append(TYomim);
            else if (day == 40) // day = 40
                sb.append(TArbaims).append(' ').append(TYomim);
            else if (day < 50) // days = 41, 42, 43, 44, 45, 46, 47, 48, 49
                sb.append(TArbaims).append(' ').append(TsetC[day % 10 - 1]).append(' ').append(TYomim);

            sb.append(' ').append(res.getString(R.string.TOmer));

            appendTeimanWeeks(day, res, sb);

        } else {

            String Yom = res.getString(R.string.Yom);
            String Yomim = res.getString(R.string.Yomim);
            String Asars = res.getString(R.string.Asars);
            String Esrims = res.getString(R.string.Esrims);
            String Sheloshims = res.getString(R.string.Sheloshims);
            String Arbaims = res.getString(R.string.Arbaims);
            String Ve = res.getString(R.string.Ve);
            String Oo = res.getString(R.string.Oo);
            String setA[] = res.getStringArray(R.array.setA);
            String setB[] = res.getStringArray(R.array.setB);
            String setC[] = res.getStringArray(R.array.setC);

            sb.append(res.getString(R.string.Hayom)).append(' ');
            if (day == 1) // day = 1
                sb.append(Yom).append(' ').append(setA[day - 1]);
            else if (day < 7) // days = 2, 3, 4, 5, 6
                sb.append(setA[day - 1]).append(' ').append(Yomim);
            else if (day < 11) // days = 7, 8, 9, 10
                sb.append(setA[day - 1]).append(' ').append(Yomim);
            else if (day < 20) //  days = 11, 12, 13, 14, 15, 16, 17, 18, 19
                sb.append(setB[day % 10 - 1]).append(' ').append(Asars).append(' ').append(Yom);
            else if (day == 20) // day = 20
                sb.append(Esrims).append(' ').append(Yom);
            else if (day < 30) // days = 21, 22, 23, 24, 25, 26, 27, 28, 29
                sb.append(setC[day % 10 - 1]).append(' ').append(Ve).append(Esrims).append(' ').append(Yom);
            else if (day == 30) // day = 30
                sb.append(Sheloshims).append(' ').append(Yom);
            else if (day < 40) // days = 31, 32, 33, 34, 35, 36, 37, 38, 39
                sb.append(setC[day % 10 - 1]).append(' ').append(Oo).append(Sheloshims).append(' ').append(Yom);
            else if (day == 40) // day = 40
                sb.append(Arbaims).append(' ').append(Yom);
            else if (day < 50) // days = 41, 42, 43, 44, 45, 46, 47, 48, 49
                sb.append(setC[day % 10 - 1]).append(' ').append(Ve).append(Arbaims).append(' ').append(Yom);

            // Nusach 2 puts laOmer before the week clause. Nusach 0 and 3 put it after, nusach 1
            // appends baOmer after, and any other value gets no suffix.
            if (nusach == 2)
                sb.append(' ').append(res.getString(R.string.laOmer));

            appendHebrewWeeks(day, res, sb);

            if (nusach == 1)
                sb.append(' ').append(res.getString(R.string.baOmer));
            else if (nusach == 0 || nusach == 3)
                sb.append(' ').append(res.getString(R.string.laOmer));
        }

        return sb.toString();
    }

    /**
     * Returns null for nusach 4 or a day outside 1 to 49. Day 35 with nusach 0 takes setC[4] plus
     * " uSheloshim Yom", then the weeks clause and " LaOmer", giving "Hayom Chamisha uSheloshim
     * Yom SheHeim Chamisha Shavuos LaOmer".
     */
    public static String getTransliteratedOmerText(int day, Resources res, int nusach) {
        if (day < 1 || day > 49 || nusach == 4)
            return null;

        StringBuilder sb = new StringBuilder();

        String setA[] = {"Echad", "", "Shelosha", "Arba'ah", "Chamisha",
                "Shisha", "Shivah", "Shemonah", "Tishah", "Asarah"};
        String setB[] = {"Achad", "Shneim", "Shelosha", "Arba'ah", "Chamisha", "Shisha",
                "Shivah", "Shemonah", "Tisha"};
        String setC[] = {"Echad", "Shnayim", "Shelosha", "Arba'ah", "Chamisha", "Shisha",
                "Shivah", "Shemonah", "Tishah"};

        sb.append("Hayom ");

        boolean writeLaOmer = true;

        if (day == 1) // day = 1
            sb.append("").append(' ').append(setA[day - 1]);
        else if (day > 1 && day < 7) // days = 2, 3, 4, 5, 6
            sb.append(setA[day - 1]).append(" Yomim");
        else if (day > 6 && day < 11) // days = 7, 8, 9, 10
            sb.append(setA[day - 1]).append(" Yomim");
        else if (day > 10 && day < 20) //  days = 11, 12, 13, 14, 15, 16, 17, 18, 19
            sb.append(setB[day % 10 - 1]).append("");
        else if (day == 20) // day = 20
            sb.append("Esrim Yom");
        else if (day > 20 && day < 30) // days = 21, 22, 23, 24, 25, 26, 27, 28, 29
            sb.append(setC[day % 10 - 1]).append("");
        else if (day == 30) // day = 30
            sb.append("Shloshim Yom");
        else if (day > 30 && day < 40) // days = 31, 32, 33, 34, 35, 36, 37, 38, 39
            sb.append(setC[day % 10 - 1]).append(" uSheloshim Yom");
        else if (day == 40) // day = 40
            sb.append("Arbaim Yom");
        else if (day > 40 && day < 50) // days = 41, 42, 43, 44, 45, 46, 47, 48, 49
            sb.append(setC[day % 10 - 1]).append("");
        else
            writeLaOmer = false;


        if (writeLaOmer) {
            if (nusach == 2)
                sb.append(' ').append("LaOmer");

            appendTransliteratedWeeks(day, sb);
        } else if (nusach == 2) {
            sb.append(' ').append("LaOmer");
        }

        // Places the suffix after the weeks clause, as in getHebrewOmerText, using fixed Latin
        // words rather than resources.
        if (nusach == 1)
            sb.append(' ').append("BaOmer");
        else if (nusach == 0 || nusach == 3)
            sb.append(' ').append("LaOmer");


        return sb.toString();
    }

    /**
     * Builds an English sentence; res is not read. Day 16 with nusach 0 gives "Today is 16 days,
     * which is 2 weeks and 2 days of the Omer.".
     */
    public static String getOmerCountSentence(int day, Resources res, int nusach) {
        if (day < 1 || day > 49)
            return "...";

        StringBuilder sb = new StringBuilder("Today is ");
        if (day < 7) {
            sb.append(day);
            if (day != 1)
                sb.append(" days ");
            else
                sb.append(" day ");
        } else {
            int weeks = day / 7;
            int remDays = day % 7;

            sb.append(day);
            if (nusach == 2 || nusach == 4)
                sb.append(" days of the Omer, which is ");
            else
                sb.append(" days, which is ");

            sb.append(weeks).append(weeks == 1?"":" weeks ");
            if (remDays > 0) {
                sb.append("and ").append(remDays).append(remDays != 1?" days ":" day ");
            }
        }

        // For nusach 2 or 4 the phrase "of the Omer" is already in the sentence, so the trailing
        // space is swapped for a period. Day 16 then ends "2 weeks and 2 days.".
        if (nusach == 2 || nusach == 4) {
            sb.deleteCharAt(sb.length()-1).append('.');
        } else {
            sb.append("of the Omer.");
        }

        return sb.toString();
    }

    /**
     * Joins part1[dayOfWeek] and part2[week] with a space. A multiple of seven uses dayOfWeek 0
     * with the previous week index: day 14 gives part1[0] and part2[1], while day 10 gives
     * part1[3] and part2[1]. Both arrays need seven entries.
     */
    public static String getDayTitle(int day, Resources res) {
        if (day < 1 || day > 49)
            return "...";


        String part1[] = res.getStringArray(R.array.part1);
        String part2[] = res.getStringArray(R.array.part2);

        int week = day / 7;
        int dayOfWeek = day % 7;
        if (dayOfWeek == 0)
            week--;

        return part1[dayOfWeek]+' '+part2[week];
    }
}
