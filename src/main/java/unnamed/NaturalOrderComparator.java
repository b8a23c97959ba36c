package unnamed;

import java.util.Comparator;

/**
 * A helper class that implements the natural order
 * string comparison algorithm.
 * <p/>
 * The natural ordering extends the character-code ordering
 * by recognizing decimal digit sequences in the strings and sorting them
 * by numerical values, so that {@code bar9 < bar10}.
 * <p/>
 * The algorithm behaves as if performing the following actions:
 * <ol>
 * <li> Loop through both strings, one character at a time from left to right.
 * <li> Skip spaces and zeros (<code>'0'</code>), counting the zeros skipped
 * since the last space.
 * <li> If both characters are digits, extract the whole number each digit
 * belongs to and compare that number numerically.
 * <li> If both strings end, the one that skipped more zeros where the counts first differ is
 * greater.
 * <li> While comparing non digits, compare their character codes.
 * </ol>
 */
public class NaturalOrderComparator implements Comparator {
    /**
     * Returns the character at index or '\0' if not exists.
     *
     * @param s     the string to get the character from.
     * @param index the character index to get.
     * @return a character or '\0'.
     */
    static char charAtOrNull(String s, int index) {
        // Past the end yields '\0', which is neither a digit nor a space, so callers stop their
        // scans at the string end without bounds checks.
        return index >= s.length() ? '\0' : s.charAt(index);
    }

    /**
     * Compares the leading digit runs of both strings,
     * until either the end-of-string or end-of-number is reached.
     *
     * @param o1     the first string to compare.
     * @param o2     the second string to compare.
     * @return a negative value if the first number has fewer digits
     * or, with equal length, its first differing digit is smaller,
     * a positive value if the first number has more digits
     * or its first differing digit is greater,
     * 0 if both numbers are equal.
     */
    int compareDigits(String o1, String o2) {
        // Both indexes always advance together; two are kept only to mirror compare().
        int i = 0;
        int j = 0;
        // Holds the sign of the first differing digit; it decides only when both runs have the
        // same length.
        int iFirst = 0;
        while (true) {
            char c1 = charAtOrNull(o1, i);
            char c2 = charAtOrNull(o2, j);
            if (!Character.isDigit(c1) && !Character.isDigit(c2))
                return iFirst;
            // A shorter digit run is the smaller number: "9x" vs "10x" returns -1 here once the 9
            // run ends.
            if (!Character.isDigit(c1)) return -1;
            if (!Character.isDigit(c2)) return 1;

            if (c1 < c2) {
                if (iFirst == 0) iFirst = -1;
            } else if (c1 > c2) {
                if (iFirst == 0) iFirst = 1;
            } else if (c1 == '\0' && c2 == '\0') {
                return iFirst;
            }
            ++i;
            ++j;
        }
    }


    /**
     * Compares o1 and o2, implementing the natural order.
     *
     * @param o1     the first string to compare.
     * @param o2     the second string to compare.
     * @return an integer < 0 if  o1 is less than  o2,
     * 0 if  o1 is equal to  o2,
     * and > 0 if  o1 is greater than  o2.
     */
    @Override
    public int compare(Object o1, Object o2) {
        // Any object is compared by its toString(); a null argument throws.
        String s1 = o1.toString();
        String s2 = o2.toString();
        int i = 0;
        int j = 0;
        // The first pass whose skipped zeros differ breaks a final tie.
        int zerosDiff = 0;
        while (true) {
            // Counts only zeros after the last space, so "a 00 1" counts 2, not zeros before the
            // space.
            int zerosN1 = 0;
            char nextCharN1 = charAtOrNull(s1, i);
            while (Character.isSpaceChar(nextCharN1) || nextCharN1 == '0') {
                if (nextCharN1 == '0') ++zerosN1;
                else zerosN1 = 0;
                nextCharN1 = charAtOrNull(s1, ++i);
            }
            int zerosN2 = 0;
            char nextCharN2 = charAtOrNull(s2, j);
            while (Character.isSpaceChar(nextCharN2) || nextCharN2 == '0') {
                if (nextCharN2 == '0') ++zerosN2;
                else zerosN2 = 0;
                nextCharN2 = charAtOrNull(s2, ++j);
            }
            if (zerosDiff == 0) zerosDiff = zerosN1 - zerosN2;
            // Leading zeros were already skipped, so "007" and "7" compare as equal numbers here.
            if (Character.isDigit(nextCharN1) && Character.isDigit(nextCharN2)) {
                int result = compareDigits(s1.substring(i), s2.substring(j));
                // A zero result falls through to compare the current characters, which are equal
                // digits, and then steps one character on.
                if (result != 0) {
                    return result;
                }
            }
            if (nextCharN1 == '\0' && nextCharN2 == '\0') {
                // Tie-break on skipped zeros makes "a007b" greater than "a7b" instead of equal.
                return zerosDiff;
            }
            if (nextCharN1 < nextCharN2) {
                return -1;
            } else if (nextCharN1 > nextCharN2) {
                return +1;
            }
            ++i;
            ++j;
        }
    }
}
