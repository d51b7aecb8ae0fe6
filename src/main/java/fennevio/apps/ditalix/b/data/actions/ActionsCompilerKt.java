/*
 * Turns an actions XML file into a single nested call-expression string. main parses the file
 * named by the first argument with XmlParser and prints the output of parseAction. parseAction
 * walks the node tree recursively: it maps the five container tags in nameMap to ShapeActions
 * calls and writes any other tag as an Actions call. In both cases the arguments are the tag's
 * attribute values, joined by actionParametersToStr.
 */
package fennevio.apps.ditalix.b.data.actions;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import fennevio.apps.ditalix.b.data.actions.xml.BaseXmlParser;
import fennevio.apps.ditalix.b.data.actions.xml.XmlParser;

import java.io.File;
import java.util.Map;

public final class ActionsCompilerKt {
   /**
    * Maps tag names to the function names to emit. Only tags found here have their children
    * rendered.
    */
   private static final Map<String, String> nameMap;

   public static final Map<String, String> getNameMap() {
      return nameMap;
   }

   /**
    * Reads the actions XML file named by the first argument and prints the result of parseAction.
    */
   public static final void main(String[] args) throws Throwable {
      Intrinsics.checkParameterIsNotNull(args, "args");
      // With no arguments, args[0] throws ArrayIndexOutOfBoundsException before any parsing
      // happens.
      BaseXmlParser.XmlNode node = (new XmlParser()).parseXml(new File(args[0]));
      // A null result from parseXml ends in a NullPointerException instead of printed output.
      if(node == null) {
         Intrinsics.throwNpe();
      }

      String result = parseAction(node);
      System.out.println(result);
   }

   public static final String parseAction(BaseXmlParser.XmlNode node) {
      Intrinsics.checkParameterIsNotNull(node, "node");
      String name = (String)nameMap.get(node.getName());
      // Unmapped tags are treated as leaves: only their attributes become arguments, and their
      // children are dropped. For example, <move x="5" y="2"/> becomes Actions.move(5, 2).
      if(name == null) {
         return "Actions." + node.getName() + "(" + actionParametersToStr(node) + ")";
      }

      StringBuilder result = new StringBuilder(actionParametersToStr(node));
      if(node.getChildren() != null) {
         // Children follow the attribute values, so the first child gets a leading comma only when
         // the attribute map is non-null. For example, <sequence d="3"><move x="5"/></sequence>
         // yields ShapeActions.sequence(3, Actions.move(5)).
         String separator = node.getAttributes() != null ? ", " : "";
         for(BaseXmlParser.XmlNode child : node.getChildren()) {
            result.append(separator).append(parseAction(child));
            separator = ", ";
         }
      }

      return name + "(" + result + ")";
   }

   public static final String actionParametersToStr(BaseXmlParser.XmlNode action) {
      Intrinsics.checkParameterIsNotNull(action, "action");
      StringBuilder result = new StringBuilder();
      if(action.getAttributes() != null) {
         String separator = "";
         // Attribute names are dropped and values are written in the map's iteration order, so
         // argument positions depend on that order.
         for(Object value : action.getAttributes().values()) {
            result.append(separator).append(value);
            separator = ", ";
         }
      }

      return result.toString();
   }

   static {
      Pair[] pairs = new Pair[]{new Pair("parallel", "ShapeActions.parallel"), new Pair("sequence", "ShapeActions.sequence"), new Pair("targetParallel", "ShapeActions.targetParallel"), new Pair("targetSequence", "ShapeActions.targetSequence"), new Pair("target", "ShapeActions.target")};
      nameMap = MapsKt.mapOf(pairs);
   }
}
