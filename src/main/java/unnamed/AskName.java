/*
 * Form titled New Best Time with one text field of up to 11 characters; getName returns its
 * current text.
 */
package unnamed;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class AskName extends Form {

    private TextField input;

    public AskName() {
        super("New Best Time");

        input = new TextField("Enter your name", "", 11, TextField.ANY);
        append(input);
    }

    public String getName() {
        return input.getString();
    }
}
