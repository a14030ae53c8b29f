/*
 * Converts chat messages containing "/objN/" and "/faceN/" tokens, where N is a decimal index.
 * Three methods turn them into Unicode characters from two code-point tables, HTML img tags, or
 * single spaces, and a fourth rewrites embedded .bmp emoticon paths to bare .png names. Each loop
 * finds the next token, parses its number and replaces every copy of that exact token before
 * searching again. Any exception is printed, and the text converted up to that point is returned.
 */
package com.renvovan.messenger.util;

public class EmojiString {

    /**
     * Indexed by the N of an "/objN/" token; Character.toChars turns the chosen code point into
     * one char or a surrogate pair.
     */
    public static int[] emoticons = {0x1F31E, 0x2601, 0x260E, 0x26C4,
                                     0x1F308, 0x1F303, 0x2B50, 0x2764,
                                     0x1F494, 0x1F4B5, 0x1F4F7, 0x1F3A5,
                                     0x1F4DD, 0x1F48C, 0x260E, 0x1F4F1,
                                     0x1F6BD, 0x1F334, 0x1F385, 0x1F3B0,
                                     0x1F382, 0x1F389};

    public static int[] faces = {0x1F603, 0x1F604, 0x1F44D, 0x1F61C,
                                 0x1F60A, 0x1F60A, 0x270B, 0x1F61A,
                                 0x1F44C, 0x1F61D, 0x1F605, 0x1F619,
                                 0x1F620, 0x1F624, 0x1F629, 0x1F613,
                                 0x1F63F, 0x1F62D, 0x1F628, 0x1F634,
                                 0x1F624, 0x1F632, 0x1F635, 0x1F620,
                                 0x1F612, 0x1F613, 0x1F621, 0x1F631,
                                 0x1F628, 0x1F60E, 0x1F637, 0x1F64F,
                                 0x1F630, 0x1F633, 0x1F60F, 0x1F612,
                                 0x1F612, 0x1F628, 0x1F60C, 0x1F630,
                                 0x1F624, 0x1F601, 0x1F612, 0x1F628,
                                 0x1F606, 0x1F62E, 0x1F611, 0x1F62D,
                                 0x1F611, 0x1F623, 0x1F913, 0x1F62C,
                                 0x1F607};

    public static String toUnicode(String msg) {
        String ret = msg;

        try {
            int beginIndex;
            int endIndex;
            String mod;
            // The search restarts from index 0 on each pass and still ends, because replace
            // removes every copy of the token found. For example, "hi /obj2/ /obj2/" loses both
            // tokens in one pass. An index outside the table throws, and the face loop is then
            // skipped as well.
            while((beginIndex = ret.indexOf("/obj")) >= 0) {
                beginIndex += 4;
                endIndex = ret.indexOf("/", beginIndex);
                mod = ret.substring(beginIndex, endIndex);
                beginIndex = Integer.parseInt(mod);
                // The token is rebuilt from the raw digits, so "/obj05/" is matched exactly even
                // though it parses to 5.
                String token = "/obj" + mod + "/";
                mod = new String(Character.toChars(emoticons[beginIndex]));
                ret = ret.replace(token, mod);
            }

            while((beginIndex = ret.indexOf("/face")) >= 0) {
                beginIndex += 5;
                endIndex = ret.indexOf("/", beginIndex);
                mod = ret.substring(beginIndex, endIndex);
                beginIndex = Integer.parseInt(mod);
                String token = "/face" + mod + "/";
                mod = new String(Character.toChars(faces[beginIndex]));
                ret = ret.replace(token, mod);
            }

        } catch (Exception err) {
            err.printStackTrace();
        }

        return ret;
    }

    public static String toHtml(String msg) {
        String ret = msg;

        try {
            // Escaping runs before the img tags are inserted, so the generated markup is left
            // intact. "&" goes first so the entities made by the following lines are not escaped
            // again.
            ret = ret.replaceAll("&", "&amp;");
            ret = ret.replaceAll("<", "&lt;");
            ret = ret.replaceAll(">", "&gt;");
            ret = ret.replaceAll("\"", "&quot;");

            int beginIndex;
            int endIndex;
            String mod;
            while((beginIndex = ret.indexOf("/obj")) >= 0) {
                beginIndex += 4;
                endIndex = ret.indexOf("/", beginIndex);
                mod = ret.substring(beginIndex, endIndex);
                beginIndex = Integer.parseInt(mod);
                // The src uses the parsed int, so "/obj05/" becomes <img src='obj5'>. No table
                // lookup is done here, so any integer is accepted.
                ret = ret.replace("/obj" + mod + "/", "<img src='obj" + beginIndex + "'>");
            }

            while((beginIndex = ret.indexOf("/face")) >= 0) {
                beginIndex += 5;
                endIndex = ret.indexOf("/", beginIndex);
                mod = ret.substring(beginIndex, endIndex);
                beginIndex = Integer.parseInt(mod);
                ret = ret.replace("/face" + mod + "/", "<img src='face" + beginIndex + "'>");
            }

        } catch (Exception err) {
            err.printStackTrace();
        }

        return ret;
    }

    public static String htmlReplaceEmoticon(String msg) {
        String ret = msg;

        try {
            int beginIndex;
            int endIndex;
            String mod;
            // The prefix is 31 characters long. "@local_image@emoticons/default/smile.bmp" is
            // replaced as a whole by "smile.png". Without a following ".bmp", endIndex is -1 and
            // substring throws.
            while((beginIndex = ret.indexOf("@local_image@emoticons/default/")) >= 0) {
                endIndex = ret.indexOf(".bmp", beginIndex);
                mod = ret.substring(beginIndex, endIndex + 4);
                beginIndex += 31;
                ret = ret.replace(mod, ret.substring(beginIndex, endIndex) + ".png");
            }
        } catch(Exception err) {
            err.printStackTrace();
        }

        return ret;
    }

    public static String toHtmlWithoutEmoticon(String msg) {
        String ret = msg;
        try {
            int beginIndex;
            int endIndex;
            String mod;
            while((beginIndex = ret.indexOf("/obj")) >= 0) {
                beginIndex += 4;
                endIndex = ret.indexOf("/", beginIndex);
                mod = ret.substring(beginIndex, endIndex);
                beginIndex = Integer.parseInt(mod);
                // Each token becomes one space. The number only has to parse as an integer and is
                // never checked against the tables.
                ret = ret.replace("/obj" + mod + "/", " ");
            }

            while((beginIndex = ret.indexOf("/face")) >= 0) {
                beginIndex += 5;
                endIndex = ret.indexOf("/", beginIndex);
                mod = ret.substring(beginIndex, endIndex);
                beginIndex = Integer.parseInt(mod);
                ret = ret.replace("/face" + mod + "/", " ");
            }
        } catch (Exception err) {
            err.printStackTrace();
        }

        return ret;
    }
}
