/*
 * Guards range steps: the caller decides whether the step is positive, and step is used only in
 * the exception message.
 */
package ranges;

class RangesKtBase {
    public static void checkStepIsPositive(boolean isPositive, Number step) {
        // A zero or negative step is rejected. For example, step 0 gives "Step must be positive,
        // was: 0."
        if (!isPositive) {
            throw new IllegalArgumentException("Step must be positive, was: " + step + '.');
        }
    }
}
