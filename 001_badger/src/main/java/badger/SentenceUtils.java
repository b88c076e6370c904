package badger;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;

public class SentenceUtils {

    /**
     * Normalises a sentence the way Random2 normalises the corpus, so that its words match the
     * knowledge base: lower case, letter-only fragments kept, a fragment holding a digit becomes
     * one "!!NUMBER!!" for each run of them, then the collocations are joined.
     */
    public static List parseWords(String sentence, Colocations colocations) {
        StringBuffer buffer = new StringBuffer();
        String source = sentence.toLowerCase();
        BreakIterator boundary = BreakIterator.getWordInstance();
        boundary.setText(source);
        int start = boundary.first();
        for (int end = boundary.next(); end != BreakIterator.DONE; start = end, end = boundary.next()) {
            String sub = source.substring(start, end);
            boolean not_word = false;
            boolean is_num = false;
            for (int i = 0; i < sub.length(); i++) {
                not_word |= !Character.isLetter(sub.charAt(i));
                is_num |= Character.isDigit(sub.charAt(i));
            }
            if (!not_word) {
                buffer.append(sub + " ");
            } else if (is_num) {
                buffer.append("!!NUMBER!! ");
            }
        }
        String fullSentence = buffer.toString().replaceAll("(!!NUMBER!! )+", "!!NUMBER!! ");
        fullSentence = colocations.applyColocations(fullSentence);

        List words = new ArrayList();
        String[] split = fullSentence.split(" ");
        for (int i = 0; i < split.length; i++) {
            if (split[i].length() > 0) {
                words.add(split[i]);
            }
        }
        return words;
    }
}
