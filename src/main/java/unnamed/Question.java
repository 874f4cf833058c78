/*
 * Holds a numbered three-option question; toString prints a header, the text, options 1 to 3 and a
 * blank line.
 */
package unnamed;

public class Question {

    public int number;
    public String text;
    public String option1;
    public String option2;
    public String option3;

    public String toString() {
        return "Question " + this.number + "\n" + this.text + "\n" + "1. " + this.option1 + "\n" + "2. " + this.option2 + "\n" + "3. " + this.option3 + "\n\n";
    }
}
