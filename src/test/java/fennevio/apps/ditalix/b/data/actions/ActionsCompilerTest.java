package fennevio.apps.ditalix.b.data.actions;

import static org.junit.Assert.assertEquals;

import fennevio.apps.ditalix.b.data.actions.xml.BaseXmlParser;
import fennevio.apps.ditalix.b.data.actions.xml.XmlParser;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The actions tool reads the XML file it is given into a node tree. */
public class ActionsCompilerTest {

    @Test
    public void mainParsesTheGivenFile() throws Throwable {
        File file = File.createTempFile("actions", ".xml");
        Files.write(file.toPath(), ("<sequence><parallel duration=\"0.5\"><target name=\"scale\"/></parallel>"
                + "<targetSequence/></sequence>").getBytes("UTF-8"));
        ActionsCompilerKt.main(new String[]{file.getPath()});

        BaseXmlParser.XmlNode root = new XmlParser().parseXml(file);
        assertEquals("sequence", root.getName());
        assertEquals(2, root.getChildren().size());
        assertEquals("0.5", root.child("parallel").attr("duration"));
        assertEquals("scale", root.child("parallel").child("target").attr("name"));
        assertEquals("ShapeActions.targetSequence", ActionsCompilerKt.getNameMap().get(root.getChildren().get(1).getName()));
    }
}
