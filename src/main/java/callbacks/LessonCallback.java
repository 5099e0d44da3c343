package callbacks;

/**
 * Told which lessons belong to the card picked in a lesson list.
 */
public interface LessonCallback {

    /**
     * @param lessons the picked card's lesson ids, as the card holds them
     */
    void onLessonsSelected(String lessons);
}
