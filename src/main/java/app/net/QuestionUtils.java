/*
 * Finds the position of the correct option among a question's choices by string equality, and
 * returns -1 when no choice matches.
 */
package app.net;

import com.elnerix.prasso.models.Question;

public class QuestionUtils {
    public static int indexOfCorrectOption(Question question) {

        String key = question.getCorrectOption();
        for (int i = 0; i < question.getChoices().size(); i++) {
            if (key.equals(question.getChoices().get(i))) return i;
        }
        return -1;
    }
}
