package fr.brivevio.procaisse.tpeCmi;

import java.util.HashMap;

/**
 * Reads the terminal's answers. DC2 and DC3 use the format DCGenerator writes: a 4-character tag,
 * a 4-digit length, then the value; a tag starting with "A" opens a block whose length covers the
 * tags inside it. DC2 carries the response code in tag 0027 (ISO 8583 action codes: "000"
 * approved).
 */
public class TransactionStatusChecker {

    private static final String TAG_RESPONSE_CODE = "0027";
    private static final String CODE_APPROVED = "000";
    private static final String CODE_INVALID_AMOUNT = "110";
    private static final String CODE_ORIGINAL_NOT_FOUND = "914";

    private TransactionStatusChecker() {
    }

    /**
     * Every tag with its value; a block tag maps to the text it covers, and the tags inside it are
     * read too.
     */
    public static HashMap<String, String> parseTags(String data) {
        HashMap<String, String> tags = new HashMap<>();
        int i = 0;
        // Needs 8 characters for a tag and its length; a shorter tail is ignored. A null data
        // throws NullPointerException.
        while (i + 8 <= data.length()) {
            String tag = data.substring(i, i + 4);
            // A length that is not digits throws NumberFormatException; a value shorter than its
            // stated length throws StringIndexOutOfBoundsException.
            int length = Integer.parseInt(data.substring(i + 4, i + 8));
            // A repeated tag keeps the last value read.
            tags.put(tag, data.substring(i + 8, i + 8 + length));
            // A block steps over its header only, so the next pass reads the tags inside it:
            // "A0010011" + "00270003000" gives A001 = "00270003000" and 0027 = "000".
            i += tag.startsWith("A") ? 8 : 8 + length;
        }
        return tags;
    }

    /** The response code of DC2, null when it carries none. */
    public static String getStatusCodeDC2(String dc2) {
        // Tag 0027 is found at top level and inside blocks alike.
        return parseTags(dc2).get(TAG_RESPONSE_CODE);
    }

    /** One entry: whether the code approves the transaction, and the text to show. */
    public static HashMap<Boolean, String> getStatusValueFromDC2(String code) {
        HashMap<Boolean, String> result = new HashMap<>();
        // The key is true only for "000"; a null or unknown code gives the generic refusal.
        if (CODE_APPROVED.equals(code)) {
            result.put(true, "Transaction acceptée");
        } else if (CODE_INVALID_AMOUNT.equals(code)) {
            result.put(false, "Transaction refusée : montant invalide");
        } else if (CODE_ORIGINAL_NOT_FOUND.equals(code)) {
            result.put(false, "Transaction refusée : transaction d'origine introuvable");
        } else {
            result.put(false, "Transaction refusée");
        }
        return result;
    }
}
