/*
 * A level's order, id and completion percentage, where identity and sorting rest only on
 * levelOrder. equals, hashCode and compareTo all ignore levelId and percentageCompleted, so two
 * levels with the same order are equal in sets and maps and sort together. Changing levelOrder on
 * a level already held in a hash or sorted collection moves its slot, so remove it first.
 */
package com.elnerix.prasso.models;

public class Level implements Comparable<Level> {

    private int levelOrder;
    private long levelId;
    private float percentageCompleted;

    @Override
    public boolean equals(Object o) {

        if (!(o instanceof Level)){
            return false;
        } else {
            return (this.getLevelOrder() == ((Level) o).getLevelOrder());
        }
    }

    @Override
    public int hashCode() {
        // Returning levelOrder keeps hashCode consistent with equals, since equal levels share an
        // order.
        return levelOrder;
    }

    public long getLevelId() {
        return levelId;
    }

    public int getLevelOrder() {
        return levelOrder;
    }

    public float getPercentageCompleted() {
        return percentageCompleted;
    }

    public void setLevelId(long levelId) {
        this.levelId = levelId;
    }

    public void setLevelOrder(int levelOrder) {
        this.levelOrder = levelOrder;
    }

    public void setPercentageCompleted(float percentageCompleted) {
        this.percentageCompleted = percentageCompleted;
    }

    @Override
    public String toString() {
        return "Level{" +
                "levelOrder=" + levelOrder +
                ", levelId=" + levelId +
                ", percentageCompleted=" + percentageCompleted +
                '}';
    }

    @Override
    public int compareTo(Level level) {

        // Comparing explicitly avoids the overflow that subtracting two orders could hit; for
        // orders 2 and 5 this returns -1.
        if (this.getLevelOrder() == level.getLevelOrder()){
            return 0;
        } else if (this.getLevelOrder() < level.getLevelOrder()) {
            return -1;
        } else {
            return 1;
        }
    }
}
