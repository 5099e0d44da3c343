package com.elnerix.prasso.models.Reading;

import java.util.Locale;

/**
 * The lesson ids behind the five Learning cards (Lessons_CA1 to Lessons_CA5), per level, in the
 * shape ReadingAdapter reads: {"data":[{"Lessons_CA1":"id,id",...}]}. Levels other than 01, 02 and
 * 03 use the fourth set.
 */
public class LearningJsonData {

    public static String getFirstLevel() {
        return levelData(1);
    }

    public static String getSecondLevel() {
        return levelData(2);
    }

    public static String getThirdLevel() {
        return levelData(3);
    }

    public static String getFourthLevel() {
        return levelData(4);
    }

    /**
     * Card n of level l holds lessons "L" + l + "0" + (2n - 1) and "L" + l + "0" + 2n, with
     * card 5 ending at "L" + l + "10": level 1 card 1 is "L101,L102", level 4 card 5 "L409,L410".
     */
    private static String levelData(int level) {
        StringBuilder data = new StringBuilder("{\"data\":[{");
        for (int card = 1; card <= 5; card++) {
            if (card > 1) {
                data.append(',');
            }
            data.append("\"Lessons_CA").append(card).append("\":\"")
                    .append(String.format(Locale.ROOT, "L%d%02d,L%d%02d", level, 2 * card - 1, level, 2 * card))
                    .append('"');
        }
        return data.append("}]}").toString();
    }
}
