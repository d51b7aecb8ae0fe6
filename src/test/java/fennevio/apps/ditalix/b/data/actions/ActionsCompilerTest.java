/*
 * Runs the actions tool's main on a temporary XML file and captures what it prints to standard
 * output. Nested sequence, parallel and target elements are expected as nested ShapeActions calls,
 * with attributes as arguments in order and scaleTo as an Actions call.
 */
package fennevio.apps.ditalix.b.data.actions;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

/** The actions tool prints the expression that builds the action tree of the XML file it is given. */
public class ActionsCompilerTest {

    @Test
    public void mainPrintsTheActionExpressionOfTheGivenFile() throws Throwable {
        File file = File.createTempFile("actions", ".xml");
        Files.write(file.toPath(), ("<sequence><parallel duration=\"0.5\"><target actor=\"front\"><scaleTo x=\"0\" y=\"1\"/>"
                + "</target></parallel><targetSequence/></sequence>").getBytes("UTF-8"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // System.out is swapped for a UTF-8 buffer and restored in finally, so a failing main
        // still gives the console back.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            ActionsCompilerKt.main(new String[]{file.getPath()});
        } finally {
            System.setOut(console);
        }

        // trim drops surrounding whitespace, such as a final line break after the printed
        // expression.
        assertEquals("ShapeActions.sequence(ShapeActions.parallel(0.5, ShapeActions.target(front, Actions.scaleTo(0, 1))), "
                + "ShapeActions.targetSequence())", out.toString("UTF-8").trim());
    }
}
