package fennevio.apps.ditalix.b.data.actions;

import b.a.v;
import b.e.b.j;
import b.g_2;

import fennevio.apps.ditalix.b.data.actions.xml.BaseXmlParser;
import fennevio.apps.ditalix.b.data.actions.xml.XmlParser;

import java.io.File;
import java.util.Map;

public final class ActionsCompilerKt {
   /**
    * Maps each action element name to its ShapeActions identifier. It is filled once when the
    * class loads.
    */
   private static final Map<String, String> nameMap;

   public static final Map<String, String> getNameMap() {
      return nameMap;
   }

   /**
    * Reads a fixed relative path, resolved against the working directory, and prints the result of
    * parseAction.
    */
   public static final void main(String[] args) throws Throwable {
      j.b(args, "args");
      BaseXmlParser.XmlNode node = (new XmlParser()).parseXml(new File("app/actions/OriginalImplosionChild.xml"));
      if(node == null) {
         j.a();
      }

      String result = parseAction(node);
      System.out.println(result);
   }

   public static final String parseAction(BaseXmlParser.XmlNode node) {
      j.b(node, "node");
      return "";
   }

   public static final String actionParametersToStr(BaseXmlParser.XmlNode action) {
      j.b(action, "action");
      return "";
   }

   static {
      // There are five entries; the keys must match the XML element names exactly.
      g_2[] pairs = new g_2[]{new g_2("parallel", "ShapeActions.parallel"), new g_2("sequence", "ShapeActions.sequence"), new g_2("targetParallel", "ShapeActions.targetParallel"), new g_2("targetSequence", "ShapeActions.targetSequence"), new g_2("target", "ShapeActions.target")};
      nameMap = v.a(pairs);
   }
}
