/*
 * A form with one numeric field, prefilled with min and limited to 10 characters, whose getNumber
 * returns the entry or -1.
 */
package unnamed;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class SelectNumber extends Form {

    private int min;

    private int max;

    private TextField input;

    public SelectNumber(String title, int min, int max) {
        super(title);

        this.min = min;
        this.max = max;
        input =
                new TextField("Enter a number between " + min + " and " + max,
                              min + "", 10, TextField.NUMERIC);
        append(input);
    }

    public int getNumber() {
        int num;
        try {
            num = Integer.parseInt(input.getString());
        } catch (Exception e) {
            num = -1;
        }
        // Both unparsable text and values outside min..max give -1, so callers treat -1 as no
        // valid choice.
        if (num < min || num > max) {
            num = -1;
        }
        return num;
    }
}
