/*
 * Builds character-substitution tables for decorative text styles. Ten glyph arrays are laid out
 * in parallel: 26 lowercase entries, then 26 uppercase, and for the first two arrays 10 digits as
 * well. initAlphabets puts them into the shared alphabets list, and loadAlphabet fills the static
 * charMap from one of them, keyed by character code. The call order matters: a FontAlphabets
 * instance must exist so that charMap is non-null, and initAlphabets must run before loadAlphabet,
 * or the list lookup fails.
 */
package unnamed;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Lint's SparseArray suggestion is suppressed for the HashMap<Integer, String> used by charMap.
 */
@SuppressLint("UseSparseArrays")
public class FontAlphabets
{
    /**
     * Holds 62 entries: lowercase glyphs, the same 26 glyphs again for uppercase, then ten digit
     * glyphs at indices 52 to 61.
     */
    static String[] circledAlphabet      = new String[] { "\u24d0", "\u24d1", "\u24d2", "\u24d3", "\u24d4", "\u24d5", "\u24d6", "\u24d7", "\u24d8",
            "\u24d9", "\u24da", "\u24db", "\u24dc", "\u24dd", "\u24de", "\u24df", "\u24e0", "\u24e1", "\u24e2",
            "\u24e3", "\u24e4", "\u24e5", "\u24e6", "\u24e7", "\u24e8", "\u24e9", "\u24d0", "\u24d1", "\u24d2",
            "\u24d3", "\u24d4", "\u24d5", "\u24d6", "\u24d7", "\u24d8", "\u24d9", "\u24da", "\u24db", "\u24dc",
            "\u24dd", "\u24de", "\u24df", "\u24e0", "\u24e1", "\u24e2", "\u24e3", "\u24e4", "\u24e5", "\u24e6",
            "\u24e7", "\u24e8", "\u24e9", "\u24ea", "\u2460", "\u2461", "\u2462", "\u2463", "\u2464", "\u2465",
            "\u2466", "\u2467", "\u2468" };
    /**
     * Also 62 entries with the same layout, so it is one of the two arrays that loadAlphabet reads
     * digits from.
     */
    static String[] fullwidthAlphabet    = new String[] { "\uff41", "\uff42", "\uff43", "\uff44", "\uff45", "\uff46", "\uff47", "\uff48", "\uff49",
            "\uff4a", "\uff4b", "\uff4c", "\uff4d", "\uff4e", "\uff4f", "\uff50", "\uff51", "\uff52", "\uff53",
            "\uff54", "\uff55", "\uff56", "\uff57", "\uff58", "\uff59", "\uff5a", "\uff41", "\uff42", "\uff43",
            "\uff44", "\uff45", "\uff46", "\uff47", "\uff48", "\uff49", "\uff4a", "\uff4b", "\uff4c", "\uff4d",
            "\uff4e", "\uff4f", "\uff50", "\uff51", "\uff52", "\uff53", "\uff54", "\uff55", "\uff56", "\uff57",
            "\uff58", "\uff59", "\uff5a", "\uff10", "\uff11", "\uff12", "\uff13", "\uff14", "\uff15", "\uff16",
            "\uff17", "\uff18", "\uff19" };
    /**
     * Holds exactly 52 entries with no digits; the uppercase half differs from the lowercase half
     * in some positions.
     */
    static String[] cyrillicAlphabet     = new String[] { "\u03b1", "\u0432", "\u00a2", "\u2202", "\u0454", "\u04fb", "g", "\u043d", "\u03b9", "\u05e0",
            "\u043a", "\u2113", "\u043c", "\u0438", "\u03c3", "\u03c1", "q", "\u044f", "\u0455", "\u0442", "\u03c5",
            "\u03bd", "\u03c9", "\u03c7", "\u0443", "z", "\u03b1", "\u0412", "\u00a2", "\u2202", "\u0404", "\u04fa",
            "G", "\u041d", "\u0399", "\u029d", "\u041a", "\u2113", "\u041c", "\u0418", "\u03c3", "\u03c1", "q",
            "\u042f", "\u0405", "\u0422", "\u03c5", "\u03bd", "\u03c9", "\u03a7", "\u0423", "Z" };
    /**
     * Holds 52 entries, and the uppercase half repeats the lowercase half. Several entries are
     * surrogate pairs, so one mapped value can be two Java chars.
     */
    static String[] emojiAlphabet        = new String[] { "\ud83c\udd70", "\ud83c\udd71", "\ud83c\udf49", "\ud83d\udc4c", "\ud83d\udce7", "\ud83c\udf8f",
            "\u2761", "\u2653", "\ud83d\udccd", "\ud83c\udfb7", "\ud83c\udf8b", "\ud83d\udc62", "\u264f", "\u264c",
            "\u2b55", "\ud83c\udd7f", "\ud83c\udf73", "\u00ae", "\u26a1", "\ud83c\udf34", "\u26ce", "\u2648",
            "\ud83d\udc50", "\u274c", "\ud83c\udf31", "\ud83c\udf43", "\ud83c\udd70", "\ud83c\udd71", "\ud83c\udf49",
            "\ud83d\udc4c", "\ud83d\udce7", "\ud83c\udf8f", "\u2761", "\u2653", "\ud83d\udccd", "\ud83c\udfb7",
            "\ud83c\udf8b", "\ud83d\udc62", "\u264f", "\u264c", "\u2b55", "\ud83c\udd7f", "\ud83c\udf73", "\u00ae",
            "\u26a1", "\ud83c\udf34", "\u26ce", "\u2648", "\ud83d\udc50", "\u274c", "\ud83c\udf31", "\ud83c\udf43" };
    static String[] greekAlphabet        = new String[] { "\u0394", "\u03b2", "\u03c2", "\u2202", "\u03a3", "\u0492", "\u0262", "\u043d", "\u03ca",
            "\u0458", "\u03ba", "\u0142", "\u046b", "\u03b7", "\u03a9", "\u048f", "\u03c6", "\u0393", "\u03b4",
            "\u03c4", "\u03cb", "\u2207", "\u0428", "\u03c7", "\u03a8", "Z", "\u0394", "\u03b2", "\u03c2", "\u2202",
            "\u03a3", "\u0492", "\u0262", "\u0397", "\u03aa", "\u0408", "\u039a", "\u0141", "\u046b", "\u0438",
            "\u03a9", "\u048f", "\u03c6", "\u03b3", "\u0218", "\u03a4", "\u03c5", "\u2207", "\u0428", "\u04fe",
            "\u03a8", "\u046f" };
    static String[] scriptAlphabet       = new String[] { "\u03b1", "\u0432", "c", "d", "e", "\u0493", "g", "\u043d", "\u03b9", "j", "\u0138", "l",
            "\u043c", "n", "o", "p", "q", "r", "\u0455", "\u0442", "\u03c5", "v", "\u03c9", "\u0445", "y", "z",
            "\u03b1", "\u0432", "c", "d", "e", "\u0493", "g", "\u043d", "\u03b9", "j", "\u0138", "l", "\u043c", "n",
            "o", "p", "q", "r", "\u0455", "\u0442", "\u03c5", "v", "\u03c9", "\u0445", "y", "z" };
    static String[] boldScriptAlphabet   = new String[] { "\u0105", "\u10ea", "\u00a2", "\u0256", "\u025b", "\u0284", "\u0260", "\u0267", "\u0131",
            "\u029d", "\u04a1", "l", "\u0271", "\u014b", "\u01a1", "\u2118", "\u0566", "\u03b3", "\u0282", "\u026c",
            "\u0173", "\u06f7", "\u0449", "\u04b3", "\u10e7", "\u0291", "\u0105", "\u10ea", "\u00a2", "\u0256",
            "\u025b", "\u0284", "\u0260", "\u0267", "\u0131", "\u029d", "\u04a1", "\u03b9", "\u0271", "\u014b",
            "\u01a1", "\u2118", "\u0566", "\u03b3", "\u0282", "\u026c", "\u0173", "\u06f7", "\u0449", "\u04b3",
            "\u10e7", "\u0291" };
    static String[] parenthesizedAlphabet= new String[] { "\u249c", "\u249d", "\u249e", "\u249f", "\u24a0", "\u24a1", "\u24a2", "\u24a3", "\u24a4",
            "\u24a5", "\u24a6", "\u24a7", "\u24a8", "\u24a9", "\u24aa", "\u24ab", "\u24ac", "\u24ad", "\u24ae",
            "\u24af", "\u24b0", "\u24b1", "\u24b2", "\u24b3", "\u24b4", "\u24b5", "\u249c", "\u249d", "\u249e",
            "\u249f", "\u24a0", "\u24a1", "\u24a2", "\u24a3", "\u24a4", "\u24a5", "\u24a6", "\u24a7", "\u24a8",
            "\u24a9", "\u24aa", "\u24ab", "\u24ac", "\u24ad", "\u24ae", "\u24af", "\u24b0", "\u24b1", "\u24b2",
            "\u24b3", "\u24b4", "\u24b5" };
    static String[] upsideDownAlphabet   = new String[] { "\u0250", "q", "\u0254", "p", "\u0259", "\u025f", "\u0411", "\u0265", "\u0131", "\u027e",
            "\u029e", "l", "\u026f", "u", "o", "d", "b", "\u0279", "s", "\u0287", "n", "\u028c", "\u028d", "x",
            "\u028e", "z", "\u0250", "q", "\u0254", "p", "\u0259", "\u025f", "\u0411", "\u0265", "\u0131", "\u027e",
            "\u029e", "l", "\u026f", "u", "o", "d", "b", "\u0279", "s", "\u0287", "n", "\u028c", "\u028d", "x",
            "\u028e", "z" };
    static String[] strikeAlphabet       = new String[] { "\u0466", "\u266d", "\u00a2", "\u2202", "\u212e", "\u0192", "\u210a", "\u210c", "\u0457",
            "\u029d", "\u043a", "\u2113", "\u043c", "\u03b7", "\u25ce", "\u2118", "\u24e0", "\u0491", "\ufe69",
            "\u2020", "\u028a", "\u1e7d", "\u1e98", "\u04fd", "\u00a5", "\u1e95", "\u0466", "\u266d", "\u00a2",
            "\u2202", "\u212e", "\u0192", "\u210a", "\u210c", "\u0457", "\u029d", "\u043a", "\u2113", "\u043c",
            "\u03b7", "\u25ce", "\u2118", "\u24e0", "\u0491", "\ufe69", "\u2020", "\u028a", "\u1e7d", "\u1e98",
            "\u04fd", "\u00a5", "\u1e95" };
    /**
     * Stays empty until initAlphabets runs; the list position is the index that loadAlphabet
     * takes.
     */
    public static ArrayList<String[]> alphabets = new ArrayList<>();
    /**
     * This field is static, so all instances share one map, and each new FontAlphabets replaces it
     * with an empty one.
     */
    public static HashMap<Integer, String> charMap = null;
    /**
     * Has eleven entries while alphabets gets ten, so the last entry has no alphabet at index 10.
     */
    public static String[] fontNames = new String[] { "\u24d2\u24d8\u24e1\u24d2\u24db\u24d4\u24e2 \u24d5\u24de\u24dd\u24e3",
            "\uff55-\uff4c\uff49\uff47\uff48\uff54 \uff46\uff4f\uff4e\uff54",
            "\u2113\u03c3\u03bd\u0454\u2113\u0443 \u0192\u03c3\u03b7\u0442",
            "\ud83d\udce7\u264f\u2b55\ud83c\udfb7\ud83d\udccd \ud83c\udf8f\u2b55\u264c\ud83c\udf34",
            "\u0492R\u0394IGHT H\u03a9US\u03a3 \u0492\u03a9\u03a0T", "co\u043cpac\u0442 \u0493on\u0442",
            "\u0282\u0449\u03b3\u03b3\u03b3\u0131\u03b9\u03b9 \u0284\u01a1\u014b\u026c",
            "\u249d\u24ad\u249c\u24ae\u24ae \u24a1\u24aa\u24a9\u24af", "nds\u0131p\u0259 po\u028du \u025fou\u0287",
            "\u1e98\u212e\u0457\u0491\u2202 \u0192\u25ce\u03b7\u2020", "More FancyFont Download" };
    /**
     * Copies into an ArrayList because the list from Arrays.asList is fixed-size, while this copy
     * can be added to or removed from.
     */
    public static ArrayList<String> fontNameList = new ArrayList<>(Arrays.asList(fontNames));

