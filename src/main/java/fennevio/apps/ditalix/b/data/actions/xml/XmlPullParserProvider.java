package fennevio.apps.ditalix.b.data.actions.xml;

import b.e.a.a_2;
import b.e.b.j;
import b.e.b.k;

import org.xmlpull.v1.XmlPullParser;

final class XmlPullParserProvider extends k implements a_2<XmlPullParser> {
   public static final XmlPullParserProvider INSTANCE = new XmlPullParserProvider();

   XmlPullParserProvider() {
      super(0);
   }

   @Override
   public final XmlPullParser invoke() {
      try {
         XmlPullParser parser = XmlParser.Companion.getFactory().newPullParser();
         if(parser == null) {
            j.a();
         }

         return parser;
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   // Rethrows a checked exception without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
