/*
 * A named integer counter whose name is uppercased on construction, compared and hashed by that
 * name alone, so two counters with the same name but different counts are equal.
 */
package app.model;

public class Counter {
    private int count = 0;
    private String name;

    public Counter(String name) {
        this.name = name.toUpperCase();
    }

    public Counter(String name, int count) {
        this.name = name.toUpperCase();
        this.count = count;
    }

    /**
     * Splits on single spaces; exactly two fields give a counter, so "DAY_OFF 3" becomes name "DAY
     * OFF" with count 3. Any other field count gives an empty-named counter at zero, and a
     * non-integer second field throws NumberFormatException.
     */
    public static Counter parse(String text) {
        String[] fields = text.split(" ");
        if (fields.length == 2) {
            return new Counter(fields[0].replace("_", " ").trim(), Integer.valueOf(fields[1]));
        } else
            return new Counter("");

    }

    public void decrement() {
        count--;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public void increment() {
        count++;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Counter && name.equals(((Counter) obj).name);
    }

    @Override
    public int hashCode() {
        // Sums the character codes of "COUNTER" plus the name, so equal names always hash equally,
        // as equals requires.
        String idLetters = "COUNTER" + name;
        int hashCode = 0;
        for (int index = 0; index < idLetters.length(); index++)
            hashCode += idLetters.charAt(index);
        return hashCode;
    }
}