    public FontAlphabets()
    {
        charMap = new HashMap<>();
    }

    /**
     * Each call appends all ten arrays again; a second call grows the list to 20, though indices 0
     * to 9 still refer to the same arrays.
     */
    public static void initAlphabets()
    {
        alphabets.add(circledAlphabet);
        alphabets.add(fullwidthAlphabet);
        alphabets.add(cyrillicAlphabet);
        alphabets.add(emojiAlphabet);
        alphabets.add(greekAlphabet);
        alphabets.add(scriptAlphabet);
        alphabets.add(boldScriptAlphabet);
        alphabets.add(parenthesizedAlphabet);
        alphabets.add(upsideDownAlphabet);
        alphabets.add(strikeAlphabet);
    }

    // Maps a-z, then A-Z, then (for the first two alphabets only) 0-9 to the chosen alphabet's glyphs
    public void loadAlphabet(int index) {
        // Clearing matters for digits. For example, loading index 0 and then index 2 would
        // otherwise keep the circled digit mappings for keys 48 to 57.
        charMap.clear();
        // An index outside the list, including any index while initAlphabets has not run, throws
        // IndexOutOfBoundsException.
        String[] currentAlphabet = alphabets.get(index);
        int i = 0;
        for (int ch = 97; ch <= 122; ch++) {
            charMap.put(ch, currentAlphabet[i++]);
        }

        // The counter carries on from 26. For example, 'A' (65) maps to currentAlphabet[26] and
        // 'Z' (90) to currentAlphabet[51].
        for (int ch = 65; ch <= 90; ch++) {
            // Keys are boxed Integer code points, so a lookup must pass an int; a Character key
            // never equals an Integer key.
            charMap.put(ch, currentAlphabet[i++]);
        }

        // Only these two arrays have 62 entries. For the 52-entry arrays, reading index 52 would
        // throw ArrayIndexOutOfBoundsException.
        if (index == 0 || index == 1) {
            for (int ch = 48; ch <= 57; ch++) {
                charMap.put(ch, currentAlphabet[i++]);
            }
        }
    }

}
